/*
 * Shows IdLabel items as icon-and-title rows from the item_sub_menu layout. The adapter is typed
 * to MenuHolder, so binding needs no cast, and it sets no click listener.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.List;

/** Baris ikon + judul untuk daftar menu; ketukan ditangani pemanggil. */
public class MenuRecyclerAdapter extends RecyclerView.Adapter<MenuRecyclerAdapter.MenuHolder> {
    private final List<IdLabel> items;
    private final Context context;

    public MenuRecyclerAdapter(List<IdLabel> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public MenuHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the context passed to the constructor rather than the parent's, so row
        // theming follows that context.
        return new MenuHolder(LayoutInflater.from(context).inflate(R.layout.item_sub_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuHolder holder, int position) {
        // The icon is set from the stored resource id, and an id that is not a valid drawable
        // fails when the image is set.
        holder.icon.setImageResource(items.get(position).getIconRes());
        holder.title.setText(items.get(position).getLabel());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class MenuHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        MenuHolder(View view) {
            super(view);
            icon = (ImageView) view.findViewById(R.id.thumb_menu);
            title = (TextView) view.findViewById(R.id.title_menu);
        }
    }
}
