// Stand-in for ksoap2-android's SoapObject (library not served by any registry): a named SOAP element with ordered properties.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapObject {
    final String namespace, name;
    final List<String> names = new ArrayList<>();
    final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    /** dotNet: the element and its properties in the namespace (default xmlns), else properties unqualified. */
    String toXml(boolean dotNet) {
        StringBuilder b = new StringBuilder(dotNet ? "<" + name + " xmlns=\"" + namespace + "\">"
                : "<n0:" + name + " xmlns:n0=\"" + namespace + "\">");
        for (int i = 0; i < names.size(); i++) {
            Object v = values.get(i);
            // Writes no xsi:type attribute on properties, unlike ksoap2, which adds one unless
            // implicitTypes is set.
            b.append('<').append(names.get(i)).append('>')
                    .append(v instanceof SoapObject ? ((SoapObject) v).toXml(dotNet) : escape(String.valueOf(v)))
                    .append("</").append(names.get(i)).append('>');
        }
        return b.append(dotNet ? "</" + name + ">" : "</n0:" + name + ">").toString();
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Elements with child elements become SoapObjects, the others SoapPrimitives. */
    static SoapObject from(Element e) {
        SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
            if (!(c instanceof Element)) continue;
            Element ce = (Element) c;
            boolean complex = false;
            for (Node g = ce.getFirstChild(); g != null && !complex; g = g.getNextSibling()) complex = g instanceof Element;
            o.addProperty(ce.getLocalName(), complex ? from(ce) : new SoapPrimitive(ce.getNamespaceURI(), ce.getLocalName(), ce.getTextContent()));
        }
        return o;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder(name).append('{');
        for (int i = 0; i < names.size(); i++) b.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        return b.append('}').toString();
    }
}
