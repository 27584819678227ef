/*
 * Shows TaxObject places as cards in a RecyclerView: the name, a distance from getAmount, HTML
 * from getCode, getArea as text, and a thumbnail loaded with Picasso from the getType value. The
 * list field holds the caller's list itself; the context passed in is used for image loading,
 * while the row layout is inflated from the parent's context. Each LocationHolder carries a loader
 * view that is hidden once its image arrives.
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

public class LocationCardAdapter extends RecyclerView.Adapter {

    private List<TaxObject> places;
    Context context;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup,i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because createHolder supplies every holder this adapter gets.
        bindHolder((LocationHolder) holder,i);
    }


    public LocationCardAdapter(Context context, List<TaxObject> items){
        this.context = context;
        this.places = items;
    }

    @NonNull
    public LocationHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_card, viewGroup, false);

        return new LocationHolder(view);
    }

    public void bindHolder(@NonNull final LocationHolder holder, int position) {
        holder.titleText.setText(places.get(position).getName());
        // Two decimals then " km", so an amount of 1.5 shows as "1.50 km".
        holder.distanceText.setText(String.format("%.2f", places.get(position).getAmount())+" km");
        holder.descText.setText(Html.fromHtml(places.get(position).getCode()));
        // Concatenating with an empty string turns the value into text.
        holder.ratingText.setText(""+places.get(position).getArea());
        // Hide the loader once the thumbnail has loaded
        Picasso.with(context).load(places.get(position).getType())
                .error(R.drawable.logo)
                .into(holder.thumb, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.loader.setVisibility(View.GONE);
                    }

                    // On failure Picasso shows the logo drawable set by error, and this callback
                    // changes nothing else.
                    @Override
                    public void onError() {

                    }
                });
    }

    @Override
    public int getItemCount() {
        return places.size();
    }


    /**
     * A non-static inner class, so each holder keeps a reference to its adapter.
     */
    public class LocationHolder extends RecyclerView.ViewHolder {
        TextView titleText, distanceText, descText, ratingText;
        ImageView thumb;
        ProgressBar loader;
        public LocationHolder(@NonNull View itemView) {
            super(itemView);
            distanceText = itemView.findViewById(R.id.txt_distance);
            titleText = itemView.findViewById(R.id.title_location);
            descText = itemView.findViewById(R.id.desc_location);
            ratingText = itemView.findViewById(R.id.rating_loc);
            thumb = itemView.findViewById(R.id.thumb_location);
            loader = itemView.findViewById(R.id.loader);

        }
    }


}
