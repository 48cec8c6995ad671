/*
 * Serves as a Glide cache key whose identity comes from the wrapped object. Equality and hashing
 * delegate to that object, and the disk cache key digests its toString bytes.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

/**
 * A {@link Key} implementation based on a single {@link Object} instance.
 */
public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object object) {
        // Rejecting null lets equals, hashCode and the digest use the object without checks.
        Preconditions.checkNotNull(object);
        this.object = object;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest digest) {
        // Two keys whose objects share a toString produce the same disk key even when equals says
        // they differ, so toString must be stable and distinctive. CHARSET is the Key interface's
        // UTF-8 charset.
        digest.update(object.toString().getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ObjectKey) {
            ObjectKey objectKey = (ObjectKey) other;
            return object.equals(objectKey.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" +
                "object=" + object +
                '}';
    }
}
