/*
 * Builds a float ValueAnimator that runs from 0 to 1, or from 1 to 0 when the constructor flag is
 * true, and configures it through chained calls that each return the same builder. Duration, start
 * delay, interpolator, repeat count and update listeners are applied to the animator at once. The
 * end listener is only stored until getAnimator is called.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class AnimatorBuilder {
    public final android.animation.ValueAnimator animator;
    public EndListener endListener;

    public interface EndListener {
        void onEnd();
    }

    public interface UpdateListener {
        void onUpdate(float f);
    }

    public AnimatorBuilder() {
        this(false);
    }

    public AnimatorBuilder(boolean reverseValues) {
        if (reverseValues) {
            this.animator = android.animation.ValueAnimator.ofFloat(1.0f, 0.0f);
        } else {
            this.animator = android.animation.ValueAnimator.ofFloat(0.0f, 1.0f);
        }
    }

    /**
     * withEndListener only stores the callback and it is attached here, so it must be set before
     * this call. Each call made while a listener is set adds one more adapter to the same
     * animator.
     */
    public android.animation.ValueAnimator getAnimator() {
        EndListener endListener = this.endListener;
        if (endListener != null) {
            this.animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // The field is read when the animation ends, not when the adapter is made, so
                    // replacing the end listener afterwards changes which callback runs.
                    AnimatorBuilder.this.endListener.onEnd();
                }
            });
            return this.animator;
        }
        return this.animator;
    }

    public AnimatorBuilder withDuration(long duration) {
        this.animator.setDuration(duration);
        return this;
    }

    public AnimatorBuilder withStartDelay(long delay) {
        this.animator.setStartDelay(delay);
        return this;
    }

    public AnimatorBuilder withInterpolator(TimeInterpolator interpolator) {
        this.animator.setInterpolator(interpolator);
        return this;
    }

    public AnimatorBuilder withEndListener(EndListener endListener) {
        this.endListener = endListener;
        return this;
    }

    public AnimatorBuilder withUpdateListener(final UpdateListener listener) {
        this.animator.addUpdateListener(new android.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(android.animation.ValueAnimator animation) {
                // The cast to Float holds because both constructors build the animator with
                // ofFloat.
                listener.onUpdate(((Float) animation.getAnimatedValue()).floatValue());
            }
        });
        return this;
    }

    public AnimatorBuilder withRepeatCount(int repeatCount) {
        this.animator.setRepeatCount(repeatCount);
        return this;
    }
}
