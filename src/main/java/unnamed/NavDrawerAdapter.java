/*
 * Supplies navigation drawer rows from two parallel arrays, holding an icon resource id and a
 * title for each index. getView builds and caches the icon and title views in a NavDrawerHolder on
 * first use, then rebinds both by position; the row count follows iconIds, so titles must be at
 * least as long.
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

public class NavDrawerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String[] titles;
    private int[] iconIds;

    public NavDrawerAdapter (Context context, int[] iconIds, String[] titles){
        this.inflater = LayoutInflater.from(context);
        this.iconIds = iconIds;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return iconIds.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the icon resource id, boxed as an Integer.
        return iconIds[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        NavDrawerHolder holder;
        if(view == null){
            holder = new NavDrawerHolder();
            view = inflater.inflate(R.layout.item_nav_drawer,null);
            holder.icon = (ImageView) view.findViewById(R.id.thumb_drawer);
            holder.title = (TextView)view.findViewById(R.id.title_drawer);

            view.setTag(holder);
        }else{
            holder = (NavDrawerHolder) view.getTag();
        }

        // The icon is set as the view's background resource, not its image source, so it is
        // stretched to the view's bounds.
        holder.icon.setBackgroundResource(iconIds[position]);
        holder.title.setText(titles[position]);

        return view;
    }

    static class NavDrawerHolder{
        ImageView icon;
        TextView title;
    }

}
