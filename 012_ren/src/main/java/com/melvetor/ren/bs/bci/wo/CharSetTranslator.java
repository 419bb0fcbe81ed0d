package com.melvetor.ren.bs.bci.wo;

import java.nio.charset.CharacterCodingException;

public interface CharSetTranslator
{
	/**
	 * 
	 * Decodes a sequence of bytes of a specific character set into a unicode
	 * string.
	 * 
	 * @param message
	 *            the content in raw bytes
	 * @return the contents translated into Unicode
	 * @throws CharacterCodingException
	 *             error, if some input is not a valid character sequence for
	 *             this charset or is unmapped.
	 */
	public abstract String decode(String message) throws CharacterCodingException;


	/**
	 * Reverse of decode; throws CharacterCodingException when the text cannot be represented in
	 * this charset.
	 */
	public abstract String encode(String message) throws CharacterCodingException;


	/**
	 * This name is placed in encoding error messages.
	 */
	public abstract String getCharSetName();

}
