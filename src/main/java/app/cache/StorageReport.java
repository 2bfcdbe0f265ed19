/*
 * Wraps an optional CacheSize that is built through newBuilder and the nested Builder. The field
 * stays null until setStorageMetrics receives a non-null value, and the two getters expose that
 * null in different ways.
 */
package app.cache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class StorageReport {
  @Nullable
  private final CacheSize storageMetrics;
  @NotNull
  private static final StorageReport defaultInstance = (new StorageReport.Builder()).build();
  @NotNull
  public static StorageReport.Builder newBuilder() {
    return new StorageReport.Builder();
  }

  @NotNull
  public CacheSize getStorageMetrics() {
    CacheSize metrics = this.storageMetrics;
    return metrics != null?metrics:CacheSize.getDefaultInstance();
  }

  @Nullable
  @ProtoTag(
     tag = 1
  )
  public CacheSize getStorageMetricsInternal() {
    return this.storageMetrics;
  }

  StorageReport(@Nullable CacheSize storageMetrics) {
    super();
    this.storageMetrics = storageMetrics;
  }

  @NotNull
  public static StorageReport getDefaultInstance() {
    return defaultInstance;
  }

  public static final class Builder {
    @Nullable
    private CacheSize storageMetrics;

    @NotNull
    public StorageReport.Builder setStorageMetrics(@Nullable CacheSize storageMetrics) {
      this.storageMetrics = storageMetrics;
      return this;
    }

    @NotNull
    public StorageReport build() {
      return new StorageReport(this.storageMetrics);
    }

    Builder() {
      super();
    }
  }
}
