/*
 * Shows JenisIzinItem objects as cards from the same item_card_jenis_izin layout that
 * IzinMenuAdapter uses. onCreateViewHolder inflates a card and finds its title and thumbnail
 * views, and onBindViewHolder writes only the item's title into it. The adapter reads the list it
 * was handed, so that list's size and contents drive both getItemCount and binding.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.List;

public class JenisIzinAdapter extends RecyclerView.Adapter<JenisIzinAdapter.JenisIzinViewHolder> {

    private List<JenisIzinItem> items;

    public class JenisIzinViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private ImageView thumbnail;

        public JenisIzinViewHolder(View view){
            super(view);

            title = (TextView) view.findViewById(R.id.txtTitle);
            // Looked up but never changed on bind, so the thumbnail keeps whatever the layout
            // defines, on fresh and recycled cards alike.
            thumbnail = (ImageView) view.findViewById(R.id.imgThumb);
        }
    }

    public JenisIzinAdapter(List<JenisIzinItem> items){
        this.items = items;
    }

    @Override
    public JenisIzinViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_jenis_izin, parent, false);
        return new JenisIzinViewHolder(view);
    }

    @Override
    public void onBindViewHolder (JenisIzinViewHolder holder, int position){
        holder.title.setText(items.get(position).getTitle());
    }

    @Override
    public int getItemCount(){
        return items.size();
    }
}
