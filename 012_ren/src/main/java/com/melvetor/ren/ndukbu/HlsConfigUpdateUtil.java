package com.melvetor.ren.ndukbu;

import com.melvetor.ren.bs.hls.HlsConfigBS;
import com.melvetor.ren.common.enums.hls.EncodingStatusTypeEnum;
import com.melvetor.ren.domain.hls.EncodingType;

import java.util.List;
import java.util.logging.Logger;

/**
 * To be used as part of NDUKBU to clean up the HLS configs.
 * 
 */
public class HlsConfigUpdateUtil {

	private static final Logger logger = Logger.getLogger( HlsConfigUpdateUtil.class.getName() );

	/**
	 * Must be set through setHlsConfigBS before preProcess or postProcess run.
	 */
	private HlsConfigBS hlsConfigBS;

	/**
	 * Clean up of the manual values that are no longer valid. The value are pushed as obsolete.
	 */
	public void preProcess() {

		hlsConfigBS.removeObsoleteAntibioticEncodingValues( true );
		hlsConfigBS.removeObsoleteOrganismEncodingValues( true );
		hlsConfigBS.removeObsoleteTestRequestTypeValues( true );

		logger.info( "Pre prcoess completed " );
	}

	/**
	 * Post processing - 1. Active the default encodings. 2. Remove any custom supplied encodings.
	 */
	public void postProcess() {

		// One list serves both steps, so a default type whose isBmxSupplied is false is first
		// activated and then removed.
		List<EncodingType> encodingTypes = hlsConfigBS.getAllEncodingTypes();
		// Change the status of default encoding scheme to active.
		setDefaultEncodingSchemesActive( encodingTypes );

		// Delete from the database, any other custome encoding
		deleteCustomEncodingSchemes( encodingTypes );

		logger.info( "Post prcoess completed " );
	}


	/**
	 * Make the flag to active
	 * 
	 * @param encodingTypes
	 */
	protected void setDefaultEncodingSchemesActive( final List<EncodingType> encodingTypes ) {
		// Only the status changes; non-default types keep theirs and nothing is saved here.
		for ( EncodingType encodingType : encodingTypes ) {
			if ( encodingType.isDefaultEncoding() ) {
				encodingType.setStatus( EncodingStatusTypeEnum.ACTIVE );
			}
		}
	}

	/**
	 * @param encodingTypes
	 */
	protected void deleteCustomEncodingSchemes( final List<EncodingType> encodingTypes ) {

		for ( EncodingType encodingType : encodingTypes ) {
			// Removal depends only on isBmxSupplied, not on the default flag.
			if ( !encodingType.isBmxSupplied() ) {
				hlsConfigBS.removeType( encodingType );
			}
		}
	}

	/**
	 * @param hlsConfigBS the hlsConfigBS to set
	 */
	public void setHlsConfigBS( final HlsConfigBS hlsConfigBS ) {
		this.hlsConfigBS = hlsConfigBS;
	}
}
