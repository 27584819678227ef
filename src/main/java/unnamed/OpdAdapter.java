/*
 * Shows BudgetItem rows in a RecyclerView and narrows them by a search on the OPD name. items
 * keeps the full list, while filteredItems is the list the adapter counts, binds and reports
 * clicks against; both start as the same list. getFilter builds a fresh Filter: performFiltering
 * runs off the main thread, and publishResults swaps filteredItems and redraws every row. Tapping
 * a row hands the BudgetItem at that position to the OnOpdClickListener.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.List;

public class OpdAdapter extends RecyclerView.Adapter implements Filterable{

    /**
     * Unfiltered source list; the filter only reads it and never changes it.
     */
    List<BudgetItem> items;
    OnOpdClickListener listener;
    List<BudgetItem> filteredItems;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindItem((OpdViewHolder) holder, i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    public OpdAdapter(List<BudgetItem> items, OnOpdClickListener listener) {
        this.items = items;
        // Same reference as items, so before any filtering every row is shown and getItemCount
        // equals items.size().
        this.filteredItems = items;
        this.listener = listener;
    }

    @NonNull
    public OpdViewHolder inflateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_opd, viewGroup, false);

        return new OpdViewHolder(view);
    }

    public void bindItem(@NonNull OpdViewHolder opdViewHolder, int i) {
        // Money strings go through Double.valueOf before formatRupiah, so a value with grouping
        // commas or letters throws NumberFormatException during bind, and a null value throws
        // NullPointerException.
        double pagu = Double.valueOf(filteredItems.get(i).getPagu());
        opdViewHolder.pagu.setText(AppUtils.formatRupiah(pagu));
        double realisasiKeu = Double.valueOf(filteredItems.get(i).getRealisasiKeu());
        opdViewHolder.realisasiKeu.setText(AppUtils.formatRupiah(realisasiKeu));
        opdViewHolder.opdName.setText(filteredItems.get(i).getOpdName());
        opdViewHolder.activityName.setText(filteredItems.get(i).getActivityName());
        // Percent fields are shown as stored text with "%" added; for example "80" becomes "80%".
        opdViewHolder.fisikTarget.setText(filteredItems.get(i).getFisikTarget() + "%");
        opdViewHolder.realisasiPersen.setText(filteredItems.get(i).getRealisasiPersen() + "%");
        opdViewHolder.fisikRea.setText(filteredItems.get(i).getFisikRea() + "%");
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                List<BudgetItem> result;
                // An empty query restores the full items list itself, not a copy.
                if (charString.isEmpty()){
                    result = items;
                } else{
                    List<BudgetItem> filteredList = new ArrayList<>();

                    for (BudgetItem filter : items){
                        // Case-insensitive substring match: the query "WORK" keeps the OPD name
                        // "Public Works", because "public works" contains "work". getOpdName must
                        // be non-null here.
                        if(filter.getOpdName().toLowerCase().contains(charString.toLowerCase())
                                || filter.getOpdName().contains(charSequence)){
                            filteredList.add(filter);
                        }
                    }

                    // filteredItems is only assigned in publishResults, on the main thread.
                    result = filteredList;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Redraws every row, since no per-item change set is computed.
                filteredItems = (ArrayList<BudgetItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class OpdViewHolder extends RecyclerView.ViewHolder{

        TextView opdName;
        TextView activityName;
        TextView pagu;
        TextView realisasiKeu;
        TextView realisasiPersen;
        TextView fisikTarget;
        TextView fisikRea;

        public OpdViewHolder(@NonNull View itemView) {
            super(itemView);
            opdName = itemView.findViewById(R.id.text_nama_opd);
            activityName = itemView.findViewById(R.id.text_nama_kegiatan);
            pagu = itemView.findViewById(R.id.text_pagu);
            realisasiKeu = itemView.findViewById(R.id.text_realisasi_keu);
            realisasiPersen = itemView.findViewById(R.id.text_realisasi_persen);
            fisikTarget = itemView.findViewById(R.id.text_fisik_target);
            fisikRea = itemView.findViewById(R.id.text_fisik_rea);

            // Each holder gets one listener when it is created, and that listener reads the
            // position at tap time, so a recycled holder reports the row it now shows.
            itemView.setOnClickListener(view -> onItemClick(view));
        }

        private void onItemClick(View view) {
            // Reads the filtered list, so the click reports the item shown; getAdapterPosition may
            // be NO_POSITION (-1) during a layout change, and such a click is ignored.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            listener.onItemSelected(filteredItems.get(position));
        }
    }

    public interface OnOpdClickListener{
        void onItemSelected(BudgetItem budgetItem);
    }
}
