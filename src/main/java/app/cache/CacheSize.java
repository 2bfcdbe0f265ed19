/*
 * Holds an immutable pair of byte counts, current and maximum, which outside the package can be
 * created only through newBuilder and the nested Builder, because both constructors are
 * package-private. Fields never set on the builder stay 0, so the shared default instance reports
 * 0 for both.
 */
package app.cache;

import org.jetbrains.annotations.NotNull;

public final class CacheSize {
  private final long currentCacheSizeBytes;
  private final long maxCacheSizeBytes;
  @NotNull
  private static final CacheSize defaultInstance = (new CacheSize.Builder()).build();
  @NotNull
  public static CacheSize.Builder newBuilder() {
    return new CacheSize.Builder();
  }

  @ProtoTag(
     tag = 1
  )
  public long getCurrentCacheSizeBytes() {
    return this.currentCacheSizeBytes;
  }

  @ProtoTag(
     tag = 2
  )
  public long getMaxCacheSizeBytes() {
    return this.maxCacheSizeBytes;
  }

  CacheSize(long currentCacheSizeBytes, long maxCacheSizeBytes) {
    super();
    this.currentCacheSizeBytes = currentCacheSizeBytes;
    this.maxCacheSizeBytes = maxCacheSizeBytes;
  }

  @NotNull
  public static CacheSize getDefaultInstance() {
    return defaultInstance;
  }

  public static final class Builder {
    private long currentCacheSizeBytes;
    private long maxCacheSizeBytes;

    @NotNull
    public CacheSize.Builder setCurrentCacheSizeBytes(long currentCacheSizeBytes) {
      this.currentCacheSizeBytes = currentCacheSizeBytes;
      return this;
    }

    @NotNull
    public CacheSize.Builder setMaxCacheSizeBytes(long maxCacheSizeBytes) {
      this.maxCacheSizeBytes = maxCacheSizeBytes;
      return this;
    }

    @NotNull
    public CacheSize build() {
      // Copies the builder's current values into a new object, so one builder can be reused and
      // later setter calls leave earlier results unchanged.
      return new CacheSize(this.currentCacheSizeBytes, this.maxCacheSizeBytes);
    }

    Builder() {
      super();
    }
  }
}
