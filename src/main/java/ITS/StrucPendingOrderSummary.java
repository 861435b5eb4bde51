/*
 * Result holder whose fields start at zero, as an empty name and as an empty list. A scrip with no
 * pending orders therefore reads as zero with an empty list, never null.
 */
package ITS;

import java.util.ArrayList;
import java.util.List;

import org.CharArrStruct;
import org.IntStruct;

/**
 * Pending orders of one scrip, summed by ClsOrderBook.getPendingOrdersForScripCode.
 */
public class StrucPendingOrderSummary {
    public IntStruct totalPending = new IntStruct(0);
    public IntStruct scripCode = new IntStruct(0);
    public CharArrStruct scripName = new CharArrStruct(new char[0]);
    public List<TOrderTypeReportsReplyRecNewWithRejetOrder> pendingOrders = new ArrayList<>();
}
