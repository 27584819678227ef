/*
 * Adds alternating row backgrounds to a SimpleAdapter and leaves binding of the data to the base
 * class.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

public class StripedSimpleAdapter extends SimpleAdapter {

    private int[] rowColors = {0x30E7E7E7, 0x30FFFFFF};

    public StripedSimpleAdapter(Context context, List<HashMap<String, Object>> data,
                                int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        // Even positions get the first color and odd positions the second; position 3 gives 3 % 2
        // = 1, the second color.
        row.setBackgroundColor(rowColors[position % rowColors.length]);
        return row;
    }
}
