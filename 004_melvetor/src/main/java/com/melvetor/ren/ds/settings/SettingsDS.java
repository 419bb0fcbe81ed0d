package com.melvetor.ren.ds.settings;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.cassette.BarcodeInfo;
import com.melvetor.ren.common.value.disposable.CardBarcodeDefinitionInfo;
import com.melvetor.ren.common.value.disposable.CardDefinitionInfo;
import com.melvetor.ren.common.value.isolate.ConfigInfo;
import com.melvetor.ren.common.value.isolate.OfflineTestInfo;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;
import com.melvetor.ren.common.value.qc.QCReferenceInfo;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * Read-only settings facade for client applications. ReadDSException reports expected read
 * failures, such as a bad barcode or a business-service error. RenDSInternalException wraps
 * unexpected runtime failures, so callers can tell the two apart.
 */
public interface SettingsDS extends BS  {	
		
	/**
	 * Declares no checked exceptions, so any failure reaches the caller unchecked.
	 */
	public UserInfo[] getTechnologists();
    
	/**
	 * Get relevant configuration settings for client applications
	 * 
	 * @return ConfigInfo
	 * @throws ReadDSException
	 * @throws RenDSInternalException 
	 */
	public ConfigInfo getConfigInfo() throws ReadDSException, RenDSInternalException;

	/**
	 * Get relevant configuration settings for client applications
	 * 
	 * @return ConfigInfo
	 * @throws ReadDSException
	 * @throws RenDSInternalException 
	 */
	public ConfigInfo getQCConfigInfo() throws ReadDSException, RenDSInternalException;
	
	/**
	 * Get all card definitions
	 * 
	 * @return List of all card definitions ({@link com.melvetor.ren.common.value.disposable.CardDefinitionInfo})
	 * @throws ReadDSException error retrieving card definitions
	 */
	public List getAllCardDefinitions() throws ReadDSException, RenDSInternalException; 

	/**
	 * Resolves a raw barcode string into its card definition plus the parsed barcode. In
	 * SettingsDSImpl, an invalid barcode or unknown card type is reported as ReadDSException, and
	 * other runtime failures as RenDSInternalException.
	 */
	public CardBarcodeDefinitionInfo getCardBarcodeDefinitionInfo(String barCode) 
			throws ReadDSException, RenDSInternalException;
	
	/**
	 * Same lookup as getCardBarcodeDefinitionInfo, returning only the definition part, so it fails
	 * the same way.
	 */
	public CardDefinitionInfo getCardDefinitionInfo(String barCode) 
			throws ReadDSException, RenDSInternalException;
	
	/**
	 * Get all offline tests
	 * 
	 * @param barCode
	 * @return
	 * @throws ReadDSException
	 * @throws RenDSInternalException
	 */
	public OfflineTestInfo[] getOfflineTests(String barCode) throws ReadDSException, RenDSInternalException;
	
    /**
     * Get all QC Reference Info's for a given barcode
     * 
     * @param barCode - barcode to retrieve list of results for
     * @return {@link com.melvetor.ren.common.value.qc.QCReferenceInfo} for all
     *         QC Organisms linked to given barcode.
     */	
    public QCReferenceInfo[] getQCReferenceInfoList(String barCode) throws ReadDSException, RenDSInternalException ;

    /**
     * Get all QC Organism Info's for a given barcode
     * 
     * @param  barcode - barcode value object to retrieve list of results for
     * @return {@link com.melvetor.ren.common.value.isolate.QCOrganismInfo} for all
     *         QC Organisms linked to given barcode.
     */   
   public QCOrganismInfo[] getQCOrganismInfoList(BarcodeInfo barcode) throws ReadDSException, RenDSInternalException ;

	/**
	 * Get user to check if supervisor is logged in
	 * @return true if supervisor logged in otherwise false
	 * @throws SystemException
	 */
    public boolean isCurrentUserSupervisor() throws SystemException;
    
}
