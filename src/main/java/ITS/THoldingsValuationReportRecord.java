/*
 * Fixed layout of one holdings-valuation row: a length byte, a 12-char scrip name, an int
 * quantity, a float previous close, and double holdings and after-haircut values. init creates
 * each struct at zero and lists them in the fields array, whose order is the record layout. There
 * are no accessors, so callers read the public structs.
 */
package ITS;

import org.BaseStruct;
import org.ByteStruct;
import org.CharArrStruct;
import org.DoubleStruct;
import org.FloatStruct;
import org.IntStruct;
import org.ObjectStruct;

public class THoldingsValuationReportRecord extends ObjectStruct {
    public ByteStruct ScNameLength;
    public CharArrStruct ScName;
    public IntStruct Qty;
    public FloatStruct PrevClose;
    public DoubleStruct HolidingsValue;
    public DoubleStruct AfterHaircutValue;

    public THoldingsValuationReportRecord() {
        init();
    }

    private void init() {
        ScNameLength = new ByteStruct((byte) 0);
        ScName = new CharArrStruct(new char[12]);
        Qty = new IntStruct(0);
        PrevClose = new FloatStruct(0);
        HolidingsValue = new DoubleStruct(0);
        AfterHaircutValue = new DoubleStruct(0);

        fields = new BaseStruct[]{
                ScNameLength,
                ScName,
                Qty,
                PrevClose,
                HolidingsValue,
                AfterHaircutValue
        };
    }

}
