package com.melvetor.ren.ds.organism;

import com.melvetor.ren.common.value.isolate.OrganismInfo;

/**
 * value-object containing the List of organism and the List of common organism 
 *
 */
public class OrganismInfoLists
{
    private OrganismInfo[] commonOrganisms;
    private OrganismInfo[] allOrganisms;

    /**
     * fill the value-object
     * @param commonOrganisms the common organisms
     * @param allOrganisms    all the organisms
     */
    public OrganismInfoLists( OrganismInfo[] commonOrganisms, OrganismInfo[] allOrganisms )
    {
        super();
        // The arrays are stored as given, not copied, so later changes by the caller show through
        // both getters.
        this.commonOrganisms = commonOrganisms;
        this.allOrganisms = allOrganisms;
    }

    /**
     * @return the List of common organism
     */
    public OrganismInfo[] getCommonOrganisms()
    {
        // Returns the stored array itself, so a caller can change this object's contents.
        return commonOrganisms;
    }

    /**
     * @return all organisms
     */
    public OrganismInfo[] getAllOrganisms()
    {
        return allOrganisms;
    }
}
