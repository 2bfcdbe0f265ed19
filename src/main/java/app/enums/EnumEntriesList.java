/*
 * Presents an enum's entries as a read-only list, fetching the array from a provider on first use
 * and caching it. Lookups rely on each entry's ordinal matching its array position, so membership
 * and index searches take constant time.
 */
package app.enums;

import kotlin.collections.AbstractList;

import kotlin.collections.ArraysKt;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

final class EnumEntriesList extends AbstractList implements EnumEntries, Serializable {

	public EnumEntriesList(Function0 entriesProvider) {
		Intrinsics.checkNotNullParameter(entriesProvider, "entriesProvider");
		this.entriesProvider = entriesProvider;
	}

	/**
	 * Null until the first load; volatile so an array loaded by one thread is seen by others.
	 */
	private volatile Enum[] cachedEntries;
	private final Function0 entriesProvider;
	@Override
	public int getSize() {
		return loadEntries().length;
	}
	private Enum[] loadEntries() {
		var entries = cachedEntries;
		return entries != null ? entries : (cachedEntries = (Enum[])entriesProvider.invoke());
	}

	@Override
	public final boolean contains(Object element) {
		if (!(element instanceof Enum)) {
			return false;
		}
		return contains((Enum) element);
	}

	@Override
	public final int indexOf(Object element) {
		if (!(element instanceof Enum)) {
			return -1;
		}
		return indexOf((Enum) element);
	}

	@Override
	public final int lastIndexOf(Object element) {
		if (!(element instanceof Enum)) {
			return -1;
		}
		return lastIndexOf((Enum) element);
	}

	public boolean contains(Enum element) {
		Intrinsics.checkNotNullParameter(element, "element");
		// Compares by identity at the ordinal slot; getOrNull yields null past the end, so ordinal
		// 5 in a 3-entry list gives false.
		return ArraysKt.getOrNull(loadEntries(), element.ordinal()) == element;
	}

	@Override
	public Enum get(int index) {
		Enum[] entries = loadEntries();
		AbstractList.Companion.checkElementIndex$kotlin_stdlib(index, entries.length);
		return entries[index];
	}

	public int indexOf(Enum element) {
		Intrinsics.checkNotNullParameter(element, "element");
		int ordinal = element.ordinal();
		return ArraysKt.getOrNull(loadEntries(), ordinal) == element ? ordinal : -1;
	}

	/**
	 * Ordinals are unique, so the first match is also the last.
	 */
	public int lastIndexOf(Enum element) {
		Intrinsics.checkNotNullParameter(element, "element");
		return indexOf((Object) element);
	}
}
