/*
 * Converts between card class and card category values in both directions by matching their shared
 * code string. A null argument in either direction throws IllegalArgumentException.
 */
package com.melvetor.ren.bs.astmaintenance;

import com.melvetor.ren.common.enums.ASTCardClassEnum;
import com.melvetor.ren.common.enums.CardCategoryEnum;

public class ASTCardClassToCardCategoryConverter {

	public CardCategoryEnum convert(ASTCardClassEnum cardClass){
		if(cardClass == null){
			throw new IllegalArgumentException("ASTCardClassEnum should never be null");
		}
		String cardClassCode = cardClass.getCode();
		// Scans every defined category in turn and returns the first one whose code equals the
		// class code; if none match, the method throws instead of returning null.
		CardCategoryEnum[] categories = CardCategoryEnum.getDefinedEnumsConcrete(CardCategoryEnum.class);
		for (CardCategoryEnum cat: categories) {
			if (cat.getCode().equals(cardClassCode)) {
				return cat;
			}
		}
		throw new IllegalArgumentException("CardCategoryEnum doesn't have this class : "+cardClassCode);
	}
	
	public ASTCardClassEnum convert(CardCategoryEnum category){
		if(category == null){
			throw new IllegalArgumentException("CardCategoryEnum should never be null");
		}
		// Looks the class up by the category's code. Any failure or null result depends on
		// getEnum, not on this method.
		return ASTCardClassEnum.getEnum(ASTCardClassEnum.class, category.getCode());
	}
}
