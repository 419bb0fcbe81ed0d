/*
 * Adapts the version-six "any any" request message, which has the same message type string as V4
 * and differs only in its version, "v6", and its classes. unmarshal casts the helper's parse
 * result to the V6 request type. transform delegates to a V6 transformer. isMessageForProcessing
 * accepts only ADD or NEW action codes on the test order, and getXmlIdentifier reads identifiers
 * from the raw XML.
 */
package com.melvetor.ren.ds.fmlait;

import com.melvetor.fmlait.connectivity.message.v6.FmlaitAnyAnyRequestXT;
import com.melvetor.fmlait.connectivity.xml.AbstractXmlHelper;
import com.melvetor.ren.bs.bci.util.DownloadMessageUtil;
import com.melvetor.ren.common.enums.FmlaItRequestActionCodeEnum;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;

import javax.xml.bind.JAXBException;

public class FmlaRequestUnmarshallerV6
		extends
		AbstractFmlaUnmarshaller<FmlaitAnyAnyRequestXT, DataManagementDownloadInfo> {

	/**
	 * Created with the unmarshaller and reused for every V6 message it transforms.
	 */
	private FmlaItMessageTransformerV6 fmlaItMessageTransformerV6 = new FmlaItMessageTransformerV6();

	@Override
	public FmlaitAnyAnyRequestXT unmarshal(String xmlMessage)
			throws JAXBException {
		return (FmlaitAnyAnyRequestXT) getXmlHelper()
				.unmarshall(xmlMessage);
	}

	@Override
	public String getMessageType() {
		return "fmlait_any_any_Request";
	}

	@Override
	public String getMessageVersion() {
		return "v6";
	}

	@Override
	public DataManagementDownloadInfo transform(FmlaitAnyAnyRequestXT msg)
			throws InvalidFieldValueException {
		return fmlaItMessageTransformerV6.transform(msg);
	}

	@Override
	public boolean isMessageForProcessing(FmlaitAnyAnyRequestXT msg) {
		boolean forProcessing = false;
		// A null message, test order, action code or code string leaves the result false without
		// throwing.
		if (msg != null && msg.getTestOrder() != null && msg.getTestOrder().getActionCode() != null && msg.getTestOrder().getActionCode().getCode() != null){
				// Case-insensitive match against the ADD and NEW codes; every other action code is
				// not processed.
				forProcessing = msg.getTestOrder().getActionCode().getCode().equalsIgnoreCase(FmlaItRequestActionCodeEnum.ADD.getCode()) || msg.getTestOrder().getActionCode().getCode().equalsIgnoreCase(FmlaItRequestActionCodeEnum.NEW.getCode());
		}
			
		return forProcessing; 
	}

	@Override
	public String getXmlIdentifier(String xmlMessage) {
		// Identifier extraction here delegates to the V5 routine of DownloadMessageUtil.
		return DownloadMessageUtil.getFmlaItMessageIdentifiersV5(xmlMessage);
	}
	@Override
	public AbstractXmlHelper<Object> getXmlHelper() throws JAXBException {
		return super.getXmlHelper();
	}
	
}
