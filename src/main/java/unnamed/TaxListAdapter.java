/*
 * Feeds a list widget with one row per TaxBill. getView reuses recycled rows through a ViewHolder
 * kept in the row's tag. It fills five text cells from the bill and stripes the background by
 * position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.utils.RobotoTextView;

import java.util.List;

/**
 * PBB rows: year, tax, paid amount, fine (0 shows "-") and payment date.
 */
public class TaxListAdapter extends BaseAdapter {
    private List<TaxBill> items;
    private LayoutInflater inflater;
    Context context;

    public TaxListAdapter(Context context, List<TaxBill> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget asks for no rows; getItem and getView expect
        // a non-null list.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        final ViewHolder viewHolder;
        // The view lookups run only when a row is first inflated; recycled rows get their holder
        // back from the tag set below.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            rowView = inflater.inflate(R.layout.item_row_pajak, null);

            viewHolder.tahun = (RobotoTextView) rowView.findViewById(R.id.txtTahunWajibPajak);
            viewHolder.pajak = (RobotoTextView) rowView.findViewById(R.id.txtPajakObjekPajak);
            viewHolder.jumlahBayar = (RobotoTextView) rowView.findViewById(R.id.txtJmlBayarWajibPajak);
            viewHolder.tglBayar = (RobotoTextView) rowView.findViewById(R.id.txtTglBayarWajibPajak);
            viewHolder.denda = (RobotoTextView) rowView.findViewById(R.id.txtDendaWajibPajak);
            viewHolder.cetakIcon = (ImageView) rowView.findViewById(R.id.imgCetakPBB);
            viewHolder.layPajakRow = (LinearLayout) rowView.findViewById(R.id.layPajakRow);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }
        TaxBill item = items.get(position);

        // getNote fills the year cell; the TaxBill fields are read by their role in the row, not
        // by their names.
        viewHolder.tahun.setText(item.getNote());
        // A bill with month 0 shows "-"; any other value goes through AppUtils.formatRupiah.
        viewHolder.pajak.setText(item.getMonth() != 0 ? AppUtils.formatRupiah(item.getMonth()) : "-");
        viewHolder.jumlahBayar.setText(item.getStatus() != 0 ? AppUtils.formatRupiah(item.getStatus()) : "-");
        viewHolder.denda.setText(item.getYear() != 0 ? AppUtils.formatRupiah(item.getYear()) : "-");
        // Appending "" turns a null receipt number into the text "null" instead of throwing.
        viewHolder.tglBayar.setText(item.getReceiptNo() + "");

        // odd rows white, even rows grey; both set, so a recycled row never keeps the other stripe
        if (position % 2 == 1) {
            // The first row, position 0, is even and gets grey_50; position 1 gets white.
            viewHolder.layPajakRow.setBackgroundColor(Color.WHITE);
        } else {
            viewHolder.layPajakRow.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_50));
        }

        return rowView;
    }

    /**
     * Caches the row's views, so getView skips findViewById on recycled rows.
     */
    static class ViewHolder {
        RobotoTextView tahun, pajak, jumlahBayar, tglBayar, denda;
        ImageView cetakIcon;
        LinearLayout layPajakRow;
    }
}
