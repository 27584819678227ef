/*
 * Binds a list of HomeMenuItem to rows inflated from item_list_menu, setting each title and
 * loading its icon with Picasso. When an item has no icon URL, the bundled logo drawable is shown
 * instead. The adapter holds the caller's list itself, not a copy.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    Context context;
    /**
     * The caller's list object, read on every bind. After changing it, the caller must notify the
     * adapter.
     */
    private final ArrayList<HomeMenuItem> items;

    public MenuAdapter(ArrayList<HomeMenuItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_menu, parent, false);
        return new MenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // TextUtils.isEmpty is true for null and "", so items without a URL load the logo. Every
        // bind starts a new load, which replaces whatever image a recycled holder last showed.
        if (TextUtils.isEmpty(items.get(position).getIconUrl())) {
            Picasso.with(context).load(R.drawable.logo).into(holder.icon);
        } else {
            Picasso.with(context).load(items.get(position).getIconUrl()).into(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views once per inflated row so binding avoids repeated lookups.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ImageView icon;
        final LinearLayout itemLayout;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.menu_title);
            icon = itemView.findViewById(R.id.menu_icon);
            itemLayout = itemView.findViewById(R.id.lay_item_menu);

        }
    }
}
