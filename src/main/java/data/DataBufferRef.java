package data;

import com.google.android.gms.common.data.DataHolder;

/**
 * One row of a DataHolder (play-services' DataBufferRef).
 */
public abstract class DataBufferRef extends com.google.android.gms.common.data.DataBufferRef {
    public DataBufferRef(DataHolder dataHolder, int row) {
        super(dataHolder, row);
    }
}
