package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.List;

/**
 * Condition that checks if the specimen source of the currently selected
 * isolate matches any of the values of its own list of specimen sources.
 */
public class SpecimenSourceCondition extends FreeTextListBioARTCondition {

	/**
	 * Element name used for each specimen source entry in the XML.
	 */
	private static final String SPECIMEN_SOURCE_XML_NAME = "specimenSource";

	public SpecimenSourceCondition() {
		super(0);
	}

	public SpecimenSourceCondition(List<String> sources) {
		this(sources, 0);
	}

	public SpecimenSourceCondition(List<String> sources, long id) {
		// Conditions built without an explicit flag are not negated.
		this(sources, false, id);
	}

	public SpecimenSourceCondition(List<String> sources, boolean negated, long id) {
		super(sources, negated, id);
	}

    public List<String> getSources(){
        return getFreeTextList();
    }
    
    public void setSources(List<String> sourcesIn){
        setFreeTextList(sourcesIn);
    }

	@Override
	protected String getComparatorString(Isolate isolate) {
		String result = "";
		Specimen specimen = isolate.getSpecimen();
		if(specimen != null){
			result = specimen.getSource();
		}
		return result;
	}

	@Override
	public String getXmlElementNameForListItem() {
		return SPECIMEN_SOURCE_XML_NAME;
	}
}
