/*
 * Feeds a list view with one row per Hospital, showing its name, last update time and a fixed set
 * of capacity, empty-bed, room and staff counts. getView inflates the row layout only when no
 * recycled view is passed in, caches its twenty-one text views in a BedAvailabilityHolder stored
 * as the view's tag, and on every call rewrites each of them from the Hospital at that position.
 * The list passed to the constructor is read directly on each call, so getCount and getView
 * reflect its current contents.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.List;

/**
 * Bed and service availability per hospital. Each field of the Hospital model is bound to the view
 * of its own column below.
 */
public class BedAvailabilityAdapter extends BaseAdapter {
    /**
     * Built once from the constructor's context and reused for every row inflation.
     */
    private LayoutInflater inflater;
    Context context;
    List<Hospital> items;
    /**
     * Keeps the caller's list reference rather than a copy; the list must be non-null because
     * getCount calls size on it.
     */
    public BedAvailabilityAdapter (Context context, List<Hospital> items) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = items;
        
        
        
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the Hospital itself as an Object; callers cast it back.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BedAvailabilityHolder holder;
        // A null convertView means no row is available for reuse, so a new one is inflated and its
        // views looked up once; a recycled view instead brings its holder back through getTag,
        // which saves the findViewById calls.
        if (convertView == null) {
            holder = new BedAvailabilityHolder();
            // Inflated without a parent, so the row is not attached here; the list view attaches
            // the returned view itself.
            convertView = inflater.inflate(R.layout.item_spgdt, null);

            holder.rsName = (TextView) convertView.findViewById(R.id.txtRsName);
            holder.updateTime = (TextView) convertView.findViewById(R.id.txtUpdate);
            holder.capacity1 = (TextView) convertView.findViewById(R.id.txtKap1);
            holder.capacity2 = (TextView) convertView.findViewById(R.id.txtKap2);
            holder.capacity3 = (TextView) convertView.findViewById(R.id.txtKap3);
            holder.capacityVip = (TextView) convertView.findViewById(R.id.txtKapVIP);
            holder.emptyClass1Male = (TextView) convertView.findViewById(R.id.txtKsg1L);
            holder.emptyClass1Female = (TextView) convertView.findViewById(R.id.txtKsg1P);
            holder.emptyClass2Male = (TextView) convertView.findViewById(R.id.txtKsg2L);
            holder.emptyClass2Female = (TextView) convertView.findViewById(R.id.txtKsg2P);
            holder.emptyClass3Male = (TextView) convertView.findViewById(R.id.txtKsg3L);
            holder.emptyClass3Female = (TextView) convertView.findViewById(R.id.txtKsg3P);
            holder.emptyVipMale = (TextView) convertView.findViewById(R.id.txtKsgVIPL);
            holder.emptyVipFemale = (TextView) convertView.findViewById(R.id.txtKsgVIPP);
            holder.vkRoom = (TextView) convertView.findViewById(R.id.txtVK);
            holder.icu = (TextView) convertView.findViewById(R.id.txtICU);
            holder.iccu = (TextView) convertView.findViewById(R.id.txtICCU);
            holder.ambulance = (TextView) convertView.findViewById(R.id.txtAmbulance);
            holder.ventilator = (TextView) convertView.findViewById(R.id.txtVentilator);
            holder.drOnCall = (TextView) convertView.findViewById(R.id.txtDrJaga);
            holder.drSpecialist = (TextView) convertView.findViewById(R.id.txtDrSp);

            // Storing the holder as the tag is what lets the else branch recover it, so any view
            // passed back as convertView must have come from this method.
            convertView.setTag(holder);
        } else {
            holder = (BedAvailabilityHolder) convertView.getTag();
        }

        // Split the timestamp into date and time, dropping the fractional part
        String[] separated = items.get(position).getLastUpdate().split("T");
        // The dot is escaped because split takes a regex. The fraction after the dot is dropped,
        // so "10:15:30.123" becomes "10:15:30". With no dot, the whole time part is kept.
        // With no "T" there is no time part, and the value is shown as received.
        String[] separated2 = separated.length > 1 ? separated[1].split("\\.") : new String[] {""};

        // Debug output of the two parts that the displayed time is built from.
        Log.d("Adapter: ", "separated[0]: " +separated[0]);
        Log.d("Adapter: ", "separated2: "+separated2[0]);

        holder.rsName.setText(items.get(position).getName());
        // Joins the part before the first T and the whole-seconds time with one space, so
        // "dayT10:15:30.123" shows as "day 10:15:30". When the time part is empty, for instance
        // when it starts with a dot as in "dayT.5", only the first part is shown, with no trailing
        // space.
        holder.updateTime.setText(separated2[0].isEmpty() ? separated[0] : separated[0]+" "+separated2[0]);
        // Class capacities: class 1, 2, 3 and VIP, in that order.
        holder.capacity1.setText(items.get(position).getClass1Rooms());
        holder.capacity2.setText(items.get(position).getClass2Rooms());
        holder.capacity3.setText(items.get(position).getClass3Rooms());
        holder.capacityVip.setText(items.get(position).getVipRooms());
        // Empty beds by class and sex, listed with the male value first, then female.
        holder.emptyClass1Male.setText(items.get(position).getClass1EmptyMale());
        holder.emptyClass1Female.setText(items.get(position).getClass1EmptyFemale());
        holder.emptyClass2Male.setText(items.get(position).getClass2EmptyMale());
        holder.emptyClass2Female.setText(items.get(position).getClass2EmptyFemale());
        holder.emptyClass3Male.setText(items.get(position).getClass3EmptyMale());
        holder.emptyClass3Female.setText(items.get(position).getClass3EmptyFemale());
        holder.emptyVipMale.setText(items.get(position).getVipEmptyMale());
        holder.emptyVipFemale.setText(items.get(position).getVipEmptyFemale());
        // Room and staff counts: delivery rooms, ICU, ICCU, ambulances, ventilators, on-duty and
        // specialist doctors, in that order.
        holder.vkRoom.setText(items.get(position).getDeliveryRooms());
        holder.icu.setText(items.get(position).getIcuBeds());
        holder.iccu.setText(items.get(position).getIccuBeds());
        holder.ambulance.setText(items.get(position).getAmbulances());
        holder.ventilator.setText(items.get(position).getVentilators());
        holder.drOnCall.setText(items.get(position).getOnDutyDoctors());
        holder.drSpecialist.setText(items.get(position).getSpecialistDoctors());

        // Returns the same view object, reused or new, so a recycled row keeps its holder tag.
        return convertView;
    }

    /**
     * Caches the row's text views so findViewById runs once per inflated row rather than on every
     * bind; each field matches one id in the row layout.
     */
    static class BedAvailabilityHolder {
        TextView rsName,
            updateTime,
            capacity1,
            emptyClass1Male,
            emptyClass1Female,
            capacity2,
            emptyClass2Male,
            emptyClass2Female,
            capacity3,
            emptyClass3Male,
            emptyClass3Female,
            capacityVip,
            emptyVipMale,
            emptyVipFemale,
            vkRoom,
            icu,
            iccu,
            ambulance,
            ventilator,
            drOnCall,
            drSpecialist;
    }

}
