/*
 * Fills a ListView with journal entries from a list of Details. Each row shows a shortened title,
 * two text fields, a round thumbnail loaded by Picasso with a default placeholder, and a divider
 * under every row but the last. Views are recycled through a tag holder, so every field is set
 * again on each call.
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class JournalAdapter extends BaseAdapter {

    Context context;
    private LayoutInflater inflater;
    private List<Details> items;
    /**
     * Scratch field rewritten on every getView call; it carries no value from one row to the next.
     */
    private String title;

    public JournalAdapter(Context context, List<Details> items){
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        JournalViewHolder holder;
        if (view == null){
            view = inflater.inflate(R.layout.item_journal, null);
            holder = new JournalViewHolder();
            holder.titleView = (TextView) view.findViewById(R.id.title_check_in);
            holder.timeView = (TextView) view.findViewById(R.id.time_check_in);
            holder.dateView = (TextView) view.findViewById(R.id.tgl_check_in);
            holder.thumbnailView = (ImageView) view.findViewById(R.id.thumb_check_in);
            holder.dividerView = (View) view.findViewById(R.id.line_bottom);
            view.setTag(holder);
        }else {
            holder = (JournalViewHolder) view.getTag();
        }

        // The title is the getEmail value cut to 20 characters plus "...". A 25-character value
        // becomes its first 20 characters followed by the dots, 23 in all, while a value of 20 or
        // fewer characters is shown whole.
        title = items.get(i).getEmail();
        if (title.length()>20){
            title = title.substring(0, 20)+"...";
        }else {
            title = title;
        }

        holder.titleView.setText(title);
        holder.timeView.setText(items.get(i).getWebsite());
        holder.dateView.setText(items.get(i).getFax());
        // muat gambar bulat dengan placeholder default
        Picasso.with(context)
                .load(items.get(i).getNotes())
                .placeholder(R.drawable.ic_default_image)
                .transform(new CircleCropTransform())
                .into(holder.thumbnailView);

        // The last row hides its divider (i+1 equals the size, e.g. i = 4 of 5). Other rows set it
        // visible again, since a recycled view may come from the last row.
        if (i+1 == items.size()){
            holder.dividerView.setVisibility(View.GONE);
        }else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // Logs each bound position for debugging.
        AppUtils.logDebug("Posisi ", i+"");

        return view;
    }

    static class JournalViewHolder{
        TextView titleView, timeView, dateView;
        ImageView thumbnailView;
        View dividerView;
    }
}
