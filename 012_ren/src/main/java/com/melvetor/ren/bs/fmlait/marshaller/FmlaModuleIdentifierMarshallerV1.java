/*
 * Builds a v1 module identification message: createIdentificationModuleBody wraps the module
 * element produced by the base class's createModule from a ModuleIdentifierInfo, and marshal
 * passes that root to the base class's XML helper. The factory registers one instance of this
 * class for both v4 and v6.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.fmlait.connectivity.message.v1.FmlaitAnyFmlaitModuleIdentificationXT;

import javax.xml.bind.JAXBException;

public class FmlaModuleIdentifierMarshallerV1 extends AbstractFmlaMarshaller<ModuleIdentifierInfo> {

	@Override
	public String marshal(ModuleIdentifierInfo moduleIdentifierInfo) throws JAXBException {
		// A JAXBException from the helper reaches the caller unchanged.
		return getXmlHelper().marshal(createIdentificationModuleBody(moduleIdentifierInfo));
	}

	@Override
	public String getMessageType() {
		return "fmlait_any_fmlait_ModuleIdentification";
	}

	@Override
	public String getMessageVersion() {
		return "v1";
	}

	/**
	 * Create the module identification message.
	 * @param moduleIdentifierInfo the moduleIdentifierInfo
	 * @return the module identification message
	 */
	protected FmlaitAnyFmlaitModuleIdentificationXT createIdentificationModuleBody(ModuleIdentifierInfo moduleIdentifierInfo) {
		FmlaitAnyFmlaitModuleIdentificationXT fmlaItModuleId = new FmlaitAnyFmlaitModuleIdentificationXT();
		fmlaItModuleId.setModule(createModule(moduleIdentifierInfo));
		return fmlaItModuleId;
	}
}
