/*
 * Base type holding four long timestamps: created, updated, start, end.
 */
package unnamed;

public abstract class TimingInfo {
  public long updatedAt;
  public long createdAt;
  public long endTime;
  public long startTime;
}
