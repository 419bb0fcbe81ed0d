/*
 * Creates, finds and fills "real" cassettes for an instrument, backed by an injected data-access
 * object and the current Hibernate session. A caller typically uses findRealCassettes to get
 * candidates, selectClosestCassetteByTime to pick the one whose creation date is nearest a given
 * time, and createRealCassette when none fits, then addAssay for each assay. createRealCassette
 * records the setup technician only when the 21CFR option is on, and addAssay copies that
 * technician onto each assay. The three collaborators are set through the Spring accessors and
 * must be set before any behaviour method runs.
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
import java.util.List;

/**
 * Cassette Creation Business service implementation class
 */
public class CassetteCreationBSImpl extends RenBaseBS implements CassetteCreationBS {
	private static final CommonLogger logger = new CommonLogger(CassetteCreationBSImpl.class);

	/**
	 * Config decides whether 21CFR technician attribution applies; violationBS supplies the local
	 * user id and full name for that attribution.
	 */
	private GeneralConfigBS generalConfigBS;
	private ViolationBS violationBS;
	private CassetteDA cassetteDA;

	/*-------------------------------------------------------------------------
	 * BEHAVIOR METHODS
	 *-----------------------------------------------------------------------*/

	@Override
	public List<Cassette> findRealCassettes(String cassetteNumber, CassetteStatusEnum status,Instrument instrument) {
	    // Arguments are checked in order, so the first null one names the exception message.
	    nullGuard( cassetteNumber, "Cassette number" );
	    nullGuard( status, "Cassette status" );
	    nullGuard( instrument, "Instrument" );
	    List<Cassette> cassettes = cassetteDA.findRealCassettes(cassetteNumber, status, instrument);
	    return cassettes;
	}

	/**
	 * Throws IllegalArgumentException with the text "<msg> cannot be null", e.g. "Instrument
	 * cannot be null".
	 */
	protected void nullGuard(Object x, String msg){
		if (null == x){
			throw new IllegalArgumentException(msg + " cannot be null");
		}
	}

	@Override
	public Cassette selectClosestCassetteByTime(List<Cassette> cassettes, Date time) {
	    // Time is checked before the list, so a null time throws even when the list is null or
	    // empty.
	    nullGuard( time, "Cassette time" );
		//Validations
		if (null == cassettes || cassettes.isEmpty()) {
			return null;
		}
		logger.fine("Number of cassettes found:" + cassettes.size());
		logger.fine("Finding closest cassette to :"+time+" ("+time.getTime()+") ");
		Cassette minDistanceCassette = null;
		int cassetteNum = 0;
		Date cassetteTime = null;
		// Starting at Long.MAX_VALUE lets the first cassette always win the first comparison.
		long minDateTimeDistance = Long.MAX_VALUE;
		for (Cassette cassette : cassettes) {
			cassetteTime = cassette.getCreationDate();
			logger.fine("Cassette # "+Integer.toString(++cassetteNum)+(" (cassetteID:")+cassette.getCassetteNumber()+") time = "+(cassetteTime) +" ("+cassetteTime.getTime()+") ");
			// Distance is absolute, so earlier and later cassettes count the same: for a target of
			// 1000 ms, cassettes at 900 and 1100 are both 100 away, and the strict "<" keeps the
			// first one met in list order.
			long currentDateTimeDistance = Math.abs(cassetteTime.getTime() - time.getTime());
			if (currentDateTimeDistance < minDateTimeDistance) {
				minDistanceCassette= cassette;
				minDateTimeDistance = currentDateTimeDistance;
			}
		}
		return minDistanceCassette;
	}

	@Override
	public Cassette createRealCassette(String cassetteNumber, Date creationDate, Instrument instrument) {
	    nullGuard( cassetteNumber, "Cassette number" );
	    nullGuard( creationDate, "Creation date" );
	    nullGuard( instrument, "Instrument" );
		Cassette cassette = null;

		// With 21CFR off, or with no local user, the name stays "???" and the user id stays null.
		String setupTechName = "???";
		String setupTechUserId = null;			// Optional in the Deferral data
		if ( generalConfigBS.getEnable21CFR() ) {
			String localUserId = violationBS.getLocalUserName();
			//This may happen if the CassetteCreationBS.createRealCassette is called without authenticating the user.
			if(localUserId != null){
				setupTechUserId = localUserId;
				setupTechName =violationBS.getLocalUserFullName();
			}else{
				logger.warning("createRealCassette", "Invalid LogonContext retrieved from session (null) with 21CFR enabled");
			}
		}

		//------------ Create the cassette
		logger.fine("Creating cassette "+cassetteNumber + " , "+creationDate+" ("+creationDate.getTime()+") ");
        InstrumentType classification = instrument.getClassification();
        // The cassette style comes from the instrument's classification type, not from the caller.
        CassetteStyleEnum cassetteStyle = classification.getType().getCassetteStyle();

        cassette = new Cassette();
		cassette.setCassetteNumber(cassetteNumber);
		cassette.setCreationDate(creationDate);
		cassette.setTechName(setupTechName);
		cassette.setTechUserId(setupTechUserId);
		//Ensure this is set the first time
		cassette.setInstrument(instrument);
		// Every cassette made here starts as LOADING, type REAL, source LOAD_AND_GO.
		cassette.setStatus(CassetteStatusEnum.LOADING);
		cassette.setType(CassetteTypeEnum.REAL);
		cassette.setStyle(cassetteStyle);
		cassette.setSource(CassetteSourceEnum.LOAD_AND_GO);

		// saveOrUpdate attaches the new cassette to the current session, so a session must be
		// bound to this thread; the row is written when that session flushes.
		HibernateUtil.getCurrentSession().saveOrUpdate(cassette);
		return cassette;
	}

	@Override
	public void addAssay(Cassette cassette, Assay assay) {
	    //To not unnecessary create internal PK Ids, the assay is explicitly added to the cassette, only if assay is not previously added.
	    nullGuard( cassette, "Cassette" );
	    nullGuard( assay, "assay" );
		Date creationDate = cassette.getCreationDate();
		// Push the assays into the cassette
		logger.fine("Adding assay to cassette "+cassette.getCassetteNumber()+" , "+creationDate+" ("+creationDate.getTime()+") " + " for card #" + assay.getBarCode() + " in slot " + assay.getSlotNumber());
		// The assay is re-added only if it has no cassette yet or belongs to another one (by
		// equals), so repeat calls do not add it twice.
		if ( ( assay.getCassette()== null ) || ( !assay.getCassette().equals( cassette ) )) {
			cassette.addAssay( assay);
		}
		// Technician fields are copied on every call, even when the assay was already in this
		// cassette.
		assay.setTechName(cassette.getTechName());
		assay.setTechUserId(cassette.getTechUserId());
	}


	/*-------------------------------------------------------------------------
	 * SPRING ACCESSORS
	 *-----------------------------------------------------------------------*/

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setViolationBS(ViolationBS violationBS) {
		this.violationBS = violationBS;
	}

	public void setCassetteDA(CassetteDA cassetteDA) {
		this.cassetteDA = cassetteDA;
	}
}
