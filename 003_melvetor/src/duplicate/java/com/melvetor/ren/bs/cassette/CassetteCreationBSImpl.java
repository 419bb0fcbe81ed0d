/*
 * Creates and looks up real cassettes for an instrument, and attaches assays to them.
 * findRealCassettes checks its arguments and hands the query to the injected data-access object.
 * selectClosestCassetteByTime picks, from such a list, the cassette whose creation date is nearest
 * to a given time. createRealCassette builds a new cassette and saves it in the current Hibernate
 * session. addAssay links an assay to a cassette and copies the cassette's technician fields onto
 * it. The three collaborators are set through setters: cassetteDA is needed by the lookup, and
 * generalConfigBS and violationBS are needed only by creation.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.instrument.Instrument;
import com.melvetor.ren.domain.instrument.InstrumentType;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class CassetteCreationBSImpl extends RenBaseBS implements CassetteCreationBS {

	private static final CommonLogger logger = new CommonLogger(CassetteCreationBSImpl.class);

	private GeneralConfigBS generalConfigBS;

	private ViolationBS violationBS;

	private CassetteDA cassetteDA;

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.cassette.CassetteCreationBS#findRealCassettes(java.lang.String, com.melvetor.ren.common.enums.cassette.CassetteStatusEnum, com.melvetor.ren.domain.instrument.Instrument)
	 */
	@Override
	public List<Cassette> findRealCassettes(String cassetteNumber, CassetteStatusEnum status, Instrument instrument) {

		// A null argument is rejected with IllegalArgumentException before any query runs.
		nullGuard(cassetteNumber, "Cassette number");
		nullGuard(status, "Cassette status");
		nullGuard(instrument, "Instrument");

		List<Cassette> cassettes = cassetteDA.findRealCassettes(cassetteNumber, status, instrument);

		return cassettes;
	}

	/**
	 * Convenience method.
	 *
	 * @param x
	 * @param msg
	 */
	protected void nullGuard(Object x, String msg) {
		// The message is the given label plus " cannot be null", for example "Instrument cannot be
		// null".
		if(x == null) {
			throw new IllegalArgumentException(msg + " cannot be null");
		}
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.cassette.CassetteCreationBS#selectClosestCassetteByTime(java.util.List, java.util.Date)
	 */
	@Override
	public Cassette selectClosestCassetteByTime(List<Cassette> cassettes, Date time) {

		nullGuard(time, "Cassette time");

		// A null or empty list returns null rather than throwing. The time is checked first, so a
		// null time still throws even when the list is empty.
		if(cassettes == null || cassettes.isEmpty()) {
			return null;
		}
		logger.fine("Number of cassettes found:" + cassettes.size());

		logger.fine("Finding closest cassette to :" + time + " (" + time.getTime() + ") ");

		Cassette minDistanceCassette = null , cassette;
		int cassetteNum = 0;
		Date cassetteTime = null;
		// Starts at the largest long so that any real distance found in the loop can replace it.
		long minDateTimeDistance = Long.MAX_VALUE;
		long currentDateTimeDistance;

		for(Iterator<Cassette> ix = cassettes.iterator(); ix.hasNext();) {
			cassette = ix.next();
			// Each cassette needs a non-null creation date, because the log line below calls
			// getTime on it.
			cassetteTime =  cassette.getCreationDate();
			logger.fine("Cassette # " + Integer.toString( ++cassetteNum) + " (cassetteID:"+ cassette.getCassetteNumber() + ") time = " + cassetteTime + " (" + cassetteTime.getTime() + ") ");
			// The distance is absolute, so earlier and later cassettes compete equally. For
			// example, with a target of 10,000 ms, cassettes at 7,000 and 12,000 give distances of
			// 3,000 and 2,000, and the second one wins.
			currentDateTimeDistance = Math.abs(cassetteTime.getTime() - time.getTime());
			// Strict less-than keeps the first cassette in iteration order when two distances tie.
			if (currentDateTimeDistance < minDateTimeDistance) {
				minDistanceCassette = cassette;
				minDateTimeDistance = currentDateTimeDistance;
			}
		}
		return minDistanceCassette;
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.cassette.CassetteCreationBS#createRealCassette(java.lang.String, java.util.Date, com.melvetor.ren.domain.instrument.Instrument)
	 */
	@Override
	public Cassette createRealCassette(String cassetteNumber, Date creationDate, Instrument instrument)
	{
		nullGuard(cassetteNumber, "Cassette number");
		nullGuard(creationDate, "Creation date");
		nullGuard(instrument, "Instrument");

		Cassette cassette = null;
		// These defaults stay in place when 21CFR is off or no local user is found: the tech name
		// is "???" and the user id is null.
		String setupTechName = "???";
		String setupTechUserId = null; 

		// violationBS is consulted only when the 21CFR setting is enabled.
		if (generalConfigBS.getEnable21CFR()) {
			String localUserId = violationBS.getLocalUserName();
			if(localUserId != null) {
				setupTechUserId = localUserId;
				setupTechName = violationBS.getLocalUserFullName();
			} else {
				// A missing local user is only logged, and creation continues with the defaults.
				logger.warning("createRealCassette", "Invalid LogonContext retrieved from session (null) with 21CFR enabled");
			}
		}

		logger.fine("Creating cassette " + cassetteNumber + " , " + creationDate + " (" + creationDate.getTime() + ") ");		

		InstrumentType classification = instrument.getClassification();
		// The style comes from the instrument's classification type, so the instrument must have a
		// classification.
		CassetteStyleEnum cassetteStyle = classification.getType().getCassetteStyle();

		cassette = new Cassette();
		cassette.setCassetteNumber(cassetteNumber);
		cassette.setCreationDate(creationDate);
		cassette.setTechName(setupTechName);
		cassette.setTechUserId(setupTechUserId);
		cassette.setInstrument(instrument);
		// A new cassette always starts as LOADING, of REAL type, with LOAD_AND_GO source.
		cassette.setStatus(CassetteStatusEnum.LOADING);
		cassette.setType(CassetteTypeEnum.REAL);
		cassette.setStyle(cassetteStyle);
		cassette.setSource(CassetteSourceEnum.LOAD_AND_GO);

		// The cassette is only handed to the current session here; no flush or commit happens in
		// this method.
		HibernateUtil.getCurrentSession().saveOrUpdate(cassette);

		return cassette;
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.cassette.CassetteCreationBS#addAssay(com.melvetor.ren.domain.cassette.Cassette, com.melvetor.ren.domain.assay.Assay)
	 */
	@Override
	public void addAssay(Cassette cassette, Assay assay) {
		nullGuard(cassette, "Cassette");
		nullGuard(assay, "assay");

		// The creation date must be non-null, because it is dereferenced for logging.
		Date creationDate = cassette.getCreationDate();
		logger.fine("Adding assay to cassette " + cassette.getCassetteNumber() + " , " + creationDate + " (" + creationDate.getTime() + ") " +
				" for card #" + assay.getBarCode() + " in slot " + assay.getSlotNumber());

		// The assay is added only if it is not already on this cassette, judged by
		// Cassette.equals, so it is never linked twice.
		if(assay.getCassette() == null || !assay.getCassette().equals(cassette)) {
			cassette.addAssay(assay);
		}
		// The technician fields are copied on every call, even when the assay was already
		// attached.
		assay.setTechName(cassette.getTechName());
		assay.setTechUserId(cassette.getTechUserId());
	}

	/**
	 * @param configBS the generalConfigBS to set
	 */
	public void setGeneralConfigBS(GeneralConfigBS configBS) {
		generalConfigBS = configBS;
	}

	/**
	 * @param violationBS the violationBS to set
	 */
	public void setViolationBS(ViolationBS violationBS) {
		this.violationBS = violationBS;
	}

	/**
	 * @param cassetteDA the cassetteDA to set
	 */
	public void setCassetteDA(CassetteDA cassetteDA) {
		this.cassetteDA = cassetteDA;
	}

}
