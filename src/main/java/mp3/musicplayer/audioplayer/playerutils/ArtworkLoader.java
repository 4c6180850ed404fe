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

import mp3.musicplayer.audioplayer.R;
import mp3.musicplayer.audioplayer.media.artwork.AlbumArtHelper;

public class ArtworkLoader {
    private static final d.i.a.b.c_2 displayOptions;

    static {
        d.i.a.b.c_2.b_2 builder = new d.i.a.b.c_2.b_2();
        builder.u(true);
        builder.v(true);
        builder.A(R.drawable.track_ic);
        builder.t();

        d.i.a.b.c_2.b_2 builder2 = new d.i.a.b.c_2.b_2();
        builder2.u(true);
        displayOptions = builder2.t();
    }

    /**
     * The delay argument is not read. Any failure, including a radius outside
     * ScriptIntrinsicBlur's (0, 25] range or a bitmap config that does not match U8_4, returns
     * R.drawable.temp instead of throwing.
     */
    public static Drawable blurBitmap(Bitmap bitmap, Context ctx, int delay) {

        try {
            Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth()), Math.round(bitmap.getHeight()), false);
            Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
            final RenderScript rs = RenderScript.create(ctx);
            final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            final Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
            final Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            theIntrinsic.setRadius(8.f);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            // forEach writes into the allocation only. The pixels reach outputBitmap only through
            // this copy.
            tmpOut.copyTo(outputBitmap);

            return new BitmapDrawable(ctx.getResources(), outputBitmap);
        } catch (Exception e) {
            return ctx.getApplicationContext().getResources().getDrawable(R.drawable.temp);
        }
    }

    /**
     * Unlike blurBitmap, this has no fallback. A radius outside (0, 25] or an incompatible bitmap
     * throws to the caller.
     */
    public static Drawable blurBitmapWithRadius(Bitmap bitmap, Context ctx, int delay, float radius) {
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth()), Math.round(bitmap.getHeight()), false);
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        final RenderScript rs = RenderScript.create(ctx);
        final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        final Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        final Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
        theIntrinsic.setRadius(radius);
        theIntrinsic.setInput(tmpIn);
        theIntrinsic.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);

        return new BitmapDrawable(ctx.getResources(), outputBitmap);
    }

    private static void loadArtwork(final long albumId, ImageView imageView, final d.i.a.b.o.a listener) {
        d.i.a.b.d_2.g().d(MusicUtils.getAlbumArtUri(albumId).toString(), imageView, displayOptions, new d.i.a.b.o.c_2() {
            @Override
            public void c(String imageUri, View view, d.i.a.b.j.b_2 failReason) {
                // Fall back to loadArtworkLocal method
                loadArtworkLocal(albumId, (ImageView) view, listener);
                // The listener is called after the local fallback starts, so it may hear of the
                // failure even if the fallback then succeeds. It must not be null on this path.
                listener.c(imageUri, view, failReason);
            }

            @Override
            public void b(String imageUri, View view, Bitmap loadedImage) {
                listener.b(imageUri, view, loadedImage);
            }
        });
    }

    private static void loadArtworkLocal(final long albumId, final ImageView imageView, final d.i.a.b.o.a listener) {
        // Album art is prepared before the load is requested. Any exception from the request
        // leaves the track_ic placeholder in the view.
        AlbumArtHelper.prepareAlbumArt(imageView.getContext(), albumId);
        try {
            d.i.a.b.d_2.g().c(MusicUtils.getAlbumArtUri(albumId).toString(), imageView, new d.i.a.b.c_2.b_2()
                    .u(true)
                    .C(R.drawable.track_ic)
                    .z(true)
                    .t()
            );
        } catch (Exception e) {
            imageView.setImageResource(R.drawable.track_ic);
        }
    }

    public static void loadArtworkDefault(long albumId, ImageView imageView) {
        // Passes a fresh listener, so the forwarding calls in loadArtwork always have a non-null
        // target.
        loadArtworkAdaptive(albumId, imageView, new d.i.a.b.o.c_2());
    }

    /**
     * The setting picks the first source. The non-local path still falls back to local loading
     * when it fails.
     */
    public static void loadArtworkAdaptive(long albumId, ImageView imageView, d.i.a.b.o.a listener) {
        PlayerSettings settings = PlayerSettings.getInstance(imageView.getContext());
        if (settings.preferLocalArtwork())
            loadArtworkLocal(albumId, imageView, listener);
        else
            loadArtwork(albumId, imageView, listener);
    }

}
