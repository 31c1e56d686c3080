/*
 * Turns cover bitmaps into blurred, cropped or rounded images. The Context overload of blur
 * shrinks the source by the sampling factor, runs the three-pass box blur on the smaller copy and
 * tints it, which cuts the per-pixel work by the square of the factor. The box blur works on a
 * flat ARGB int array, with a horizontal pass into a scratch array and a vertical pass back, using
 * clamp and index for edges and for rows or columns. Each method that makes a bitmap or drawable
 * returns null for a null or recycled source.
 */
package musicplayer.musicapps.music.mp3player.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Bitmap blur, crop and rounding for the now-playing background and the home-screen widget.
 * crop, blur and roundCorners always return a new bitmap and leave their input alone, because
 * callers recycle the intermediate ones.
 */
public class BlurHelper {

    /**
     * Scales the bitmap down by sampling, blurs it with the radius (scaled the same way), draws
     * the ARGB overlay over it, and returns it as a drawable.
     */
    public static Drawable blur(Bitmap source, Context context, int sampling, int radius, int argbOverlay) {
        if (!isAvailable(source)) {
            return null;
        }
        // A sampling of 0 or less counts as 1 so the division is safe; e.g. a 600x600 source with
        // sampling 4 becomes 150x150.
        int sample = Math.max(1, sampling);
        // The floor of 1 keeps a tiny source from scaling to a zero size, which bitmap creation
        // rejects.
        int width = Math.max(1, source.getWidth() / sample);
        int height = Math.max(1, source.getHeight() / sample);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        // The radius shrinks with the image so the blur looks the same size once stretched back;
        // radius 20 at sampling 4 gives 5.
        Bitmap blurred = blur(scaled, Math.max(1, radius / sample));
        // createScaledBitmap can return the source itself when the size is unchanged; only a
        // separate bitmap is recycled, and blur has already copied it.
        if (scaled != source) {
            recycle(scaled);
        }
        // drawColor blends over the pixels, so a translucent colour tints the blur and an opaque
        // one covers it.
        new Canvas(blurred).drawColor(argbOverlay);
        return new BitmapDrawable(context.getResources(), blurred);
    }

    /**
     * A three-pass box blur (close to a Gaussian) on a copy of the bitmap.
     */
    public static Bitmap blur(Bitmap source, int radius) {
        if (!isAvailable(source)) {
            return null;
        }
        // A mutable ARGB_8888 copy, so getPixels yields 32-bit colours whatever the source config,
        // and the caller's bitmap stays untouched.
        Bitmap out = source.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        // Three box passes of half-width r approximate the requested radius; e.g. radius 9 gives r
        // 3, a window of 7 pixels, and any radius below 6 gives r 1.
        int r = Math.max(1, radius / 3);
        // Each horizontal pass writes temp and each vertical pass writes back into pixels, so the
        // result ends up in pixels after the loop.
        int[] pixels = new int[w * h];
        int[] temp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, w, h, r, true);
            boxBlur(temp, pixels, w, h, r, false);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Sliding-window mean along each row (horizontal) or column: every channel sum is seeded for
     * position 0, then updated by dropping one pixel and adding the next, so each output costs the
     * same whatever r is.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            // Seeding covers -r..r with clamped indices that repeat the edge pixel, so count is
            // always 2r+1 and edges are not darkened.
            for (int i = -r; i <= r; i++) {
                int p = in[index(line, clamp(i, length), w, horizontal)];
                // Alpha uses the unsigned shift so 255 is not sign-extended into a negative value.
                a += p >>> 24; red += (p >> 16) & 0xff; green += (p >> 8) & 0xff; blue += p & 0xff;
                count++;
            }
            for (int i = 0; i < length; i++) {
                // Integer division truncates each channel mean; each sum stays at most 255 times
                // 2r+1, far inside int range.
                out[index(line, i, w, horizontal)] = ((a / count) << 24) | ((red / count) << 16)
                        | ((green / count) << 8) | (blue / count);
                // Moves the window from [i-r, i+r] to [i-r+1, i+r+1] by dropping pixel i-r and
                // adding pixel i+r+1, both clamped to the ends.
                int pOut = in[index(line, clamp(i - r, length), w, horizontal)];
                int pIn = in[index(line, clamp(i + r + 1, length), w, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                green += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                blue += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        // For length 100, -2 becomes 0 and 100 becomes 99.
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    /**
     * Centre-crops the bitmap to the width/height aspect ratio and scales it to that size.
     */
    public static Bitmap cropBitmap(Bitmap source, int width, int height) {
        if (!isAvailable(source) || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The larger ratio makes the source cover the whole target; e.g. 200x100 into 100x100
        // takes max(0.5, 1.0) = 1.0.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image, so that example shifts it by (100 - 200) / 2 = -50 and keeps
        // the middle 100 columns.
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        new Canvas(out).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    public static Bitmap roundCorners(Bitmap source, int width, int height, int radiusPx) {
        if (!isAvailable(source) || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Unlike cropBitmap, this scales each axis separately, so a source with a different aspect
        // ratio is stretched rather than cropped.
        matrix.setScale((float) width / source.getWidth(), (float) height / source.getHeight());
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        // Only the rounded rectangle is painted, so the corners outside it stay transparent.
        new Canvas(out).drawRoundRect(new RectF(0, 0, width, height), radiusPx, radiusPx, paint);
        return out;
    }

    public static void recycle(Bitmap bitmap) {
        // Null and already recycled bitmaps are skipped.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static boolean isAvailable(Bitmap bitmap) {
        // Drawing or reading a recycled bitmap throws, so the methods here check this first.
        return bitmap != null && !bitmap.isRecycled();
    }
}
