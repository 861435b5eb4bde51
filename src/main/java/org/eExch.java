/*
 * Lists three exchanges, each with a short code and name.
 */
package org;

public enum eExch {
	NSE(0, "NSE"),
	BSE(1, "BSE"),
	FNO(2, "FNO");

	public short value;
	public String name;
	eExch(int value, String name) {
		this.value = (short)value;
		this.name = name;
	}
}
