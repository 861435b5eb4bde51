/*
 * Groups single-byte record type codes as constants. Fields in an interface are implicitly public,
 * static and final, so each is a fixed value usable anywhere.
 */
package org;

public interface RespRecType {
	/**
	 * Every value lies between 65 and 122, inside the signed byte range, so none needs a cast.
	 */
	public static byte RECTYPE_A = 65;
	public static byte RECTYPE_B = 66;
	public static byte RECTYPE_C = 67;
	public static byte RECTYPE_D = 68;
	public static byte RECTYPE_E = 69;
	public static byte RECTYPE_F = 70;
	public static byte RECTYPE_G = 71;
	public static byte RECTYPE_H = 72;
	public static byte RECTYPE_I = 73;
	public static byte RECTYPE_J = 74;
	public static byte RECTYPE_K = 75;
	public static byte RECTYPE_L = 76;
	public static byte RECTYPE_M = 77;
	public static byte RECTYPE_O = 79;
	public static byte RECTYPE_W = 87;
	public static byte RECTYPE_X = 88;
	public static byte RECTYPE_Y = 89;
	public static byte RECTYPE_Z = 90;
	public static byte RECTYPE_g = 103;
	public static byte RECTYPE_i = 105;
	public static byte RECTYPE_m = 109;
	public static byte RECTYPE_s = 115;
	public static byte RECTYPE_t = 116;
	public static byte RECTYPE_u = 117;
	public static byte RECTYPE_y = 121;
	public static byte RECTYPE_z = 122;
}
