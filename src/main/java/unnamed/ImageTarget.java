package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Receives one image load's lifecycle callbacks. R is the loaded resource type handed to
 * onResourceReady.
 */
public interface ImageTarget<R> extends LifecycleListener {
    void addSizeCallback(SizeCallback sizeCallback);

    ImageRequest getRequest();

    void onLoadCleared(Drawable drawable);

    void onLoadFailed(Drawable drawable);

    void onLoadStarted(Drawable drawable);

    void onResourceReady(R r, Transition<? super R> transition);

    void removeSizeCallback(SizeCallback sizeCallback);

    void setRequest(ImageRequest request);
}
