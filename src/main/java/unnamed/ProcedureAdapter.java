/*
 * Shows a numbered list of Procedure descriptions in a RecyclerView, one row per entry. bindHolder
 * writes a 1-based row number and the description into a RequirementHolder, and alternates the row
 * background between white and grey_50 according to that number. The row layout and holder shape
 * are the same as RequirementAdapter's.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.List;

public class ProcedureAdapter extends RecyclerView.Adapter {

    List<Procedure> requirements;
    Context context;

    public class RequirementHolder extends RecyclerView.ViewHolder {

        private TextView numberText, text;
        private LinearLayout wrapper;

        public RequirementHolder(View itemView) {
            super(itemView);

            wrapper = itemView.findViewById(R.id.wrapper_item_syarat_prosedur);
            numberText = itemView.findViewById(R.id.count_syarat_prosedur);
            text = itemView.findViewById(R.id.text_syarat_prosedur);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((RequirementHolder) holder, position);
    }


    public ProcedureAdapter(List<Procedure> requirements, Context context){
        this.requirements = requirements;
        this.context = context;
    }

    public RequirementHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_syarat_prosedur_izin, viewGroup, false);
        return new RequirementHolder(view);
    }

    public void bindHolder(RequirementHolder holder, int position) {

        // Positions start at 0, so position 0 shows "1".
        holder.numberText.setText(String.valueOf(position+1));
        holder.text.setText(requirements.get(position).getDescription());

        // Alternate row backgrounds
        if ((position+1)%2 == 1){
            holder.wrapper.setBackgroundColor(Color.WHITE);
        }else{
            // ContextCompat resolves the colour resource against the adapter's context.
            holder.wrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_50));
        }
    }


    @Override
    public int getItemCount() {
        return requirements.size();
    }

}
