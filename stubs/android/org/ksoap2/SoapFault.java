/* Stand-in for ksoap2's SoapFault (not served by any registry): a SOAP Fault reply, as an IOException. */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
	private static final long serialVersionUID = 1L;
	public String faultstring;

	@Override
	public String getMessage() {
		return faultstring;
	}
}
