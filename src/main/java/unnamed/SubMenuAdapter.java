/*
 * Backs an adapter view of sub-menu entries, each row an icon set as background plus a title, and
 * reuses inflated rows through a holder kept in the view's tag.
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

public class SubMenuAdapter extends BaseAdapter {

    private int[] icons;
    private String[] titles;
    private LayoutInflater inflater;


    public SubMenuAdapter(Context context, int[] icons, String[] titles) {
        inflater = LayoutInflater.from(context);
        this.icons = icons;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // The count comes from icons, so titles needs to be at least as long or getView throws for
        // the extra positions.
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the icon's drawable resource id, boxed, not the title.
        return icons[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SubMenuHolder holder;

        // Inflation and view lookups happen only for a new row; a recycled row gets its holder
        // back from its tag.
        if (convertView == null) {
            holder = new SubMenuHolder();
            convertView = inflater.inflate(R.layout.item_sub_menu, null);
            holder.icon = (ImageView)convertView.findViewById(R.id.thumb_menu);
            holder.title = (TextView)convertView.findViewById(R.id.title_menu);
            convertView.setTag(holder);
        }
        else holder = (SubMenuHolder)convertView.getTag();

        holder.icon.setBackgroundResource(icons[position]);
        holder.title.setText(titles[position]);


        return convertView;
    }

    static class SubMenuHolder {
        ImageView icon;
        TextView title;
    }
}
