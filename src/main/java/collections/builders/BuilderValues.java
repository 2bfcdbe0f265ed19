/*
 * Exposes the values of a MapBuilder as a live collection: lookups, size, iteration and single
 * removals go straight to the backing map. Bulk removal and retention check mutability on the
 * backing before using the inherited iterator-based versions.
 */
package collections.builders;

import kotlin.collections.AbstractMutableCollection;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.markers.KMutableCollection;

import java.util.Collection;
import java.util.Iterator;

public final class BuilderValues extends AbstractMutableCollection implements Collection, KMutableCollection {

    private final MapBuilder backing;

    public BuilderValues(MapBuilder backing) {
        super();
        Intrinsics.checkNotNullParameter(backing, "backing");
        this.backing = backing;
    }

    @Override
    public boolean add(Object element) {
        // Rejected because a value cannot be stored without a key.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection elements) {
        // The null check runs before the rejection, so a null argument fails with the
        // null-parameter error rather than UnsupportedOperationException.
        Intrinsics.checkNotNullParameter(elements, "elements");
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        // Clears the whole backing map, keys included, not just this view.
        backing.clear();
    }

    @Override
    public boolean contains(Object element) {
        return backing.containsValue(element);
    }

    public final MapBuilder getBacking() {
        return backing;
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
        return backing.valuesIterator$kotlin_stdlib();
    }

    @Override
    public boolean remove(Object element) {
        // The boolean from removeValue$kotlin_stdlib is returned as is.
        return backing.removeValue$kotlin_stdlib(element);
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
}
