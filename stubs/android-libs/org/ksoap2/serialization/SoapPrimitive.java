// Stand-in for ksoap2-android's SoapPrimitive (library not served by any registry): a simple-typed SOAP value.
package org.ksoap2.serialization;

public class SoapPrimitive {
    String namespace, name, value;

    public SoapPrimitive(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
