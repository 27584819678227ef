/*
 * Lists health centres from three parallel string arrays, where index i of names, infos and phones
 * together describe one row. getView inflates and caches the three text views in a
 * HealthCenterHolder on first use and rebinds them by position on every call; getCount follows
 * names alone.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

public class HealthCenterAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] names;
    private String[] infos;
    /**
     * infos and phones must be at least as long as names, since getView indexes them with
     * positions up to names.length - 1.
     */
    private String[] phones;

    public HealthCenterAdapter (Context context, String[] names, String[] infos, String[] phones){
        this.inflater = LayoutInflater.from(context);
        this.names = names;
        this.infos = infos;
        this.phones = phones;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HealthCenterHolder holder;
        if(convertView == null){
            holder = new HealthCenterHolder();
            // Inflated with no parent; the list view attaches the returned row.
            convertView = inflater.inflate(R.layout.item_puskesmas,null);

            holder.nameText = (TextView)convertView.findViewById(R.id.puskesmas_name);
            holder.infoText = (TextView)convertView.findViewById(R.id.puskesmas_info);
            holder.phoneText = (TextView)convertView.findViewById(R.id.puskesmas_telp);
            ImageView thumb = (ImageView) convertView.findViewById(R.id.rspuskesmas_img);
            convertView.setTag(holder);
        }else{
            holder = (HealthCenterHolder) convertView.getTag();
        }

        holder.nameText.setText(names[position]);
        holder.infoText.setText(infos[position]);
        holder.phoneText.setText(phones[position]);

        return convertView;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the name string, not an index or a holder.
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class HealthCenterHolder {
        TextView nameText, infoText, phoneText;
    }

}
