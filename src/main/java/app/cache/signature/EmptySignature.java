/*
 * Supplies a single shared Key that writes nothing into a disk-cache digest, for entries that need
 * no extra signature.
 */
package app.cache.signature;

import java.security.MessageDigest;

import cachekey.Key;

public final class EmptySignature implements Key {
    private static final EmptySignature instance = new EmptySignature();

    private EmptySignature() {
    }

    public static EmptySignature obtain() {
        return instance;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
    }

    @Override
    public String toString() {
        return "EmptySignature";
    }
}
