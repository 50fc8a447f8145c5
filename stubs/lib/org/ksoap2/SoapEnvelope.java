/*
 * Stand-in for the ksoap2 library, which no registry serves: only the members that the app calls,
 * written from its callers.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	/** The SOAP 1.1 envelope namespace. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public int version;
	public Object bodyOut;
	public Object bodyIn;
	public String encodingStyle;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
