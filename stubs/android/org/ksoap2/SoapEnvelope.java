/*
 * Stand-in for the ksoap2-android library (org.ksoap2), which no registry serves: a small SOAP 1.1 envelope,
 * with only the members this app calls. The envelope's body goes out as XML and the reply's body comes back in.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import android.util.Xml;

public class SoapEnvelope {
	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The request's body object and the reply's body: the list of the response element's child texts, or a fault. */
	public Object bodyOut;
	public Object bodyIn;
	public boolean dotNet;

	public SoapEnvelope(int version) {
	}

	/** The request document: the body object as an element with one child element per property. */
	public String toXml() {
		SoapObject rpc = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"" + ENV + "\"><v:Body>");
		String tag = dotNet ? rpc.getName() : "n0:" + rpc.getName();
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(rpc.getNamespace()).append("\">");
		for (PropertyInfo p : rpc.getProperties()) {
			sb.append('<').append(p.getName()).append('>').append(escape(String.valueOf(p.getValue()))).append("</").append(p.getName()).append('>');
		}
		return sb.append("</").append(tag).append("></v:Body></v:Envelope>").toString();
	}

	/** Reads the reply: a Fault becomes a SoapFault in bodyIn, anything else the texts of the response element's children. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(in, "UTF-8");
		int depth = -1;
		List<Object> values = new ArrayList<Object>();
		SoapFault fault = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if ("Body".equals(parser.getName()) && ENV.equals(parser.getNamespace())) {
				depth = parser.getDepth();
			} else if (depth > 0 && parser.getDepth() == depth + 1 && "Fault".equals(parser.getName())) {
				fault = new SoapFault();
			} else if (fault != null && "faultstring".equals(parser.getName())) {
				fault.faultstring = parser.nextText();
			} else if (depth > 0 && parser.getDepth() == depth + 2) {
				values.add(parser.nextText());
			}
		}
		if (depth < 0) {
			throw new XmlPullParserException("no SOAP body");
		}
		bodyIn = fault != null ? fault : values;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
