/*
 * Fixed set of test group code constants built on AbstractEnumVO, each holding a two-letter code.
 */
package com.melvetor.ren.bs.bci.wo;

import com.melvetor.common.value.AbstractEnumVO;

/**
 * Enumeration for AIX test group codes.
 */
public final class TestGroupCodeEnum extends AbstractEnumVO
{
	public static final TestGroupCodeEnum IDENTIFICATION = new TestGroupCodeEnum( "ID" );
	public static final TestGroupCodeEnum SUSCEPTIBILITY = new TestGroupCodeEnum( "SU" );
	public static final TestGroupCodeEnum KIRBY_BAUER = new TestGroupCodeEnum( "KB" );
	public static final TestGroupCodeEnum SCREEN = new TestGroupCodeEnum( "SC" );
	public static final TestGroupCodeEnum SMEAR = new TestGroupCodeEnum( "SM" );
	public static final TestGroupCodeEnum BLOOD_CULTURE = new TestGroupCodeEnum( "BC" );
	public static final TestGroupCodeEnum NONE_AVAILABLE = new TestGroupCodeEnum( "NA" );
	
	/**
	 * The private constructor makes the constants listed above the only instances.
	 */
	private TestGroupCodeEnum( String code )
	{
		super( code );
	}
}
