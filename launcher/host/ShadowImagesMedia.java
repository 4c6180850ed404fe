/*
 * Makes getBitmap decode the bytes the resolver streams for the uri, so the result has the
 * picture's real size and pixels. The try-with-resources closes the stream whether or not decoding
 * succeeds, and any failure reaches the caller as an IOException.
 */
package host;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's MediaStore.Images.Media.getBitmap under Robolectric, whose own shadow answers a blank
 * 100x100 bitmap whatever the uri: here it decodes the picture the uri names, as a device does.
 */
@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for bytes it cannot decode. Throwing here means the method
            // never returns null.
            if (bitmap == null) {
                throw new IOException("not a picture: " + uri);
            }
            return bitmap;
        }
    }
}
