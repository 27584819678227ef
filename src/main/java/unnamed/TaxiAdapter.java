/*
 * Lists taxi entries from three parallel arrays, with one row per index showing name, address and
 * phone, and reuses inflated rows through a holder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

public class TaxiAdapter extends BaseAdapter {

    /**
     * Parallel arrays: index i of each array describes the same entry.
     */
    private String[] names, addresses, phones;
    private LayoutInflater inflater;


    public TaxiAdapter(Context context, String[] names, String[] addresses, String[] phones) {
        inflater = LayoutInflater.from(context);
        this.names = names;
        this.addresses = addresses;
        this.phones = phones;
    }

    @Override
    public int getCount() {
        // The count comes from names, so addresses and phones need at least as many entries or
        // getView throws.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not identify rows.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaxiHolder holder;

        // New rows are inflated with a null root, so inflate does not apply the item layout root's
        // layout params; recycled rows reuse the holder stored in their tag.
        if (convertView == null) {
            holder = new TaxiHolder();
            convertView = inflater.inflate(R.layout.item_jadwal_taksi, null);
            holder.name = (TextView)convertView.findViewById(R.id.taxiNama);
            holder.address = (TextView)convertView.findViewById(R.id.taxiAlamat);
            holder.phone = (TextView)convertView.findViewById(R.id.taxiTelpon);
            convertView.setTag(holder);
        }
        else holder = (TaxiHolder)convertView.getTag();

        holder.name.setText(names[position]);
        holder.address.setText(addresses[position]);
        holder.phone.setText(phones[position]);


        return convertView;
    }

    static class TaxiHolder {
        TextView name, address, phone;
    }
}
