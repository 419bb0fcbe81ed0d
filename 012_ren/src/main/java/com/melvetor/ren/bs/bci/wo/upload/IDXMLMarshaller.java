/*
 * Writes the identification part of a result update as XML. value wraps everything id writes in a
 * value element, and getTestResultInfo returns the same ID results that id reads. id emits an
 * identification element with confidence, bionumber, probability, the significant taxon and an
 * optional modifier. When McFarland is enabled on the result, id then writes a separate mcfarland
 * element after it. The BciConfiguration given to the constructor maps the modifier code to the
 * host code that is written out.
 */
package com.melvetor.ren.bs.bci.wo.upload;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.common.value.bci.entity.IDTestResultInfo;
import com.melvetor.ren.common.value.bci.entity.TestResultInfo;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.isolate.McFarlandFormatter;

import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;

public class IDXMLMarshaller extends BaseResultXMLMarshaller {

	/**
	 * One formatter per marshaller, used for the three McFarland values.
	 */
	private McFarlandFormatter mcFarlandFormatter = new McFarlandFormatter();

	public IDXMLMarshaller(XMLEventFactory eventFactory, XMLEventWriter xmlwriter, BciConfiguration bciConfig) {
		super(eventFactory, xmlwriter);
		this.bciConfig = bciConfig;
	}

	@Override
	protected void value(DataManagementUpdateInfo data) throws XMLStreamException {
		// The value element is written even when id returns early, which leaves it empty.
		start(BciFieldEnum.VALUE);
		id(data.getIdResults());
		end(BciFieldEnum.VALUE);
	}

	@Override
	public TestResultInfo getTestResultInfo(DataManagementUpdateInfo data) {
		return data.getIdResults();
	}
	
	private void id(TestResultInfo idResults) throws XMLStreamException {
		if (idResults == null) {
			return;
		}
		
		if (idResults.getResult() == null) {
			return;
		}
		
		// Any other result type makes this cast throw ClassCastException.
		IDTestResultInfo result = (IDTestResultInfo) idResults.getResult();

		start(BciFieldEnum.IDENTIFICATION);
		text(BciFieldEnum.IDENTIFICATION_CONFIDENCE, result.getIdConfidenceText());
		text(BciFieldEnum.BIO_NUMBER, result.getFinalBionumber());
		// A null probability becomes an empty string, so text omits the element.
		text(BciFieldEnum.PROBABILITY,
				result.getPercentProbability() == null ? "" : result.getPercentProbability().toString());

		start(BciFieldEnum.SIGNIFICANT_TAXON);
		text(BciFieldEnum.ORGANISM_CODE, getOrganismHostCode(result.getFinalOrganism()));
		text(BciFieldEnum.ORGANISM_NAME, result.getFinalOrganism().getName());
		end(BciFieldEnum.SIGNIFICANT_TAXON);
		
		if (result.getOrgModifier() != null) {
			// the modifier code element is written even when its host code is empty
			start(BciFieldEnum.ORG_MODIFIER);
			textShowNullData(BciFieldEnum.ORG_MODIFIER_MOD, bciConfig.getOrgQtyHostCodeForOrgQtyCode(result.getOrgModifier().getModifier()));
			text(BciFieldEnum.ORG_MODIFIER_QUANTITY, result.getOrgModifier().getQuantity());
			end(BciFieldEnum.ORG_MODIFIER);
		}
		// Closed before the McFarland block, so mcfarland sits beside identification inside value,
		// not within it.
		end(BciFieldEnum.IDENTIFICATION);
	
		// Each of the three children is omitted when the formatter returns null or an empty
		// string.
		if (result.isMcFarlandEnabled()) {
			start(BciFieldEnum.MCFARLAND_PARENT);
			text(BciFieldEnum.MCFARLAND, mcFarlandFormatter.format(result.getMcFarland()));
			text(BciFieldEnum.MCFARLAND_RANGE_MIN, mcFarlandFormatter.format(result.getMcFarlandRangeMin()));
			text(BciFieldEnum.MCFARLAND_RANGE_MAX, mcFarlandFormatter.format(result.getMcFarlandRangeMax()));
			end(BciFieldEnum.MCFARLAND_PARENT);
		}
	}

}
