// Stand-in for ksoap2-android's HttpTransportSE (library not served by any registry): POSTs a SOAP envelope over HttpURLConnection.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;

public class HttpTransportSE {
    final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope) throws IOException {
        byte[] request = envelope.toXml().getBytes("UTF-8");
        // Sets no connect or read timeout, so platform defaults apply; ksoap2's transport defaults
        // to 20 seconds.
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        try {
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : soapAction);
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            con.setFixedLengthStreamingMode(request.length);
            OutputStream out = con.getOutputStream();
            out.write(request);
            out.close();
            int code = con.getResponseCode();
            InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
            if (in == null) throw new IOException("HTTP request failed, HTTP status: " + code);
            try {
                envelope.parse(in);
            } finally {
                in.close();
            }
        } finally {
            con.disconnect();
        }
    }
}
