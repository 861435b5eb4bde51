// Stand-in for ksoap2-android's SoapEnvelope (library not served by any registry): SOAP 1.1 envelope writing and reading.
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    public final int version;
    public Object bodyIn;
    public Object bodyOut;

    public SoapEnvelope(int version) {
        this.version = version;
    }

    /**
     * Always writes a SOAP 1.1 envelope whatever version holds; ksoap2 writes the SOAP 1.2
     * namespaces for VER12.
     */
    public String toXml() {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Header /><v:Body>"
                + writeBody() + "</v:Body></v:Envelope>";
    }

    protected String writeBody() {
        return String.valueOf(bodyOut);
    }

    /** Reads a response envelope into bodyIn; a SOAP fault becomes an IOException with its faultstring. */
    public void parse(InputStream in) throws IOException {
        Element body;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            body = (Element) f.newDocumentBuilder().parse(in).getDocumentElement().getElementsByTagNameNS(ENV, "Body").item(0);
        } catch (Exception e) {
            throw new IOException("Invalid SOAP response: " + e);
        }
        Element first = body == null ? null : firstElement(body);
        if (first == null) throw new IOException("SOAP response without body");
        // ksoap2 stores a fault in bodyIn as a SoapFault thrown by getResponse; here parse throws
        // at once.
        if ("Fault".equals(first.getLocalName()) && ENV.equals(first.getNamespaceURI())) {
            Node text = first.getElementsByTagName("faultstring").item(0);
            throw new IOException("SOAP fault: " + (text == null ? first : text).getTextContent().trim());
        }
        bodyIn = parseBody(first);
    }

    protected Object parseBody(Element e) {
        return e.getTextContent();
    }

    public static Element firstElement(Node n) {
        for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
            if (c instanceof Element) return (Element) c;
        return null;
    }
}
