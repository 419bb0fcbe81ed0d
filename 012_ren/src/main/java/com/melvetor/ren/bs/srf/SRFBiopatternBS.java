package com.melvetor.ren.bs.srf;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.ren.common.value.srf.SRFBiopatternInfo;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.srf.RenSRFBiopattern;
import com.melvetor.ren.id.RenIDCardDefinition;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.List;

/**
 * Business service interface involving biopatterns.
 *
 */
public interface SRFBiopatternBS extends BS
{
    /**
     * Creates a biopattern based on a specified IDAssay.
     *
     * @param assay The assay from which to retrieve the biochem results and the version.
     *
     * @exception CreateBSException if the biopattern can't be created
     */
    public void createBiopattern(IDAssay assay) throws CreateBSException;

    /**
     * Retrieves the biopatterns that are not associated with a taxon.
     *
     * @return List of unassociated biopatterns.
     *
     * @exception ReadBSException if the biopatterns can't be read.
     */
    public List<RenSRFBiopattern> getUnassociatedBiopatterns() throws ReadBSException;

    /**
     * Associates a biopattern with the info contained in the given SRFBiopatternInfo.
     *
     * @param biopattern the biopattern to update based on this info. Must not be null.
     * @param info the SRFBiopatternInfo used to populate the biopattern. Must not be null.
     */
    public void updateBiopatternInfo(RenSRFBiopattern biopattern, SRFBiopatternInfo info);

    /**
     * Retrieves the SRF cardTypes that are currently used by biopatterns.
     *
     * @return List of types of srf cards in use by biopatterns.
     *
     * @exception ReadBSException if the card types can't be read.
     */
    public List<RenIDCardDefinition> getSRFCardTypesUsedByBiopatterns() throws ReadBSException;

    /**
     * Deletes a biopattern from the database.
     *
     * @param biopatternToBeDeleted the biopattern to delete
     */
    public void deleteBiopattern( RenSRFBiopattern biopatternToBeDeleted );

}
