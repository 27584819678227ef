/*
 * Fills a list view with search results: each TaxObject shows its name, a rating bar driven by
 * getArea and a distance from getAmount. getView inflates a row and caches its three views in a
 * SearchResultHolder on first use, then rebinds them by position from the list given to the
 * constructor.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<TaxObject> places;

    public SearchResultAdapter(Context context, List<TaxObject> places) {
        this.places = places;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return places.size();
    }

    @Override
    public Object getItem(int position) {
        return places.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        SearchResultHolder holder;
        if (convertView == null){
            convertView = inflater.inflate(R.layout.item_search, null);
            holder = new SearchResultHolder();
            holder.titleText = convertView.findViewById(R.id.title_result_search);
            holder.distanceText = convertView.findViewById(R.id.distance_result_search);
            holder.ratingBar = convertView.findViewById(R.id.rating_result_search);

            convertView.setTag(holder);

        } else {
            holder = (SearchResultHolder) convertView.getTag();
        }

        holder.titleText.setText(places.get(position).getName());
        // getArea is passed to setRating, which takes a float; the star count and step set in the
        // layout decide how the value is drawn.
        holder.ratingBar.setRating(places.get(position).getArea());
        // Formatted to two decimals with " km" appended, so 0.456 shows as "0.46 km".
        holder.distanceText.setText(String.format("%.2f", places.get(position).getAmount())+" km");

        return convertView;
    }

    static class SearchResultHolder {
        TextView titleText, distanceText;
        RatingBar ratingBar;
    }
}
