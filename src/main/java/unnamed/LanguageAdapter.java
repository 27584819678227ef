/*
 * Backs a list of languages, each row showing a title with a flag image set as its background, and
 * reuses inflated rows through a holder kept in the view's tag.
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

public class LanguageAdapter extends BaseAdapter {

    private int[] icons;
    private String[] titles;
    private LayoutInflater inflater;


    public LanguageAdapter(Context context, int[] icons, String[] titles) {
        inflater = LayoutInflater.from(context);
        this.titles = titles;
        this.icons = icons;
    }

    @Override
    public int getCount() {
        // The count comes from titles, so icons needs at least as many entries or getView throws
        // for the extra positions.
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LanguageHolder holder;

        // A new row is inflated and its views are looked up once; a recycled row gets its holder
        // back from the tag set here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_select_lang, null);
            holder = new LanguageHolder();
            holder.title = (TextView)convertView.findViewById(R.id.title_lang);
            holder.flag = (ImageView)convertView.findViewById(R.id.thumb_flag);
            convertView.setTag(holder);
        }
        else holder = (LanguageHolder)convertView.getTag();

        holder.title.setText(titles[position]);
        holder.flag.setBackgroundResource(icons[position]);


        return convertView;
    }

    static class LanguageHolder {
        TextView title;
        ImageView flag;
    }
}
