/*
 * Builds a virtual cassette from a CassetteDefinitionWO, or rebuilds an existing one.
 * defineCassette validates the work object and loads or creates the Cassette. It then reconciles
 * the incoming card list with the cassette's current cards through MyAssayReconciliationCallback,
 * which looks up, creates or deletes assays and shares assayCache with this class. For an existing
 * cassette it keeps each assay's audit entries before removing its isolates, repopulates the
 * isolates and attaches the kept entries to them. The populator is built in
 * initializeDefinitionStrategy from the fields held at that moment, so the setters must run before
 * it.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.bci.ValidDownloadOrganism;
import com.melvetor.ren.bs.cassette.CassetteVOPopulator;
import com.melvetor.ren.bs.cassette.NewVirtualCassetteBS;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.exceptions.VirtualCassetteNotFoundException;
import com.melvetor.ren.common.value.VOFactoryRegistry;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.common.value.cassette.CassetteVOFactory;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.AssayDAImpl;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.CassetteDA;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VirtualCassetteDefinitionStrategy extends AbstractCassetteDefinitionStrategy {

  private static CommonLogger logger = new CommonLogger(VirtualCassetteDefinitionStrategy.class.getName());

  private CassetteVOPopulator voPopulator;

  /**
   * Maps normalized card barcodes to Assay objects; it is filled by the callback's match and
   * missing, and replaced with an empty map at the start of each defineCassette call.
   */
  private HashMap assayCache;

  private AssayBS assayBS;

  private NewVirtualCassetteBS virtualCassetteBS;

  private CassetteDA cassetteDA;
  
  private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;

  /**
   * Passes the current virtualCassetteBS and renAesInfectionSiteUtilities into the new
   * CassetteVOPopulator; if their setters are called later, the populator still holds the earlier
   * values (null if unset).
   */
  public void initializeDefinitionStrategy(CassetteDefinitionWO cassetteWO) {
    super.initializeDefinitionStrategy(cassetteWO);

    final CassetteVOFactory voFactory = new VOFactoryRegistry().getCassetteVOFactory();
    final ValueObjectBS valueObjectBS = getValueObjectBS();
    this.voPopulator = new CassetteVOPopulator(voFactory, valueObjectBS, this.virtualCassetteBS, this.bciConfigBS,
        this.bciDownloadOrganismBS, this.bciDownloadOfflineTestBS, renAesInfectionSiteUtilities);
  }

  /**
   * The order of steps matters: reconcileCards needs the loaded or saved cassette, and audit
   * entries must be read before removeIsolates drops the isolates that own them.
   */
  public Cassette defineCassette() throws SystemException {
    cassetteWO.validate();
    this.assayCache = new HashMap();

    final CassetteSummary cassetteSummary = this.cassetteWO.getCassetteSummary();

    final Cassette cassette = this.processCassette(cassetteSummary, this.cassetteWO.getCassetteSource());

    // reconcile the assays for this cassette; this may create new assays
    this.reconcileCards(cassette, this.cassetteWO.getDilutionType());
    
    // Keyed by assay barcode, so this only works if each assay on the cassette has a distinct
    // barcode; a repeated barcode would keep only the last isolate's list.
    Map<String, List<IsolateSessionAuditEntry>> assayAuditMap = new HashMap();
    BOHandle cassetteHandle = cassetteSummary.getCassetteHandle();
    // For an existing cassette, keep the audit entries per assay before its isolates are removed.
    if (cassetteHandle != null) { 
    	 for (Assay assey  : cassette.getAssays()) {
    		 assayAuditMap.put(assey.getBarCode(), assey.getIsolate().getIsolateAuditEntryList());
    	 }
    	 
    	 // Runs only for an existing cassette (non-null handle); a new cassette has no isolates
    	 // yet, so nothing is kept or removed.
    	 this.cassetteDA.removeIsolates(cassette);
    }
    
    BaseIsolateDefinitionWO[] isolates = cassetteWO.getIsolateWOs();
    Isolate[] createdIsolates = this.populateCassette(isolates,cassette); 
    
    // carry the kept audit entries over to the newly created isolates
    this.setExpiredAuditTrailsToCreatedIsolates(assayAuditMap, cassette);
    // Auditing and client notification use the array returned by populateCassette, so only
    // isolates created in this call are audited and sent.
    this.doAudit(cassette,createdIsolates);
    this.notifyUploadClient(Arrays.asList(createdIsolates));
    return cassette;
  }

  /**
	 * Link new created isolate's audit with old isolate's audit.
	 * @param assayAuditMap
	 * @param cassette
	 */
  public void setExpiredAuditTrailsToCreatedIsolates(
			Map<String, List<IsolateSessionAuditEntry>> assayAuditMap, Cassette cassette) {
		// Audit entries already attached to an isolate; a reused entry is saved as a copy instead.
		Set<IsolateSessionAuditEntry> set = new HashSet<IsolateSessionAuditEntry>();
		// An old entry is skipped if the created isolate already holds it. The first isolate to
		// take an entry gets the original; any later isolate gets a copy saved in the current
		// session. Example: two created isolates each include an assay with barcode B whose old
		// entries are E1 and E2. The first isolate receives E1 and E2 themselves, and the second
		// receives two new saved copies of them.
		for (Isolate createdIsoalte : cassette.getIsolates()) {
			for (Assay assay : createdIsoalte.getAssays()) {
				List<IsolateSessionAuditEntry> oldAudits = assayAuditMap.get(assay.getBarCode());
				List<IsolateSessionAuditEntry> createdIsolteAudits = createdIsoalte.getIsolateAuditEntryList();
				if (null != oldAudits) {
					for(IsolateSessionAuditEntry oldAudit : oldAudits){
						if(!createdIsolteAudits.contains(oldAudit)){
							if(set.contains(oldAudit)){
								//If the audit entry is being used multiple times, save it as a new object.
								oldAudit = new IsolateSessionAuditEntry(oldAudit.getAccessionNumber(), oldAudit.getIsolateEventType(), oldAudit.getComment(), oldAudit.getNewValue(), oldAudit.getOldValue(), oldAudit.getUserFullName(), oldAudit.getUsername(), oldAudit.getTimestamp());
								HibernateUtil.getCurrentSession().save(oldAudit);
							}else{
								set.add(oldAudit);
							}
							createdIsoalte.addIsolateAuditEntry(oldAudit);
						}
					}
				}
			}
		}
  }
  
  protected void populateIsolate(BaseIsolateDefinitionWO isolateWO, Isolate isolate) throws UpdateBSException,
      InvalidUserBSException, SystemException, ReadBSException {

    super.populateIsolate(isolateWO, isolate);
    this.auditBCILinking(isolate, isolateWO);
  }
  
  /**
   * Reads the cassette source from the isolate's first assay, so the isolate must have at least
   * one assay. Only WEBSCS cassettes are changed, and only when the isolate has neither a taxon
   * nor an ID assay. The first valid download organism as of now is then applied with a null third
   * argument, and the organism origin is set to MULTIPLE.
   */
  protected void updateMultipleIsolateOriginTaxonResult(Isolate isolate){
	   Assay assay = (Assay) isolate.getAssays().get(0);
	    boolean flexPrepCassette = CassetteSourceEnum.WEBSCS==assay.getCassette().getSource();
	    if(flexPrepCassette){
	      if(isolate.getTaxon()==null && isolate.getIdAssay()==null){
	        ValidDownloadOrganism validDownloadOrganism = bciDownloadOrganismBS.getFirstValidDownloadOrganismForVirtualCassette(
	          isolate.getLabId(), isolate.getIsolateNum(), 
	          isolate.getASTBarcode(), new Date());
	        this.updateTaxonAndOrganismOrigin(isolate,validDownloadOrganism,null);
	        isolate.setOrgOrigin(OrganismSourceEnum.MULTIPLE);
	      }
	    }
  }

  /**
   * Builds a CassetteInfo from the cassette's current cards and hands it to the reconciler with
   * the work object's CassetteInfo. The callback signals a checked failure by recording it and
   * throwing RuntimeSystemException, so here a recorded exception is rethrown as a
   * SystemException. Any other RuntimeSystemException is wrapped again unchanged.
   */
  protected void reconcileCards(Cassette cassette, DilutionTypeEnum dilutionMode) throws SystemException {
    final CassetteInfo cassetteInfo = this.voPopulator.createCassetteInfo(cassette);

    // reconcile the 2 CassetteInfo objects
    final MyAssayReconciliationCallback callback = new MyAssayReconciliationCallback(cassette, this.assayCache,
        this.assayBS, dilutionMode);
    final AssayReconciliationStrategy reconciler = new AssayReconciliationStrategy(callback);
    try {
      reconciler.reconcile(this.cassetteWO.getCassetteInfo(), cassetteInfo);
    } catch (RuntimeSystemException e) {
      if (callback.getEncounteredException() != null) {
        throw new SystemException(callback.getEncounteredException());
      } else {
        throw new RuntimeSystemException(e);
      }
    }
  }

  /**
   * A null handle means a new cassette. It is created as VIRTUAL and INCOMPLETE with the given
   * source and summary fields, and saved at once so that later steps work on a session-attached
   * object.
   */
  protected Cassette processCassette(CassetteSummary cassetteSummary, CassetteSourceEnum cassetteSource)
      throws VirtualCassetteNotFoundException {
    Cassette cassette = null;

    final BOHandle cassetteHandle = cassetteSummary.getCassetteHandle();
    if (cassetteHandle == null) {
      cassette = new Cassette();

      cassette.setSource(cassetteSource);
      cassette.setType(CassetteTypeEnum.VIRTUAL);
      cassette.setStatus(CassetteStatusEnum.INCOMPLETE);
      cassette.setCreationDate(new Date());
      cassette.setCassetteNumber(cassetteSummary.getCassetteNumber());
      cassette.setCassetteLabel(cassetteSummary.getCassetteLabel());
      cassette.setStyle(cassetteSummary.getCassetteStyle());
      HibernateUtil.getCurrentSession().saveOrUpdate(cassette);

    } else {
      // The cassette is looked up by the id behind the handle. An unknown id, or a cassette in
      // UNRECONCILED status, raises VirtualCassetteNotFoundException instead of returning.
      cassette = (Cassette) this.cassetteDA.getById(IDHandle.getId(cassetteHandle));

      if (cassette == null) {
        throw new VirtualCassetteNotFoundException("Invalid BOHandle for virtual cassette: "
            + cassetteHandle);
      } else {
        CassetteStatusEnum status = cassette.getStatus();
        if (status.equals(CassetteStatusEnum.UNRECONCILED)) {
          throw new VirtualCassetteNotFoundException(
              "Cassette has been reconciled (unsuccessfully) for cassette id "
              + cassette.getCassetteNumber());
        }
      }
    }
    return cassette;
  }

  /**
   * Looks up the assay by barcode, restricted to virtual cassettes.
   */
  public Assay retrieveAssay(String barcode) throws SystemException {
    Assay assay = this.assayBS.getAssay(barcode, CassetteTypeEnum.VIRTUAL);
    return assay;
  }

  public CassetteTypeEnum getDefinedCassetteType() {
    return CassetteTypeEnum.VIRTUAL;
  }

  public void setAssayBS(AssayBS assayBS) {
    this.assayBS = assayBS;
  }

  public void setVirtualCassetteBS(NewVirtualCassetteBS virtualCassetteBS) {
    this.virtualCassetteBS = virtualCassetteBS;
  }

  public void setCassetteDA(CassetteDA cassetteDA) {
    this.cassetteDA = cassetteDA;
  }
  
  public void setRenAesInfectionSiteUtilities(final RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
    this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
  }

  /**
   * Receives the reconciler's per-card results. Each handler first normalizes the raw barcode
   * through CardBarCode. A SystemException is stored in encounteredException and rethrown
   * unchecked, so reconcileCards can recover the original checked exception.
   */
  protected static class MyAssayReconciliationCallback implements AssayReconciliationCallback {
    private Cassette cassette;

    private Map assayMap;

    private SystemException encounteredException;

    private AssayBS assayBS;

    private DilutionTypeEnum dilutionMode;

    public MyAssayReconciliationCallback(Cassette cassette, Map assayBOs, AssayBS assayBS,
        DilutionTypeEnum dilutionMode) {
      this.cassette = cassette;
      this.assayMap = assayBOs;
      this.assayBS = assayBS;
      this.dilutionMode = dilutionMode;
    }

    public SystemException getEncounteredException() {
      return this.encounteredException;
    }

    /**
     * The card exists on both sides, so the existing virtual assay is looked up and cached under
     * the normalized barcode.
     */
    public void match(TestInfo info) {
      Assay assayBO;

      String barcode = info.getBarcode().getBarcode();
      try {
        final CardBarCode cardBarcode = new CardBarCode(barcode);
        barcode = cardBarcode.getBarCode();
      } catch (SystemException e) {
        this.encounteredException = e;
        throw new RuntimeSystemException("Failed to create new virtual assay " + barcode, e);
      }

      assayBO = this.assayBS.getAssay(barcode, CassetteTypeEnum.VIRTUAL);

      this.assayMap.put(barcode, assayBO);
    }

    /**
     * Deletes the virtual assay for this barcode. If the cassette does not list that assay, a
     * severe message is logged but the delete still happens. Nothing is added to assayMap.
     */
    public void extra(TestInfo info) {
      String barcode = info.getBarcode().getBarcode();
      try {
        final CardBarCode cardBarcode = new CardBarCode(barcode);
        barcode = cardBarcode.getBarCode();
      } catch (SystemException e) {
        this.encounteredException = e;
        throw new RuntimeSystemException("Failed to create new virtual assay " + barcode, e);
      }
      Assay assay = this.assayBS.getAssay(barcode, CassetteTypeEnum.VIRTUAL);
      if (!this.cassette.getAssays().contains(assay)) {
        VirtualCassetteDefinitionStrategy.logger.severe("Cassette : " + this.cassette.getCassetteNumber()
            + " db id : " + this.cassette.getId() + " doesn't contain assay : " + assay.getBarCode());
      }
      AssayDAImpl assayDA = new AssayDAImpl();
      assayDA.delete(assay);
    }

    /**
     * Validates the barcode and creates a new virtual assay in the given slot, dated with the
     * cassette's creation date. ID cards always use PRE_DILUTE, and other card types use the
     * cassette-wide dilution mode. Validation or creation failures follow the same
     * record-and-throw path as the other handlers.
     */
    public void missing(TestInfo info) {

      String barcode = info.getBarcode().getBarcode();
      try {
        final CardBarCode cardBarcode = new CardBarCode(barcode);
        barcode = cardBarcode.getBarCode();
        this.assayBS.validateBarcode(barcode);
        DilutionTypeEnum cardDilutionMode = this.dilutionMode;
        if (CardTypeEnum.ID.equals(info.getCardType())) {
          cardDilutionMode = DilutionTypeEnum.PRE_DILUTE;
        }
        Assay assay = this.assayBS.createVirtualAssay(cardBarcode, this.cassette.getCreationDate(), info
            .getCassetteSlotNumber(), this.cassette, cardDilutionMode);
        this.assayMap.put(barcode, assay);
      } catch (SystemException e) {
        this.encounteredException = e;
        throw new RuntimeSystemException("Failed to create new virtual assay " + barcode, e);
      }

    }

    /**
     * Both TestInfo objects are dropped, so such cards keep their current assays and nothing is
     * added to assayMap.
     */
    public void wrong(TestInfo info1, TestInfo info2) {
      // wrong cards are ignored
    }

  }
}
