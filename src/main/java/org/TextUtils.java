/*
 * Joins character sequences into one. None gives an empty string, and one is returned unchanged.
 */
package org;

public class TextUtils {
	public static CharSequence concat(CharSequence... text) {
		if (text.length == 0) {
			return "";
		}
		if (text.length == 1) {
			return text[0];
		}
		StringBuilder sb = new StringBuilder();
		for (CharSequence item : text) {
			sb.append(item);
		}
		return sb.toString();
	}
}
