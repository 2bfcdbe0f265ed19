package common;

/**
 * A named, versioned feature of a service (play-services' Feature).
 */
public class Feature extends com.google.android.gms.common.Feature {
    public Feature(String name, long version) {
        super(name, version);
    }
}
