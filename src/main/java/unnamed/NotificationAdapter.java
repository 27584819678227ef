/*
 * Shows NotificationItem entries in a RecyclerView with a title, an HTML description and a
 * thumbnail loaded by Picasso, and reports row clicks through an OnItemClickListener. createHolder
 * inflates the row and NotificationHolder finds its views; bindHolder fills them and attaches a
 * click handler to the row's container. setItems swaps the list the adapter reads, and setListener
 * sets the receiver of clicks.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationAdapter  extends RecyclerView.Adapter {
    List<NotificationItem> items;
    Context context;
    private OnItemClickListener listener;

    public class NotificationHolder extends RecyclerView.ViewHolder {
        TextView title, description;
        ImageView thumb;
        LinearLayout container;

        public NotificationHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.text_title_notification);
            description = itemView.findViewById(R.id.text_desc_notification);
            thumb = itemView.findViewById(R.id.thumb_notif);
            container = itemView.findViewById(R.id.lay_item_notif);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because every holder for this adapter comes from createHolder.
        bindHolder((NotificationHolder) holder, position);
    }


    public NotificationAdapter(List<NotificationItem> items, Context context){
        this.items = items;
        this.context = context;
    }

    @NonNull
    public NotificationHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_notifications, viewGroup, false);

        return new NotificationHolder(view);
    }

    public void bindHolder(@NonNull NotificationHolder holder, final int position) {
        holder.title.setText(items.get(position).getTitle());
        holder.description.setText(Html.fromHtml(items.get(position).getDescription()));
        // The placeholder is shown until the image from getImageUrl arrives.
        Picasso.with(context).load(items.get(position).getImageUrl())
                .placeholder(R.drawable.img_photo_image)
                .into(holder.thumb);

        // A new handler is set on each bind, replacing the one left from the row's previous item.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setListener must have been called before any row is clicked, since listener is
                // used here without a null check.
                listener.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


    /**
     * Only swaps the reference; the RecyclerView redraws once one of the adapter's notify methods
     * is called.
     */
    public void setItems(List<NotificationItem> items){
        this.items = items;
    }

    public void setListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
