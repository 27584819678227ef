/*
 * Shows news rows in a RecyclerView: title, author, date, a plain-text preview of the body in a
 * WebView, and a thumbnail loaded by Glide. Glide reads the thumbnail from an upload folder with
 * both disk and memory caching off, so each bind fetches it again. Taps on a row's layout are
 * passed to OnItemClickListener with the bound position. The listener must be set with
 * setOnItemClickListener before any tap, and setItems only swaps the list, leaving redraws to the
 * caller.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.prineria.mcity.kotamagelang.utils.RobotoTextView;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.safety.Whitelist;

public class NewsAdapter extends RecyclerView.Adapter {

    List<WideRow> items;
    Context context;
    /**
     * Shared by all rows, but rewritten at the start of each bind and used in the same call, so no
     * row relies on another row's value.
     */
    String thumbnailPath;

    /**
     * Listener untuk mengatasi click pada item
     */
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    private OnItemClickListener itemClickListener;

    public NewsAdapter(List<WideRow> items, Context context){
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NewsViewHolder) holder,position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Menghubungkan layout item_berita_kota ke NewsViewHolder, dipakai oleh onCreateViewHolder()
     */
    public NewsViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_berita_kota, parent, false);
        return new NewsViewHolder(itemView);
    }

    /**
     * Ditempatkan data real dari resource ke users interface
     */
    public void bindItem(NewsViewHolder holder, final int position){
        String title = items.get(position).getColumn1();
        String author = items.get(position).getColumn6();
        String content = items.get(position).getColumn2();
        String dateTime = items.get(position).getColumn5();
        String imgUrl = items.get(position).getColumn8();

        // An empty image URL gives an empty path, so the request names the upload folder with no
        // file.
        if (imgUrl.equalsIgnoreCase("")){
            thumbnailPath = "";
        }else {
            // Otherwise everything from index 48 on is kept and appended to the upload folder;
            // imgUrl must be at least 48 characters long or substring throws.
            thumbnailPath = imgUrl.substring(48);
        }
        // Only the first 16 characters of the date string are shown; a shorter string makes
        // substring throw.
        String dateInIndonesia = dateTime.substring(0, 16);
        holder.titleView.setText(title);
        holder.authorView.setText(author);
        holder.dateView.setText(dateInIndonesia);

        WebSettings webSettings = holder.contentWebView.getSettings();
        // Html.fromHtml plus toString flattens the body to text. Jsoup.clean with Whitelist.none
        // then strips any tags still present, so the WebView only gets plain text.
        Spanned textSpanned = Html.fromHtml(content);
        String justText = Jsoup.clean(textSpanned.toString(), Whitelist.none());
        webSettings.setDefaultFontSize(14);
        holder.contentWebView.setScrollbarFadingEnabled(true);
        // The text is wrapped in a minimal UTF-8 page whose nowrap style keeps it on one line, at
        // the default font size of 14 set above.
        holder.contentWebView.loadDataWithBaseURL(null, "<html><head>" +
                "<meta http-equiv='Content-Type' content='text/html' charset='UTF-8' />" +
                "<style> body { white-space: nowrap;}</style>" +
                "</head><body>" + justText + "</body></html>", null, "text/html; charset=UTF-8", null);

        // muat thumbnail berita dengan placeholder, tanpa cache memori
        Glide.with(context)
                .load("http://backend.citygov.example/assets/upload/" + thumbnailPath)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.img_photo_image)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true))
                .into(holder.thumbnail);

        // The listener is replaced on each bind and carries the position captured at that bind.
        holder.itemLayout.setOnClickListener((v)->{
            handleItemClick(position,v);
        });
    }

    private void handleItemClick(int position, View v){
        // Throws if no listener was registered with setOnItemClickListener.
        itemClickListener.onItemClick(position);
    }

    public class NewsViewHolder extends RecyclerView.ViewHolder{
        ImageView thumbnail;
        TextView titleView, dateView;
        RobotoTextView authorView;
        WebView contentWebView;
        LinearLayout itemLayout;

        public NewsViewHolder(View itemView) {
            super(itemView);
            // Cast item view dari layout item_berita_kota
            thumbnail = (ImageView) itemView.findViewById(R.id.thumb_berita);
            titleView = (TextView) itemView.findViewById(R.id.text_title_berita);
            authorView = (RobotoTextView) itemView.findViewById(R.id.text_author);
            contentWebView = (WebView) itemView.findViewById(R.id.wv_isi_berita);
            dateView = (TextView) itemView.findViewById(R.id.txt_tgl_berita);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.lay_item_berita);
        }
    }
    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    public void setItems(List<WideRow> items) {
        this.items = items;
    }
}
