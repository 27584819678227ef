/*
 * Lists TaxObject entries as phone numbers in a RecyclerView and opens the dialer when a row is
 * tapped. In this adapter getName holds the number and getCode holds the label, which may contain
 * HTML and is shown as plain text. bindHolder fills a PhoneHolder and wires its container to
 * callNumber; setItems swaps the list that the adapter reads.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prineria.mcity.kotamagelang.R;
import com.prineria.mcity.kotamagelang.utils.RobotoTextView;

import java.util.List;

public class  PhoneNumberAdapter extends RecyclerView.Adapter {

    List<TaxObject> items;
    Context context;

    public class PhoneHolder extends RecyclerView.ViewHolder {
        RobotoTextView nameText, numberText;
        LinearLayout container;

        public PhoneHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.text_nama_telepon);
            numberText = itemView.findViewById(R.id.text_nomor_telepon);
            container = itemView.findViewById(R.id.lay_item_nomor_penting);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because every holder comes from createHolder.
        bindHolder((PhoneHolder) holder, position);
    }


    public PhoneNumberAdapter(List<TaxObject> items, Context context){
        this.items = items;
        this.context = context;
    }

    public PhoneHolder createHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_nomor_telepon, viewGroup, false);

        return new PhoneHolder(view);
    }

    public void bindHolder(PhoneHolder holder, int position) {
        final TaxObject place = items.get(position);
        // fromHtml followed by toString keeps only the text, so a label "<b>Clinic</b>" shows as
        // "Clinic".
        String name = Html.fromHtml(place.getCode()).toString();
        holder.numberText.setText(place.getName());
        holder.nameText.setText(name);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dials the getName value, the one shown in the number view.
                callNumber(place.getName());
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * ACTION_DIAL opens the dialer with the tel: number filled in and leaves placing the call to
     * the user; the adapter's stored context starts it.
     */
    public void callNumber(String number){
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:" + number));
        context.startActivity(callIntent);
    }

    /**
     * Replaces the list reference only; the view redraws after a notify call.
     */
    public void setItems(List<TaxObject> items){
        this.items = items;
    }
}
