package com.melvetor.ren.bs.validation;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.common.enums.isolate.SignatureTypeEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * Update Business service interface.
 * 
 */
public interface ValidationBS extends BS {

	/**
	 * Check bussiness rule of modified isolate
	 * 
	 * @param isolate
	 * @param userName
	 *            electronic signature userName
	 * @param password
	 *            electronic signature password
	 * 
	 * @throws UpdateBSException
	 */
	void validateIsolateChange(Isolate isolate, String userName, String password) throws UpdateBSException;

	/**
	 * Check bussiness rule of assay
	 * 
	 * @param assay
	 * 
	 * @throws UpdateBSException
	 */
	void validateAssayChange(Assay assay) throws UpdateBSException;

	/**
	 * Validate an electronic signature
	 * 
	 * @param isolate
	 * @param userName
	 *            electronic signature userName
	 * @param password
	 *            electronic signature password
	 * @param signatureType
	 * 
	 * @throws UpdateBSException
	 */
	void validateElectronicSignature(Isolate isolate, String userName, String password, SignatureTypeEnum signatureType)
			throws UpdateBSException, InvalidUserBSException, ExcessiveAuthenticationBSException;

	/**
	 * set username of last reviewer
	 * 
	 * @param isolate
	 * @param usernameLastReviewer
	 *            last reviewer userName
	 * 
	 * @throws UpdateBSException
	 */
	void setUsernameLastReviewer(Isolate isolate, String usernameLastReviewer) throws UpdateBSException;

	/**
	 * get the Organism duplicate source
	 * 
	 * @param newOrganismCode
	 *            the organism code to check
	 * @param id
	 *            id of the alternate organism label, 0 if new
	 * 
	 * @return the localized source, or null if no duplicate was found
	 */
	String getOrganismDuplicateSource(String newOrganismCode, long id);

}
