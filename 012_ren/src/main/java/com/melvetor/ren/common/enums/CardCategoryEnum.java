/*
 * Four card categories as AbstractEnum constants, with a lookup from a received code back to the
 * constant.
 */
package com.melvetor.ren.common.enums;

import com.melvetor.common.util.AbstractEnum;

/**
 * Category (class) of an AST card. The codes are the card class codes shared with
 * ASTCardClassEnum, the product class of a drug and the card category code the AES service sends.
 */
public class CardCategoryEnum extends AbstractEnum {

	private static final long serialVersionUID = 1L;

	/** Gram negative susceptibility */
	public static final CardCategoryEnum GNS = new CardCategoryEnum("GNS");

	/** Gram positive susceptibility */
	public static final CardCategoryEnum GPS = new CardCategoryEnum("GPS");

	/** Yeast susceptibility */
	public static final CardCategoryEnum YSS = new CardCategoryEnum("YSS");

	/** Streptococcus susceptibility */
	public static final CardCategoryEnum STS = new CardCategoryEnum("STS");

	/**
	 * Private, so the four constants above are the whole set getEnum can return for this class.
	 */
	private CardCategoryEnum(String code) {
		super(code);
	}

	/**
	 * The category with this code, or null when the code is none of them.
	 */
	public static CardCategoryEnum fromCode(String code) {
		// The cast narrows the getEnum result to this class; a null result passes through the cast
		// unchanged, which is how an unknown code yields null.
		return (CardCategoryEnum) getEnum(CardCategoryEnum.class, code);
	}
}
