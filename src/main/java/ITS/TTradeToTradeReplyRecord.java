package ITS;

import org.ObjectStruct;

/**
 * Row of the T2T scrips reply (80); the reply is consumed whole and its rows are not read.
 */
public class TTradeToTradeReplyRecord extends ObjectStruct {
}
