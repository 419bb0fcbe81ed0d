package com.melvetor.ren.ds.organism;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.PhenotypeInfo;
import com.melvetor.ren.common.value.drug.DrugFamilyInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.organism.TaxonInfo;
import com.melvetor.ren.commonkb.KBOrganism;

import fr.melvetor.pepito.fwk.bs.BS;

import java.util.ArrayList;
import java.util.List;

/** Method implementation for Organism service **/
public interface OrganismDS extends BS {

    /**
     * Get the common organisms (or all organisms) associated with a particular
     * card type
     *
     * @param cardCode the code associated with the card type
     * @return List of OrganismInfo
     * @throws ReadDSException data source exception
     * @throws RenDSInternalException a generic exception from ren ds exception 
     */
    OrganismInfo[] getCommonOrganisms(String cardCode)
    throws ReadDSException, RenDSInternalException;

    /**
     *  Get the all organisms of which a particular card contains the drugs
     *
     * @param cardCode the code associated with the card type
     * @return List of OrganismInfo
     * @throws ReadDSException data source exception
     * @throws RenDSInternalException a generic exception from ren ds exception 
     */
    OrganismInfo[] getAllOrganisms(String cardCode)
    throws ReadDSException, RenDSInternalException;

    /**
     * Get the organism.
     *
     * @param organismSID the SID of the organism requested
     * @return The requested OrganismInfo
     * @throws ReadDSException data source exception
     * @throws RenDSInternalException a generic exception from ren ds exception 
     */
    OrganismInfo getOrganism(String organismSID)
    throws ReadDSException, RenDSInternalException;

    /**
     * Get all the all organisms.
     *
     * @return List of OrganismInfo
     * @throws RenDSInternalException a generic exception from ren ds exception 
     */
    ArrayList<OrganismInfo> getAllOrganisms() throws RenDSInternalException;

    /**
     * Get all the QC organisms.
     *
     * @return List of OrganismInfo
     * @throws RenDSInternalException a generic exception from ren ds exception 
     */
    ArrayList<OrganismInfo> getAllQCOrganisms() throws RenDSInternalException;

    /**
     * Get all the ASTTaxons along with their tree structure in a TaxonInfo
     * object.
     *
     * @return TaxonInfo
     * @throws ReadDSException data source exception
     */
    TaxonInfo getASTTaxonTree() throws ReadDSException;

    /**
     * Get only the phenotypes which match the taxons and drugs specified in the
     * lists
     *
     * @param taxonList the taxonList
     * @param drugFamList the drug family List
     * @return List of PhenotypeInfo
     * @throws RenDSInternalException a generic exception from ren ds exception 
     */
    List<PhenotypeInfo> getPhenotypesFromTaxonDrug(List<TaxonInfo> taxonList,
    		List<DrugFamilyInfo> drugFamList)
    	throws RenDSInternalException;
    
    /**
     * Query all the mapped organisms and unmapped organisms
     * @return all the mapped & unmapped organisms
     * @throws RenDSInternalException RenDSInternalException
     * @throws ReadDSException ReadDSException
     */
    List<TaxonInfo> getUnresolvedAndSlashlineTaxons() throws RenDSInternalException, ReadDSException;
    
    /**
     * Get the KBOrganism by organism code
     * 
     * @param organismCode
     * @return KBOrganism
     */
    KBOrganism getKBOrganismByCode(String organismCode);


}
