/*
 * Defines the two cassette mapping type keys, bench and setup tech, used by
 * CassetteMappingStrategyFactory to look up its strategies.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.util.AbstractEnum;

public class CassetteMappingTypeEnum extends AbstractEnum {

	private CassetteMappingTypeEnum(String code){
		super(code);
	}

	public static CassetteMappingTypeEnum BENCH = new CassetteMappingTypeEnum("Bench");
	public static CassetteMappingTypeEnum SETUP_TECH = new CassetteMappingTypeEnum("Setup Tech");
}
