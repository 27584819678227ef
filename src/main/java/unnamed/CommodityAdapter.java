/*
 * Lists commodities as name-and-price rows in a RecyclerView, striping the rows white and light
 * blue. The Context passed in is used only to resolve the blue colour resource during binding.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.List;

public class CommodityAdapter extends RecyclerView.Adapter {

    List<CommodityRow> items;
    Context context;

    public CommodityAdapter(List<CommodityRow> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCommodity((CommodityViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Menghubungkan layout item_data_komoditas ke CommodityViewHolder, dipakai oleh onCreateViewHolder()
     */
    public CommodityViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_data_komoditas, parent, false);
        return new CommodityViewHolder(itemView);
    }

    /**
     * ditempatkan nya data ril komoditas pada textView
     */
    public void bindCommodity(CommodityViewHolder holder, final int position){
        // Name and price are read straight from the CommodityRow at this position and set as text.
        holder.nameView.setText(items.get(position).getName());
        holder.priceView.setText(items.get(position).getPrice());

        // warna baris berselang: putih dan biru muda
        if ((position+1) % 2 == 1){
            // (position+1) % 2 is 1 for even positions: position 0 gives 1 % 2 = 1 and a white
            // row, while position 1 gives 2 % 2 = 0 and takes the blue_50 branch.
            holder.wrapper.setBackgroundColor(Color.WHITE);
        }else {
            // Both branches set a colour on every bind, so a recycled row never keeps the stripe
            // of its previous position.
            holder.wrapper.setBackgroundColor(ContextCompat.getColor(context,R.color.blue_50));
        }
    }

    /**
     * inner class dari CommodityAdapter (Class ini tidak bersifat static)
     */
    public class CommodityViewHolder extends RecyclerView.ViewHolder{
        LinearLayout wrapper;
        TextView nameView, priceView;

        public CommodityViewHolder(View itemView) {
            super(itemView);
            // The wrapper is the row layout whose background carries the stripe.
            wrapper = (LinearLayout) itemView.findViewById(R.id.lay_komoditas_row);
            priceView = (TextView) itemView.findViewById(R.id.txt_harga_komoditas);
            nameView = (TextView) itemView.findViewById(R.id.txt_nama_komoditas);
        }
    }
}
