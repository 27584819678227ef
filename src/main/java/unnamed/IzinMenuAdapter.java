/*
 * Shows a list of IzinMenuItem objects as cards inflated from item_card_jenis_izin. RecyclerView
 * calls onCreateViewHolder to inflate a card and look up its title, thumbnail and chevron views.
 * It then calls onBindViewHolder to fill that card for a position: the title gets the item's text,
 * the thumbnail is hidden and the chevron gets an info icon. The adapter keeps the list object it
 * was given, so getItemCount and binding both read that same list.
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

public class IzinMenuAdapter extends RecyclerView.Adapter<IzinMenuAdapter.IzinMenuViewHolder> {

    private List<IzinMenuItem> items;

    /**
     * Looks up the three card views once per inflated card, so each later bind reuses them instead
     * of searching the layout again.
     */
    public class IzinMenuViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private ImageView thumbnail;
        private ImageView chevron;

        public IzinMenuViewHolder(View view){
            super(view);

            title = (TextView) view.findViewById(R.id.txtTitle);
            thumbnail = (ImageView) view.findViewById(R.id.imgThumb);
            chevron = (ImageView) view.findViewById(R.id.imgChevron);
        }
    }

    public IzinMenuAdapter(List<IzinMenuItem> items){
        this.items = items;
    }

    @Override
    public IzinMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_card_jenis_izin, parent, false);
        return new IzinMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder (IzinMenuViewHolder holder, int position){
        holder.title.setText(items.get(position).getTitle());
        // Set on every bind, so a recycled card always has its thumbnail hidden, whatever it
        // showed before.
        holder.thumbnail.setVisibility(View.GONE);
        holder.chevron.setImageResource(R.drawable.ic_info_outline_black_24dp);
    }

    @Override
    public int getItemCount(){
        return items.size();
    }
}
