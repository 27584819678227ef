/*
 * Shows a list of MarketItem objects in a RecyclerView, inflating item_pasar for each card and
 * writing the item's label into it. There is no click handling.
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
 * Market names as grid cards.
 */
public class MarketAdapter extends RecyclerView.Adapter {

    /**
     * The list is kept by reference, so changes to it show up only after the caller notifies the
     * adapter.
     */
    List<MarketItem> items;
    Context context;

    public MarketAdapter(List<MarketItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pasar, parent, false);
        // Every card uses the same MarketHolder type, which onBindViewHolder relies on when it
        // casts.
        return new MarketHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((MarketHolder) holder).name.setText(items.get(position).getLabel());
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list, so a null list makes this throw.
        return items.size();
    }

    /**
     * Holds the name TextView so that each bind avoids another findViewById.
     */
    class MarketHolder extends RecyclerView.ViewHolder {
        TextView name;

        public MarketHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_nama_pasar);
        }
    }
}
