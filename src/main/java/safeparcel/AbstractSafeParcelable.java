package safeparcel;

/**
 * Base of the objects written in the SafeParcel layout; describeContents comes from play-services.
 */
public abstract class AbstractSafeParcelable
        extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
}
