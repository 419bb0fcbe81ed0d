/*
 * Implements assay persistence through Hibernate criteria and HQL on the current session from
 * HibernateUtil. Deletion has one path: a collection becomes a list of ids, each id is reloaded,
 * and delete(Assay) unlinks the assay from its isolate and cassette before the generic delete
 * runs. Each count adds two separate queries, one over IDAssay and one over ASTAssay, filtered by
 * instrument and a joined isolate flag, and the bulk update clears the instrument on both types.
 */
package com.melvetor.ren.domain.assay;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.CardStatusEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.Collection;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class AssayDAImpl extends GenericDAImpl<Assay, Long> implements AssayDA {

    private static final CommonLogger logger = new CommonLogger(AssayDAImpl.class);

    public AssayDAImpl() {
        super();
    }

    @Override
    public Assay getAssayByBarcodeCassetteType(String barcode, CassetteTypeEnum type) {
        Session session = HibernateUtil.getCurrentSession();
        // Barcode and cassette type must both match exactly; uniqueResult gives null when nothing
        // matches and throws if more than one assay matches.
        Criteria criteria = session.createCriteria(Assay.class).add(Restrictions.eq("barCode", barcode));
        criteria.add(Restrictions.eq("cassetteType", type));
        return (Assay)criteria.uniqueResult();
    }
    
    @Override
    public void delete(Assay assay) {
    	// The assay must be non-null, because this log line reads it before anything else happens.
    	logger.debug("delete", "Assay cassette type: " + assay.getCassetteType() + " ; assay id: " + assay.getId() + " will be deleted.");
    	
    	//isolate: breaking the 2-directional link between assay and isolate..
    	Isolate isolate = assay.getIsolate();
    	assay.setIsolate(null);  //detach isolate from assay
    	// Both sides are cleared so the isolate no longer lists an assay that the session is about
    	// to delete.
    	if (null != isolate) {	isolate.removeAssay(assay);	}
    	
    	//cassette:  breaking the 2-directional link between assay and cassette:
    	Cassette parent = assay.getCassette();
    	if (null != parent) {
    		parent.removeAssay(assay);
        	// The cassette is passed to update so the session tracks its changed assay collection
        	// before the assay itself is deleted.
        	getSession().update(parent);
    	}
    	
        super.delete(assay);
    	
    }

    @Override
	public void deleteAssaysSafe(Collection<Assay> assays) {
		// only use the assay ids to perform the deletion
		Collection<Long> assayIds = new ArrayList<Long>();
		for (Assay assay : assays) {
			if (assay != null)  assayIds.add(assay.getId()); //beware null assay
		}

		// call the default assay deletion process, using the normal single assay delete method
		for (Long assayId : assayIds) {
			// Every id is reloaded by delete(Long), and all ids are gathered before any unlinking
			// begins, so each assay goes through the same isolate and cassette detachment.
			delete(assayId);
		}
	}

    @Override
    public void delete(Long assayId) {
    	// get returns null for an unknown id, and delete(Assay) does not accept null.
    	Assay assay = (Assay)HibernateUtil.getCurrentSession().get(Assay.class, assayId);
    	delete(assay);
    }

    @Override
	public Assay getAssayByBarcodeCardTypeCassetteType(String barcode, CardStatusEnum cardStatus, CassetteTypeEnum type) {
        Session session = HibernateUtil.getCurrentSession();
        Criteria criteria = session.createCriteria(Assay.class).add(Restrictions.eq("barCode", barcode));
        criteria.add(Restrictions.eq("cassetteType", type));
        criteria.add(Restrictions.eq("cardStatus", cardStatus));
        return (Assay)criteria.uniqueResult();
	}
    
    @Override
	public long getActiveAssayCountByInstrument(Instrument instrument) {
		long totalCount = 0;

		Session session = HibernateUtil.getCurrentSession();
		// The two assay types are counted separately and added; for example, 3 ID assays plus 2
		// AST assays on the instrument give 5.
		totalCount += getActiveIsolateAssayCount(instrument, session, IDAssay.class);
		totalCount += getActiveIsolateAssayCount(instrument, session, ASTAssay.class);
		return totalCount;
	}

	// helper method
	private <T> long getActiveIsolateAssayCount(Instrument instrument, Session session, Class<T> assayClass) {
		// createAlias makes an inner join, so assays without an isolate are never counted, and
		// only those whose isolate is active remain.
		Criteria assayCriteria = session.createCriteria(assayClass);
		assayCriteria.add(Restrictions.eq("instrument", instrument))
			.createAlias("isolate", "iso")
			.add(Restrictions.eq("iso.active", true));
		// count on barCode counts rows whose barcode is non-null and returns a Long, which is cast
		// directly because an ungrouped count yields one row.
		assayCriteria.setProjection(Projections.count("barCode"));
		return (Long)assayCriteria.uniqueResult();
	}

	@Override
	public void clearInstrumentOnInactiveIsolates() {
		Session session = HibernateUtil.getCurrentSession();
		
	    // first update assay field instrument to null for inactive non-QC isolates
		// idAssay
		String updateIdAssayQuery = "update IDAssay a set a.instrument = NULL where a.isolate IN (select id from Isolate where active=false and QCIsolate=false)";

		// HQL bulk updates run straight against the database, so assays already loaded in this
		// session keep their old instrument in memory.
		int updateIdCount = session.createQuery(updateIdAssayQuery).executeUpdate();  

		logger.debug("clearInactiveIsolateInstrument", "Number of ID assays updated: " + updateIdCount + " with query:" + updateIdAssayQuery);

	
		// astAssay
		String updateAstAssayQuery = "update ASTAssay a set a.instrument = NULL where a.isolate IN (select id from Isolate where active=false and QCIsolate=false)";
		
		// The AST update repeats the same isolate condition, so assays of QC isolates and active
		// isolates keep their instrument on both types.
		int updateAstCount = session.createQuery(updateAstAssayQuery).executeUpdate();

		logger.debug("clearInactiveIsolateInstrument", "Number of AST assays updated: " + updateAstCount + " with query:" + updateAstAssayQuery);
	}

	
	
	
	// helper method
	private <T> long getQCIsolateAssayCount(Instrument instrument, Session session, Class<T> assayClass) {
		// Same shape as the active-count helper, but it filters on the isolate's QCIsolate flag
		// and ignores whether the isolate is active.
		Criteria assayCriteria = session.createCriteria(assayClass);
		assayCriteria.add(Restrictions.eq("instrument", instrument))
			.createAlias("isolate", "iso")
			.add(Restrictions.eq("iso.QCIsolate", true));
		assayCriteria.setProjection(Projections.count("barCode"));
		return (Long)assayCriteria.uniqueResult();
	}
    
    @Override
    public long getQCAssayCountByInstrument(Instrument instrument) {
		long totalCount = 0;

		Session session = HibernateUtil.getCurrentSession();
		totalCount += getQCIsolateAssayCount(instrument, session, IDAssay.class);
		totalCount += getQCIsolateAssayCount(instrument, session, ASTAssay.class);
		return totalCount;
	}


}
