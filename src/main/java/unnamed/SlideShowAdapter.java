/*
 * Fills a RecyclerView slideshow from MapQuery items. Each slide shows the region as its title,
 * the category with HTML markup stripped as its description, and an image that Glide loads from a
 * URL built from the keyword. onCreateViewHolder and onBindViewHolder only delegate to
 * createHolder and bindHolder, so changes to layout or binding belong in those two methods.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prineria.mcity.kotamagelang.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prineria.mcity.kotamagelang.utils.RobotoTextView;

import java.util.List;

import org.jsoup.Jsoup;

/**
 * Shows one MapQuery per slide: region as title, category as plain text, keyword as the image
 * path.
 */
public class SlideShowAdapter extends RecyclerView.Adapter{

    List<MapQuery> items;
    Context context;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((SlideHolder) holder, position);
    }

    /**
     * The context is used for the Glide image requests.
     */
    public SlideShowAdapter(List<MapQuery> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @NonNull
    public SlideHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_slide_show, parent, false);
        return new SlideHolder(view);
    }

    public void bindHolder(@NonNull SlideHolder holder, int position) {
        MapQuery item = items.get(position);

        String region = item.getRegion();
        String image = item.getKeyword();
        // Jsoup.parse followed by text() drops tags and decodes entities, so "<p>Open &amp;
        // free</p>" shows as "Open & free".
        String description = Jsoup.parse(item.getCategory()).text();

        holder.title.setText(region);
        holder.description.setText(description);
        // The placeholder shows while the image loads. DATA caches the downloaded source on disk,
        // and skipping the memory cache means every bind decodes the image again from disk or
        // network.
        Glide.with(context)
                .load(ApiEndpoints.buildContentFileUrl(image))
                .apply(new RequestOptions()
                        .placeholder(R.drawable.img_photo_image)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .skipMemoryCache(true))
                .into(holder.image);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only swaps the list reference; the caller must call a notify method afterwards, or the
     * RecyclerView keeps using counts and rows from the old list.
     */
    public void setItems(List<MapQuery> items) {
        this.items = items;
    }


    public class SlideHolder extends RecyclerView.ViewHolder {
        LinearLayout wrapper;
        CardView card;
        ImageView image;
        RobotoTextView title, description;

        public SlideHolder(View itemView) {
            super(itemView);

            wrapper = itemView.findViewById(R.id.wrapper_item_slide);
            card = itemView.findViewById(R.id.card_item_slideshow);
            image = itemView.findViewById(R.id.img_slideshow);
            title = itemView.findViewById(R.id.title_slideshow);
            description = itemView.findViewById(R.id.desc_slideshow);
        }
    }
}
