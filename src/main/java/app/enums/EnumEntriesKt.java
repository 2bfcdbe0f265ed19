package app.enums;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

public abstract class EnumEntriesKt {
	/**
	 * Creates a list of the enum entries returned by the given provider, loaded on first access.
	 */
	public static final <E extends Enum<E>> EnumEntries enumEntries(Function0 entriesProvider) {
		Intrinsics.checkNotNullParameter(entriesProvider, "entriesProvider");
		return new EnumEntriesList(entriesProvider);
	}

	/**
	 * Creates a list of the given enum entries.
	 */
	public static final <E extends Enum<E>> EnumEntries enumEntries(E[] entries) {
		Intrinsics.checkNotNullParameter(entries, "entries");
		// Wraps the array as given; calling size() fills the cache now rather than on first
		// access.
		EnumEntriesList list = new EnumEntriesList(() -> entries);
		// Load the entries right away
		list.size();
		return list;
	}
}
