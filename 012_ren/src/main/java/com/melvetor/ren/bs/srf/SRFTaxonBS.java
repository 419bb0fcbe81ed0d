package com.melvetor.ren.bs.srf;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.ren.common.value.srf.SRFOrganismInfo;
import com.melvetor.ren.domain.srf.RenSRFBiopattern;
import com.melvetor.ren.domain.srf.RenSRFTaxon;
import com.melvetor.ren.id.RenIDCardDefinition;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * Business service for SRF taxa.
 */
public interface SRFTaxonBS extends BS {

    /**
     * Create new <code>SRFOrganism</code> as TBO.
     *
     * @param newInfo
     *            the SRFOrganismInfo instance containg the new organism info. Must not be null.
     * @return the newly created RenSRFTaxon instance
     * @throws CreateBSException
     *             if SRFOrganism cannot be created.
     */
    public RenSRFTaxon createOrganism(SRFOrganismInfo newInfo) throws CreateBSException;

    /**
     * Retrieve a list of {@link RenSRFTaxon}
     *
     * @return a list of {@link RenSRFTaxon}
     * @throws ReadBSException
     *             if an error occurs during data selection
     */
    public List<RenSRFTaxon> getSRFTaxons() throws ReadBSException;

    /**
     * @param id
     *            an ID
     * @return the <code>RenSRFTaxon</code> object used by the graphical layer to reference the <code>SRFTaxon</code> object that is used by the
     *         phenomix layer to represent SRF organism defined in the user application data.
     * @throws ReadBSException
     *             thrown if unable to retrieve the <code>SRFTaxon</code> object
     */
    public RenSRFTaxon getRenSRFTaxon(long id) throws ReadBSException;

    /**
     * Update information for the selected SRF organism.
     *
     * @param orgInfo
     *            the updated organism info (SRF_NUM, description). Must not be null.
     * @return the updated RenSRFTaxon
     * @throws UpdateBSException
     *             if SRF organism info cannot be modified.
     */
    public RenSRFTaxon updateOrganismInfo(SRFOrganismInfo orgInfo) throws UpdateBSException;

    /**
     * Delete an SRF organism.
     *
     * @param organism
     *            the existing organism. Must not be null.
     * @throws DeleteBSException
     *             if SRF organism cannot be deleted.
     */
    public void deleteOrganism(RenSRFTaxon organism) throws DeleteBSException;

    /**
     * update biopatternList.
     *
     * @param taxon
     *            the existing organism. Must not be null.
     * @param isActive
     *            whether the organism should be active
     * @param bioList
     *            the biopatterns to associate with the organism. Must not be null.
     * @throws UpdateBSException
     *             if SRF organism's biopattern list cannot be modified.
     */
    public void updateBiopatternList(final RenSRFTaxon taxon, final boolean isActive, final List<RenSRFBiopattern> bioList) throws UpdateBSException;

    /**
     * Returns the card definitions linked to SRF taxa.
     *
     * @return List<RenIDCardDefinition>
     */
    public List<RenIDCardDefinition> getSRFCardTypesUsedByTaxons();

}
