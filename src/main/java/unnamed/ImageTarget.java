/*
 * Contract for a Glide target that receives an image load producing R. It reports its size through
 * a SizeReadyCallback and holds the Request it belongs to. It receives placeholder drawables as a
 * load starts, fails or is cleared, and then the resource with its transition once ready. As a
 * LifecycleListener it also gets start, stop and destroy events.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

public interface ImageTarget<R> extends LifecycleListener {
    void getSize(SizeReadyCallback sizeCallback);

    Request getRequest();

    void onLoadCleared(Drawable drawable);

    void onLoadFailed(Drawable drawable);

    void onLoadStarted(Drawable drawable);

    void onResourceReady(R r, Transition<? super R> transition);

    void removeCallback(SizeReadyCallback sizeCallback);

    void setRequest(Request request);
}
