/*
 * Shows a numbered list of Requirement values in a RecyclerView, using the same row layout and
 * striping as ProcedureAdapter. Each bind writes the 1-based number and getValue into a
 * RequirementHolder, and colours the row white for odd numbers and grey_50 for even ones.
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

public class RequirementAdapter extends RecyclerView.Adapter {

    private List<Requirement> requirements;
    private Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only source of holders.
        bindHolder((RequirementHolder) holder, position);
    }

    public RequirementAdapter(List<Requirement> requirements, Context context) {
        this.requirements = requirements;
        this.context = context;
    }

    public RequirementHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_syarat_prosedur_izin, parent, false);
        return new RequirementHolder(view);
    }

    public void bindHolder(RequirementHolder holder, int position) {
        // The shown number is the position plus one, so position 4 displays "5".
        int no = position + 1;
        holder.number.setText(String.valueOf(no));
        holder.text.setText(requirements.get(position).getValue());

        // With no = 5 the remainder is 1 and the row is white; with no = 6 it is 0 and the row is
        // grey. Setting the colour in both cases keeps recycled rows from keeping an old shade.
        if (no % 2 == 1) holder.wrapper.setBackgroundColor(Color.WHITE);
        else holder.wrapper.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_50));
    }

    @Override
    public int getItemCount() {
        return requirements.size();
    }

    public class RequirementHolder extends RecyclerView.ViewHolder {

        private TextView number, text;
        private LinearLayout wrapper;

        public RequirementHolder(View itemView) {
            super(itemView);

            number = itemView.findViewById(R.id.count_syarat_prosedur);
            wrapper = itemView.findViewById(R.id.wrapper_item_syarat_prosedur);
            text = itemView.findViewById(R.id.text_syarat_prosedur);
        }
    }
}
