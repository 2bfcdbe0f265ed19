/*
 * Wraps any non-null value as a cache Key whose equality, hash code and digest bytes all come from
 * that value.
 */
package app.cache.signature;

import com.bumptech.glide.util.Preconditions;

import java.security.MessageDigest;

import cachekey.Key;

public final class ObjectKey implements Key {
    private final Object value;

    public ObjectKey(Object obj) {
        // Rejects null at construction, so the other methods can dereference value without checks.
        this.value = Preconditions.checkNotNull(obj);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ObjectKey) {
            return this.value.equals(((ObjectKey) obj).value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.value.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{object=" + this.value + '}';
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The digest input is the value's toString encoded in Key.CHARSET. Integer 42 and String
        // "42" therefore write the same bytes even though equals tells them apart.
        messageDigest.update(this.value.toString().getBytes(Key.CHARSET));
    }
}
