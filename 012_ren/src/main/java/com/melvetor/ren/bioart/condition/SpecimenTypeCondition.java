package com.melvetor.ren.bioart.condition;

import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.List;

/**
 * Matches an isolate's specimen type against the free-text list held by the parent class. Each
 * list item is written to XML under "specimenSource".
 */
public class SpecimenTypeCondition
		extends FreeTextListBioARTCondition
{
	private static final String SPECIMEN_TYPE_XML_NAME = "specimenSource";

	/**
	 * Constructor
	 *
	 */
	public SpecimenTypeCondition()
	{
		super(0);
	}

	/**
	 * Constructor
	 *
	 * @param types
	 */
	public SpecimenTypeCondition(List<String> types)
	{
		this(types, 0);
	}

	/**
	 * Constructor
	 *
	 * @param types
	 * @param id
	 */
	public SpecimenTypeCondition(List<String> types, long id)
	{
		this(types, false, id);
	}

	/**
	 * Constructor
	 *
	 * @param types
	 * @param negated
	 * @param id
	 */
	public SpecimenTypeCondition(List<String> types, boolean negated, long id)
	{
		super(types, negated, id);
	}

	/**
	 * Get the specimen types for this condition
	 *
	 * @return List<String> - specimen types as strings
	 */
	public List<String> getSpecimenTypes()
	{
		return super.getFreeTextList();
	}

	/**
	 * Set the specimen types for this condition
	 *
	 * @param types - specimen types as strings
	 */
	public void setSpecimenTypes(List<String> types)
	{
		super.setFreeTextList(types);
	}

	@Override
	protected String getComparatorString(Isolate order)
	{
		// Starts as "" so an isolate with no specimen yields an empty comparator string rather
		// than null.
		String result = "";
		Specimen orderSpecimen = order.getSpecimen();
		if (orderSpecimen != null)
		{
			result = orderSpecimen.getType();
		}
		return result;
	}

	@Override
	public String getXmlElementNameForListItem()
	{
		return SPECIMEN_TYPE_XML_NAME;
	}
}
