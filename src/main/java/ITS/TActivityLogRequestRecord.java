/*
 * Request record carrying a start and an end time, both zero until set.
 */
package ITS;

import org.BaseStruct;
import org.IntStruct;
import org.ObjectStruct;

public class TActivityLogRequestRecord
  extends ObjectStruct
{
  public IntStruct StartTime;
  public IntStruct EndTime;

  public TActivityLogRequestRecord()
  {
    init();
  }

  /**
   * Public, so a second call replaces both members with fresh zeros and rebuilds fields.
   */
  public void init()
  {
    this.StartTime = new IntStruct(0);
    this.EndTime = new IntStruct(0);

    this.fields = new org.BaseStruct[] { this.StartTime, this.EndTime };
  }
}
