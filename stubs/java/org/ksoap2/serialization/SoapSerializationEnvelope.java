package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in for ksoap2-android's SoapSerializationEnvelope (no registry here serves ksoap2). The
 * call (bodyOut, a SoapObject) is written as one element in its namespace with a child element per
 * property: a KvmSerializable as its indexed properties, null as an empty element, anything else
 * as its text. The answer's first body element becomes bodyIn, a SoapObject; in it, an element with
 * child elements is a SoapObject and one with only text a SoapPrimitive. Types are never written (implicitTypes) and
 * answers are not mapped to classes (so avoidExceptionForUnknownProperty changes nothing).
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean avoidExceptionForUnknownProperty;
    public boolean implicitTypes;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    @Override
    public byte[] write() {
        SoapObject call = (SoapObject) bodyOut;
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Body>");
        xml.append("<n0:").append(call.name).append(" xmlns:n0=\"").append(escape(call.namespace)).append("\">");
        for (int i = 0; i < call.getPropertyCount(); i++) {
            writeProperty(xml, call.propertyNames.get(i), call.getProperty(i));
        }
        xml.append("</n0:").append(call.name).append("></v:Body></v:Envelope>");
        return xml.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void writeProperty(StringBuilder xml, String name, Object value) {
        xml.append('<').append(name).append('>');
        if (value instanceof KvmSerializable) {
            KvmSerializable object = (KvmSerializable) value;
            for (int i = 0; i < object.getPropertyCount(); i++) {
                PropertyInfo info = new PropertyInfo();
                object.getPropertyInfo(i, new Hashtable(), info);
                writeProperty(xml, info.name, object.getProperty(i));
            }
        } else if (value != null) {
            xml.append(escape(String.valueOf(value)));
        }
        xml.append("</").append(name).append('>');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public void parse(InputStream in) throws IOException {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
            Element body = firstChild(envelope, "Body");
            Element answer = body == null ? null : firstChild(body, null);
            // A Fault element becomes an ordinary SoapObject named Fault here, while ksoap2 reads
            // it into a SoapFault.
            bodyIn = answer == null ? null : readObject(answer);
        } catch (Exception e) {
            // Malformed XML arrives as an IOException here, while ksoap2 raises an
            // XmlPullParserException.
            throw new IOException("unreadable SOAP answer", e);
        }
    }

    /** The first child element, of that local name when one is given. */
    private static Element firstChild(Element parent, String localName) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child instanceof Element && (localName == null || localName.equals(child.getLocalName()))) {
                return (Element) child;
            }
        }
        return null;
    }

    private static SoapObject readObject(Element element) {
        SoapObject object = new SoapObject(element.getNamespaceURI(), element.getLocalName());
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (children.item(i) instanceof Element) {
                Element child = (Element) children.item(i);
                object.addProperty(child.getLocalName(),
                        firstChild(child, null) == null ? new SoapPrimitive(child.getTextContent()) : readObject(child));
            }
        }
        return object;
    }
}
