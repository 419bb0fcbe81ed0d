/*
 * Data-service layer for HLS configuration that passes each call to an injected HlsConfigBS. Every
 * method runs in a Spring transaction that joins an existing one or starts a new one and rolls
 * back on any exception. Import, update and single export catch the business-layer exceptions and
 * rethrow them wrapped in UpdateDSException. exportAllEncodings lets UpdateBSException and
 * ReadBSException pass through unwrapped.
 */
package com.melvetor.ren.ds.hls;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.hls.HlsConfigBS;
import com.melvetor.ren.common.enums.hls.HLSConfigTypeClassifierEnum;
import com.melvetor.ren.common.value.config.EncodingTypeInfo;
import com.melvetor.ren.common.value.config.HLSConfigInfo;

import java.io.File;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class HlsConfigDSImpl extends  RenBaseBS implements HlsConfigDS  {

	/**
	 * Set only through setHlsConfigBS; every method dereferences it, so calling one before
	 * injection throws a NullPointerException.
	 */
	private HlsConfigBS hlsConfigBS;

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public void importAllEncoding(String fileLocation,HLSConfigTypeClassifierEnum importClassifier)
			throws UpdateDSException {
		try {
			hlsConfigBS.importAllEncoding(fileLocation,importClassifier);
		} catch (UpdateBSException ube) {
			// The business exception is kept as the cause, and the transaction rolls back because
			// rollbackFor covers every Exception.
			throw new UpdateDSException(ube);
		}
	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public void updateHLSConfigInfo(HLSConfigInfo hLSConfigInfo)
			throws UpdateDSException {
		try {
			hlsConfigBS.updateHLSConfigInfo(hLSConfigInfo);
		} catch (UpdateBSException ube) {
			throw new UpdateDSException(ube);
		}
	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public void exportEncoding(File encoding, Long id) throws UpdateDSException {
		try{
			hlsConfigBS.exportEncoding(encoding, id);
		} catch (UpdateBSException ube) {
			throw new UpdateDSException(ube);
		} catch (ReadBSException ube) {
			throw new UpdateDSException(ube);
		}
	}
	/**
	 * Setter-based injection point for the business service that every operation delegates to.
	 */
	public void setHlsConfigBS(HlsConfigBS hlsConfigBS) {
		this.hlsConfigBS = hlsConfigBS;
	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	public List<EncodingTypeInfo> getEncodingTypes(
			HLSConfigTypeClassifierEnum hLSConfigTypeClassifierEnum) {
		// A pure read, yet it runs in a read-write transaction; exceptions from the business layer
		// propagate unchanged.
		return hlsConfigBS.getEncodingTypes(hLSConfigTypeClassifierEnum);
	}
	  @Override
	  @Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = { Exception.class })
	    public void exportAllEncodings(String destinationFolder) throws UpdateBSException, ReadBSException {
	        
	        // Unlike the other writers, this method declares the business exceptions itself and
	        // passes them on unwrapped.
	        hlsConfigBS.exportAllEncodings(destinationFolder);
	    }

}
