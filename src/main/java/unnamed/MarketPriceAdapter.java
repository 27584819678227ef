/*
 * Binds CommodityPrice rows into item_info_harga cards that show name, price and trend text. A tap
 * on a card forwards its adapter position to an optional OnItemClickListener. The listener can be
 * set before or after binding because it is read only when a tap happens.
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

import java.util.List;

/**
 * Commodity prices of one market: name, surveyed price and trend; a tap reports the position.
 */
public class MarketPriceAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference; the caller must notify the adapter after changing it.
     */
    List<CommodityPrice> items;
    Context context;
    /**
     * May stay null, in which case taps are ignored.
     */
    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public MarketPriceAdapter(List<CommodityPrice> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Can be set at any time; already-bound cards see it at their next tap because the click
     * handler reads the field then.
     */
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_harga, parent, false);
        return new CommodityHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast is valid because onCreateViewHolder creates only CommodityHolder.
        CommodityHolder commodityHolder = (CommodityHolder) holder;
        CommodityPrice item = items.get(position);
        commodityHolder.name.setText(item.getName());
        commodityHolder.price.setText(item.getPrice());
        commodityHolder.trend.setText(item.getTrend());
        // A recycled card gets a new click handler on each bind, so it always reports the position
        // it was last bound to.
        commodityHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the position captured at bind time; the receiver maps it back to an
                    // item in its own list.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class CommodityHolder extends RecyclerView.ViewHolder {
        /**
         * The three TextViews are looked up once per holder and reused for every row bound to it.
         */
        TextView name, price, trend;

        public CommodityHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_nama_komoditas);
            price = itemView.findViewById(R.id.txt_harga_komoditas);
            trend = itemView.findViewById(R.id.txt_trend_komoditas);
        }
    }
}
