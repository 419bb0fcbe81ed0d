/*
 * Holds the services that isolate changers reach through getIsolateChangerUtils, and builds
 * organism changers that are bound to this holder. Each service is injected through its setter and
 * stays null until it is set. The one exception is the isolate data accessor, which starts as a
 * new IsolateDAImpl. IsolateChanger's change path reads several services from here: the general
 * config, the critical and qualified determiners, the isolate service and the validation service.
 * So those must be set before change() runs.
 */
package com.melvetor.ren.bs.isolate.change;

import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.bioart.BioARTRuleEngine;
import com.melvetor.ren.bs.assay.CardEjector;
import com.melvetor.ren.bs.assay.IDAssayBS;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.assay.QCIsolateVOPopulator;
import com.melvetor.ren.bs.assay.statemgmt.CriticalReviewDeterminer;
import com.melvetor.ren.bs.assay.statemgmt.QualifiedDeterminer;
import com.melvetor.ren.bs.bci.BciDownloadOrganismBS;
import com.melvetor.ren.bs.clinical.SpecimenBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.qc.QualityControlBS;
import com.melvetor.ren.bs.validation.ValidationBS;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.isolate.IsolateDAImpl;
import com.melvetor.ren.hibernate.KBHandle;

/**
 * Holds the services used by the isolate changers.
 */
public class IsolateChangerUtils {

  private ValidationBS validationBS;
  private RenSessionAuditBS sessionAuditBS;
  private GeneralConfigBS generalConfigBS;
  private IsolateBS isolateBS;
  private BioARTRuleEngine bioARTRuleEngine;
  private CriticalReviewDeterminer criticalDeterminer;
  private QualifiedDeterminer qualifiedDeterminer;
  private QCIsolateVOPopulator qcIsolateVOPopulator;
  private QualityControlBS qualityControlBS;
  private IDAssayBS IdAssayBS;
  private SpecimenBS specimenBS;
  private ValueObjectBS valueObjectBS;
  private CardEjector cardEjector;
  /**
   * Defaults to a fresh accessor, so getIsolateDA returns a usable object even if setIsolateDA is
   * never called. Calling the setter replaces it.
   */
  private IsolateDA isolateDA = new IsolateDAImpl();
  private BciDownloadOrganismBS bciDownloadOrganismBS;
  private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;

  public ValueObjectBS getValueObjectBS() {
    return valueObjectBS;
  }

  public void setValueObjectBS(ValueObjectBS valueObjectBS) {
    this.valueObjectBS = valueObjectBS;
  }

  public GeneralConfigBS getGeneralConfigBS() {
    return generalConfigBS;
  }

  public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
    this.generalConfigBS = generalConfigBS;
  }

  /**
   * IsolateChanger calls this determiner twice, before and after updateDB. Comparing the two
   * answers shows whether the edit itself made the isolate critical.
   */
  public CriticalReviewDeterminer getCriticalReviewDeterminer() {
    return criticalDeterminer;
  }

  public void setCriticalReviewDeterminer(CriticalReviewDeterminer criticalDeterminer) {
    this.criticalDeterminer = criticalDeterminer;
  }

  /**
   * Its answer after updateDB chooses between the preliminary and preliminary-qualified states. It
   * also decides whether the isolate moves into or out of final-qualified.
   */
  public QualifiedDeterminer getQualifiedDeterminer() {
    return qualifiedDeterminer;
  }

  public void setQualifiedDeterminer(QualifiedDeterminer qualifiedDeterminer) {
    this.qualifiedDeterminer = qualifiedDeterminer;
  }

  public RenSessionAuditBS getSessionAuditBS() {
    return this.sessionAuditBS;
  }

  public void setSessionAuditBS(RenSessionAuditBS sessionAuditBS) {
    this.sessionAuditBS = sessionAuditBS;
  }

  public ValidationBS getValidationBS() {
    return this.validationBS;
  }

  public void setValidationBS(ValidationBS validationBS) {
    this.validationBS = validationBS;
  }

  public BioARTRuleEngine getBioARTRuleEngine() {
    return bioARTRuleEngine;
  }

  public void setBioARTRuleEngine(BioARTRuleEngine bioARTRuleEngine) {
    this.bioARTRuleEngine = bioARTRuleEngine;
  }

  public void setIsolateBS(IsolateBS isolateBS) {
    this.isolateBS = isolateBS;
  }

  /**
   * IsolateChanger's BOHandle constructor reads this to fetch the isolate, so it must be set
   * before a changer is built from a handle. The change path later uses it to fire bioART rules,
   * set the rollback state and transfer results.
   */
  public IsolateBS getIsolateBS() {
    return isolateBS;
  }

  public QCIsolateVOPopulator getQcIsolateVOPopulator() {
    return qcIsolateVOPopulator;
  }

  public void setQcIsolateVOPopulator(QCIsolateVOPopulator qcIsolateVOPopulator) {
    this.qcIsolateVOPopulator = qcIsolateVOPopulator;
  }

  public IDAssayBS getIdAssayBS() {
    return IdAssayBS;
  }

  /**
   * The backing field is IdAssayBS, so the assignment needs no this to tell it apart from the
   * lower-case parameter.
   */
  public void setIdAssayBS(IDAssayBS idAssayBS) {
    IdAssayBS = idAssayBS;
  }

  public QualityControlBS getQualityControlBS() {
    return qualityControlBS;
  }

  public void setQualityControlBS(QualityControlBS qualityControlBS) {
    this.qualityControlBS = qualityControlBS;
  }

  public SpecimenBS getSpecimenBS() {
    return specimenBS;
  }

  public void setSpecimenBS(SpecimenBS bs) {
    this.specimenBS = bs;
  }

  public CardEjector getCardEjector() {
    return cardEjector;
  }

  public void setCardEjector(CardEjector cardEjector) {
    this.cardEjector = cardEjector;
  }

  public IsolateDA getIsolateDA() {
    return isolateDA;
  }

  public void setIsolateDA(IsolateDA isolateDA) {
    this.isolateDA = isolateDA;
  }

  public RenAesInfectionSiteUtilities getRenAesInfectionSiteUtilities() {
    return renAesInfectionSiteUtilities;
  }

  public void setRenAesInfectionSiteUtilities(RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
    this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
  }

  public BciDownloadOrganismBS getBciDownloadOrganismBS() {
    return bciDownloadOrganismBS;
  }

  public void setBciDownloadOrganismBS(BciDownloadOrganismBS bciDownloadOrganismBS) {
    this.bciDownloadOrganismBS = bciDownloadOrganismBS;
  }

  /**
   * Factory To create an instance of OrganismChanger
   *
   * @param isolateHandle
   * @param taxonId
   * @param changeComment
   * @return
   */
  public OrganismChanger createOrganismChanger(BOHandle isolateHandle, long taxonId, String changeComment) {
    // Wraps the taxon id in a KBHandle and passes fixed credentials in place of a real user's. It
    // also passes this holder, so the changer works with the services injected here.
    OrganismChanger changer = new OrganismChanger(isolateHandle, new KBHandle(taxonId), changeComment, "Download", "SERVER_BYPASS@!+&*", this);
    return changer;
  }

  /**
   * Factory To create an instance of OrganismChanger for Missing Organism Download.
   *
   * @param isolateHandle
   * @param changeComment
   * @return
   */
  public OrganismChanger createOrganismChanger(BOHandle isolateHandle, String changeComment) {
    // Same as the taxon variant, except that null goes where the taxon handle would be.
    OrganismChanger changer = new OrganismChanger(isolateHandle, null, changeComment, "Download", "SERVER_BYPASS@!+&*", this);
    return changer;
  }
}
