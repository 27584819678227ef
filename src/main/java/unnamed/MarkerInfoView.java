/*
 * Chart marker that shows the highlighted entry's y value in a TextView and is drawn centred above
 * the touched point.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.prineria.mcity.kotamagelang.R;

@SuppressLint("ViewConstructor")
public class MarkerInfoView extends MarkerView {

    private final TextView contentView;

    /**
     * resId is the layout passed to MarkerView. That layout must contain tvContent.
     */
    public MarkerInfoView(Context context, int resId) {
        super(context, resId);

        contentView = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry markerItem, Highlight projection){
        // Text is set before super.refreshContent, which measures and lays out the marker, so its
        // size fits the new text.
        contentView.setText(markerItem.getY() + "");

        super.refreshContent(markerItem, projection);
    }

    @Override
    public MPPointF getOffset() {
        // A width of 120 and a height of 40 give the offset (-60, -40).
        return new MPPointF(-getWidth()/2, -getHeight());
    }
}
