/*
 * Adapts the version-one V2C request message for the download pipeline. unmarshal parses the XML
 * through the inherited helper and casts the result to the V1 request type. transform hands the
 * parsed request to a V1 transformer, which builds the download info. isMessageForProcessing
 * answers false for every message, so no V1 message passes that check.
 */
package com.melvetor.ren.ds.fmlait;

import com.melvetor.fmlait.connectivity.message.v1.FmlaitFmlaitV2CRequestXT;
import com.melvetor.fmlait.connectivity.xml.AbstractXmlHelper;
import com.melvetor.ren.bs.bci.util.DownloadMessageUtil;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;

import javax.xml.bind.JAXBException;

public class FmlaRequestUnmarshallerV1
		extends
		AbstractFmlaUnmarshaller<FmlaitFmlaitV2CRequestXT, DataManagementDownloadInfo> {

	/**
	 * One transformer per unmarshaller instance, created with it and reused for every message it
	 * converts.
	 */
	private FmlaItMessageTransformerV1 fmlaItMessageTransformerV1 = new FmlaItMessageTransformerV1();

	@Override
	public FmlaitFmlaitV2CRequestXT unmarshal(String xmlMessage)
			throws JAXBException {
		// The cast throws ClassCastException if the helper's parse yields a root object of another
		// type.
		return (FmlaitFmlaitV2CRequestXT) getXmlHelper()
				.unmarshall(xmlMessage);
	}

	@Override
	public String getMessageType() {
		return "fmlait_fmlait_V2C_Request";
	}

	@Override
	public String getMessageVersion() {
		return "v1";
	}

	@Override
	public DataManagementDownloadInfo transform(FmlaitFmlaitV2CRequestXT msg)
			throws InvalidFieldValueException {
		return fmlaItMessageTransformerV1.transform(msg);
	}

	@Override
	public boolean isMessageForProcessing(FmlaitFmlaitV2CRequestXT msg) {
		// Returns false for every input, including null and any action code.
		return false;
	}

	@Override
	public String getXmlIdentifier(String xmlMessage) {
		// Pulls the identifying values out of the raw XML text itself, without unmarshalling it
		// first.
		return DownloadMessageUtil.getFmlaItMessageIdentifiersV1(xmlMessage);
	}
	@Override
	public AbstractXmlHelper<Object> getXmlHelper() throws JAXBException {
		return super.getXmlHelper();
	}
	
}
