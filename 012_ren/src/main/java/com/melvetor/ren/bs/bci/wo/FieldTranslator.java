package com.melvetor.ren.bs.bci.wo;

/**
 * Handles translations of field values.
 */
public interface FieldTranslator
{
	/**
	 * Neither the value types nor the handling of null are fixed here; each implementation decides
	 * them.
	 */
	Object translate(Object value);
}
