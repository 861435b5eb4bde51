// Stand-in for ksoap2-android's SoapSerializationEnvelope (library not served by any registry): SoapObject bodies.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the response element (SoapPrimitive or SoapObject), null if none. */
    public Object getResponse() {
        SoapObject in = (SoapObject) bodyIn;
        return in == null || in.getPropertyCount() == 0 ? null : in.getProperty(0);
    }

    @Override
    protected String writeBody() {
        return ((SoapObject) bodyOut).toXml(dotNet);
    }

    @Override
    protected Object parseBody(Element e) {
        return SoapObject.from(e);
    }
}
