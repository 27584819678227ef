/*
 * Binds HomeMenuItem titles and icons into item_list_menu rows and loads each icon with Picasso,
 * falling back to the logo drawable when the URL is null or empty. It uses the same layout as
 * MenuAdapter, but its holder stores the title as a RobotoTextView. That layout's menu_title view
 * must therefore be a RobotoTextView, or the holder's assignment throws ClassCastException.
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

import com.prineria.mcity.kotamagelang.R;
import com.squareup.picasso.Picasso;
import com.prineria.mcity.kotamagelang.utils.RobotoTextView;

import java.util.ArrayList;

public class MenuRobotoAdapter extends RecyclerView.Adapter<MenuRobotoAdapter.MenuRobotoViewHolder> {
    Context context;
    /**
     * The caller's list itself, not a copy; it is read on each bind and on each size query.
     */
    private final ArrayList<HomeMenuItem> items;

    public MenuRobotoAdapter(ArrayList<HomeMenuItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    @Override
    public MenuRobotoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_menu, parent, false);
        return new MenuRobotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuRobotoViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // The logo fallback covers both null and "". Loading on every bind replaces any image a
        // recycled holder still shows.
        if (TextUtils.isEmpty(items.get(position).getIconUrl())) {
            Picasso.with(context)
                    .load(R.drawable.logo)
                    .into(holder.icon);
        } else {
            Picasso.with(context)
                    .load(items.get(position).getIconUrl())
                    .into(holder.icon);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class MenuRobotoViewHolder extends RecyclerView.ViewHolder {
        /**
         * Assigning the generic findViewById result here casts it to RobotoTextView at runtime.
         */
        final RobotoTextView title;
        final ImageView icon;

        public MenuRobotoViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.menu_title);
            icon = itemView.findViewById(R.id.menu_icon);
        }
    }
}
