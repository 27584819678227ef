/*
 * Static color helpers for packed ARGB ints: setting alpha, blending two colors through CMYK, and
 * running an action once after layout. blendColors converts both inputs with toCmyk, mixes the
 * four floats (C, M, Y, K, each 0 to 1), and converts back with fromCmyk.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

public final class ColorUtils {

    /**
     * The input's own alpha is dropped. For example, alpha 0.5 gives (int) 127.5 = 127, or 0x7F,
     * and 1.5 clamps to 255. Adding works because the masked color's top byte is empty.
     */
    public static int withAlpha(float alpha, int color) {
        int alphaBit = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (color & 0xffffff) + (alphaBit << 24);
    }

    /**
     * The listener removes itself before running the action, so the action runs once, on the first
     * global layout pass.
     */
    public static void runOnGlobalLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                action.run();
            }
        });
    }

    /**
     * Each CMYK channel is mixed linearly, so ratio 0 gives roughly from and 1 gives roughly to.
     * The output is always opaque, whatever the inputs' alpha.
     */
    public static int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        float[] cmyk1 = toCmyk(from);
        float[] cmyk2 = toCmyk(to);
        float[] cmyk = new float[4];

        for (int i = 0; i < 4; i++) {
            cmyk[i] = Math.min(1.0f, cmyk1[i] * inverseRatio + cmyk2[i] * ratio);
        }

        // subtracting 0x1000000 from an RGB value sets the alpha byte to 0xFF
        return (0xffffff & fromCmyk(cmyk)) - 16777216;
    }

    public static float[] toCmyk(int c) {
        float computedC = 0;
        float computedM = 0;
        float computedY = 0;
        float computedK = 0;

        float r = ((c & 0x00FF0000) >> 16) / 255f;
        float g = ((c & 0x0000FF00) >> 8) / 255f;
        float b = ((c & 0x000000FF)) / 255f;

        // K is one minus the brightest channel. Pure black gives K = 1, and the else branch sets
        // C, M and Y to 1 to avoid dividing by zero.
        computedK = Math.min(1.0f - r, Math.min(1.0f - g, 1.0f - b));

        if(computedK != 1.0f) {
            computedC = (1.0f - r - computedK) / (1.0f - computedK);
            computedM = (1.0f - g - computedK) / (1.0f - computedK);
            computedY = (1.0f - b - computedK) / (1.0f - computedK);
        } else {
            computedC = 1.0f;
            computedM = 1.0f;
            computedY = 1.0f;
        }

        return new float[] { computedC, computedM, computedY, computedK };
    }

    public static int fromCmyk(float[] cmyk) {
        float c = cmyk[0];
        float m = cmyk[1];
        float y = cmyk[2];
        float k = cmyk[3];

        // The cast truncates, so a channel of 0.5 becomes 127, not 128.
        int r = (int) (255f * (1.0f - Math.min(1.0f, c * (1.0f - k) + k)));
        int g = (int) (255f * (1.0f - Math.min(1.0f, m * (1.0f - k) + k)));
        int b = (int) (255f * (1.0f - Math.min(1.0f, y * (1.0f - k) + k)));

        return ((r & 0xFF) << 16) + ((g & 0xFF) << 8) + (b & 0xFF);
    }
}
