/*
 * Holds shared static slots for a ConnectIQS and a ConnectITS connection, both initially null.
 */
package lanvizo.com.Constants;

import lanvizo.com.Connection.ConnectIQS;
import lanvizo.com.Connection.ConnectITS;

public class SocketConstants {
    public static ConnectIQS connectIQS = null;
    public static ConnectITS connectITS = null;

}
