/* Stand-in for ksoap2's SoapSerializationEnvelope (not served by any registry): the envelope with the call's result. */
package org.ksoap2.serialization;

import java.util.List;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The first value of the response element, or the fault the server sent. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		List<?> values = (List<?>) bodyIn;
		return values == null || values.isEmpty() ? null : values.get(0);
	}
}
