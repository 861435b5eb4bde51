/*
 * Fixed-layout record of a segment's trade totals: a trade count and a float value. The raw-bytes
 * constructor zeroes the members, then decodes the bytes; a failure goes to GlobalClass.onError
 * instead of propagating.
 */
package ITS;

import org.BaseStruct;
import org.FloatStruct;
import org.IntStruct;
import org.ObjectStruct;

public class StructTradeSummary
  extends ObjectStruct
{
  public IntStruct segment;
  public IntStruct total;
  public FloatStruct value;
  String className = "";
  byte[] rawData;

  public StructTradeSummary()
  {
    init();
  }

  public StructTradeSummary(byte[] rawData)
  {
    this.rawData = rawData;

    init();
    try
    {
      // Runs after init, which supplies both fields and the className used in the error message.
      setFields(rawData);
    } catch (Exception e) {
      GlobalClass.onError("Error in structure: " + this.className, e);
    }
  }

  private void init()
  {
    this.className = getClass().getName();

    this.segment = new IntStruct(0);
    this.total = new IntStruct(0);
    this.value = new FloatStruct(0.0D);

    this.fields = new org.BaseStruct[] { this.segment, this.total, this.value };
  }
}
