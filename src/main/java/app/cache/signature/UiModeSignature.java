/*
 * Combines the app-version signature with the masked uiMode of the current configuration, so
 * cached entries differ across app versions and across those mode bits. Each obtain call creates a
 * new instance. equals, hashCode and the digest all cover both parts.
 */
package app.cache.signature;

import com.bumptech.glide.util.Util;

import android.content.Context;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import cachekey.Key;

public final class UiModeSignature implements Key {
    private final Key key;
    private final int uiMode;

    private UiModeSignature(int uiMode, Key key) {
        this.uiMode = uiMode;
        this.key = key;
    }

    public static Key obtain(Context context) {
        Key versionKey = AppVersionSignature.obtain(context);
        // keep only the night-mode bits of the configuration
        int nightMode = context.getResources().getConfiguration().uiMode & 48;
        // No caching happens here, but equals and hashCode make two instances with the same mode
        // and version key interchangeable as map keys.
        return new UiModeSignature(nightMode, versionKey);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UiModeSignature)) {
            return false;
        }
        UiModeSignature uiModeSignature = (UiModeSignature) obj;
        return this.uiMode == uiModeSignature.uiMode && this.key.equals(uiModeSignature.key);
    }

    @Override
    public int hashCode() {
        return Util.hashCode(this.key, this.uiMode);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        this.key.updateDiskCacheKey(messageDigest);
        // The version key's bytes come first, then uiMode as four big-endian bytes; 32 becomes 00
        // 00 00 20. Swapping this order changes every digest.
        messageDigest.update(ByteBuffer.allocate(4).putInt(this.uiMode).array());
    }
}
