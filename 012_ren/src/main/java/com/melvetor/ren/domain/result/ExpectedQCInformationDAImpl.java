/*
 * Creates and finds expected QC information records through the session, matching on the same four
 * values that the create method sets.
 */
package com.melvetor.ren.domain.result;

import com.melvetor.ren.domain.GenericDAImpl;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class ExpectedQCInformationDAImpl  extends GenericDAImpl<ExpectedQCInformation,Long> implements ExpectedQCInformationDA {

	@Override
	public ExpectedQCInformation createExpectedQCInformation(String cardDefinitionName, String orgCode,
			String versionNumber, int cardDefRevision) 
	{
		ExpectedQCInformation qcInformation = new ExpectedQCInformation();
		
		qcInformation.setOrgCode( orgCode );
		qcInformation.setVersionNumber( versionNumber );
		qcInformation.setCardDefinition( cardDefinitionName );
		qcInformation.setCardDefRevision( cardDefRevision );
		
		// No flush follows here, so when the row is written is left to the session.
		getSession().save (qcInformation);
		return qcInformation;
	}

	@Override
	public ExpectedQCInformation findExpectedQCInformation(String cardDefinitionName, String orgCode,
			String versionNumber, int cardDefRevision) 
	{
        ExpectedQCInformation info = null;
        
        Criteria c = getSession().createCriteria( ExpectedQCInformation.class );
        c.add( Restrictions.eq("cardDefinition", cardDefinitionName) );
        c.add( Restrictions.eq("orgCode", orgCode) );
        c.add( Restrictions.eq("versionNumber", versionNumber) );
        c.add( Restrictions.eq("cardDefRevision", cardDefRevision) );
        // uniqueResult returns null when nothing matches and throws if more than one row matches
        // all four restrictions, so callers rely on that combination being unique.
        info = (ExpectedQCInformation)c.uniqueResult();
        
        return info;
	}
}
