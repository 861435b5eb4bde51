/*
 * Margin report reply whose values are handed out as formatted strings. init creates twelve
 * structs but the fields array holds only the first ten, so the layout is ten doubles. The buffer
 * constructor runs init first so the fields exist before setFields receives the buffer.
 */
package ITS;

import org.BaseStruct;
import org.DoubleStruct;
import org.FloatStruct;
import org.Formatter;
import org.IntStruct;
import org.ObjectStruct;

public class TMarginReportReplyRecordTemplate extends ObjectStruct {
    public DoubleStruct OpeningMargin;
    public DoubleStruct Adhoc;
    public DoubleStruct Payments;
    public DoubleStruct HoldingCFS;
    public DoubleStruct OptionCFS;
    public DoubleStruct MBPO;
    public DoubleStruct MarginForOpenPos;
    public DoubleStruct AvailableMargin;
    public DoubleStruct Junk1;
    public DoubleStruct Junk2;
    public IntStruct Junk3;
    public FloatStruct Junk4;

    public TMarginReportReplyRecordTemplate() {
        init();
    }

    /**
     * Builds the structs, then passes the buffer to setFields.
     */
    public TMarginReportReplyRecordTemplate(byte[] buffer) {
        init();
        setFields(buffer);
    }

    private void init() {
        OpeningMargin = new DoubleStruct(0);
        Adhoc = new DoubleStruct(0);
        Payments = new DoubleStruct(0);
        HoldingCFS = new DoubleStruct(0);
        OptionCFS = new DoubleStruct(0);
        MBPO = new DoubleStruct(0);
        MarginForOpenPos = new DoubleStruct(0);
        AvailableMargin = new DoubleStruct(0);
        // Junk1 and Junk2 are in the layout, filling its last two slots, but have no getters.
        Junk1 = new DoubleStruct(0);
        Junk2 = new DoubleStruct(0);
        Junk3 = new IntStruct(0);
        Junk4 = new FloatStruct(0);

        // Junk3 and Junk4 are not part of the wire layout
        fields = new BaseStruct[]{
                OpeningMargin,
                Adhoc,
                Payments,
                HoldingCFS,
                OptionCFS,
                MBPO,
                MarginForOpenPos,
                AvailableMargin,
                Junk1,
                Junk2
        };
    }

    /**
     * Each getter formats its double through the shared Formatter.formatter, so every value
     * follows that one formatter's rules, and callers get text rather than numbers.
     */
    public String getOpeningMargin() {
        return Formatter.formatter.format(OpeningMargin.getValue());
    }

    public String getAdhoc() {
        return Formatter.formatter.format(Adhoc.getValue());
    }

    public String getPayments() {
        return Formatter.formatter.format(Payments.getValue());
    }

    public String getHoldingCFS() {
        return Formatter.formatter.format(HoldingCFS.getValue());
    }

    public String getOptionCFS() {
        return Formatter.formatter.format(OptionCFS.getValue());
    }

    public String getMBPO() {
        return Formatter.formatter.format(MBPO.getValue());
    }

    public String getMarginForOpenPos() {
        return Formatter.formatter.format(MarginForOpenPos.getValue());
    }

    public String getAvailableMargin() {
        return Formatter.formatter.format(AvailableMargin.getValue());
    }

}
