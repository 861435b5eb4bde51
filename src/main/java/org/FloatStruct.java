/*
 * Holds one four-byte float, narrowing the doubles it is given, and converts it to and from bytes
 * through TypeConverter.
 */
package org;

public class FloatStruct extends BaseStruct{
	
	public float value;

    /**
     * The double is cast to float, so precision beyond float range is lost.
     */
    public FloatStruct(double value){
        this.value = (float) value;
        this.sizeInBytes = 4;
    }

    public int sizeOf(){
        return this.sizeInBytes;
    }

    public float getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = (float) value;
    }

    public void setValue(byte[] b){
        this.value = TypeConverter.byteToFloat(b);
    }

    @Override
    public byte[] toBytes() {
        return TypeConverter.floatToByte(value);
    }
}
