// Stand-in for tango's avatar-view AvatarPlaceholder (the library is not served by any registry): a drawable with the name's first letter on a colour chosen from the name.
package agency.tango.android.avatarview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AvatarPlaceholder extends Drawable {

    private static final String DEFAULT_PLACEHOLDER_STRING = "-";

    private final String avatarText;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AvatarPlaceholder(String name) {
        avatarText = name == null || name.trim().isEmpty()
                ? DEFAULT_PLACEHOLDER_STRING : name.trim().substring(0, 1).toUpperCase();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        float hue = ((name == null ? 0 : name.hashCode()) & 0x7fffffff) % 360;
        backgroundPaint.setColor(Color.HSVToColor(new float[]{hue, 0.5f, 0.8f}));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        canvas.drawRect(bounds, backgroundPaint);
        textPaint.setTextSize(bounds.height() * 0.5f);
        float baseline = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(avatarText, bounds.exactCenterX(), baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        backgroundPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
