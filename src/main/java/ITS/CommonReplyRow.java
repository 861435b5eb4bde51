/*
 * Plain mutable holder for one reply record: order identifiers, rates, quantities, status text and
 * single-character flags, all public fields with no behavior or validation.
 */
package ITS;

public class CommonReplyRow
{   
    public int ErrorCode;
    public long ExchangeOrderID;
    public float Rate;
    public float TriggerRate;
    public int Qty;
    public int IOC;
    public int PedQty;
    public int ReplyType;
    public char WithSL;
    public char AtMarket;
    public char AHStatus;
    public char BuySell;
    public char Exch;
    public int OrderType;
    public String Status;
    public int ExchangeOrderTime;
    public int BrokerOrderID;
    public String SName;
}
