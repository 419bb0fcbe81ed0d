package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.DownloadOrganismRequest;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;

import java.util.Date;
import java.util.List;

/**
 * This business service defines the operations that deal with an organism to be downloading from BCI console.
 *
 */
public interface BciDownloadOrganismBS {

	/**
	 * Create or update IsolateDownloadBCI
	 *
	 * @param bciDownloadOrganism
	 *            The bciDownloadOrganism
	 * @exception CreateBSException
	 *                Thrown by internal error occurs
	 */
	BciDownloadOrganism createOrUpdateBciDownloadOrganism(final BciDownloadOrganism bciDownloadOrganism) throws CreateBSException;

	/**
	 * Search an bci download organism with the same lab id and isolate number of the parameter one.
	 *
	 * @param labId
	 * @param isolateNumber
	 * @return the bci download organism or null is no isolate matches.
	 */
	BciDownloadOrganism getBciDownloadOrganismByIsolate(String labId, String isolateNumber);

	/**
	 * Search a BCI download with the needed request information.
	 *
	 * @param request the value object containing the search criteria.
	 * @return the bci download organism or null is no isolate matches.
	 */
	BciDownloadOrganism getBciDownloadOrganismByRequest(DownloadOrganismRequest request);

	/**
	 * @param labId
	 * @param isolateNumber
	 * @param organismCode
	 * @param barcode
	 * @param creationDate
	 * @return BciDownloadOrganism requires organism interaction among REN-I, BCI,SCS and FlexSCS to be evaluated and returns conflict data combination
	 */
	BciDownloadOrganism getConflictDownloadOrganism(String labId, String isolateNumber, String organismCode, String barcode, Date creationDate);

	/**
	 * @param labId
	 * @param isolateNumber
	 * @param organismCode
	 * @param barcode
	 * @param creationDate
     * @param organismSource
	 * @return BciDownloadOrganism requires organism interaction among REN-I, BCI,SCS and FlexSCS to be evaluated and returns conflict data combination
	 */
    BciDownloadOrganism getConflictDownloadOrganism(String labId, String isolateNumber, String organismCode, String barcode, Date creationDate, OrganismSourceEnum organismSource);

	/**
	 * Find the bci download organisms with the same lab id and isolate number of the parameter one.
	 *
	 * @param labId
	 * @param isolateNumber
	 * @return the bci download organisms.
	 */
	List<BciDownloadOrganism> getBciDownloadOrganismsByIsolate(String labId, String isolateNumber);

	/**
	 * Retrieves downloadOrganisms to be update by Lookuplevel, LookupTree,
	 * Barcode,Configuration, Wormlist or downloadOrganism changed since specific date.
	 *
	 * @param modifiedSince the modified since date
	 * @return the bci download organisms
	 */
	public List<BciDownloadOrganism> getBciDownloadOrganismsForEndOfDayProcessing(final Date modifiedSince);

	/**
	 * Delete bciDownloadOrganism
	 *
	 * @param bciDownloadOrganism
	 *            The bciDownloadOrganism
	 * @exception DeleteBSException
	 *                Thrown by internal error occurs
	 */
	void deleteBciDownloadOrganism(final BciDownloadOrganism bciDownloadOrganism) throws DeleteBSException;


	/**
	 * Indicates whether the bci download organism has changed in comparison to the persisted one in repository.
	 *
	 * @param labId
	 * @param isolateNumber
	 * @param organismCode Iden organism value.
	 * @param barcode
	 * @param creationDate
	 * @return true if the organism has changed; otherwise false.
	 */
	boolean isBciOrganismDownloadMismatch(String labId, String isolateNumber, String organismCode, String barcode, Date creationDate);

	/**
	 * Finds the bci download organism with the same lab id and isolate number of the parameter one.
	 *
	 * @param labId the lab id.
	 * @param isolateNumber the isolate number
	 * @param barcode the card barcode
	 * @return a KBOrganism if a valid one is found.
	 */
	public KBOrganism getValidBciOrganism( String labId, String  isolateNumber,
                                           String barcode, Date creationDate );

	/**
	 * Creates a bci download organism info value object for the given bci download organism entity.
	 *
	 * @param creationDate the isolate creation date
	 * @param dlOrganism the organism to consider
	 * @param barcode the card barcode
	 * @return the BCI organism value object.
	 */
	BCIOrganismInfo createBCIOrganismInfo( Date creationDate,BciDownloadOrganism dlOrganism, String barcode );


	/**
	 * Return an instance of ValidDownloadOrganism with the Organism or MultipleOrganismCode if this is a multiple organism
	 * or null if is invalid.
	 * @param labId
	 * @param isolateNumber
	 * @param barcode
	 * @param date
	 * @return
	 */
	ValidDownloadOrganism getValidDownloadOrganism(final String labId, final String isolateNumber, final String barcode, final Date date);

	/**
	 * Verifies if the organism code is available for the given barcode
	 * @param organismCode
	 * @param barcode
	 * @return
	 */
	public boolean isOrganismValid(String organismCode, String barcode);


	/**
	 * Returns the first organism found or multiple. If is multiple the download organism will be returned
	 * but the code will be null and also the organismCode;
	 * @param labId
	 * @param isolateNumber
	 * @param barcode
	 * @param creationDate
	 * @return
	 */
	ValidDownloadOrganism getFirstValidDownloadOrganismForVirtualCassette(final String labId, final String isolateNumber, final String barcode, final Date creationDate);
}
