/*
 * Plain holder for one trade's order ID, price, quantities, time and status.
 */
package ITS;

public class StructTrdQtyPriceTime
{
  public long exchOrderID;
  public double tradePrice;
  public int tradeQty;
  public int exchTime;
  public String Status;
  public int pendingQty;
}
