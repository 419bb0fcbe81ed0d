/*
 * Turns a generic fmlait request object into XML through the base class's XML helper, and labels
 * the result as message type fmlait_any_any_Request, version v4.
 */
package com.melvetor.ren.bs.hls.marshaller;

import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyRequestXT;
import com.melvetor.ren.bs.fmlait.marshaller.AbstractFmlaMarshaller;

import javax.xml.bind.JAXBException;

public class HlsQueryMarshallerV4 extends AbstractFmlaMarshaller<FmlaitAnyAnyRequestXT> {

	@Override
	public String marshal(FmlaitAnyAnyRequestXT data) throws JAXBException {
		return getXmlHelper().marshal(data);
	}

	@Override
	public String getMessageType() {
		return "fmlait_any_any_Request";
	}

	@Override
	public String getMessageVersion() {
		return "v4";
	}

}
