package com.melvetor.ren.ds.hls;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.common.value.config.EncodingTypeInfo;
import com.melvetor.ren.common.value.config.HLSConfigInfo;

import java.io.File;
import java.util.List;

/**
 * Data-service entry point for HLS encoding configuration. Import and export take file-system
 * locations. exportAllEncodings declares the BS-level exceptions directly, while the other update
 * methods declare UpdateDSException.
 */
public interface HlsConfigDS {
	/**
	 * Import all Encoding Transform Files Directory
	 * 
	 * @param fileLocation
	 * @param importClassifier
	 * @throws UpdateDSException
	 */
	void importAllEncoding(String fileLocation,HLSConfigTypeClassifierEnum importClassifier) throws UpdateDSException;

	/**
	 * This method is to update the HLSConfigInfo
	 * 
	 * @param hLSConfigInfo
	 * @throws UpdateDSException
	 */
	void updateHLSConfigInfo(HLSConfigInfo hLSConfigInfo) throws UpdateDSException;
	/**
	 * This method is to export the given Encoding
	 * 
	 * @param encoding
	 * @param id
	 * @throws UpdateDSException
	 */
	void exportEncoding(File encoding,Long id) throws UpdateDSException;
	/**
	 * This method is to get the List of EncodingTypes
	 * 
	 * @param hLSConfigTypeClassifierEnum
	 * @return
	 */
	List<EncodingTypeInfo> getEncodingTypes(HLSConfigTypeClassifierEnum hLSConfigTypeClassifierEnum);
	
	   /**
     * Export all Encoding Transform Files
     * 
     * @param destinationFolder
     *            destinationFolder specifies the folder to export to
     * @throws UpdateBSException
     *             when invalid input data or some issue in transaction occurs
     * @throws ReadBSException
     *             when unable to read enncoding config
     */
	void exportAllEncodings(String destinationFolder)throws UpdateBSException, ReadBSException;
}
