/*
 * Contract for turning one field value string into its translated string.
 */
package com.melvetor.ren.bs.bci.wo;

public interface FieldTranslatorLower 
{
	public String translate( String fieldValue);
	
}
