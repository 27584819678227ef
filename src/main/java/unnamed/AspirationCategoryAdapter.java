/*
 * Shows aspiration categories as a filterable RecyclerView list of icon-and-label cards and
 * reports the tapped OptionItem to an OnCategoryClickListener. The full list is kept in items and
 * the displayed subset in filteredItems. getItemCount, binding and click handling all read
 * filteredItems, so they stay in step after a search. getFilter builds the subset in
 * performFiltering, and publishResults swaps it in and redraws the list. Each card's icon is
 * chosen from its label by keyword matching.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;
import java.util.List;

public class AspirationCategoryAdapter extends RecyclerView.Adapter implements Filterable{

    /**
     * items is the full source list and filteredItems is what is shown; the constructor points
     * both at the same list, so until a filter runs every row is displayed.
     */
    List<OptionItem> items, filteredItems;
    OnCategoryClickListener listener;

    public AspirationCategoryAdapter(List<OptionItem> items, OnCategoryClickListener listener){
        this.items = items;
        filteredItems = items;
        this.listener=listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindCategory((CategoryViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not items, so the row count shrinks while a query is active.
        return filteredItems.size();
    }

    @NonNull
    public CategoryViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_kategori_aspirasi, parent, false);
        return new CategoryViewHolder(itemView);
    }

    public void bindCategory(@NonNull CategoryViewHolder holder, int position){
        // Reads from filteredItems so that position refers to the row as displayed, not to its
        // index in the full list.
        String label = filteredItems.get(position).getLabel();
        holder.textView.setText(label);

        // The keyword tests run top to bottom and the first hit wins; each lowercases the label
        // and looks for the keyword anywhere in it. For example "Dinas Kesehatan Pegawai" hits
        // kesehatan before the pegawai test is reached, so reordering the tests changes which icon
        // a label gets.
        if (label.toLowerCase().matches(".*perhubungan.*") || label.toLowerCase().matches(".*traffic.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_perhubungan);
        }else if (label.toLowerCase().matches(".*pekerjaan.*") || label.toLowerCase().matches(".*drainase.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_pekerjaan_umum);
        }else if(label.toLowerCase().matches(".*pajak.*") || label.toLowerCase().matches(".*pbb.*") || label.toLowerCase().matches(".*admin.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_layanan_publik);
        }else if(label.toLowerCase().matches(".*pdam.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_pdam);
        }else if(label.toLowerCase().matches(".*pariwisata.*") || label.toLowerCase().matches(".*event.*") || label.toLowerCase().matches(".*seni.*") ){
            holder.iconView.setImageResource(R.drawable.ic_asp_pariwisata);
        }else if(label.toLowerCase().matches(".*kesehatan.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_kesehatan);
        }else if(label.toLowerCase().matches(".*tenagakerja.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_ketenagakerjaan);
        }else if(label.toLowerCase().matches(".*iklan.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_periklanan);
        }else if(label.toLowerCase().matches(".*resah.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_ketertiban);
        }else if(label.toLowerCase().matches(".*pkl.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_pkakilima);
        }else if(label.toLowerCase().matches(".*pegawai.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_kepegawaian);
        }else if(label.toLowerCase().matches(".*bantuan.*") || label.toLowerCase().matches(".*berdaya.*") || label.toLowerCase().matches(".*jam.*") || label.toLowerCase().matches(".*bos.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_bansos);
        }else if(label.toLowerCase().matches(".*pendidikan.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_pendidikan);
        }else if(label.toLowerCase().matches(".*pembinaan.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_pembinaan_pengawasan);
        }else if(label.toLowerCase().matches(".*lingkungan.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_lingkungan_hidup);
        }else if(label.toLowerCase().matches(".*energi.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_energi);
        }else if(label.toLowerCase().matches(".*perijinan.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_izin_imb);
        }else if(label.toLowerCase().matches(".*pasar.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_pasar);
        }else if(label.toLowerCase().matches(".*perlindungan.*")){
            holder.iconView.setImageResource(R.drawable.ic_perlindungan_anak);
        } else if(label.toLowerCase().matches(".*kepolisian.*")){
            holder.iconView.setImageResource(R.drawable.ic_asp_kat_kepolisian);
        }else if (label.toLowerCase().matches(".*psikiater.*")){
            holder.iconView.setImageResource(R.drawable.ic_psikiater);
        }else if (label.equalsIgnoreCase("Psikolog ASN")){
            holder.iconView.setImageResource(R.drawable.ic_psikologi);
        }else if (label.equalsIgnoreCase("Dokter Umum")){
            holder.iconView.setImageResource(R.drawable.ic_dokter_umum);
        } else{
            // Any label that matches no keyword gets the generic report icon.
            holder.iconView.setImageResource(R.drawable.ic_report_aspirasi);
        }

    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                List<OptionItem> result;
                // An empty query returns the full items list itself rather than a copy, so every
                // category shows again.
                if (charString.isEmpty()){
                    result = items;
                }else {
                    List<OptionItem> optionItems = new ArrayList<>();
                    for (OptionItem model : items){
                        // A label is kept when it contains the query ignoring case; for example
                        // query "PDAM" keeps "Layanan PDAM Kota", and so does query "pdam".
                        if (model.getLabel().toLowerCase().contains(charString.toLowerCase()) || model.getLabel().contains(charSequence)){
                            optionItems.add(model);
                        }
                    }
                    // filteredItems itself is only assigned in publishResults on the main thread.
                    result = optionItems;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, replaces the displayed list with the filter result, and
                // redraws every row because the change is not itemised.
                filteredItems = (ArrayList<OptionItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView textView;
        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iconKategori);
            textView = (TextView) itemView.findViewById(R.id.textKategori);

            itemView.setOnClickListener((v)->{
                handleClick(v);
            });
        }

        private void handleClick(View v) {
            // getAdapterPosition gives the row's current place in the displayed list. NO_POSITION
            // means the holder has no valid place at that moment, for example while a change is
            // pending, and the tap is dropped instead of indexing filteredItems with -1.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            listener.onCategoryClick(filteredItems.get(position));
        }
    }

    /**
     * Implemented by the screen hosting the list; it receives the tapped OptionItem taken from the
     * filtered list.
     */
    public interface OnCategoryClickListener{
        void onCategoryClick(OptionItem item);
    }
}
