/*
 * Builds a pipe-delimited organism label message from a list of labels. The message starts with
 * the organism message-type item, then gives a code item and a name item for each label, then ends
 * with the end item. While building, it records the codes that have blank names in a field the
 * caller reads afterwards with getCodesWithMissingNames.
 */
package com.melvetor.ren.bs.bci;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AlternateOrganismLabelMarshaller {

	private static final CommonLogger logger = new CommonLogger(AlternateOrganismLabelMarshaller.class);
	private static final String ORGANISM_TREE_MESSAGE_TYPE =	BciEnums.BciFieldEnum.MESSAGE_TYPE.getFieldCode() + "org";
	private static final String ORGANISM_CODE = BciEnums.BciFieldEnum.ORGANISM_CODE.getFieldCode();
	private static final String ORGANISM_NAME = BciEnums.BciFieldEnum.ORGANISM_NAME.getFieldCode();
	private static final String DELIMITER = "|";
	
	private static final String MESSAGE_END =  BciEnums.BciFieldEnum.MESSAGE_END.getFieldCode();
	
	/**
	 * Reset at the start of each marshall call, so it only reflects the most recent list on this
	 * instance; null before the first call.
	 */
	private String codesWithMissingNames;
	
	public AlternateOrganismLabelMarshaller() {
	}

	public String marshall(List<AlternateOrganismLabel> aols) {
		codesWithMissingNames = "";
		ArrayList<String> messageItemsList = new ArrayList<String>();
		messageItemsList.add(ORGANISM_TREE_MESSAGE_TYPE);
		for(AlternateOrganismLabel aol : aols) {
			marshall(aol, messageItemsList);
			if (StringUtils.isBlank(aol.getName())) {
				// The codes are joined with commas and no leading comma. For example, blank names
				// on A and B give "A,B".
				codesWithMissingNames += (codesWithMissingNames.isEmpty() ? "" : ",") + aol.getCode();
			}
		}
		messageItemsList.add(MESSAGE_END);
		String message = StringUtils.join(messageItemsList, DELIMITER);
		logger.info("Build Sync with OBSERVA message: " + message);
		return message;
	}

	/**
	 * @param messageItems
	 */
	private void marshall(AlternateOrganismLabel aol, List<String> messageItems) {
		messageItems.add(ORGANISM_CODE + aol.getCode());
		// A blank name falls back to the code, so every label still sends a name item.
		messageItems.add(ORGANISM_NAME + (StringUtils.isNotBlank(aol.getName()) ? aol.getName() : aol.getCode()));
	}

	public String getCodesWithMissingNames() {
		return codesWithMissingNames;
	}
}
