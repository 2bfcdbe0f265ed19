/*
 * Reads columns of one data-holder row, returning a fallback instead of reading when a column is
 * absent or null.
 */
package app.games.api;

import com.google.android.gms.common.data.DataHolder;

import data.DataBufferRef;

public class NullableRow extends DataBufferRef {
	public NullableRow(DataHolder dataHolder, int i) {
		super(dataHolder, i);
	}

	/**
	 * Example: with column c absent, getIntOrDefault(c, -1) returns -1 without calling getInteger.
	 */
	protected final int getIntOrDefault(String str, int i) {
		return (!hasColumn(str) || hasNull(str)) ? i : getInteger(str);
	}

	protected final String getStringOrNull(String str, String str2) {
		return (!hasColumn(str) || hasNull(str)) ? null : getString(str);
	}
}
