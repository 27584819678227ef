/*
 * Shows menu items in an edit mode where items can be removed. Every row except the last shows a
 * remove icon and plays a shake animation. The last row is hidden from neither list nor screen,
 * but it gets no icon and no shake. Tapping a row's icon removes that item from the list the
 * caller passed in, then notifies the RecyclerView so the remaining rows shift and rebind.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MenuRemoveAdapter extends RecyclerView.Adapter<MenuRemoveAdapter.MenuRemoveViewHolder> {
    /**
     * Shared with the caller and changed in place by removeItem, so the caller's list loses
     * removed items too.
     */
    private final ArrayList<HomeMenuItem> items;
    private Context context;


    public MenuRemoveAdapter(Context context, ArrayList<HomeMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public MenuRemoveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_menu_remove, parent, false);
        return new MenuRemoveViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuRemoveViewHolder holder, int position) {
        holder.title.setText(items.get(position).getTitle());
        // With 5 items, position 4 gets INVISIBLE (it keeps its space but shows nothing) and
        // positions 0 to 3 get VISIBLE. Both branches are needed because a holder that was last
        // may be rebound to an earlier position.
        if (items.size() - 1 == position) {
            holder.removeIcon.setVisibility(View.INVISIBLE);
        } else {
            holder.removeIcon.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(items.get(position).getIconUrl())) {
            Picasso.with(context).load(R.drawable.logo).into(holder.icon);
        } else {
            Picasso.with(context).load(items.get(position).getIconUrl()).into(holder.icon);
        }
        // Called on every bind, so each row that scrolls into view starts the shake again.
        shakeView(holder.itemLayout, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Applies the same last-row rule as the icon, so the fixed last row never shakes.
     */
    private void shakeView(View view, int position) {
        if (position != items.size() - 1) {
            Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
            view.startAnimation(shake);
        }
    }

    /**
     * onClick is attached to the remove icon in the constructor.
     */
    class MenuRemoveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView title;
        final ImageView icon;
        final ImageView removeIcon;
        final LinearLayout itemLayout;

        public MenuRemoveViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.menu_title);
            icon = itemView.findViewById(R.id.menu_icon);
            removeIcon = itemView.findViewById(R.id.icon_remove);
            itemLayout = itemView.findViewById(R.id.lay_item_menu);
            // The holder is its own listener, so a click reads the current position at click time
            // rather than a position captured during binding.
            removeIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION comes back while the row is being removed or the data has changed
            // without a new layout. Ignoring the click then avoids removing the wrong index or
            // going out of bounds.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            removeItem(position);
        }

        /**
         * Removing index p shifts later items down by one. notifyItemRemoved animates the gap, and
         * notifyItemRangeChanged rebinds rows from p onward. The rebind matters because the row
         * that becomes last must hide its icon and stop shaking.
         */
        private void removeItem(int position) {
            items.remove(position);
            notifyItemRemoved(position);
            notifyItemRangeChanged(position, items.size());
        }
    }
}
