/*
 * Shows tax objects as grid cards in a RecyclerView with name, distance, an HTML description and a
 * photo loaded by Picasso. The photo falls back to the logo drawable when it fails to load. The
 * card's progress bar is hidden once loading succeeds.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LocationAdapter extends RecyclerView.Adapter {

    private List<TaxObject> items;
    Context context;

    public LocationAdapter(Context context, List<TaxObject> items){
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindLocation((LocationViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    public LocationViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_grid, parent, false);
        return new LocationViewHolder(itemView);
    }

    public void bindLocation(@NonNull LocationViewHolder holder, int position){
        holder.titleView.setText(items.get(position).getName());
        // Distance is printed with two decimals and a km suffix, so 1.236 becomes "1.24 km".
        // String.format uses the device locale, so the decimal mark may be a comma.
        holder.distanceView.setText(String.format("%.2f", items.get(position).getDistance())+" km");
        // The description is parsed as HTML, so tags in it are rendered as styling instead of
        // shown as text.
        holder.descView.setText(Html.fromHtml(items.get(position).getDescription()));

        // muat gambar lokasi, logo dipakai bila gagal
        Picasso.with(context)
                .load(items.get(position).getImageUrl())
                .error(R.drawable.logo)
                .into(holder.thumbnailView, new Callback() {
                    // Hides the loader only when the photo itself loads; Picasso delivers this
                    // callback on the main thread.
                    @Override
                    public void onSuccess() {
                        // sembunyikan loader setelah gambar termuat
                        holder.loader.setVisibility(View.GONE);
                    }

                    // On failure Picasso shows the error drawable and the loader is left as it is.
                    @Override
                    public void onError() {

                    }
                });
    }

    public class LocationViewHolder extends RecyclerView.ViewHolder{

        TextView titleView, distanceView, descView;
        ImageView thumbnailView;
        ProgressBar loader;

        public LocationViewHolder(@NonNull View itemView) {
            super(itemView);
            distanceView = (TextView) itemView.findViewById(R.id.txt_distance);
            titleView = (TextView) itemView.findViewById(R.id.title_location);
            descView = (TextView) itemView.findViewById(R.id.desc_location);
            thumbnailView = (ImageView) itemView.findViewById(R.id.thumb_location);
            // loader is the ProgressBar that onSuccess hides.
            loader = (ProgressBar) itemView.findViewById(R.id.loader);
        }
    }

}
