/*
 * Holds an immutable start and end time in milliseconds, created through newBuilder and the nested
 * Builder; fields that are not set stay 0, which is what the shared default instance holds.
 */
package app.cache;

import org.jetbrains.annotations.NotNull;

public final class TimeRange {
  private final long startMs;
  private final long endMs;
  @NotNull
  private static final TimeRange defaultInstance = (new TimeRange.Builder()).build();
  @NotNull
  public static TimeRange.Builder newBuilder() {
    return new TimeRange.Builder();
  }

  @ProtoTag(
     tag = 2
  )
  public long getEndMs() {
    return this.endMs;
  }

  @ProtoTag(
     tag = 1
  )
  public long getStartMs() {
    return this.startMs;
  }

  TimeRange(long startMs, long endMs) {
    super();
    this.startMs = startMs;
    this.endMs = endMs;
  }

  @NotNull
  public static TimeRange getDefaultInstance() {
    return defaultInstance;
  }

  public static final class Builder {
    private long startMs;
    private long endMs;

    @NotNull
    public TimeRange.Builder setEndMs(long endMs) {
      this.endMs = endMs;
      return this;
    }

    @NotNull
    public TimeRange.Builder setStartMs(long startMs) {
      this.startMs = startMs;
      return this;
    }

    @NotNull
    public TimeRange build() {
      // No ordering is checked, so an end before the start is built as given; each call makes a
      // new object from the builder's current values.
      return new TimeRange(this.startMs, this.endMs);
    }

    Builder() {
      super();
    }
  }
}
