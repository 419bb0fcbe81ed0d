/*
 * Copies each infection site's name from its Pepito business object onto the matching Hibernate
 * entity. The changes are made on session-loaded entities, so they reach the database when that
 * session is flushed.
 */
package com.melvetor.ren.ndu;

import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import fr.melvetor.combo.sample.InfectionSiteBO;
import fr.melvetor.combo.sample.InfectionSiteBOFactory;
import fr.melvetor.combo.sample.InfectionSiteBOId;
import fr.melvetor.pepito.fwk.exception.NoSuchObjectException;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;

public class NduInfectionSiteUpdater implements InfectionSiteUpdater {

	@Override
	public void syncNames() {
		
		Session session = HibernateUtil.getCurrentSession();
		Criteria c = session.createCriteria( InfectionSite.class);
		List<InfectionSite> isites = c.list();
		InfectionSiteBOFactory factory = InfectionSiteBOFactory.getInstance();
		
		for ( InfectionSite infectionSite: isites) {
			
			int key = infectionSite.getKey();
			// A key of -1 has no business object to look up and is left unchanged.
			if ( key == -1)
				continue; //skip it
			
			InfectionSiteBO bosite;
			try {
				bosite = (InfectionSiteBO) factory.getBO( new InfectionSiteBOId(key));
				
				infectionSite.setName( bosite.getName());
			} catch (NoSuchObjectException e) {
				// A missing business object aborts the whole sync; the key is reported, but the
				// original exception is not attached.
				throw new RuntimeException( "error updating infection site " + key);
			}	
		}
	}

}
