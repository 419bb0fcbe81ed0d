/*
 * Defines five mapping type keys, each an instance made through the private constructor with a
 * display code; CardMappingStrategyFactory uses them as map keys, one strategy per key in its
 * default list.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.util.AbstractEnum;

public class CardMappingTypeEnum extends AbstractEnum {

	private CardMappingTypeEnum(String code){
		super(code);
	}

	public static CardMappingTypeEnum ORGANISM_ID = new CardMappingTypeEnum("Organism ID");
	public static CardMappingTypeEnum OFFLINE_TEST = new CardMappingTypeEnum("Offline Test");
	public static CardMappingTypeEnum ORGANISM_QUANTITY = new CardMappingTypeEnum("Organism Quantity");
	public static CardMappingTypeEnum ACCESSION_ID = new CardMappingTypeEnum("Accession Id");
	public static CardMappingTypeEnum QC_ACCESSION_ID = new CardMappingTypeEnum("QC Accession Id");
}
