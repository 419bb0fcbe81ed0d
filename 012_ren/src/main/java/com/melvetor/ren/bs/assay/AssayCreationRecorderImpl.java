/*
 * Persists one AssayCreationRecord per card barcode string through the inherited session and save.
 * Every lookup goes through get, which matches on the barcode string and expects at most one row;
 * recordExists and getCreationDate both build on it. Recording runs the duplicate check first and
 * saves only when no row exists, and the one-argument form stamps the current time and delegates
 * to the two-argument form. Old rows are pruned by loading every record dated before a cutoff and
 * deleting each through the same session.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.exception.DuplicateDataBSException;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.domain.assay.AssayCreationRecord;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.criterion.Restrictions;

public class AssayCreationRecorderImpl extends GenericDAImpl<AssayCreationRecord, Long> implements AssayCreationRecorder {

	private static final CommonLogger logger = 
			new CommonLogger(AssayCreationRecorderImpl.class);
	
	/**
	 * Deletes all records dated earlier than the supplied date in the
	 * AssayCreationRecord table.
	 */
	public void clearEarlierCreationRecords(Date clearDate)
	{
		// The comparison is strict and goes through the nested t property of creationDate, so a
		// record dated exactly at clearDate is kept.
		Query query = getSession().createQuery("FROM AssayCreationRecord acr WHERE acr.creationDate.t < ?");
		// setDate binds the cutoff with Hibernate's date type, which carries the calendar day
		// without a time of day.
		query.setDate(0, clearDate);
		@SuppressWarnings("unchecked")
		final List<AssayCreationRecord> creationRecords = query.list();
		// Records are deleted one entity at a time through the session rather than by a bulk
		// statement; an empty result deletes nothing.
		for(final AssayCreationRecord creationRecord : creationRecords)
			getSession().delete(creationRecord);
	}

	@Override
	public Date getCreationDate(CardBarCode barcodeParameter) {
        // Returns null when no record matches the barcode string.
        final AssayCreationRecord record = get(barcodeParameter);
        return (record == null)? null : record.getCreationDate();
	}

	/**
	 * Used to record creation of assay.
	 */
	public void recordCreation(CardBarCode cardBarCode) throws DuplicateDataBSException
	{
		// The duplicate check happens in the two-argument form.
		recordCreation(cardBarCode, new Date());
	}
	
    /**
     * Throws a DuplicateDataBSException if a record exists for
     * the supplied barcode
     */
    private void errorOnDuplicateBarcode(
    	CardBarCode cardBarcode) throws DuplicateDataBSException
    {
        // Each check costs one select, and duplicates are judged by the barcode string alone.
        if (recordExists(cardBarcode)) {
        	logger.fine("Record exists for barcode: " + cardBarcode);
            // The barcode string is passed as the message argument so the duplicated-card error
            // can name it.
            throw new DuplicateDataBSException(
            	"Record exists for barcode " + cardBarcode.getBarCode(), 
            	new SystemMessage(RenSystemMessageCode.DUPLICATED_CARD_ERROR, 
            		new Serializable[]{cardBarcode.getBarCode()}));
        }
    }

    @Override
	public void recordCreation(CardBarCode barCode, Date creationDate)
			throws DuplicateDataBSException {
    	// Stores only the barcode string and the date, after a duplicate check.
    	errorOnDuplicateBarcode(barCode);
    	// Only the barcode string and the date are stored; if the check above throws, nothing is
    	// saved.
    	save(new AssayCreationRecord(barCode.getBarCode(), creationDate));
	}

    /**
     * Safe check, creates a DB select.
     */
    public boolean recordExists(CardBarCode cardBarcode)
    {
    	return get(cardBarcode) != null;
    }

    /**
     * uniqueResult returns null when no row matches and throws when more than one does. Because
     * recordCreation checks first, writes through this class keep one row per barcode.
     */
    public AssayCreationRecord get(CardBarCode cardBarCode) {
        final Criteria criteria = getSession().createCriteria(AssayCreationRecord.class);
        criteria.add(Restrictions.eq("barCode", cardBarCode.getBarCode())); 
        return (AssayCreationRecord) criteria.uniqueResult();
    }
}
