package com.melvetor.ren.bs.bci;

import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.hibernate.IsolateIdWrapper;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * Both methods take candidate isolates as an IsolateIdWrapper array and report any failure as
 * UpdateBSException.
 */
public interface BciDownloadIsolateAutoLinkBS extends BS {

	/**
	 * Attempt to auto link the specified BCI download organism to the specified
	 * isolates
	 * 
	 * @param pojoToStrategyDomainObjectId
	 *            Isolates that this LBLID/entity number may be associated
	 *            with
	 * @param entityToAutoLink
	 *            The BCI download organism previously created based on the
	 *            original download information.
	 * @throws UpdateBSException
	 *             thrown in the case that an error occurs while trying to auto
	 *             link an entity
	 */
	void attemptToAutolinkDownloadOrganismToIsolates(
			IsolateIdWrapper[] pojoToStrategyDomainObjectId,
			BciDownloadOrganism entityToAutoLink) throws UpdateBSException;

	/**
	 * Attempt to auto link the specified BCI download offline test to the
	 * specified isolates
	 * 
	 * @param isolateIdWrappers
	 *            Isolates that this LBLID/entity number may be associated
	 *            with
	 * @param bciDownloadOfflineTest
	 *            The BCI download offline test previously created based on the
	 *            original download information.
	 * @throws UpdateBSException
	 *             thrown in the case that an error occurs while trying to auto
	 *             link an entity
	 */
	void attemptToAutolinkDownloadOfflineTestToIsolates(
			IsolateIdWrapper[] isolateIdWrappers,
			BciDownloadOfflineTest bciDownloadOfflineTest)
			throws UpdateBSException;

}
