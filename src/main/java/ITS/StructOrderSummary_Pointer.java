/*
 * Holds order report records copied from the shared DataConstants list, with the copy's length as
 * the record count and complete set to 1.
 */
package ITS;

import org.BaseStruct;
import org.DataConstants;
import org.ObjectStruct;
import org.ShortStruct;

public class StructOrderSummary_Pointer extends ObjectStruct
{
  public ShortStruct shortcNoOfRecs;
  public ShortStruct complete;
  public TOrderTypeReportsReplyRecNewWithRejetOrder[] orderRequest;
  private byte[] rawData;

  public StructOrderSummary_Pointer()
  {
    init();
    orderRequest = DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT
    .toArray(new TOrderTypeReportsReplyRecNewWithRejetOrder[DataConstants.LIST_OF_ORDER_REPORT_WITH_REJECT.size()]);

    // The cast to short wraps for more than 32767 records.
    shortcNoOfRecs.value = (short)orderRequest.length;
    complete.value = 1;
  }

  private void init()
  {
    this.shortcNoOfRecs = new ShortStruct((short)0);
    this.complete = new ShortStruct((short)0);

    // fields holds only the record count, not complete or orderRequest.
    this.fields = new BaseStruct[] { this.shortcNoOfRecs};
  }
}
