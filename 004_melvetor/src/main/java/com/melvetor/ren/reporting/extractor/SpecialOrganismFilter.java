/*
 * Removes the pseudo-organism results coded LOWD and SLSH from an organism result array and keeps
 * every other result in its original order.
 */
package com.melvetor.ren.reporting.extractor;

import com.melvetor.ren.common.value.isolate.OrganismResultInfo;

import java.util.ArrayList;
import java.util.List;

public class SpecialOrganismFilter implements SpecialOrganismFilterIF
{
	public OrganismResultInfo[] filter( OrganismResultInfo[] orgResults )
    {
        // Null input gives an empty array, so callers never receive null.
        if( orgResults == null ) return new OrganismResultInfo[0];
        
        List orgList = new ArrayList();
        
        for( int i=0; i<orgResults.length; i++ )
        {
            // A null organism code matches neither constant and is kept.
            String orgCode = orgResults[i].getOrgInfo().getOrgCode();
            // drop the special pseudo-organism codes
            if( ! "LOWD".equals( orgCode ) && ! "SLSH".equals( orgCode ) )
            {
                orgList.add( orgResults[i] );
            }
        }
        
        return (OrganismResultInfo[])orgList.toArray( new OrganismResultInfo[0] );
    }
}
