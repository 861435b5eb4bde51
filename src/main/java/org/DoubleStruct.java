/*
 * Wraps one double as a struct of Double.BYTES bytes, converting it to and from bytes through
 * TypeConverter and formatting it as text.
 */
package org;

public class DoubleStruct extends BaseStruct{
	
	public double value;
	
	public DoubleStruct(double value) {
        this.value = value;
        this.sizeInBytes = Double.BYTES;
    }

    public double getValue() {
        return this.value;
    }

    public void setValue(double d) {
        this.value = d;
    }

    public void setValue(byte[] bytes) {
        this.value = TypeConverter.byteToDouble(bytes);
    }

	@Override
	public byte[] toBytes() {
		return TypeConverter.doubleToByte(this.value);
	}

	public int sizeOf() {
		return this.sizeInBytes;
	}

	@Override
	public String toString() {
		return value+"";
	}
	
	/**
	 * Type "C" in any case gives four decimals and anything else gives two, so 3.14159 becomes
	 * "3.1416" or "3.14"; any exception, such as from a null type, falls back to the plain value.
	 */
	public String getFormattedValue(String type){
		try {
			if(type.equalsIgnoreCase("C")){
				return String.format("%.4f", value);
			}else{
				return String.format("%.2f", value);
			}
		} catch (Exception e) {
			return value+"";
		}
		
	}
}
