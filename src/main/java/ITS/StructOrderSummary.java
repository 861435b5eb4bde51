/*
 * Fixed-layout record of a segment's order counts: total, pending and traded. The raw-bytes
 * constructor zeroes the members, then decodes the bytes into them; a decoding failure is reported
 * rather than thrown.
 */
package ITS;

import org.BaseStruct;
import org.IntStruct;
import org.ObjectStruct;

public class StructOrderSummary
  extends ObjectStruct
{
  public IntStruct segment;
  public IntStruct total;
  public IntStruct pending;
  public IntStruct traded;
  byte[] rawData;

  public StructOrderSummary()
  {
    init();
  }

  public StructOrderSummary(byte[] rawData)
  {
    this.rawData = rawData;
    init();

    try
    {
      setFields(rawData);
    } catch (Exception e) {
      // className was set by init, so the message names the runtime class.
      GlobalClass.onError("Error in structure: " + this.className, e);
    }
  }

  private void init()
  {
    this.className = getClass().getName();

    this.segment = new IntStruct(0);
    this.total = new IntStruct(0);
    this.pending = new IntStruct(0);
    this.traded = new IntStruct(0);

    this.fields = new org.BaseStruct[] { this.segment, this.total, this.pending, this.traded };
  }
}
