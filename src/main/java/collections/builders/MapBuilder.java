package collections.builders;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map that is filled and then frozen by build(); BuilderKeySet and BuilderValues are live views
 * of its keys and values. Keys keep the order they were added in.
 */
public final class MapBuilder {
    private final LinkedHashMap<Object, Object> map;
    private boolean built;

    public MapBuilder() {
        this(8);
    }

    public MapBuilder(int initialCapacity) {
        map = new LinkedHashMap<>(initialCapacity);
    }

    public Object put(Object key, Object value) {
        checkIsMutable$kotlin_stdlib();
        return map.put(key, value);
    }

    /** Adds the key with no value; its index, or -1 if it was there already. */
    public int addKey$kotlin_stdlib(Object key) {
        checkIsMutable$kotlin_stdlib();
        if (map.containsKey(key)) {
            return -1;
        }
        map.put(key, null);
        return map.size() - 1;
    }

    /** Removes the key; the index it had, or -1 if it was not there. */
    public int removeKey$kotlin_stdlib(Object key) {
        checkIsMutable$kotlin_stdlib();
        int index = 0;
        for (Iterator<Object> keys = map.keySet().iterator(); keys.hasNext(); index++) {
            Object k = keys.next();
            if (k == null ? key == null : k.equals(key)) {
                keys.remove();
                return index;
            }
        }
        return -1;
    }

    /** Removes the first entry holding the value. */
    public boolean removeValue$kotlin_stdlib(Object value) {
        checkIsMutable$kotlin_stdlib();
        return map.values().remove(value);
    }

    public void checkIsMutable$kotlin_stdlib() {
        if (built) {
            throw new UnsupportedOperationException();
        }
    }

    public Iterator<Object> keysIterator$kotlin_stdlib() {
        return guarded(map.keySet().iterator());
    }

    public Iterator<Object> valuesIterator$kotlin_stdlib() {
        return guarded(map.values().iterator());
    }

    public Map<Object, Object> build() {
        built = true;
        return Collections.unmodifiableMap(map);
    }

    public void clear() {
        checkIsMutable$kotlin_stdlib();
        map.clear();
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    public int size() {
        return map.size();
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    /** An iterator whose remove fails once the map is built. */
    private Iterator<Object> guarded(Iterator<Object> iterator) {
        return new Iterator<Object>() {
            @Override
            public boolean hasNext() {
                return iterator.hasNext();
            }

            @Override
            public Object next() {
                return iterator.next();
            }

            @Override
            public void remove() {
                checkIsMutable$kotlin_stdlib();
                iterator.remove();
            }
        };
    }
}
