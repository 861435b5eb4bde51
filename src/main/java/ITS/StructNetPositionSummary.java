/*
 * Fixed-layout record of a segment's net position totals: open and closed counts, open profit/loss
 * and mark-to-market. The raw-bytes constructor builds zeroed members, then decodes the bytes into
 * them.
 */
package ITS;

import org.BaseStruct;
import org.FloatStruct;
import org.IntStruct;
import org.ObjectStruct;

public class StructNetPositionSummary
extends ObjectStruct
{
  public IntStruct segment;
  public IntStruct open;
  public IntStruct closed;
  public FloatStruct openPl;
  public FloatStruct mtm;

  String className = "";
  private byte[] rawData;

  public StructNetPositionSummary()
  {
    init();
  }

  public StructNetPositionSummary(byte[] rawData)
  {
    this.rawData = rawData;

    init();
    // Needs init first so that fields is populated; exceptions from setFields are not caught here.
    setFields(rawData);
  }

  private void init()
  {
    className = getClass().getName();

    this.segment = new IntStruct(0);
    this.open = new IntStruct(0);
    this.closed = new IntStruct(0);
    this.openPl = new FloatStruct(0.0D);
    this.mtm = new FloatStruct(0.0D);

    this.fields = new org.BaseStruct[] { this.segment, this.open, this.closed, this.openPl, this.mtm };
  }
}
