/*
 * Blurs bitmaps with RenderScript's intrinsic blur and loads album art into ImageViews with
 * Universal Image Loader. loadArtworkAdaptive picks a path from the PlayerSettings local-artwork
 * preference. loadArtwork displays the album art URI with the shared memory-cache options and, if
 * that fails, retries through loadArtworkLocal before reporting the failure. loadArtworkLocal
 * first calls AlbumArtHelper.prepareAlbumArt, then displays the same URI with a track_ic fallback.
 */
package mp3.musicplayer.audioplayer.playerutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.media.artwork.AlbumArtHelper;

public class ArtworkLoader {
    /**
     * Built once in the static block and shared by every loadArtwork call; it only turns on memory
     * caching.
     */
    private static final DisplayImageOptions displayOptions;

    static {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        displayOptions = builder.build();
    }

    public static Drawable blurBitmap(Bitmap bitmap, Context ctx, int delay) {
        // Starts as null so the finally block can tell whether create succeeded before destroying
        // it.
        RenderScript rs = null;
        try {
            Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
            Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
            rs = RenderScript.create(ctx);
            final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            final Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            final Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            // Fixed radius of 8 pixels; ScriptIntrinsicBlur accepts radii above 0 up to 25.
            theIntrinsic.setRadius(8.f);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();

            return new BitmapDrawable(ctx.getResources(), outputBitmap);
        } catch (Exception e) {
            // Any failure, such as a null bitmap or a RenderScript error, returns the
            // R.drawable.temp drawable instead of throwing.
            return ctx.getApplicationContext().getResources().getDrawable(R.drawable.temp);
        } finally {
            // Runs on both success and failure, so a created context is always released.
            if (rs != null) rs.destroy();
        }
    }

    /**
     * Unlike blurBitmap, nothing is caught here: a radius outside (0, 25] or a null bitmap throws
     * to the caller, and a RenderScript context that was created is still destroyed in finally.
     */
    public static Drawable blurBitmapWithRadius(Bitmap bitmap, Context ctx, int delay, float radius) {
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        final RenderScript rs = RenderScript.create(ctx);
        try {
            final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            final Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            final Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            theIntrinsic.setRadius(radius);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
        } finally {
            rs.destroy();
        }

        return new BitmapDrawable(ctx.getResources(), outputBitmap);
    }

    private static void loadArtwork(final long albumId, ImageView imageView, final ImageLoadingListener listener) {
        // Uses the shared displayOptions, so this path sets no fail placeholder of its own.
        ImageLoader.getInstance().displayImage(MusicUtils.getAlbumArtUri(albumId).toString(), imageView, displayOptions, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Fall back to loadArtworkLocal method
                loadArtworkLocal(albumId, (ImageView) view, listener);
                // The local load is started first and only then does the caller's listener hear of
                // the failure. The cast holds because the display target was an ImageView.
                listener.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingComplete(imageUri, view, loadedImage);
            }
        });
    }

    private static void loadArtworkLocal(final long albumId, final ImageView imageView, final ImageLoadingListener listener) {
        AlbumArtHelper.prepareAlbumArt(imageView.getContext(), albumId);
        try {
            ImageLoader.getInstance().displayImage(MusicUtils.getAlbumArtUri(albumId).toString(), imageView, new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .showImageOnFail(R.drawable.track_ic)
                    .resetViewBeforeLoading(true)
                    .build()
            );
        } catch (Exception e) {
            // If displayImage itself throws, the same track_ic placeholder that showImageOnFail
            // uses is set directly.
            imageView.setImageResource(R.drawable.track_ic);
        }
    }

    public static void loadArtworkDefault(long albumId, ImageView imageView) {
        // Passes an empty SimpleImageLoadingListener so the callbacks in loadArtwork always have a
        // non-null target.
        loadArtworkAdaptive(albumId, imageView, new SimpleImageLoadingListener());
    }

    public static void loadArtworkAdaptive(long albumId, ImageView imageView, ImageLoadingListener listener) {
        PlayerSettings settings = PlayerSettings.getInstance(imageView.getContext());
        if (settings.preferLocalArtwork())
            loadArtworkLocal(albumId, imageView, listener);
        else
            loadArtwork(albumId, imageView, listener);
    }

}
