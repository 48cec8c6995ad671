/*
 * Cuts the centered square out of the source bitmap and draws it, through a shader, as an
 * antialiased circle on a size-by-size ARGB_8888 bitmap. That bitmap comes from Glide's pool, or
 * is newly created when the pool returns null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public final class CircleCropTransformation extends BitmapTransformation {

    @Override
    public Bitmap transform( BitmapPool pool,  Bitmap source,  int outWidth,  int outHeight) {
        int width = source.getWidth(), height = source.getHeight();
        int size = Math.min(width, height);

        // The offsets center the square: a 300x200 source gives size 200, x 50 and y 0.
        int x = (width - size) / 2;
        int y = (height - size) / 2;

        Bitmap squareBitmap = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap bitmap = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squareBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // A radius of half the side, centered at (r, r), makes the circle touch all four edges; a
        // side of 200 gives r 100.
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey( MessageDigest messageDigest) {
    }
}
