/*
 * Binds a list of PajakItem records to rows of a ListView-style widget. Each row shows the year,
 * two amounts formatted as Rupiah, a due date and a payment date. Rows are recycled through a
 * ViewHolder kept in the view's tag, and the rows alternate between white and the layout's own
 * background.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.utils.RobotoTextView;

import java.util.List;

public class PajakAdapter extends BaseAdapter {
    private List<PajakItem> items;
    private LayoutInflater inflater;
    Context context;

    public PajakAdapter(Context context, List<PajakItem> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder viewHolder;
        // A new row is inflated only when there is no recycled view. A recycled view already
        // carries its holder in its tag, so the view lookups are done once per inflated row.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(
                    R.layout.item_row_epajak, null);

            viewHolder.tahun = (RobotoTextView) rowView
                    .findViewById(R.id.txtTahunWajibPajak);
            viewHolder.objekPajak = (RobotoTextView) rowView
                    .findViewById(R.id.txtPajakObjekPajak);
            viewHolder.jumlahBayar = (RobotoTextView) rowView
                    .findViewById(R.id.txtJmlBayarWajibPajak);
            viewHolder.tglBayar = (RobotoTextView) rowView
                    .findViewById(R.id.txtTglBayarWajibPajak);
            viewHolder.jatuhTempo = (RobotoTextView) rowView
                    .findViewById(R.id.txtJatuhTempoWajibPajak);
            viewHolder.denda = (RobotoTextView) rowView
                    .findViewById(R.id.txtDendaWajibPajak);
            viewHolder.cetakIcon = (ImageView) rowView
                    .findViewById(R.id.imgCetakPBB);
            Drawable rowBackground = rowView.findViewById(R.id.layPajakRow).getBackground();
            // Captures the layout's original background before any bind can overwrite it with
            // white. A recycled row would otherwise lose that drawable. Calling newDrawable later
            // gives each row its own copy, so rows do not share drawable state.
            viewHolder.rowBackground = rowBackground != null ? rowBackground.getConstantState() : null;
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        final LinearLayout layPajakRow = (LinearLayout) rowView.findViewById(R.id.layPajakRow);

        viewHolder.tahun.setText(items.get(position).getTahunPajak());

        // A value of 0 is shown as "-" instead of a formatted amount; any nonzero value, including
        // a negative one, goes through AppUtils.formatRupiah.
        if (items.get(position).getNilaiObjekPajak() != 0){
            viewHolder.objekPajak.setText(AppUtils.formatRupiah(Double.valueOf(items.get(position).getNilaiObjekPajak())));
        } else {
            viewHolder.objekPajak.setText("-");
        }
        if (items.get(position).getJumlahBayar() != 0){
            viewHolder.jumlahBayar.setText(AppUtils.formatRupiah(Double.valueOf(items.get(position).getJumlahBayar())));
        } else {
            viewHolder.jumlahBayar.setText("-");
        }

        viewHolder.jatuhTempo.setText(items.get(position).getJatuhTempo());
        // The string concatenation turns a null payment date into the text "null".
        viewHolder.tglBayar.setText(""+items.get(position).getTglBayar());



        // change alternate background color
        if (((position + 1) % 2) == 1) {
            layPajakRow.setBackgroundColor(Color.WHITE);
        } else {
            layPajakRow.setBackgroundDrawable(viewHolder.rowBackground != null ? viewHolder.rowBackground.newDrawable() : null);
        }

        return rowView;
    }

    /**
     * Caches the row's child views and the original background state for reuse through setTag and
     * getTag.
     */
    static class ViewHolder {
        RobotoTextView tahun, objekPajak, jumlahBayar, tglBayar, jatuhTempo, denda;
        ImageView cetakIcon;
        Drawable.ConstantState rowBackground;
    }
}
