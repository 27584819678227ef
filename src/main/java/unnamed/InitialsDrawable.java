/*
 * Draws a filled rectangle in a color derived from a name, with the name's upper-cased first
 * letter centered on top in white. The constructor fixes the letter, color and size percentage.
 * Text size and position depend on the bounds, so onBoundsChange drops the cached rectangle and
 * the next draw lays the text out again. For an empty name the given text, or a dash if that is
 * empty too, is drawn over a fixed color.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class InitialsDrawable extends Drawable{

    private RectF bounds;

    private Paint backgroundPaint;
    private Paint textPaint;
    private float textY;
    private float textX;
    private String fallbackText;
    private String initial;

    /**
     * Text size as a percentage of the bounds height; out-of-range values become 33 when the text
     * is laid out.
     */
    private int textSizePercent;

    /** Creates an Initial Drawable, it has default text size 33% to draw
     * Drawable's content
     * @param name
     */
    public InitialsDrawable(String name, @NonNull String text){
        this(name, 33, text);
    }

    /** Creates an Initial Drawable, it has the text size you define in percentage
     *
     * @param name
     * @param textSizePercent
     */
    public InitialsDrawable(String name, @IntRange int textSizePercent
            , @NonNull String text) {
        fallbackText = orDash(text);
        // Must follow the fallbackText assignment, because initialOf returns fallbackText for an
        // empty name.
        initial = initialOf(name);
        prepareTextSize(textSizePercent);
        textPaint = prepareTextStyle();
        backgroundPaint = prepareBackgroundShape(name);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Bounds are taken from the drawable's own bounds on the first draw after they change, and
        // the text is laid out again.
        if (bounds == null) {
            bounds = new RectF(getBounds());
            layoutText();
        }
        canvas.drawRect(bounds, backgroundPaint);
        canvas.drawText(initial, textX, textY, textPaint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Null marks the layout stale so draw recomputes text size and position.
        this.bounds = null;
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

    private void layoutText() {
        textPaint.setTextSize(computeTextSize());
        textX = getBounds().left + computeTextX();
        textY = getBounds().top + computeTextY();
    }

    private float computeTextX() {
        float textWidth = textPaint.measureText(initial);
        // Centers the measured width: bounds 100 wide and text 30 wide give 35.
        return (getBounds().width() / 2f) - (textWidth / 2f);
    }

    private float computeTextY() {
        // ascent is negative, so subtracting half of ascent plus descent puts the glyph's middle
        // at the center: height 90, ascent -20, descent 6 gives 45 + 7 = 52.
        return (getBounds().height() / 2f) - (
                (textPaint.ascent() + textPaint.descent()) / 2f);
    }

    private Paint prepareTextStyle() {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.parseColor("white"));
        p.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        return p;
    }

    private Paint prepareBackgroundShape(String name) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor(colorFor(name)));
        return paint;
    }

    private float computeTextSize() {
        if (textSizePercent < 0 || textSizePercent > 100)
            this.textSizePercent = 33;
        // Height 90 at 33 percent gives a text size of 29.7.
        return ((float) getBounds().height() * (float) textSizePercent / 100);
    }

    private void prepareTextSize(int textSizePercent) {
        this.textSizePercent = textSizePercent;
    }

    private String orDash(String name) {
        if (TextUtils.isEmpty(name)) {
            return "-";
        }
        return name;
    }

    private String initialOf(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Only the first character is used, upper-cased with the default locale.
            return name.substring(0, 1).toUpperCase();
        } else {
            return fallbackText;
        }
    }

    private String colorFor(String name) {
        // Keeps the low 24 bits of the name's hash as RGB with full alpha, so the same name always
        // gets the same color.
        String colorHex = TextUtils.isEmpty(name) ? "#3F51B5" : String.format("#FF%06X", 0xFFFFFF & name.hashCode());
        return colorHex;
    }

}
