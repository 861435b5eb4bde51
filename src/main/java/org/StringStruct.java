package org;

/**
 * Fixed-width text field. toBytes pads with spaces up to length, and setValue and getValue trim,
 * so trailing spaces do not survive a round trip.
 */
public class StringStruct extends BaseStruct{
	public String value;
	private String def;
	private int length;
	
	public StringStruct(String name, int length, String value) {
		super();
		this.def = value;
		this.value = value;
		this.length = length;
	}

	public int getLength() {
		return length;
	}
	
	public String getValue() {
		String result = value;
		
		if (null == result)
		{
			result = "";
		}

		return result.trim();
	}
	
//  pads the string with spaces on the right up to the required length
	public String padRight(String s, int n) {
	     // Only pads. A string longer than n is kept whole, so the result can exceed n.
	     return String.format("%1$-" + n + "s", s);  
	}
	
	public void setLength(int length) {
		this.length = length;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public void setValue(byte[] bytes) {
		this.value = new String(bytes).trim();
	}
	
	@Override
	public byte[] toBytes() {
		// getBytes uses the platform default charset.
		return padRight(null == value ? "" : value, length).getBytes();
	}
	
	@Override
	public String toString() {
		return "" +getValue();
	}
}
