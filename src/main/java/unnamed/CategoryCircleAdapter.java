/*
 * Feeds a RecyclerView of round category buttons, each an icon and a label taken from an
 * OptionItem, and reports taps by adapter position through OnPositionClickListener. The icon is
 * picked from the label with the same keyword scheme as the aspiration list, with small
 * differences in order and fallback. The hosting screen must register the listener with
 * setOnPositionClickListener before the user taps. After setItems it must notify the adapter
 * itself, because that method only swaps the list reference.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.List;

public class CategoryCircleAdapter extends RecyclerView.Adapter {

    private List<OptionItem> items;
    Context context;

    /**
     * Listener untuk mengatasi click pada item
     */
    public interface OnPositionClickListener{
        void onPositionClick(int position);
    }

    /**
     * Stays null until setOnPositionClickListener is called; the click handlers call it without a
     * check.
     */
    private OnPositionClickListener listener;

    public CategoryCircleAdapter(List<OptionItem> items, Context context){
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCategoryCircle((CategoryCircleViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        // Counts whatever list was last given by the constructor or setItems.
        return items.size();
    }

    /**
     * Menghubungkan layout item_kategori_circle ke CategoryCircleViewHolder, dipakai oleh onCreateViewHolder()
     */
    public CategoryCircleViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_kategori_circle, parent, false);
        return new CategoryCircleViewHolder(itemView);
    }

    /**
     * Ditempatkan data real dari resource ke users interface
     */
    public void bindCategoryCircle(CategoryCircleViewHolder holder, final int position){
        // position indexes items directly; there is no filtered view in this adapter.
        OptionItem item = items.get(position);

        String label = item.getLabel();
        // nama holds the same label string and is what gets shown as text.
        String nama = item.getLabel();

        // The first matching keyword wins, each test lowercasing the label and looking for the
        // keyword anywhere in it; for example "Retribusi Pasar" reaches the pasar test and gets
        // the market icon. Unlike the aspiration list there is no kepolisian test here, so such
        // labels fall to the default.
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
        }else if (label.equalsIgnoreCase("Psikolog ASN")){
            holder.iconView.setImageResource(R.drawable.ic_psikologi);
        }else if (label.toLowerCase().matches(".*psikiater.*")){
            holder.iconView.setImageResource(R.drawable.ic_psikiater);
        }else if (label.equalsIgnoreCase("Dokter Umum")){
            holder.iconView.setImageResource(R.drawable.ic_dokter_umum);
        } else{
            // Labels with no matching keyword get the question icon, where the aspiration list
            // uses its report icon.
            holder.iconView.setImageResource(R.drawable.ic_ask_question);
        }

        holder.textView.setText(nama);

        // A fresh listener replaces the old one on every bind, so a recycled wrapper reports the
        // position it was last bound to.
        holder.wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is captured at bind time, and the listener must be set through
                // setOnPositionClickListener before any tap.
                listener.onPositionClick(position);
            }
        });
    }

    /**
     * sub class dari CategoryCircleAdapter (kelas ini bersifat public)
     */
    public class CategoryCircleViewHolder extends RecyclerView.ViewHolder{
        ImageView iconView;
        TextView textView;
        LinearLayout wrapper;

        public CategoryCircleViewHolder(View itemView) {
            super(itemView);
            // The wrapper layout, not the whole itemView, is the tap target.
            wrapper = (LinearLayout) itemView.findViewById(R.id.wrapper_item_kategori_home);
            iconView = (ImageView) itemView.findViewById(R.id.img_kategori);
            textView = (TextView) itemView.findViewById(R.id.text_nama_kategori);
        }
    }

    /**
     * Replaces any earlier listener; later taps go to this one.
     */
    public void setOnPositionClickListener(OnPositionClickListener listener){
        this.listener = listener;
    }

    /**
     * Mengganti daftar item pada adapter
     */
    public void setItems(List<OptionItem> items) {
        // Only the reference changes; rows on screen stay as they are until the caller notifies
        // the adapter.
        this.items = items;
    }
}
