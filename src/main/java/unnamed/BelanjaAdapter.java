/*
 * Binds a list of PendapatanItem to rows of the item_belanja_daerah layout in a RecyclerView.
 * onCreateViewHolder inflates a row and keeps its four TextViews in a BelanjaHolder.
 * onBindViewHolder then fills those views from the item at that position. The item count is the
 * size of the list the constructor received, which is stored as given.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;

public class BelanjaAdapter extends RecyclerView.Adapter {

    RecyclerView recyclerView;
    ArrayList<PendapatanItem> items;
    Context context;

    public BelanjaAdapter(RecyclerView recyclerView, ArrayList<PendapatanItem> items, Context context) {
        this.recyclerView = recyclerView;
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public BelanjaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_belanja_daerah, parent, false);
        BelanjaHolder evh = new BelanjaHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is the only source of holders here and always
        // returns a BelanjaHolder.
        BelanjaHolder pendapatanHolder = (BelanjaHolder) holder;

        PendapatanItem item = items.get(position);
        pendapatanHolder.nameText.setText(item.getNamaKegiatan());
        // Budget and realization go through AppUtils.formatRupiah; the percentage below is shown
        // with String.valueOf, with no rounding or sign added here.
        pendapatanHolder.budgetText.setText(AppUtils.formatRupiah(item.getAnggaran()));
        pendapatanHolder.realizationText.setText(AppUtils.formatRupiah(item.getRealisasi()));
        pendapatanHolder.percentageText.setText(String.valueOf(item.getPersentase()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once per holder, so later binds reuse them instead of searching the
     * layout again.
     */
    class BelanjaHolder extends RecyclerView.ViewHolder {
        TextView nameText, budgetText, realizationText, percentageText;
        public BelanjaHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txt_nama_kegiatan);
            budgetText = itemView.findViewById(R.id.text_anggaran);
            realizationText = itemView.findViewById(R.id.text_realisasi);
            percentageText = itemView.findViewById(R.id.text_percentage);
        }
    }
}
