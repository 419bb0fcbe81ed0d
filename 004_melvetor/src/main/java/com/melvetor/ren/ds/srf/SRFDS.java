package com.melvetor.ren.ds.srf;

import com.melvetor.common.exception.CreateDSException;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.hls.EncodingTypeBS;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.srf.CardDefinitionHandle;
import com.melvetor.ren.common.value.srf.SRFBiopatternInfo;
import com.melvetor.ren.common.value.srf.SRFOrganismInfo;
import com.melvetor.ren.common.value.srf.SRFOrganismSummary;
import com.melvetor.ren.hibernate.IDHandle;

import fr.melvetor.pepito.fwk.bs.BS;

/**
 * Interface for the SRF DataService
 * 
 * This service is used as an interface to the SRF Organism management, which
 * includes creating and destroying SRFOrganisms. It loads SRF biopatterns,
 * allows users to associate them to organisms and, if no more are found
 * unassociated, but they wish to associate more, then other biopatterns can be
 * loaded from the old library and made unassociated.
 * 
 * 
 * 
 */
public interface SRFDS extends BS {
    /**
     * Returns a list of all biopatterns not currently associated with an
     * organism
     * 
     * @return the list of biopatterns organisms not currently bound to sensors
     * @throws ReadDSException
     *             if there is a database problem
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    SRFOrganismSummary[] getUnassociatedBiopatterns()
            throws ReadDSException, RenDSInternalException;

    /**
     * Returns a list of all biopatterns organisms currently associated with
     * sensors
     * 
     * @return the list of associated organism summaries
     * @throws ReadDSException
     *             if there is a database problem
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    SRFOrganismSummary[] getAssociatedBiopatterns()
            throws ReadDSException, RenDSInternalException;

    /**
     * <p>
     * Generates a SRF Organism Numeric code.
     * </p>
     * <p>
     * The computationally intensive steps related to creating the OrganismInfo
     * in SRFConfig are done here since they do not have to be done within a
     * transaction. Synchronization is performed for the remaining code, which
     * needs to be a server-side atomic operation.
     * </p>
     * 
     * @param customSRFOrganismInfo
     *            information about the new organism except for the barcode and
     *            SRF number which are generated
     * @return the formatted SRFOrganismSummary describing the newly generated
     *         organism.
     * @throws CreateDSException
     *             if it is impossible to create this organism
     * @throws RenDSInternalException
     *             if anything else goes wrong
     */
    SRFOrganismSummary createOrganism(
            SRFOrganismInfo customSRFOrganismInfo)
            throws CreateDSException, RenDSInternalException;

    /**
     * Update the fields of an existing SRF Organism.
     * 
     * @param srfOrganismInfo
     *            the updated info for the existing organism
     * @throws UpdateDSException
     *             if the update fails
     * @throws RenDSInternalException
     *             if anything else goes wrong
     */
    void updateOrganismInfo(
            SRFOrganismInfo srfOrganismInfo)
            throws UpdateDSException, RenDSInternalException;

    /**
     * Update the fields of an existing SRF Biopattern
     * 
     * @param srfBiopatternInfo
     *            the updated info for the existing biopattern
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    void updateBiopatternInfo(
            SRFBiopatternInfo srfBiopatternInfo)
            throws RenDSInternalException;

    /**
     * If the organism is no longer needed, delete it using this method
     * 
     * @param handle
     *            the handle of the SRF Organism to be deleted
     * @throws DeleteDSException
     *             if the delete did not succeed
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    void deleteOrganism(BOHandle handle)
            throws DeleteDSException, RenDSInternalException;

    /**
     * Delete a biopattern. Assumes it is not currently part of any organism
     * 
     * @param biopatternHandle
     *            the handle of the biopattern to be deleted
     * @throws DeleteDSException
     *             if the delete did not succeed
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    void deleteBiopattern(IDHandle biopatternHandle)
            throws DeleteDSException, RenDSInternalException;

    /**
     * Update the list of biopatterns associated with an organism. This must be
     * done as a single operation in order to prevent the organism from entering
     * a state where it is unassociated and must be deleted.
     * 
     * @param organismHandle
     *            the handle of the organism to be changed
     * @param addToSensor
     *            true to add a card to the sensor, false to remove
     * @param biopatternHandles
     *            the handles of the biopatterns to be updated
     * @throws UpdateDSException
     *             if the update did not succeed
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    void updateBiopatternList(
            IDHandle organismHandle,
            boolean addToSensor,
            IDHandle[] biopatternHandles)
            throws UpdateDSException, RenDSInternalException;

    /**
     * Returns the srfOrganismInfo corresponding to the specified organism
     * 
     * @param organismHandle
     *            the handle of the organism whose info should be retrieved
     * @return srfOrganismInfo the information describing this organism
     * @throws ReadDSException
     *             if there is a problem reading the information
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    SRFOrganismInfo getOrganismInfo(
            IDHandle organismHandle)
            throws ReadDSException, RenDSInternalException;

    /**
     * Returns the biopatternInfo for the biopattern associated with the
     * specified handle
     * 
     * @param biopatternHandle
     *            the handle of the biopattern to be retrieved
     * @return the information describing this biopattern
     * @throws ReadDSException
     *             if there is a problem reading the information
     * @throws RenDSInternalException
     *             if anything else goes wrong
     */
    SRFBiopatternInfo getBiopatternInfo(IDHandle biopatternHandle) throws ReadDSException, RenDSInternalException;

    /**
     * Returns the available SRF card types
     * 
     * @return the types of cards that can be used with the SRF
     * @throws ReadDSException
     *             if the values could not be retrieved
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    CardDefinitionHandle[] getSRFCardTypes() throws ReadDSException, RenDSInternalException;

    /**
     * @param name
     *            of the report
     * @return the framework parameters of the created report
     * @throws RenDSInternalException
     *             if anything goes wrong
     */
    RendererParams createSRFOrganismReport(String name) throws RenDSInternalException;

    /**
     * Dependency Injection
     * 
     * @param encodingTypeBS
     *            encodingTypeBS
     */
    void setEncodingTypeBS(EncodingTypeBS encodingTypeBS);

    /**
     * Dependency Injection
     * 
     * @param isolateBS
     *            isolateBS
     */
    void setIsolateBS(IsolateBS isolateBS);

}
