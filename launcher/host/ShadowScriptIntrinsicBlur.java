/*
 * Blurs on the CPU. setRadius and setInput only store state on the shadow, so setInput must run
 * before forEach, which reads it. forEach takes each allocation's backing bitmap by reflection and
 * runs a box blur along rows and then along columns. It then copies the pixels into the output
 * bitmap through a byte buffer.
 */
package host;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RSIllegalArgumentException;
import android.renderscript.ScriptIntrinsicBlur;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;

/**
 * The host's RenderScript blur under Robolectric, whose RenderScript runs no script: a box blur of
 * the input allocation's bitmap into the output allocation's bitmap (both bitmap-backed, as
 * Allocation.createFromBitmap makes them), over the radius set, which must be in (0, 25].
 */
@Implements(ScriptIntrinsicBlur.class)
public class ShadowScriptIntrinsicBlur {
    /**
     * Used when setRadius is never called.
     */
    private float radius = 5;
    /**
     * Null until setInput runs; forEach reads its bitmap.
     */
    private Allocation input;

    @Implementation
    protected void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new RSIllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    @Implementation
    protected void setInput(Allocation input) {
        this.input = input;
    }

    @Implementation
    protected void forEach(Allocation output) {
        // Only a bitmap-backed allocation has this field set.
        Bitmap in = ReflectionHelpers.getField(input, "mBitmap");
        Bitmap out = ReflectionHelpers.getField(output, "mBitmap");
        int width = in.getWidth();
        int height = in.getHeight();
        int[] pixels = new int[width * height];
        in.getPixels(pixels, 0, width, 0, 0, width, height);
        // The radius is rounded to whole pixels: 2.5 becomes 3, and 0.4 becomes 0, in which case
        // each pixel averages only itself.
        int r = Math.round(radius);
        // The first pass treats rows as lines (length width, step 1, rows width apart). The second
        // treats columns as lines (length height, step width, columns 1 apart). Together they give
        // a (2r+1)-square box.
        pixels = blur(blur(pixels, width, height, r, 1, width), height, width, r, width, 1);
        // The output may be an immutable bitmap, which the script writes all the same.
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // ARGB_8888 takes four bytes per pixel, so a 10x10 bitmap needs 400 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(blurred.getByteCount());
        blurred.copyPixelsToBuffer(buffer);
        // copyPixelsToBuffer leaves the position at the end, so it is rewound for the read to
        // start at byte 0.
        buffer.rewind();
        out.copyPixelsFromBuffer(buffer);
    }

    /** Each pixel the mean of the 2r+1 along one direction (step), lines of that length apart. */
    private static int[] blur(int[] pixels, int length, int lines, int r, int step, int lineStep) {
        int[] result = new int[pixels.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                // The window is clipped at the line's ends, and count tracks its real size. For
                // example, with r=2 and i=0 only j=0..2 are summed, so count is 3.
                for (int j = Math.max(0, i - r); j <= Math.min(length - 1, i + r); j++, count++) {
                    int p = pixels[line * lineStep + j * step];
                    // The unsigned shift keeps alpha in 0..255 even when the top bit is set.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                }
                // Integer division rounds each channel mean down.
                result[line * lineStep + i * step] = (a / count) << 24 | (red / count) << 16 | (green / count) << 8 | blue / count;
            }
        }
        return result;
    }
}
