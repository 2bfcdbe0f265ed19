package cachekey;

/**
 * A key of Glide's caches; the app's signatures can be given to Glide as they are.
 */
public interface Key extends com.bumptech.glide.load.Key {
}
