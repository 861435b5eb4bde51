/*
 * Fixed-layout reply record for one activity-log entry: exchange and scrip identity, side,
 * quantity, rate and stop-loss trigger, broker and exchange order IDs with times, status text,
 * request type and quantity breakdown. Only a no-argument constructor exists; init gives all 26
 * members zero or blank defaults and lists them in fields.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.CharStruct;
import org.FloatStruct;
import org.IntStruct;
import org.LongStruct;
import org.ObjectStruct;

public class TActivityLogReplyRecord_IntraDeli
  extends ObjectStruct
{
  public CharStruct exch;
  public CharStruct exchType;
  public IntStruct ScripCode;
  /**
   * Sits directly before scripName in fields, just as StatusLength sits before status.
   */
  public ByteStruct ScripNameLength;
  public CharArrStruct scripName;
  public CharStruct buySell;
  public IntStruct qty;
  public CharStruct atMarket;
  public FloatStruct rate;
  public CharStruct withSL;
  public FloatStruct triggerRate;
  public CharStruct sLTriggered;
  public IntStruct brokerOrderID;
  public IntStruct BrokerOrderTime;
  public LongStruct exchOrderID;
  public IntStruct exchOrderTime;
  public ByteStruct StatusLength;
  public CharArrStruct status;
  public CharStruct ReqType;
  public IntStruct OldOrderQty;
  public IntStruct tradedQty;
  public IntStruct pendingQty;
  public ByteStruct orderType;
  public ByteStruct ProductType;
  public IntStruct Reserved1;
  public IntStruct Reserved2;

  public TActivityLogReplyRecord_IntraDeli()
  {
    init();
  }

  private void init()
  {
    this.exch = new CharStruct(' ', ' ');
    this.exchType = new CharStruct(' ', ' ');
    this.ScripCode = new IntStruct(0);
    this.ScripNameLength = new ByteStruct((byte)0);
    this.scripName = new CharArrStruct(new char[50]);
    this.buySell = new CharStruct(' ', ' ');
    this.qty = new IntStruct(0);
    this.atMarket = new CharStruct(' ', ' ');
    this.rate = new FloatStruct(0.0D);
    this.withSL = new CharStruct(' ', ' ');
    this.triggerRate = new FloatStruct(0.0D);
    this.sLTriggered = new CharStruct(' ');
    // tradedQty and pendingQty are created here ahead of brokerOrderID, but fields places them
    // after OldOrderQty; the fields array, not assignment order, sets their position.
    this.tradedQty = new IntStruct(0);
    this.pendingQty = new IntStruct(0);
    this.brokerOrderID = new IntStruct(0);
    this.BrokerOrderTime = new IntStruct(0);
    this.exchOrderID = new LongStruct(0L);
    this.exchOrderTime = new IntStruct(0);
    this.StatusLength = new ByteStruct((byte)0);
    this.status = new CharArrStruct(new char[19]);

    this.ReqType = new CharStruct(' ');
    this.OldOrderQty = new IntStruct(0);
    this.orderType = new ByteStruct((byte)0);
    this.ProductType = new ByteStruct((byte)0);
    this.Reserved1 = new IntStruct(0);
    this.Reserved2 = new IntStruct(0);

    // Every member appears exactly once; inserting, removing or reordering entries here changes
    // the sequence the base class works with.
    this.fields = new BaseStruct[] { this.exch, this.exchType, this.ScripCode, this.ScripNameLength, this.scripName, this.buySell, this.qty, this.atMarket, this.rate, 
      this.withSL, 
      this.triggerRate, this.sLTriggered, this.brokerOrderID, this.BrokerOrderTime, this.exchOrderID, this.exchOrderTime, this.StatusLength, this.status, 
      this.ReqType, this.OldOrderQty, this.tradedQty, this.pendingQty, this.orderType, this.ProductType, this.Reserved1, this.Reserved2 };
  }
}
