/*
 * Lists SyaratItem labels in rows inflated from item_syarat_permohonan, with alternating
 * background colors. Each holder finds its views once, and binding writes the label and picks a
 * color from the position. The context passed in is used only to resolve amber_50, while inflation
 * uses the parent's context.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.List;

public class SyaratAdapter extends RecyclerView.Adapter<SyaratAdapter.SyaratViewHolder>{

    private Context context;
    private List<SyaratItem> items;

    public class SyaratViewHolder extends RecyclerView.ViewHolder{

        private TextView title;
        private ImageView thumbnail;
        private LinearLayout itemLayout;

        public SyaratViewHolder(View view){
            super(view);

            title = (TextView) view.findViewById(R.id.txtTitle);
            thumbnail = (ImageView) view.findViewById(R.id.imgThumb);
            // This layout receives the stripe color; the thumbnail is found but not set on bind.
            itemLayout = (LinearLayout) view.findViewById(R.id.layItem);
        }
    }

    public SyaratAdapter(Context context, List<SyaratItem> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public SyaratViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_syarat_permohonan, parent, false);
        return new SyaratViewHolder(view);
    }

    @Override
    public void onBindViewHolder (SyaratViewHolder holder, int position){
        holder.title.setText(items.get(position).getLabel());
        // Rows are numbered from 1. Position 0 gives no 1, which is odd, so the row is white;
        // position 1 gives no 2, which is even, so the row is amber_50. Both branches set a color,
        // so a recycled row never keeps the previous row's stripe.
        int no = position + 1;
        if ((no % 2) == 1) {
            holder.itemLayout.setBackgroundColor(Color.WHITE);
        }else {
            holder.itemLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.amber_50));
        }
    }

    @Override
    public int getItemCount(){
        return items.size();
    }
}
