/*
 * Fills a ListView with emergency contacts from two parallel arrays, where names[i] and phones[i]
 * describe the same row.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

public class EmergencyCallAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private String[] names;
    private String[] phones;

    public EmergencyCallAdapter(Context con, String[] names, String[] phones){
        inflater = LayoutInflater.from(con);
        this.names = names;
        this.phones = phones;
    }

    @Override
    public int getCount() {
        // The row count comes from names alone, so phones needs at least as many entries or
        // binding the last rows throws.
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        return names[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final EmergencyViewHolder holder;

        // A null view means there is nothing to recycle, so the layout is inflated once and its
        // two TextViews are kept in a tag holder. Later calls reuse the holder instead of looking
        // the views up again.
        if (view==null){
            holder = new EmergencyViewHolder();
            view = inflater.inflate(R.layout.item_emergency_call,null);
            holder.nameView = (TextView) view.findViewById(R.id.emergencyNama);
            holder.phoneView = (TextView) view.findViewById(R.id.emergencyTelpon);
            view.setTag(holder);
        }else{
            holder = (EmergencyViewHolder) view.getTag();
        }
        holder.nameView.setText(names[i]);
        holder.phoneView.setText(phones[i]);

        return view;
    }

    static class EmergencyViewHolder{
        TextView nameView, phoneView;
    }
}
