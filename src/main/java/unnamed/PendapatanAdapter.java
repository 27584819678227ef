/*
 * Binds a list of PendapatanItem to rows of the item_pendapatan layout, one row per list entry.
 * onCreateViewHolder and onBindViewHolder delegate to inflateViewHolder and bindItem. The list is
 * held by reference, so when the owner changes it, the owner must call a notify method before the
 * rows update.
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

public class PendapatanAdapter extends RecyclerView.Adapter {

    ArrayList<PendapatanItem> items;
    RecyclerView recyclerView;
    Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because inflateViewHolder is the only place holders are created, and it
        // always returns a PendapatanViewHolder.
        bindItem((PendapatanViewHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public PendapatanAdapter(RecyclerView recyclerView, ArrayList<PendapatanItem> items, Context context){
        this.recyclerView = recyclerView;
        this.items = items;
        this.context = context;
    }

    @NonNull
    public PendapatanViewHolder inflateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pendapatan, viewGroup, false);
        return new PendapatanViewHolder(view);
    }

    public void bindItem(@NonNull PendapatanViewHolder pendapatanViewHolder, int i) {
        PendapatanItem pendapatanItem = items.get(i);

        pendapatanViewHolder.title.setText(pendapatanItem.getNamaKegiatan());
        // Both amounts are already doubles, so no parsing happens here, unlike the string amounts
        // in OpdAdapter and ZoningAdapter.
        pendapatanViewHolder.anggaran.setText(AppUtils.formatRupiah(pendapatanItem.getAnggaran()));
        pendapatanViewHolder.realisasi.setText(AppUtils.formatRupiah(pendapatanItem.getRealisasi()));
        // String.valueOf on a double keeps the decimal part and adds no "%", so a value of 75 is
        // shown as "75.0".
        pendapatanViewHolder.percentage.setText(String.valueOf(pendapatanItem.getPersentase()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PendapatanViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView anggaran;
        TextView realisasi;
        TextView percentage;

        public PendapatanViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.txt_nama_kegiatan);
            anggaran = itemView.findViewById(R.id.text_anggaran);
            realisasi = itemView.findViewById(R.id.text_realisasi);
            percentage = itemView.findViewById(R.id.text_percentage);
        }
    }
}
