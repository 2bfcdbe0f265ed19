package data;

/**
 * An object that can give a lasting copy of itself (play-services' Freezable).
 */
public interface Freezable extends com.google.android.gms.common.data.Freezable<Object> {
}
