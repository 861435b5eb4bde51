package org;

import java.nio.charset.StandardCharsets;

/**
 * Fixed-width text field. toBytes pads with spaces or cuts to length, and setValue and getValue trim,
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
	     // A string longer than n is cut to n, so the field keeps its width.
	     return String.format("%1$-" + n + "." + n + "s", s);  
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
		// One byte per char, as CharArrStruct writes, so the width stays length bytes.
		return padRight(null == value ? "" : value, length).getBytes(StandardCharsets.ISO_8859_1);
	}
	
	@Override
	public String toString() {
		return "" +getValue();
	}
}
