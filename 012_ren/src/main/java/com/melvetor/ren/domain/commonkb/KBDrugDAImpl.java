/*
 * Looks up a single drug by exact mnemo.
 */
package com.melvetor.ren.domain.commonkb;

import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.domain.GenericDAImpl;

import org.hibernate.Criteria;
import org.hibernate.FlushMode;
import org.hibernate.criterion.Restrictions;

public class KBDrugDAImpl extends GenericDAImpl<KBDrug, Long> implements KBDrugDA {

	/* (non-Javadoc)
	 * @see com.melvetor.ren.domain.commonkb.KBDrugDA#getByMnemo(java.lang.String)
	 */
	@Override
	public KBDrug getByMnemo(String mnemo) {
		Criteria c = newCriteria();
		// COMMIT flush mode stops the session from flushing pending changes before this query;
		// uniqueResult returns null when nothing matches.
		c.setFlushMode(FlushMode.COMMIT);
		c.add(Restrictions.eq("mnemo",mnemo));
		
		return (KBDrug)c.uniqueResult();
	}
}
