/*
 * Lists three reply kinds, each carrying an integer code in a public, non-final field.
 */
package lanvizo.com.enums;

public enum ResponseType {
    PLACE_ORDER_REPLY(0x11),
    TRADE_ORDER_REPLY(0x32),
    EXCH_ORDER_REPLY(0x1B),
    ;
    public int value;

    ResponseType(int value) {
        this.value = value;
    }
}
