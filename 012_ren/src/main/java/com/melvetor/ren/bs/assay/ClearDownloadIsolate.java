/*
 * Clears the BCI download organism and offline test conflict references once a REAL isolate has
 * become inactive, either on that isolate itself or on the VIRTUAL isolates that match it. For the
 * virtual path, candidates are loaded through the current Hibernate session by lab id and isolate
 * number. A candidate is kept only if one of its cassettes is UNRECONCILED, is VIRTUAL, has the
 * same cassette number as one of the real isolate's cassettes and was created strictly before it.
 * Each reference is logged before it is nulled, because the log reads the conflict's fields. The
 * class never saves anything itself; it only calls setters on the loaded entities.
 */
package com.melvetor.ren.bs.assay;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class ClearDownloadIsolate {
	protected static final Logger logger = CommonLogger.getLogger(ClearDownloadIsolate.class);

	/**
	 * Codes that select which message logDownloadIsolateInfo writes; any other value logs nothing.
	 */
	protected final static int DOWNLOAD_ORGANISM_info = 101;
	protected final static int DOWNLOAD_OFFLINETEST_INFO = 102;


	@SuppressWarnings("deprecation")
	public void clearDownloadedIsolateInVirtual(Isolate isolate){
		// Only an inactive REAL isolate triggers any clearing; a null isolate, an active one or
		// another type returns without effect.
		if(isolate != null && !isolate.isActive() && CassetteTypeEnum.REAL.equals(isolate.getType())){
			List<Isolate> virtuals = getMatchingVirtualIsolate(isolate);
			logger.info("Inactive isolate : "+isolate.getAccessionNumber()+", :"+isolate.getCreationDate());
			for(Isolate virtual: virtuals){
				boolean match = hasMatchingVirtualCassette(virtual, isolate);
				if(match){
					logger.info(".....matched virtual isolate : "+virtual.getAccessionNumber()+", :"+virtual.getCreationDate());
					// Logging must come before the setter below, since the log dereferences the
					// conflict object and would throw once it is null.
					if(virtual.getBciDownloadOrganismConflict() != null){
						logDownloadIsolateInfo(virtual, DOWNLOAD_ORGANISM_info);
					}
					// clear organism conflict
					virtual.setBciDownloadOrganismConflict(null);
					// Unlike the organism reference, the offline test reference is only set to
					// null when present; either way it ends up null.
					if(virtual.getBciDownloadOfflineTestConflict() != null){
						logDownloadIsolateInfo(virtual, DOWNLOAD_OFFLINETEST_INFO);
						// set offline test value to NULL
						virtual.setBciDownloadOfflineTestConflict(null);
					}
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	public void clearDownloadedIsolateInReal(Isolate isolate){
		// Same gate as the virtual path, except that equals is called on the isolate's type here,
		// so that type must be non-null.
		if(isolate != null && !isolate.isActive() && isolate.getType().equals(CassetteTypeEnum.REAL)){
			// clear organism conflict
			if(isolate.getBciDownloadOrganismConflict() != null){
				logDownloadIsolateInfo(isolate, DOWNLOAD_ORGANISM_info);
			}
			isolate.setBciDownloadOrganismConflict(null);;
			if(isolate.getBciDownloadOfflineTestConflict() != null){
				logDownloadIsolateInfo(isolate, DOWNLOAD_OFFLINETEST_INFO);
				isolate.setBciDownloadOfflineTestConflict(null);
			}
		}
	}

	/**
	 * The conflict matching the chosen code must be non-null, because its getters are called
	 * without a check.
	 */
	protected void logDownloadIsolateInfo(Isolate isolate, int value){
		if(value == DOWNLOAD_ORGANISM_info){
			logger.info("Removed reference to bci download organism: "+isolate.getAccessionNumber()
					+ ", "+isolate.getBciDownloadOrganismConflict().getOrganismCode()
					+ ", "+isolate.getBciDownloadOrganismConflict().getOrganismName()
					+ ", downloaded "+isolate.getBciDownloadOrganismConflict().getCreationDate()
					+", from Real isolate (isolate id "+isolate.getId()+")");
		}else if(value == DOWNLOAD_OFFLINETEST_INFO){
			logger.info("Removed reference to bci download offline test: "+isolate.getAccessionNumber()
					+ ", "+isolate.getBciDownloadOfflineTestConflict().getOfflineTestCode()
					+ ", "+isolate.getBciDownloadOfflineTestConflict().getOfflineTestName()
					+ ", offline result : "+isolate.getBciDownloadOfflineTestConflict().getOfflineTestResult()
					+ ", downloaded "+isolate.getBciDownloadOfflineTestConflict().getCreationDate()
					+", from Real isolate (isolate id "+isolate.getId()+")");
		}
	}

	@SuppressWarnings("unchecked")
	List<Isolate> getMatchingVirtualIsolate(Isolate isolate){
		// Requires a current Hibernate session to be open.
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(Isolate.class);
		// The accession number plays no part in the match; an empty result leaves the caller's
		// loop with nothing to do.
		List<Isolate> virtualIsolates = criteria.add(Restrictions.conjunction()
				.add(Restrictions.eq("labId", isolate.getLabId()))
				.add(Restrictions.eq("isolateNum", isolate.getIsolateNum()))
				.add(Restrictions.eq("type", CassetteTypeEnum.VIRTUAL))
				).list();
		logger.info("found virtual isolates : "+virtualIsolates.size() + " with accession number : " + isolate.getAccessionNumber());
		return virtualIsolates;
	}

	boolean hasMatchingVirtualCassette(Isolate virtualIsolate, Isolate realIsolate){


		// Returns true as soon as any virtual cassette both matches an older-or-same-number check
		// and is UNRECONCILED; a matching but reconciled cassette is skipped.
		Set<Cassette> realCassettes = getCassette(realIsolate);
		Set<Cassette> virtualCassettes = getCassette(virtualIsolate);
		for(Cassette vc : virtualCassettes){
			boolean match = hasMatchingCassetteNumberAndOlder(vc, realCassettes);
			if(match && vc.getStatus().equals(CassetteStatusEnum.UNRECONCILED)){
				return true;
			}
		}

		return false;
	}


	/**
	 * Duplicates collapse according to Cassette's equals and hashCode, so several assays on one
	 * cassette yield one entry.
	 */
	private Set<Cassette> getCassette(Isolate isolate){
		Set<Cassette> cassettes = new HashSet<Cassette>();
		List<Assay> assays = isolate.getAssays();
		for(Assay assay : assays){
			cassettes.add(assay.getCassette());
		}
		return cassettes;
	}

	/**
	 * Compare virtual cassette to real cassettes with cassette number and creation time
	 */
	boolean hasMatchingCassetteNumberAndOlder(Cassette virtual, Set<Cassette> realCassettes){
		boolean match = false;
		for(Cassette rc :realCassettes){
			// Stops at the first real cassette with the same number that was created later. For
			// example, virtual C1 at 09:00 against real C1 at 10:00 matches, but against real C1
			// at 09:00 it does not.
			if(virtual.getType().equals(CassetteTypeEnum.VIRTUAL) &&
					virtual.getCassetteNumber().equals(rc.getCassetteNumber())){
				if(isOlder(virtual, rc)){
					match = true;
					logger.info("hasMatchingCassetteNumberAndOlder, found virtual cassette: " + virtual.getCassetteNumber() + " : " + virtual.getCreationDate() + ", real cassette : "+ rc.getCreationDate());
					break;
				}
			}
		}
		return match;
	}

	@SuppressWarnings("deprecation")
	boolean isOlder(Cassette vc, Cassette rc){
		Calendar vcCreationTime = Calendar.getInstance();
		vcCreationTime.setTime(vc.getCreationDate());
		Calendar rcCreationTime = Calendar.getInstance();
		rcCreationTime.setTime(rc.getCreationDate());
		//virtual cassette is created before real cassette
		if(vcCreationTime.before(rcCreationTime)){
			return true;
		}
		return false;
	}
}
