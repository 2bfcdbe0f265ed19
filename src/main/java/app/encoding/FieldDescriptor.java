/*
 * Describes one encoded field by a name and a map of annotations keyed by their annotation type.
 * Instances come from of, with no properties, or from builder, whose withProperty calls collect
 * annotations before build. The result cannot be changed afterward, and equals and hashCode both
 * use the name and the properties, so equal descriptors can serve as the same map key.
 */
package app.encoding;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
    private final String name;
    private final Map properties;

    public static final class Builder {
        private final String name;
        private Map annotations = null;

        Builder(String name) {
            this.name = name;
        }

        public <T extends Annotation> Builder withProperty(T t) {
            if (this.annotations == null) {
                this.annotations = new HashMap();
            }
            // A second annotation of the same type replaces the first, since the map key is its
            // annotationType.
            this.annotations.put(t.annotationType(), t);
            return this;
        }

        public FieldDescriptor build() {
            // Copies the map before wrapping it, so later withProperty calls on this builder do
            // not change descriptors already built.
            return new FieldDescriptor(this.name, this.annotations == null ? Collections.emptyMap() : Collections.unmodifiableMap(new HashMap(this.annotations)));
        }
    }

    public static Builder builder(String str) {
        return new Builder(str);
    }

    public static FieldDescriptor of(String str) {
        return new FieldDescriptor(str, Collections.emptyMap());
    }

    private FieldDescriptor(String str, Map map) {
        this.name = str;
        this.properties = map;
    }

    public String getName() {
        return this.name;
    }

    public <T extends Annotation> T getProperty(Class<T> cls) {
        // Returns null when no annotation of that type was added.
        return (T) this.properties.get(cls);
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FieldDescriptor) {
                FieldDescriptor fieldDescriptor = (FieldDescriptor) obj;
                if (!this.name.equals(fieldDescriptor.name) || !this.properties.equals(fieldDescriptor.properties)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        return (this.name.hashCode() * 31) + this.properties.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder("FieldDescriptor{name=");
        sb.append(this.name);
        sb.append(", properties=");
        // Prints only the annotation values, not their type keys.
        sb.append(this.properties.values());
        sb.append("}");
        return sb.toString();
    }
}
