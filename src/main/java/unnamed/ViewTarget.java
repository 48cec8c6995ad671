/*
 * A Target backed by a non-null View. captureView waits until the view is laid out, records its
 * on-screen rectangle and, the first time only, renders the view into a bitmap drawable before
 * running the callback.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class ViewTarget extends Target {
    public final View target;

    public ViewTarget(View target, CharSequence title, CharSequence description) {
        super(title, description);

        if (target == null) {
            throw new IllegalArgumentException("Given null view to target");
        }

        this.target = target;
    }

    @Override
    public void captureView(final Runnable onComplete) {
        ViewUtils.onLaidOut(target, new Runnable() {
            @Override
            public void run() {
                int[] windowLocation = new int[2];

                target.getLocationOnScreen(windowLocation);
                // Bounds are in screen coordinates; e.g. a 100x50 view at (10, 20) yields Rect(10,
                // 20, 110, 70).
                bounds = new Rect(windowLocation[0], windowLocation[1], windowLocation[0] + target.getWidth(), windowLocation[1] + target.getHeight());
                // Only the first capture with a positive size draws a snapshot, and later calls
                // refresh the bounds alone. A zero-sized view is skipped because createBitmap
                // rejects zero dimensions.
                if (drawable == null && target.getWidth() > 0 && target.getHeight() > 0) {
                    // Given we're within two positive dimensions, we can attempt to obtain a bitmap
                    Bitmap background = Bitmap.createBitmap(target.getWidth(), target.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas middleman = new Canvas(background);

                    target.draw(middleman);
                    drawable = new BitmapDrawable(target.getContext().getResources(), background);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                }

                // Runs whether or not a snapshot was taken.
                onComplete.run();
            }
        });
    }
}
