/*
 * Record-type codes kept as decimal digit strings, so they are matched as text rather than as
 * numbers. Interface fields are implicitly public static final. Names differ by letter case, so
 * RECTYPE_g and RECTYPE_G are separate codes.
 */
package com.obriria.tradejini.KIFSConstants;

public interface RespRecType {

    String RECTYPE_A = "65";
    String RECTYPE_B = "66";
    String RECTYPE_C = "67";
    String RECTYPE_D = "68";
    String RECTYPE_E = "69";
    String RECTYPE_F = "70";
    String RECTYPE_G = "71";
    String RECTYPE_H = "72";
    String RECTYPE_I = "73";
    String RECTYPE_M = "77";
    String RECTYPE_O = "79";
    String RECTYPE_W = "87";
    String RECTYPE_X = "88";
    String RECTYPE_Y = "89";
    String RECTYPE_Z = "90";
    String RECTYPE_g = "103";
    String RECTYPE_i = "105";
    String RECTYPE_m = "109";
    String RECTYPE_s = "115";
    String RECTYPE_t = "116";
    String RECTYPE_y = "121";
    String RECTYPE_z = "122";
}
