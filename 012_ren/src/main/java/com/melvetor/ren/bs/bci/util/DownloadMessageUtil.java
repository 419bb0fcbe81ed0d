/*
 * Builds a short, readable summary of the identifying fields in an XML message by plain string
 * searching, without parsing the XML. Each public method lists FieldAttr entries for one message
 * format: the tag name, a length cap, an optional parent tag and a display label. It passes them
 * to reportFieldValues, which fills each entry's value through getTagValue and joins the values it
 * finds. If no field is found, the first few '>'-terminated pieces of the message are returned
 * instead. FieldAttr values are changed during reporting, so each call builds fresh instances.
 */
package com.melvetor.ren.bs.bci.util;

import com.melvetor.fmlait.connectivity.message.v1.FmlaitFmlaitV2CRequestXT;
import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyRequestXT;
import com.melvetor.ren.bs.bci.wo.upload.BciEnums.BciFieldEnum;

import org.apache.commons.lang.StringUtils;

public abstract class DownloadMessageUtil
{

	/**
	 * getTopSection keeps at most this many '>'-separated pieces, and MAX_CHARS caps its fallback
	 * when splitting yields no pieces.
	 */
	private static final int MAX_END_TAGS = 7;
	private static final int MAX_CHARS = 100;
	private static final String LINEFEED = "\n";
	private static final String GREATER_THAN_SLASH = "</";
	private static final String GREATER_THAN_SIGN = ">";
	private static final String LESS_THAN_SIGN = "<";

	/**
	 * Describes one tag to look for; val stays null until reportFieldValues stores the result of
	 * getTagValue in it, and a null there means the tag was not found.
	 */
	protected static class FieldAttr
	{
		private String fieldName;
		private int fieldLength;
		private String parent;
		private String val;
		private String displayName;

		public FieldAttr(String fieldName, int fieldLength, String displayName)
		{
			this(fieldName, fieldLength, displayName, null);
		}

		/**
		 * Uses the enum's XML name both as the tag to search for and as the label, with no parent
		 * tag.
		 */
		public FieldAttr(BciFieldEnum field)
		{
			this(field.getXmlName(), field.getMaxXmlLength(), field.getXmlName());
		}

		public FieldAttr(String fieldName, int fieldLength, String displayName, String parent)
		{
			this.fieldName = fieldName;
			this.fieldLength = fieldLength;
			this.parent = parent;
			this.displayName = displayName;
		}

		public String getName()
		{
			return fieldName;
		}

		public int getLength()
		{
			return fieldLength;
		}

		public String getParent()
		{
			return parent;
		}

		public String getVal()
		{
			return val;
		}

		public void setVal(String val)
		{
			this.val = val;
		}

		public String getDisplayName()
		{
			return displayName;
		}
	}

	public static String getBciNetMessageIdentifiers(String xmlMessage)
	{

		return reportFieldValues(xmlMessage, 
				 new FieldAttr(BciFieldEnum.PATIENT_IDENTIFIER),
				 new FieldAttr(BciFieldEnum.SPECIMEN_IDENTIFIER), 
				 new FieldAttr(BciFieldEnum.ISOLATE_NUMBER), 
				 new FieldAttr(BciFieldEnum.TEST_IDENTIFIER));
	}
	
	public static String getFmlaItMessageIdentifiersV4(String xmlMessage)
	{
		FmlaitAnyAnyRequestXT xt;
		try
		{
			// touch the FMLAIT message classes; any error (e.g. classes missing) is ignored
			xt = new FmlaitAnyAnyRequestXT();
			xt.getPatient().getLaboratoryAssignedPatientID();
			xt.getSpecimen().getSpecimenID();
			xt.getSpecimen().getIsolateNumber();
		}
		catch(Throwable ex)
		{
			
		}
		
		// The patient ID tag is searched only inside the first patient element, while the other
		// two tags are searched in the whole message.
		return reportFieldValues(xmlMessage, 
				 new FieldAttr("laboratoryAssignedPatientId", BciFieldEnum.PATIENT_IDENTIFIER.getMaxXmlLength(), BciFieldEnum.PATIENT_IDENTIFIER.getXmlName(), "patient"),
				 new FieldAttr("specimenID", BciFieldEnum.SPECIMEN_IDENTIFIER.getMaxXmlLength(), BciFieldEnum.SPECIMEN_IDENTIFIER.getXmlName()), 
				 new FieldAttr(BciFieldEnum.ISOLATE_NUMBER));
	}
	
	public static String getFmlaItMessageIdentifiersV5(String xmlMessage)
	{
		com.melvetor.fmlait.connectivity.message.v5.FmlaitAnyAnyRequestXT xt;
		try
		{
			// Same probe as the V4 method but against the v5 message class; the results are
			// discarded and any Throwable is swallowed, so the summary below never depends on it.
			xt = new com.melvetor.fmlait.connectivity.message.v5.FmlaitAnyAnyRequestXT();
			xt.getPatient().getLaboratoryAssignedPatientID();
			xt.getSpecimen().getSpecimenID();
			xt.getSpecimen().getIsolateNumber();
		}
		catch(Throwable ex)
		{
			
		}
		
		return reportFieldValues(xmlMessage, 
				 new FieldAttr("laboratoryAssignedPatientId", BciFieldEnum.PATIENT_IDENTIFIER.getMaxXmlLength(), BciFieldEnum.PATIENT_IDENTIFIER.getXmlName(), "patient"),
				 new FieldAttr("specimenID", BciFieldEnum.SPECIMEN_IDENTIFIER.getMaxXmlLength(), BciFieldEnum.SPECIMEN_IDENTIFIER.getXmlName()), 
				 new FieldAttr(BciFieldEnum.ISOLATE_NUMBER));
	}
	
	public static String getFmlaItMessageIdentifiersV1(String xmlMessage)
	{

		FmlaitFmlaitV2CRequestXT xt;
		try
		{
			// touch the FMLAIT message classes; any error (e.g. classes missing) is ignored
			xt = new FmlaitFmlaitV2CRequestXT();
			xt.getPatient().getPerson().getIdentifier();
			xt.getSpecimen().getSpecimenID();
			xt.getSpecimen().getIsolateNumber();
		}
		catch(Throwable ex)
		{
			
		}
		
		// The patient identifier tag is looked up only inside the first person element.
		return reportFieldValues(xmlMessage, 
				 new FieldAttr("identifier", BciFieldEnum.PATIENT_IDENTIFIER.getMaxXmlLength(), BciFieldEnum.PATIENT_IDENTIFIER.getXmlName(), "person"),
				 new FieldAttr("specimenID", BciFieldEnum.SPECIMEN_IDENTIFIER.getMaxXmlLength(), BciFieldEnum.SPECIMEN_IDENTIFIER.getXmlName()), 
				 new FieldAttr(BciFieldEnum.ISOLATE_NUMBER));
	}


	protected static String reportFieldValues(String xmlMessage, FieldAttr... fields)
	{
		// Null or empty input is returned unchanged, so callers can get null back.
		if (StringUtils.isEmpty(xmlMessage))
		{
			return xmlMessage;
		}

		String fieldValues = "";
		// first pass to get field values
		for (FieldAttr field : fields)
		{
			// Every value is resolved before any output is built; the second loop then formats
			// only the entries whose value is non-null, as one "Label: value" line each, joined by
			// line feeds.
			field.setVal(getTagValue(xmlMessage, field));
		}

		// second pass to report found values
		for (FieldAttr field : fields)
		{
			String val = field.getVal();
			if (val != null)
			{
				if (fieldValues.length() > 0)
				{
					fieldValues += LINEFEED;
				}
				fieldValues += field.getDisplayName() + ": " + val;
			}
		}

		if (fieldValues.length() == 0)
		{
			// No field matched, so the method falls back to the opening tags of the message.
			fieldValues = getTopSection(xmlMessage);
		}
		return fieldValues;
	}

	protected static String getTagValue(String xmlMessage, FieldAttr field)
	{
		String message = xmlMessage;

		// When a parent is given, the search is narrowed to the parent's content, with the whole
		// message length as the cap; if the parent tag is missing this yields null, and the inner
		// lookup then returns null as well.
		if (field.getParent() != null && field.getParent().length() > 0)
		{
			message = getTagValue(message, field.getParent(), message.length());
		}

		return getTagValue(message, field.getName(), field.getLength());
	}

	private static String getTagValue(String xmlMessage, String fieldName, int fieldLength)
	{
		String tagValue = null;

		int pi;
		int piEnd;

		if (xmlMessage != null)
		{
			// The opening tag must match exactly, with no attributes or whitespace. Example: in
			// "<specimenID> S1 </specimenID>", pi is 0, the content starts at 0+10+2 = 12, the
			// closing tag is found at 16, and substring(12,16) trimmed gives "S1".
			pi = xmlMessage.indexOf(LESS_THAN_SIGN + fieldName + GREATER_THAN_SIGN);
			if (pi > -1)
			{
				piEnd = xmlMessage.indexOf(GREATER_THAN_SLASH + fieldName + GREATER_THAN_SIGN, pi + fieldName.length() + 2);
				if (piEnd == -1)
				{
					// Without a closing tag, take at most fieldLength characters after the opening
					// tag; the Math.min calls below clip both ends to the message length.
					piEnd = pi + fieldName.length() + 2 + fieldLength;
				}

				tagValue = xmlMessage.substring(Math.min((pi + fieldName.length() + 2), xmlMessage.length()), Math.min(piEnd, xmlMessage.length()));

				tagValue = tagValue.trim();
			}
		}
		return tagValue;
	}

	protected static String getTopSection(String xmlMessage)
	{
		String[] endTags = xmlMessage.split(GREATER_THAN_SIGN);
		if (endTags == null || endTags.length == 0)
		{
			return xmlMessage.substring(0, Math.min(MAX_CHARS, xmlMessage.length()));
		}
		else
		{
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < MAX_END_TAGS && i < endTags.length; ++i)
			{
				buf.append(endTags[i]);
				// A '>' is put back after each piece unless the rebuilt text already spans the
				// whole message, which happens when the message does not end with '>'. Example:
				// "<a>xyz" splits into "<a" and "xyz" and is rebuilt as "<a>xyz".
				if (buf.length() != xmlMessage.length())
				{
					buf.append(">");
				}
			}
			return buf.toString();
		}
	}
}
