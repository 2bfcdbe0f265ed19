/*
 * Presents the keys of a MapBuilder as a mutable Set. Lookups, size, iteration and single adds and
 * removes go straight to the backing map, so the set and the map show the same keys. Bulk add,
 * remove and retain first call checkIsMutable$kotlin_stdlib on the backing. They then fall back to
 * the inherited element-by-element versions, which reach the overridden add, remove and iterator.
 * The no-argument and capacity constructors create a private MapBuilder, while the MapBuilder
 * constructor shares an existing one.
 */
package collections.builders;

import kotlin.collections.AbstractMutableSet;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMutableSet;

import java.io.Serializable;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class BuilderKeySet extends AbstractMutableSet implements Set, Serializable, KMutableSet {

    private final MapBuilder backing;

    public BuilderKeySet(MapBuilder backing) {
        super();
        Intrinsics.checkNotNullParameter(backing, "backing");
        this.backing = backing;
    }

    @Override
    public boolean add(Object element) {
        // The set reports a change whenever addKey$kotlin_stdlib returns a non-negative value.
        return backing.addKey$kotlin_stdlib(element) >= 0;
    }

    @Override
    public boolean addAll(Collection elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        backing.checkIsMutable$kotlin_stdlib();
        return super.addAll(elements);
    }

    public final Set<Object> build() {
        // Finishes the backing builder and returns this same view, so the returned set keeps
        // reading from the built map rather than from a copy.
        backing.build();
        return this;
    }

    @Override
    public void clear() {
        backing.clear();
    }

    @Override
    public boolean contains(Object element) {
        return backing.containsKey(element);
    }

    @Override
    public int getSize() {
        return backing.size();
    }

    @Override
    public boolean isEmpty() {
        return backing.isEmpty();
    }

    @Override
    public Iterator<Object> iterator() {
        return backing.keysIterator$kotlin_stdlib();
    }

    @Override
    public boolean remove(Object element) {
        // Same convention as add: a non-negative removeKey$kotlin_stdlib result is reported as a
        // removal.
        return backing.removeKey$kotlin_stdlib(element) >= 0;
    }

    @Override
    public boolean removeAll(Collection elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        backing.checkIsMutable$kotlin_stdlib();
        return super.removeAll(elements);
    }

    @Override
    public boolean retainAll(Collection elements) {
        Intrinsics.checkNotNullParameter(elements, "elements");
        backing.checkIsMutable$kotlin_stdlib();
        return super.retainAll(elements);
    }

    public BuilderKeySet() {
        this(new MapBuilder());
    }

    public BuilderKeySet(int initialCapacity) {
        this(new MapBuilder(initialCapacity));
    }
}
