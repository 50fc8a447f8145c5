/*
 * Stand-in for the ksoap2 library, which no registry serves: only the members that the app calls,
 * written from its callers. call() posts a SOAP 1.1 request and reads the answer's body element
 * into envelope.bodyIn, its child elements' texts as properties.
 */
package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds the request text by hand from the outgoing SoapObject's name, namespace and properties,
 * and turns a reply's Fault element into an IOException carrying its text. The debug field is
 * never read, so no request or response dump is kept as ksoap2 keeps; reply properties are added
 * as plain Strings, where ksoap2 gives SoapPrimitive values.
 */
public class HttpTransportSE {
	public boolean debug;
	private final String url;
	private final int timeout;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws Exception {
		byte[] request = write((SoapObject) envelope.bodyOut).getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		OutputStream out = conn.getOutputStream();
		out.write(request);
		out.close();
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		if (in == null) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		try {
			envelope.bodyIn = read(in);
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	private static String write(SoapObject body) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(SoapEnvelope.ENV).append("\"><v:Body>");
		sb.append("<n0:").append(body.getName()).append(" xmlns:n0=\"").append(body.getNamespace()).append("\">");
		for (int i = 0; i < body.getPropertyCount(); i++) {
			String name = body.getPropertyName(i);
			sb.append('<').append(name).append('>').append(escape(String.valueOf(body.getProperty(i))))
					.append("</").append(name).append('>');
		}
		sb.append("</n0:").append(body.getName()).append("></v:Body></v:Envelope>");
		return sb.toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static SoapObject read(InputStream in) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().parse(in);
		Element body = (Element) doc.getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
		Element answer = firstElement(body.getFirstChild());
		if ("Fault".equals(answer.getLocalName())) {
			throw new IOException(answer.getTextContent());
		}
		SoapObject result = new SoapObject(answer.getNamespaceURI(), answer.getLocalName());
		for (Element e = firstElement(answer.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
			result.addProperty(e.getLocalName(), e.getTextContent());
		}
		return result;
	}

	private static Element firstElement(Node node) {
		while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
			node = node.getNextSibling();
		}
		return (Element) node;
	}
}
