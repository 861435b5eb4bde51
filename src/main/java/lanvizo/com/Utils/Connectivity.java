/*
 * Reports whether the network is up by asking AppConnector for the given context.
 */
package lanvizo.com.Utils;

import android.content.Context;

import com.obriria.tradejini.Connection.AppConnector;

public class Connectivity {
    public static boolean getNetworkState(Context context) {
        return new AppConnector().checkInternetConnection(context);
    }
}
