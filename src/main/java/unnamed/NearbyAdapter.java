/*
 * Lists nearby TaxObject places with a name and a plain-text description, each cut to 50
 * characters, a distance from getAmount and a thumbnail loaded from getType. A non-zero getArea
 * selects a layout that shows a rating beside the description; zero selects an alternative layout
 * without the rating. Views are cached per row in a NearbyHolder, and every bind rewrites both the
 * text and the visibility, so recycled rows carry nothing over.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.jsoup.Jsoup;

public class NearbyAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TaxObject> places;
    /**
     * Scratch fields overwritten on every getView call; they hold only the text of the row
     * currently being bound.
     */
    private String title, description;
    Context context;
    public NearbyAdapter(Context context, List<TaxObject> places){
        this.places = places;
        this.context = context;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int i) {
        return places.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NearbyHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_nearby, null);
            holder = new NearbyHolder();
            holder.titleText = convertView.findViewById(R.id.title_near);
            holder.distanceText = convertView.findViewById(R.id.distance_near);
            holder.descText = convertView.findViewById(R.id.description_near);
            holder.descNoRatingText = convertView.findViewById(R.id.description_nearby);
            holder.ratingText = convertView.findViewById(R.id.rating_near);
            holder.thumb = convertView.findViewById(R.id.img_thumb_near);
            holder.ratingWrapper = convertView.findViewById(R.id.wrapper_rating);
            holder.noRatingWrapper = convertView.findViewById(R.id.wrapper_no_rating);
            convertView.setTag(holder);
        }else {
            holder = (NearbyHolder) convertView.getTag();
        }
        title = places.get(position).getName();
        // A 60-character name keeps its first 50 characters and gains "...", 53 characters in all;
        // a name of 50 or fewer characters stays as it is.
        if(title.length() > 50){
            title = title.substring(0,50)+"...";
        }else{
            title = title;
        }
        description = places.get(position).getCode();
        // Jsoup drops the markup and keeps the text, so "<p>Open <b>daily</b></p>" becomes "Open
        // daily"; the cut below counts characters of this text, not of the HTML.
        description = Jsoup.parse(description).text();
        if(description.length() > 50){
            description = description.substring(0,50)+"...";
        }else{
            description = description;
        }
        holder.titleText.setText(title);
        holder.distanceText.setText(String.format("%.2f", places.get(position).getAmount())+" km");
        holder.descText.setText(description);
        holder.ratingText.setText(places.get(position).getArea()+"");
        // Both description views get the same text; the branch below decides which one is visible.
        holder.descNoRatingText.setText(description);

        // Each branch sets all four views, so a recycled row that last showed the other case is
        // fully switched over.
        if(places.get(position).getArea() != 0){
            holder.ratingWrapper.setVisibility(View.VISIBLE);
            holder.noRatingWrapper.setVisibility(View.GONE);
            holder.descText.setVisibility(View.VISIBLE);
            holder.descNoRatingText.setVisibility(View.GONE);
        }else{
            holder.ratingWrapper.setVisibility(View.GONE);
            holder.noRatingWrapper.setVisibility(View.VISIBLE);
            holder.descText.setVisibility(View.GONE);
            holder.descNoRatingText.setVisibility(View.VISIBLE);
        }
        // The placeholder shows until the image loads.
        Picasso.with(context).load(places.get(position).getType())
                .placeholder(R.drawable.img_photo_image)
                .into(holder.thumb);
        return convertView;
    }

    static class NearbyHolder {
        TextView titleText, distanceText, descText, ratingText, descNoRatingText;
        ImageView thumb;
        LinearLayout ratingWrapper, noRatingWrapper;
    }
}
