/*
 * Shows ZoningItem rows, each with a dinas name, two formatted money amounts and three percent
 * values, and colours the two realisation percentages by status. bindItem strips commas from the
 * money strings and parses them, then fills the text views. For the physical status and the
 * financial status, it picks one of three colours and a click listener that shows a short toast.
 * The holder cast is valid because inflateViewHolder is the only place holders are made.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prineria.mcity.kotamagelang.R;

import java.util.List;

public class ZoningAdapter extends RecyclerView.Adapter {

    List<ZoningItem> items;
    RecyclerView recyclerView;
    Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ZoningViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    /**
     * The list is kept by reference; bindItem uses context for colour lookup and for toasts.
     */
    public ZoningAdapter(List<ZoningItem> items, RecyclerView recyclerView, Context context) {
        this.items = items;
        this.recyclerView = recyclerView;
        this.context = context;
    }

    @NonNull
    public ZoningViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_opd_zoning, parent, false);
        return new ZoningViewHolder(view);
    }

    public void bindItem(@NonNull ZoningViewHolder holder, final int position) {

        // Strips grouping commas before parsing, so "1,250,000" becomes "1250000", which
        // Double.valueOf reads as 1250000.0. A dot is left alone and is read as a decimal point.
        String a = items.get(position).getPagu().replace(",", "");
        String b = items.get(position).getRealisasiKeu().replace(",","");
        
        double pagu = Double.valueOf(a);
        holder.pagu.setText(AppUtils.formatRupiah(pagu));
        double realisasiKeu = Double.valueOf(b);
        holder.realisasiKeu.setText(AppUtils.formatRupiah(realisasiKeu));
        holder.dinasName.setText(items.get(position).getDinasName());
        // Percent strings are shown as stored with "%" appended; for example "64.3" is shown as
        // "64.3%".
        holder.fisikTarget.setText(items.get(position).getFisikTarget() + "%");
        holder.realisasiPersen.setText(items.get(position).getRealisasiPersen() + "%");
        holder.fisikRea.setText(items.get(position).getFisikRea() + "%");

        // The status comparison ignores case, so "MERAH" and "merah" take the same branch; the
        // status must be non-null, because equalsIgnoreCase is called on it.
        if (items.get(position).getStatusFisik().equalsIgnoreCase("merah")){
            holder.fisikRea.setTextColor(ContextCompat.getColor(context, R.color.red_500));

            // Every branch sets both the colour and a new listener, so a recycled row never keeps
            // the previous item's colour or toast.
            holder.fisikRea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Realisasi Fisik di bawah Rata-rata OPD", Toast.LENGTH_SHORT).show();
                }
            });
        }else if(items.get(position).getStatusFisik().equalsIgnoreCase("kuning")){
            holder.fisikRea.setTextColor(ContextCompat.getColor(context, R.color.lime_800));

            holder.fisikRea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Realisasi Fisik di antara Rata-rata OPD dan Rata-rata Kota", Toast.LENGTH_SHORT).show();
                }
            });
        }else {
            // Any status other than "merah" or "kuning" falls here and gets green_700 with its own
            // toast.
            holder.fisikRea.setTextColor(ContextCompat.getColor(context, R.color.green_700));

            holder.fisikRea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Realisasi Fisik di atas Rata-rata Kota", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // The financial status uses the same three-way mapping as the physical one: "merah" to
        // red_500, "kuning" to lime_800, anything else to green_700. Here it is applied to
        // realisasiPersen instead of fisikRea.
        if (items.get(position).getStatusKeu().equalsIgnoreCase("merah")){
            holder.realisasiPersen.setTextColor(ContextCompat.getColor(context, R.color.red_500));

            holder.realisasiPersen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Realisasi Keuangan di bawah Rata-rata OPD", Toast.LENGTH_SHORT).show();
                }
            });
        } else if(items.get(position).getStatusKeu().equalsIgnoreCase("kuning")){
            holder.realisasiPersen.setTextColor(ContextCompat.getColor(context, R.color.lime_800));

            holder.realisasiPersen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Realisasi Keuangan di antara Rata-rata OPD dan Rata-rata Kota", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            holder.realisasiPersen.setTextColor(ContextCompat.getColor(context, R.color.green_700));

            holder.realisasiPersen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Toast.makeText(context, "Realisasi Keuangan di atas Rata-rata Kota", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds the six text views once per inflated row, so bindItem does no view lookups; unlike
     * OpdAdapter's holder, it sets no click listener on the whole row.
     */
    class ZoningViewHolder extends RecyclerView.ViewHolder{

        TextView dinasName;
        TextView pagu;
        TextView realisasiKeu;
        TextView realisasiPersen;
        TextView fisikTarget;
        TextView fisikRea;

        public ZoningViewHolder(@NonNull View itemView) {
            super(itemView);
            dinasName = itemView.findViewById(R.id.text_nama_dinas);
            pagu = itemView.findViewById(R.id.text_pagu);
            realisasiKeu = itemView.findViewById(R.id.text_realisasi_keu);
            realisasiPersen = itemView.findViewById(R.id.text_realisasi_persen);
            fisikTarget = itemView.findViewById(R.id.text_fisik_target);
            fisikRea = itemView.findViewById(R.id.text_fisik_rea);
        }
    }
}
