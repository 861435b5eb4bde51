/*
 * Holds an int array serialized as four bytes per element through TypeConverter, keeping
 * sizeInBytes at four times the element count.
 */
package org;

public class IntArrStruct extends BaseStruct{
	
	public int[] value;

    public IntArrStruct(int[] value){
        this.value = value;
        this.sizeInBytes = value.length*4;
    }

    @Override
    public byte[] toBytes() {
        byte[] temp = new byte[this.sizeInBytes];
        // count advances by four alongside i, so element i lands at byte offset i*4.
        for (int i=0,count=0; i<value.length; i++,count+=4){
            byte[] byteToIntVal = TypeConverter.intToByte(value[i]);
            System.arraycopy(byteToIntVal,0,temp,count,byteToIntVal.length);
        }
        return temp;
    }

    public int sizeOf() {
        return this.sizeInBytes;
    }

    public void setValue(byte[] bytes){
        // Trailing bytes beyond a multiple of four are ignored, so 10 bytes give 2 ints.
        int len = (bytes.length/4);
        value = new int[len];
        int count=0;
        for (int i=0; i<len; i++){
            byte[] one = new byte[4];
            System.arraycopy(bytes, count, one, 0, one.length);
            this.value[i] = TypeConverter.byteToInt(one);
            count+=4;
        }
        this.sizeInBytes = value.length*4;
    }
}
