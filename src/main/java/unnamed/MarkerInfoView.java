package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

/**
 * Suppressed because the view is only built in code with a layout resource, not inflated from XML.
 */
@SuppressLint("ViewConstructor")
public class MarkerInfoView extends BaseInfoWindow {

    private final TextView contentView;

    /**
     * resId is the layout passed to BaseInfoWindow. That layout must contain tvContent.
     */
    public MarkerInfoView(Context context, int resId) {
        super(context, resId);

        contentView = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public void bindData(MarkerItem markerItem, MapProjection projection){
        // Appending "" turns any value type into text and shows "null" rather than throwing.
        contentView.setText(markerItem.getValue() + "");

        // The text is set before the superclass binds, so the content is current whenever it
        // positions the window.
        super.bindData(markerItem, projection);
    }

    @Override
    public PixelOffset getOffset() {
        // Centres the window horizontally on the marker and places its bottom edge on the marker
        // point.
        return new PixelOffset(-getWidth()/2, -getHeight());
    }
}
