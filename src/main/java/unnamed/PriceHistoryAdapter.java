/*
 * Lists dated prices, one row per KeyValue, showing the key as the date and the value formatted as
 * rupiah, or "-" when there is no price.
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

public class PriceHistoryAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Each key is the date text and each value is the price string.
     */
    List<KeyValue> items;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((PriceHolder) holder, position);
    }

    public PriceHistoryAdapter(Context context, List<KeyValue> items) {
        this.context = context;
        this.items = items;
    }

    class PriceHolder extends RecyclerView.ViewHolder {

        TextView date, price;

        public PriceHolder(@NonNull View itemView) {
            super(itemView);
            date = itemView.findViewById(R.id.m_txt_date);
            price = itemView.findViewById(R.id.m_txt_price);
        }
    }

    @NonNull
    public PriceHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the RecyclerView add the row
        // itself while layout params still come from the parent.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_histori_harga, parent, false);
        return new PriceHolder(view);
    }

    public void bindHolder(@NonNull PriceHolder holder, int position) {

        holder.date.setText(items.get(position).getKey());

        // Weeks without a usable price ("" or "-") are shown as "-"; any other value must be a
        // numeric string.
        String value = items.get(position).getValue();
        // A null value throws here, because equals is called on it.
        if (value.equals("") || value.equals("-")) {
            holder.price.setText("-");
            return;
        }
        // A value such as "12500" becomes 12500.0 before formatting; non-numeric text such as
        // "n/a" throws NumberFormatException and the bind fails.
        double price = Double.parseDouble(value);
        holder.price.setText(AppUtils.formatRupiah(price));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
