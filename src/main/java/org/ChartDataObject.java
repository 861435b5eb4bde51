/*
 * Decodes one chart record body into this object's fields or into a new map, and copies header
 * values in as well. Both paths read the same layout in order: a 4-byte float rate, a 4-byte int
 * quantity, another float and int, then a 4-byte int time, 20 bytes in all. The getters format the
 * times, held as seconds, as HH:mm in GMT. setFields returns the SCRIP_CHART_DATA tag, and
 * setFieldsInMap fills only the map and leaves this object's fields untouched.
 */
package org;

import IQS.RecHeader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class ChartDataObject {

    public long RecTime;
    private float RateA;
    private int QtyA;
    private float RateB;
    private int QtyB;
    public long TimeB;

    // rates are sent as 4-byte floats
    private int doubleSize = Float.SIZE / 8;
    private int intSize = Integer.SIZE / 8;
    private int byteSize = Byte.SIZE / 8;
    private int shortSize = Short.SIZE / 8;


    public String getRecTime() {
        return convertSecondsToTime(RecTime);
    }

    public int getQtyA() {
        return QtyA;
    }

    public float getRateA() {
        return RateA;
    }

    public String getTimeB() {
        return convertSecondsToTime(TimeB);
    }

    public int getQtyB() {
        return QtyB;
    }

    public float getRateB() {
        return RateB;
    }

    private String convertSecondsToTime(long time) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("HH:mm");
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            // Seconds are scaled to milliseconds for Date, so 3600 formats as "01:00" in GMT.
            return df.format(new Date(time * 1000));//milli sec
        } catch (Exception e) {
            // If formatting fails, the raw seconds are returned as text.
            return time + "";
        }
    }

    /**
     * data must hold at least 20 bytes from index 0, or arraycopy throws
     * IndexOutOfBoundsException.
     */
    public ServiceCaller setFields(byte[] data, RecHeader recHeader) {
        ServiceCaller caller = ServiceCaller.SCRIP_CHART_DATA;

        // Set header
        setHeader(recHeader);

        int offset = 0;
        // offset grows by each field's width, so the copies start at 0, 4, 8, 12 and 16.
        int size = doubleSize;
        byte[] buff = new byte[size];
        System.arraycopy(data, offset, buff, 0, buff.length);
        offset += size;
        RateA = TypeConverter.byteToFloat(buff);

        size = intSize;
        buff = new byte[size];
        System.arraycopy(data, offset, buff, 0, buff.length);
        offset += size;
        QtyA = TypeConverter.byteToInt(buff);

        size = doubleSize;
        buff = new byte[size];
        System.arraycopy(data, offset, buff, 0, buff.length);
        offset += size;
        RateB = TypeConverter.byteToFloat(buff);

        size = intSize;
        buff = new byte[size];
        System.arraycopy(data, offset, buff, 0, buff.length);
        offset += size;
        QtyB = TypeConverter.byteToInt(buff);

        size = intSize;
        buff = new byte[size];
        System.arraycopy(data, offset, buff, 0, buff.length);
        // The int is widened to long. offset is not advanced because this is the last field.
        TimeB = TypeConverter.byteToInt(buff);

        return caller;
    }

    /**
     * Same layout as setFields, but values are stored as boxed Float and Integer under "RateA",
     * "QtyA", "RateB", "QtyB" and "TimeB", next to the header keys. TimeB stays raw seconds here
     * and is not formatted.
     */
    public Map<String, Object> setFieldsInMap(byte[] data, RecHeader recHeader) {
        ServiceCaller caller = ServiceCaller.SCRIP_CHART_DATA;

        Map<String, Object> HASH_SCRIPCHARTDATA = new HashMap<>();

        // Set header
        setHeader(recHeader, HASH_SCRIPCHARTDATA);

        int offset = 0;
        int size = doubleSize;
        byte[] buff = new byte[size];
        System.arraycopy(data, offset, buff, 0, buff.length);
        offset += size;
        HASH_SCRIPCHARTDATA.put("RateA", TypeConverter.byteToFloat(buff));

        size = intSize;
        buff = new byte[size];
        System.arraycopy(data, offset, buff, 0, buff.length);
        offset += size;
        HASH_SCRIPCHARTDATA.put("QtyA", TypeConverter.byteToInt(buff));

        size = doubleSize;
        buff = new byte[size];
        System.arraycopy(data, offset, buff, 0, buff.length);
        offset += size;
        HASH_SCRIPCHARTDATA.put("RateB", TypeConverter.byteToFloat(buff));

        size = intSize;
        buff = new byte[size];
        System.arraycopy(data, offset, buff, 0, buff.length);
        offset += size;
        HASH_SCRIPCHARTDATA.put("QtyB", TypeConverter.byteToInt(buff));

        size = intSize;
        buff = new byte[size];
        System.arraycopy(data, offset, buff, 0, buff.length);
        HASH_SCRIPCHARTDATA.put("TimeB", TypeConverter.byteToInt(buff));

        return HASH_SCRIPCHARTDATA;
    }

    private void setHeader(RecHeader recHeader) {
        // The header time becomes RecTime, which getRecTime formats as HH:mm.
        this.RecTime = Long.valueOf(recHeader.RecTime.value);
    }

    private void setHeader(RecHeader recHeader, Map<String, Object> HASH_SCRIPCHARTDATA) {
        // Header values are stored unchanged, so map readers get the header's own value types.
        HASH_SCRIPCHARTDATA.put("Exch", recHeader.Exch.value);
        HASH_SCRIPCHARTDATA.put("ExchCode", recHeader.ExchCode.value);
        HASH_SCRIPCHARTDATA.put("RecType", recHeader.RecType.value);
        HASH_SCRIPCHARTDATA.put("RecTime", recHeader.RecTime.value);
    }

}
