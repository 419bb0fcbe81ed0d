/*
 * Serves transactional reads and updates of ID configuration: eject time, the SRF analysis flag,
 * slashline organisms with their resolved organisms, and id card configs. Values come from the
 * injected business services and a KB organism data access object, and changes are written back
 * through them. Each update compares old and new values and records a session audit entry for the
 * logged-in user when they differ. Runtime failures are wrapped as RenDSInternalException, while
 * checked ones are logged as fatal and wrapped as read or update exceptions carrying a system
 * message code.
 */
package com.melvetor.ren.ds.config;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.config.IDConfigBS;
import com.melvetor.ren.bs.config.SRFConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.value.config.EjectTimeEnum;
import com.melvetor.ren.common.value.config.IDConfigInfo;
import com.melvetor.ren.common.value.config.IdCardConfigInfo;
import com.melvetor.ren.common.value.config.OrgInfo;
import com.melvetor.ren.common.value.config.OrgInfoCodeComparator;
import com.melvetor.ren.common.value.config.SlashlineOrgInfo;
import com.melvetor.ren.common.value.config.SlashlineOrgInfoCodeComparator;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class IDConfigDSImpl extends RenBaseBS implements IDConfigDS {

	/**
	 * Used only as the logger source when slashline auditing fails.
	 */
	private final static String CLASS_NAME = IDConfigDSImpl.class.getName();
	
	private static final CommonLogger	logger = new CommonLogger(IDConfigDSImpl.class);

	/**
	 * The three services are set through the setters below and stay null until then; a call made
	 * before that fails with a NullPointerException, which the methods wrap.
	 */
	private IDConfigBS idConfigBS;
	private SRFConfigBS srfConfigBS;
	private RenSessionAuditBS sessionAuditBS;

	/**
	 * Built directly rather than injected, and used only by getAllSlashlines.
	 */
	private KBOrganismDA organismDA = new KBOrganismDAImpl();

	/**
	 * Runtime failures are rethrown as RenDSInternalException without logging; checked failures
	 * are logged as fatal and wrapped in ReadDSException with ID_CONFIG_DATA_ERROR.
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public IDConfigInfo getIDConfigData() throws ReadDSException, RenDSInternalException {
		IDConfigInfo idConfig = null;
		try {

			// Each slashline here already carries its resolved organism where the resolved map has
			// one.
			SlashlineOrgInfo[] slashlineOrgList = fillSlashlineOrgListVO();

			EjectTimeEnum ejectEnum = idConfigBS.getEjectTimeEnum();
			boolean srfEnabled = srfConfigBS.getEnableSRFAnalysis();
			IdCardConfigInfo[] idCardConfigs = idConfigBS.getIdCardConfigs();

			idConfig = new IDConfigInfo(ejectEnum, srfEnabled, slashlineOrgList, idCardConfigs);
			return idConfig;
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Exception e) {
			logger.fatal("getIDConfigData", "Unable to Retrieve IDConfig Data: " + e);
			throw new ReadDSException("Unable to Retrieve IDConfig Data", new SystemMessage(
					RenSystemMessageCode.ID_CONFIG_DATA_ERROR), e);
		}
	}

	/**
	 * The audit runs before the write so that it compares against stored values; after the write
	 * it would find no differences. Runtime and checked exceptions alike, including an unknown
	 * card id, end up wrapped as UpdateDSException.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateIdCardConfigList(IdCardConfigInfo[] idCardConfigsToUpdate) throws RenDSInternalException,
	UpdateDSException {
		try {
			auditIdCardConfigChanges(idCardConfigsToUpdate);
			idConfigBS.updateIdCardConfigList(idCardConfigsToUpdate);
		} catch (Exception e) {
			logger.fatal("getIDConfigData", "Unable to Retrieve IDConfig Data: " + e);
			throw new UpdateDSException("Unable to update the Id Card Config Data", new SystemMessage(
					RenSystemMessageCode.ID_CONFIG_DATA_ERROR), e);
		}
	}
	
	/**
	 * Fails with RenDSInternalException, before anything is written, if an incoming id is not
	 * among the stored configs. Only the streamline QC flag is compared. For example, stored true
	 * and incoming false gives an entry with old "true", new "false" and the card name as comment.
	 */
	protected void auditIdCardConfigChanges(IdCardConfigInfo[] idCardConfigsToUpdate) throws RenSessionAuditBSException, RenDSInternalException {

		Map<Integer, IdCardConfigInfo> currentIdCardConfigs = createIdCardConfigMapOnId(idConfigBS.getIdCardConfigs());
			
		for (IdCardConfigInfo cardConfigInfo : idCardConfigsToUpdate) {
				
			IdCardConfigInfo currentCardConfig = currentIdCardConfigs.get( cardConfigInfo.getId() );
			if (currentCardConfig == null) {
				throw new RenDSInternalException("Unable to find an existing id card config matching one received from the client.",
						new SystemMessage(RenSystemMessageCode.ID_CONFIG_DATA_ERROR), null);				
			}

			if (cardConfigInfo.isStreamLineQc() != currentCardConfig.isStreamLineQc()) {
				audit(ApplicationEventEnum.ID_CARD_CONFIG_IS_STREAMLINE_QC_CHANGED,
						currentCardConfig.isStreamLineQc(), 
						cardConfigInfo.isStreamLineQc(),
						cardConfigInfo.getCardName());			
			}
		}
	}

	/**
	 * If two configs share an id, the later one in the array replaces the earlier.
	 */
	private Map<Integer, IdCardConfigInfo> createIdCardConfigMapOnId(IdCardConfigInfo[] idCardConfigs) {
		Map<Integer, IdCardConfigInfo> idCardConfigMap = new HashMap<Integer, IdCardConfigInfo>();
		for (IdCardConfigInfo info : idCardConfigs) {
			idCardConfigMap.put(info.getId(), info);
		}
		return idCardConfigMap;
	}

	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public boolean isSRFEnabled() throws ReadDSException, RenDSInternalException {
		try {
			return srfConfigBS.getEnableSRFAnalysis();
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Exception e) {
			logger.fatal("isSRFEnabled", "Unable to Retrieve isSRFEnabled: " + e);
			throw new ReadDSException("Unable to Retrieve isSRFEnabled", new SystemMessage(
					RenSystemMessageCode.ID_CONFIG_DATA_ERROR), e);
		}
	}

	/**
	 * The old value is read before the write so it can be compared afterwards; an entry is
	 * recorded only when the flag actually changes, with no comment.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateSRFEnabled(boolean newValue) throws UpdateDSException, RenDSInternalException {
		try {
			//fetch old value
			boolean oldValue = srfConfigBS.getEnableSRFAnalysis();
			srfConfigBS.updateSRFEnabled(newValue);
			if (oldValue != newValue) {
				sessionAuditBS.addApplicationEntry(sessionAuditBS.getLoggedInUserId(),
						ApplicationEventEnum.ID_SRF_ENABLED_CONFIG_CHANGED, Boolean.toString(oldValue),
						Boolean.toString(newValue), null);
			}
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Exception e) {
			logger.fatal("updateSRFEnabled", "Unable to Update SRF Analysis Mode " + e);
			throw new UpdateDSException("Unable to Update SRF Analysis Mode", new SystemMessage(
					RenSystemMessageCode.ID_CONFIG_UPDATE_SRF_MODE_FAILURE), e);
		}
	}

	/**
	 * The old list is taken from getIDConfigData, so it includes the resolved organisms that the
	 * audit compares. Auditing sorts the caller's array in place and runs after the write, so the
	 * write receives the array in its original order. Audit failures are swallowed inside
	 * auditSlashlineLists and do not fail the update.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateSlashlineOrgList(SlashlineOrgInfo[] newSlashlineOrganisms) throws UpdateDSException,
	RenDSInternalException {
		try {
			SlashlineOrgInfo[] oldSlashlineOrganisms = this.getIDConfigData().getSlashlineOrgList();
			idConfigBS.updateSlashlineOrgList(newSlashlineOrganisms);
			auditSlashlineLists(oldSlashlineOrganisms, newSlashlineOrganisms);
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Exception e) {
			logger.fatal("updateSlashlineOrgList", "Unable to Update Resolved Slashline Map " + e);
			throw new UpdateDSException("Unable to Update Resolved Slashline Map", new SystemMessage(
					RenSystemMessageCode.ID_CONFIG_UPDATE_RESOLVED_SLASH_MAP_FAILURE), e);
		}
	}

	/**
	 * A null old value always counts as a change. A null newValue always fails at toString after
	 * the write, and the failure is wrapped as RenDSInternalException.
	 */
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateEjectTimeEnum(EjectTimeEnum newValue) throws UpdateDSException, RenDSInternalException {
		try {
			EjectTimeEnum oldValue = idConfigBS.getEjectTimeEnum();
			idConfigBS.updateEjectTimeEnum(newValue);
			if (oldValue == null || !oldValue.equals(newValue)) {
				sessionAuditBS.addApplicationEntry(sessionAuditBS.getLoggedInUserId(), ApplicationEventEnum.ID_EJECT_TIME_CONFIG_CHANGED,
						oldValue == null ? null : oldValue.toString(), newValue.toString(), null);
			}
		} catch (RuntimeException e) {
			throw new RenDSInternalException(e);
		} catch (Exception e) {
			logger.fatal("updateEjectTimeEnum", "Unable to Update Eject Time enum " + e);
			throw new UpdateDSException("Unable to Update Eject Time enum", new SystemMessage(
					RenSystemMessageCode.ID_CONFIG_UPDATE_EJECT_TIME_FAILURE), e);
		}
	}

	/**
	 * For each key of the resolved map, every slashline whose code equals the key's organism code
	 * gets that key's mapped organism as its resolved OrgInfo (id handle, code, name). Slashlines
	 * with no key keep the null resolved organism set by getAllSlashlines. A null map value fails
	 * at getId.
	 */
	private SlashlineOrgInfo[] fillSlashlineOrgListVO() throws ReadBSException, HandleUnavailableException {
		List<SlashlineOrgInfo> slashlineOrgInfoList = this.getAllSlashlines();
		Map<KBOrganism, KBOrganism> slashlineOrgMap = idConfigBS.getSlashlineResolvedMap();
		
		List<KBOrganism> keys =  new ArrayList<KBOrganism>(slashlineOrgMap.keySet());
		for (ListIterator<KBOrganism> keyIterator = keys.listIterator(); keyIterator.hasNext();) {
			KBOrganism taxon  = keyIterator.next();	
			for (SlashlineOrgInfo slashlineOrgInfo : slashlineOrgInfoList) { 
				if (taxon.getOrganismCode().equals(slashlineOrgInfo.getSlashOrgCode()) ) {
					KBOrganism resolvedTaxon = slashlineOrgMap.get(taxon);
					OrgInfo resolvedOrgInfo = new OrgInfo(new KBHandle(resolvedTaxon.getId()),
							resolvedTaxon.getOrganismCode(), resolvedTaxon.getName());
					slashlineOrgInfo.setResolvedOrganism(resolvedOrgInfo);
				}
			}
		}

		return slashlineOrgInfoList.toArray(new SlashlineOrgInfo[slashlineOrgInfoList.size()]);
	}


	/**
	 * Each slashline organism becomes a SlashlineOrgInfo whose sub-organism array starts with the
	 * organism itself, followed by its slashline taxons. For example, a slashline with two taxons
	 * yields three entries, which is why the capacity is size plus one. The resolved organism is
	 * left null here.
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public List<SlashlineOrgInfo> getAllSlashlines() {
		List<KBOrganism> taxonList = this.organismDA.getAllSlashlines();
		List<SlashlineOrgInfo> slashlineOrgInfoList = new ArrayList<SlashlineOrgInfo>(taxonList.size());
		for (KBOrganism kbOrganism : taxonList) {
			List<KBOrganism> allSubComponents = kbOrganism.getSlashlineTaxons();		
			List<OrgInfo> subOrganismList = new ArrayList<OrgInfo>(allSubComponents.size() + 1);
			KBHandle slashlineHandle = new KBHandle(kbOrganism.getId());
			OrgInfo subOrg = new OrgInfo(slashlineHandle, kbOrganism.getOrganismCode(), kbOrganism.getName());
			subOrganismList.add(subOrg);
			for (KBOrganism kbSubOrganism : allSubComponents) {
				KBHandle subHandle = new KBHandle(kbSubOrganism.getId());
				subOrg = new OrgInfo(subHandle, kbSubOrganism.getOrganismCode(), kbSubOrganism.getName());
				subOrganismList.add(subOrg);
			}
			SlashlineOrgInfo orgInfo = new SlashlineOrgInfo(slashlineHandle, kbOrganism.getOrganismCode(), kbOrganism.getName(), null, subOrganismList.toArray(new OrgInfo[subOrganismList.size()]));
			slashlineOrgInfoList.add(orgInfo);
		}
		return slashlineOrgInfoList;		
	}


	/**
	 * Additions are audited with a null old value and removals with a null new value. For
	 * organisms present in both lists, the two intersections are paired by index, which relies on
	 * both arrays being sorted by the same comparator and matched one to one. Pairs whose code,
	 * name or resolved organism differ are audited with the resolved names and the slashline name
	 * as comment.
	 */
	protected void auditSlashlineLists( SlashlineOrgInfo[] oldInfo, SlashlineOrgInfo[] newInfo ) {
		try {
			SlashlineOrgInfoArrayAuditAdapter oldSlashlines = new SlashlineOrgInfoArrayAuditAdapter(oldInfo);
			SlashlineOrgInfoArrayAuditAdapter newSlashlines = new SlashlineOrgInfoArrayAuditAdapter(newInfo);

			// find organisms added
			SlashlineOrgInfo[] addedSlashlines = newSlashlines.exclude(oldSlashlines);
			// find organisms removed
			SlashlineOrgInfo[] removedSlashlines = oldSlashlines.exclude(newSlashlines);
			// find organisms resolved config changed
			SlashlineOrgInfo[] possiblyChangedOldSlashlines = oldSlashlines.getIntersection(newSlashlines);
			SlashlineOrgInfo[] possiblyChangedNewSlashlines = newSlashlines.getIntersection(oldSlashlines);

			for (int i = 0 ; i < addedSlashlines.length; i++) {
				audit(ApplicationEventEnum.ID_SLASHLINE_CONFIG_CHANGED, null, addedSlashlines[i].getSlashOrgName(), null );
			}
			for (int i = 0 ; i < removedSlashlines.length; i++) {
				audit(ApplicationEventEnum.ID_SLASHLINE_CONFIG_CHANGED, removedSlashlines[i].getSlashOrgName(), null, null );
			}

			for (int i = 0 ; i < possiblyChangedOldSlashlines.length; i++) {
				if ( ! SlashlineOrgInfoArrayAuditAdapter.contentsMatch( possiblyChangedOldSlashlines[i], possiblyChangedNewSlashlines[i] ) ) {
					// A missing resolved organism is audited as a null name.
					String oldResolvedOrgName = ( possiblyChangedOldSlashlines[i].getResolvedOrganism() == null ) ? null :  possiblyChangedOldSlashlines[i].getResolvedOrganism().getOrgName();
					String newResolvedOrgName = ( possiblyChangedNewSlashlines[i].getResolvedOrganism() == null ) ? null :  possiblyChangedNewSlashlines[i].getResolvedOrganism().getOrgName();
					audit(ApplicationEventEnum.ID_SLASHLINE_CONFIG_CHANGED, 
							//Strings being audited
							oldResolvedOrgName,
							newResolvedOrgName,
							// Comment field - slashline organism being audited
							possiblyChangedNewSlashlines[i].getSlashOrgName());
				}
			}
		} catch (Exception e) {
			// Any failure, including a null array, is only logged at info level, so auditing never
			// fails the surrounding update.
			logger.info( CLASS_NAME, "auditSlashlineLists()", e);
		}
	}

	/**
	 * Every entry is attributed to the currently logged-in user.
	 */
	private void audit(ApplicationEventEnum event, String oldValue, String newValue, String comment)
			throws RenSessionAuditBSException {
		sessionAuditBS.addApplicationEntry(sessionAuditBS.getLoggedInUserId(), event, oldValue, newValue, comment);
	}

	/**
	 * Booleans are recorded as the strings "true" and "false".
	 */
	private void audit(ApplicationEventEnum eventEnum, boolean oldBoolean, boolean newBoolean, String comment)
	throws RenSessionAuditBSException {
		audit(eventEnum, Boolean.toString(oldBoolean), Boolean.toString(newBoolean), comment);
	}

	/**
	 * Construction sorts the wrapped array in place by slashline code, so the caller's array is
	 * reordered; a null array fails in Arrays.sort.
	 */
	private static class SlashlineOrgInfoArrayAuditAdapter  {
		private SlashlineOrgInfo[] slashlineOrgInfos = null;

		public SlashlineOrgInfoArrayAuditAdapter(SlashlineOrgInfo[] slashlineOrgInfos ) {
			this.slashlineOrgInfos = slashlineOrgInfos;
			Arrays.sort(this.slashlineOrgInfos, new SlashlineOrgInfoCodeComparator() );
		}


		/**
		 * Keeps this array's sorted order, and membership uses handle matching rather than
		 * contents.
		 */
		public SlashlineOrgInfo[]getIntersection(SlashlineOrgInfoArrayAuditAdapter candidates) {
			List retvalList = new ArrayList();
			for (int i = 0; i < slashlineOrgInfos.length; i++) {
				if (candidates.contains( slashlineOrgInfos[i])) {
					retvalList.add(slashlineOrgInfos[i]);
				}
			}
			SlashlineOrgInfo[] retval = (SlashlineOrgInfo[]) retvalList.toArray(new SlashlineOrgInfo[0]);
			return retval;
		}

		/**
		 * Returns the entries with no handle match in toExclude; for example, new.exclude(old)
		 * gives the added slashlines.
		 */
		public SlashlineOrgInfo[] exclude(SlashlineOrgInfoArrayAuditAdapter toExclude) {
			List retvalList = new ArrayList();
			for (int i = 0; i < slashlineOrgInfos.length; i++) {
				if (!toExclude.contains( slashlineOrgInfos[i])) {
					retvalList.add(slashlineOrgInfos[i]);
				}
			}
			SlashlineOrgInfo[] retval = (SlashlineOrgInfo[]) retvalList.toArray(new SlashlineOrgInfo[0]);
			return retval;
		}

		/**
		 * Linear scan, so intersection and exclusion cost the product of the two lengths.
		 */
		public boolean contains(SlashlineOrgInfo candidate) {
			boolean retval = false;
			for (int i = 0; i < slashlineOrgInfos.length; i++) {
				if (handlesMatch( slashlineOrgInfos[i], candidate)) {
					retval = true;
					break;
				}
			}
			return retval;
		}

		/**
		 * Two nulls match. When both handles are null, codes are compared, and a null code on the
		 * left throws. When only one handle is null, they do not match; otherwise KBHandle
		 * equality decides.
		 */
		public static boolean handlesMatch(SlashlineOrgInfo lhs, SlashlineOrgInfo rhs) {
			boolean retval = false;
			if ((lhs == null) || (rhs == null)) {
				retval = (lhs == rhs);
			} else {
				if ((lhs.getKBHandle() == null) && (rhs.getKBHandle() == null)) {
					// without handles, fall back to comparing organism codes
					retval = lhs.getSlashOrgCode().equals(rhs.getSlashOrgCode());
				} else {
					retval = lhs.getKBHandle() == null ? rhs.getKBHandle() == null : lhs.getKBHandle().equals(
							rhs.getKBHandle());
				}
			}
			return retval;
		}


		/**
		 * Same rules as the slashline overload, applied to plain OrgInfo.
		 */
		public static boolean handlesMatch(OrgInfo lhs, OrgInfo rhs) {
			boolean retval = false;
			if ((lhs == null) || (rhs == null)) {
				retval = (lhs == rhs);
			} else {
				if ((lhs.getKBHandle() == null) && (rhs.getKBHandle() == null)) {
					// without handles, fall back to comparing organism codes
					retval = lhs.getOrgCode().equals(rhs.getOrgCode());
				} else {
					retval = lhs.getKBHandle() == null ? rhs.getKBHandle() == null : lhs.getKBHandle().equals(
							rhs.getKBHandle());
				}
			}
			return retval;
		}


		/**
		 * Requires matching handles, then equal code, name and resolved organism, where resolved
		 * organisms compare by handle and name. Sub-organism arrays are not compared.
		 */
		public static boolean contentsMatch(SlashlineOrgInfo lhs, SlashlineOrgInfo rhs) {
			boolean retval = false;
			if ((lhs == null) || (rhs == null)) {
				retval = (lhs == rhs);
			} else {
				retval = handlesMatch(lhs, rhs);
				if (retval) {
					retval = lhs.getSlashOrgCode() == null ? rhs.getSlashOrgCode() == null : lhs.getSlashOrgCode().equals(
							rhs.getSlashOrgCode());
					retval = retval && (
							lhs.getSlashOrgName() == null ? rhs.getSlashOrgName() == null : lhs.getSlashOrgName().equals(
									rhs.getSlashOrgName()));
					retval = retval
					&& (lhs.getResolvedOrganism() == null ? rhs.getResolvedOrganism() == null : contentsMatch(
							lhs.getResolvedOrganism(), rhs.getResolvedOrganism()));
				}
			}
			return retval;
		}

		/**
		 * Compares handles first and then names; codes matter only when both handles are null.
		 */
		public static boolean contentsMatch(OrgInfo lhs, OrgInfo rhs) {
			boolean retval = false;
			if ((lhs == null) || (rhs == null)) {
				retval = (lhs == rhs);
			} else {
				retval = handlesMatch(lhs, rhs);
				if (retval) {
					retval = lhs.getOrgName() == null ? rhs.getOrgName() == null : lhs.getOrgName().equals(
							rhs.getOrgName());
				}
			}
			return retval;
		}

		/**
		 * Sorts both argument arrays in place by code before comparing them pairwise; arrays of
		 * different length never match.
		 */
		public static boolean contentsMatch(OrgInfo[] lhs, OrgInfo[] rhs) {
			boolean retval = false;
			if ((lhs == null) || (rhs == null)) {
				retval = (lhs == rhs);
			} else {
				retval = true;
				Arrays.sort(lhs, new OrgInfoCodeComparator());
				Arrays.sort(rhs, new OrgInfoCodeComparator());
				if (lhs.length != rhs.length) {
					retval = false;
				} else {
					for (int i = 0; i < lhs.length; i++) {
						if (!contentsMatch(lhs[i], rhs[i])) {
							retval = false;
							break;
						}
					}
				}
			}
			return retval;
		}
	}

	/**
	 * Injection point; idConfigBS is used by every read and update except the SRF methods.
	 */
	public void setIdConfigBS(IDConfigBS idConfigBS) {
		this.idConfigBS = idConfigBS;
	}

	public void setSrfConfigBS(SRFConfigBS srfConfigBS) {
		this.srfConfigBS = srfConfigBS;
	}


	public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
		this.sessionAuditBS = sessionAuditBS;
	}

}
