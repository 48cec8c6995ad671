/*
 * Decodes an image from a content Uri at a power-of-two reduced size. One pass reads only its
 * dimensions, and a second pass on a new stream decodes the pixels with the chosen sample size.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import java.io.InputStream;

public final class BitmapLoader {
    public static final BitmapLoader INSTANCE = new BitmapLoader();

    public final Bitmap decodeScaledBitmap(Context context, Uri selectedImage, float width, float height) {
        try {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(selectedImage, "selectedImage");
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            ContentResolver contentResolver = context.getContentResolver();
            try (InputStream boundsStream = contentResolver.openInputStream(selectedImage)) {
                BitmapFactory.decodeStream(boundsStream, null, options);
            }
            int outWidth = options.outWidth;
            int outHeight = options.outHeight;
            int sampleSize = 1;
            // Halve while both halves still reach the target; e.g. 4000x3000 with target 1000x700
            // gives 2000x1500, then 1000x750, and stops before 500x375, so sampleSize is 4.
            while (outWidth / 2 >= width && outHeight / 2 >= height) {
                outWidth /= 2;
                sampleSize *= 2;
                outHeight /= 2;
            }
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = sampleSize;
            ContentResolver contentResolver2 = context.getContentResolver();
            // The first stream was closed by its try block, so the image is opened again for the
            // real decode.
            try (InputStream imageStream = contentResolver2.openInputStream(selectedImage)) {
                return BitmapFactory.decodeStream(imageStream, null, options2);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is unchecked, so the original throwable propagates unchanged, checked or not,
        // and the method never returns normally.
        throw (T) thrown;
    }
}
