/*
 * Converts primitive numbers to and from fixed-size little-endian byte arrays through ByteBuffer.
 * Each to-byte method fills a fresh buffer of the type's size and returns its backing array. Each
 * from-byte method reads from index 0 of the array it is given.
 */
package org;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Number to wire-bytes conversions for the *Struct fields. The servers' records are little-endian.
 */
public class TypeConverter {

    private static ByteBuffer buf(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static ByteBuffer wrap(byte[] b) {
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Lowest byte first: intToByte(1) gives {1, 0, 0, 0}.
     */
    public static byte[] intToByte(int v) {
        return buf(4).putInt(v).array();
    }

    /**
     * Reads only the first four bytes, so {1, 0, 0, 0, 9} still gives 1. An array shorter than
     * four bytes throws BufferUnderflowException.
     */
    public static int byteToInt(byte[] b) {
        return wrap(b).getInt();
    }

    public static byte[] shortToByte(short v) {
        return buf(2).putShort(v).array();
    }

    public static short byteToShort(byte[] b) {
        return wrap(b).getShort();
    }

    public static byte[] longToByte(long v) {
        return buf(8).putLong(v).array();
    }

    public static long byteToLong(byte[] b) {
        return wrap(b).getLong();
    }

    public static byte[] floatToByte(float v) {
        return buf(4).putFloat(v).array();
    }

    public static float byteToFloat(byte[] b) {
        return wrap(b).getFloat();
    }

    public static byte[] doubleToByte(double v) {
        return buf(8).putDouble(v).array();
    }

    public static double byteToDouble(byte[] b) {
        return wrap(b).getDouble();
    }
}
