package com.melvetor.ren.bs.srf;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.DeleteBSException;
import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.UpdateBSException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.validation.ValidationBS;
import com.melvetor.ren.common.value.srf.CardDefinitionHandle;
import com.melvetor.ren.common.value.srf.SRFOrganismInfo;
import com.melvetor.ren.common.value.srf.StatusEnum;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.commonkb.KBOrganismDA;
import com.melvetor.ren.domain.commonkb.KBOrganismDAImpl;
import com.melvetor.ren.domain.id.PartClassDAImpl;
import com.melvetor.ren.domain.id.RenIDCardDefinitionDA;
import com.melvetor.ren.domain.id.RenIDCardDefinitionDAImpl;
import com.melvetor.ren.domain.id.TaxonKnowBaseDAImpl;
import com.melvetor.ren.domain.srf.RenSRFBiopattern;
import com.melvetor.ren.domain.srf.RenSRFTaxon;
import com.melvetor.ren.domain.srf.SRFTaxonDA;
import com.melvetor.ren.domain.srf.SRFTaxonDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.IDKnowBases;
import com.melvetor.ren.id.PartClass;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.id.TaxaKnowBase;
import com.melvetor.ren.id.TypicAndStat;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * SRFTaxonBSImpl.
 */
public class SRFTaxonBSImpl extends RenBaseBS implements SRFTaxonBS {

    private static final CommonLogger logger = new CommonLogger(SRFTaxonBSImpl.class);

    private KBOrganismDA organismDA;

    private TypicityMatrixBS typicityMatrixBS;

    private SRFTaxonDA srfTaxonDA = new SRFTaxonDAImpl();

    private ValidationBS validationBS;

    /**
     * Create new <code>SRFOrganism</code> as TBO.
     * 
     * @param newInfo
     *            the new organism info
     * @return the newly created, inactive RenSRFTaxon
     * @throws CreateBSException
     *             if the organism code or external code is already in use
     */
    @Override
    public RenSRFTaxon createOrganism(final SRFOrganismInfo newInfo) throws CreateBSException {

        // The codes are validated before any object is built, so a duplicate leaves nothing
        // created.
        validateNewSRFOrganism(newInfo);

        RenSRFTaxon taxon = new RenSRFTaxon();
        taxon.setOrganismCode(newInfo.getCode());
        // The mnemo is set to the same value as the organism code.
        taxon.setMnemo(newInfo.getCode());
        taxon.setExternalOrganismCode(newInfo.getExternalCode());
        taxon.setName(newInfo.getName());
        CardDefinitionHandle cardDefHandle = newInfo.getCardDefHandle();
        RenIDCardDefinitionDA cardDefDA = new RenIDCardDefinitionDAImpl();
        // The card definition is loaded by the handle's id through a DAO created here, not through
        // the injected taxon DAO.
        RenIDCardDefinition cardDef = cardDefDA.getById(cardDefHandle.getIDHandle().getId());
        taxon.setCardDef(cardDef);
        taxon.setComment(newInfo.getComment());
        // A new taxon always starts inactive and has no KB objects. Only a later status change to
        // ACTIVE creates them.
        taxon.setStatus(StatusEnum.INACTIVE);

        HibernateUtil.getCurrentSession().saveOrUpdate(taxon);
        return taxon;
    }

    /**
     * Checks that neither the code nor the external code of the new organism is already in use.
     * 
     * @param newInfo
     * @throws CreateBSException
     */
    private void validateNewSRFOrganism(SRFOrganismInfo newInfo) throws CreateBSException {
        // must validate the code and externalCode
        validateNewSRFOrganism(newInfo.getCode());
        // The external code is checked only when it is non-empty. The main code is always checked.
        if (StringUtils.isNotEmpty(newInfo.getExternalCode())) {
            validateNewSRFOrganism(newInfo.getExternalCode());
        }
    }

    /**
     * Checks that the given organism code is not already in use.
     * 
     * @param code
     * @throws CreateBSException
     */
    private void validateNewSRFOrganism(String code) throws CreateBSException {
        // A non-null source means the code is already used; the source is reported in the message.
        final String source = validationBS.getOrganismDuplicateSource(code, 0L);
        if (source != null) {

            throw new CreateBSException("taxon key=" + code, new SystemMessage(
                    RenSystemMessageCode.ORGANISM_CODE_ALREADY_IN_USE, new Serializable[] { code, source }));
        }
    }

    /**
     * Returns the card definitions linked to SRF taxa.
     *
     * @return a list of RenIDCardDefinition
     */
    @Override
    public List<RenIDCardDefinition> getSRFCardTypesUsedByTaxons() {
        return srfTaxonDA.getAllCardDefinitionsLinkedToTaxons();
    }

    /**
     * Retrieve a list of {@link RenSRFTaxon}.
     * 
     * @return a list of {@link RenSRFTaxon}
     * @throws ReadBSException
     *             if an error occurs during data selection
     */
    @Override
    public List<RenSRFTaxon> getSRFTaxons() throws ReadBSException {
        return srfTaxonDA.getAll();
    }

    /**
     * Update information for the selected SRF organism.
     * 
     * @param orgInfo
     *            the updated organism info (SRF_NUM, description). Must not be null.
     * @return the updated RenSRFTaxon
     * @throws UpdateBSException
     *             if SRF organism info cannot be modified.
     */
    @Override
    public RenSRFTaxon updateOrganismInfo(final SRFOrganismInfo orgInfo) throws UpdateBSException {
        RenSRFTaxon taxon = srfTaxonDA.getById(orgInfo.getIDHandle().getId());
        StatusEnum newStatus = orgInfo.getStatus();
        taxon.setComment(orgInfo.getComment());
        taxon.setName(orgInfo.getName());
        // A KB organism exists only while the taxon has KB objects, so the name is mirrored to it
        // only then.
        KBOrganism kbOrganism = taxon.getKbOrganism();
        if (kbOrganism != null) {
            kbOrganism.setName(orgInfo.getName());
        }

        try {
            // A status change here may create or remove KB objects. Create and delete failures are
            // both reported as UpdateBSException.
            checkAndUpdateTypicities(taxon, newStatus);
        }
        catch (CreateBSException e) {
            throw new UpdateBSException(e);
        }
        catch (DeleteBSException e) {
            throw new UpdateBSException(e);
        }
        HibernateUtil.getCurrentSession().saveOrUpdate(taxon);
        return taxon;
    }

    /**
     * Delete an SRF organism.
     * 
     * @param taxon
     *            the existing organism. Must not be null.
     * @throws DeleteBSException
     *             if SRF organism cannot be deleted.
     */
    @Override
    public void deleteOrganism(final RenSRFTaxon taxon) throws DeleteBSException {
        // The KB objects are removed before the taxon is deleted, whatever its status, so none of
        // them outlive it.
        removeKBObjectsForInactiveTaxon(taxon);

        // delete the biopattern associations, the biopatterns remain
        taxon.getAssociatedBiopatterns().clear();
        srfTaxonDA.delete(taxon);

        // The card code is read from the in-memory taxon after the delete. The typicities of that
        // card are flagged changed even if the taxon was inactive.
        typicityMatrixBS.setTypicitiesChanged(taxon.getCardDefinition().getCardCode(), true);
    }

    /**
     * 
     * {@inheritDoc}
     *
     */
    @Override
    public void updateBiopatternList(RenSRFTaxon taxon, final boolean activate, final List<RenSRFBiopattern> bioList)
            throws UpdateBSException {
        StatusEnum newStatus = activate ? StatusEnum.ACTIVE : StatusEnum.INACTIVE;
        // Activation needs at least 10 biopatterns. The check runs before anything is changed, so
        // a rejected request leaves the taxon untouched. Deactivation is allowed with any list
        // size.
        if (newStatus.equals(StatusEnum.ACTIVE) && bioList.size() < 10) {
            throw new UpdateBSException("taxonBO:" + taxon.getId() + "bioCount:" + bioList.size(), new SystemMessage(
                    RenSystemMessageCode.SRF_TOO_FEW_BIOPATTERNS_TO_ACTIVATE));
        }

        logger.debug("updateBiopatternList", "Setting SRFTaxonTBO with id=" + taxon.getId() + " to active=" + activate
                + ", biopattern list length=" + bioList.size());
        try {
            taxon.setAssociatedBiopatterns(bioList);
            // make sure we have a relationship between the biopatterns and the
            // taxon
            for (RenSRFBiopattern biopattern : bioList) {
                // The back-reference is set on every biopattern so that both sides of the
                // association agree.
                biopattern.setSrfTaxon(taxon);
            }
            // This runs after the new list is attached, so a typicity matrix built for an active
            // taxon uses the new biopatterns.
            checkAndUpdateTypicities(taxon, newStatus);
        }
        catch (DeleteBSException ex) {
            throw new UpdateBSException(ex);
        }
        catch (CreateBSException ex) {
            throw new UpdateBSException(ex);
        }
    }

    /**
     * 
     * {@inheritDoc}
     *
     */
    @Override
    public RenSRFTaxon getRenSRFTaxon(long id) throws ReadBSException {
        return srfTaxonDA.getById(id);
    }

    /**
     * Applies a status change to the taxon, creating or removing its knowledge base objects, and ensures a typicity
     * matrix exists for an active taxon.
     * 
     * @param taxon
     * @param newStatus
     * @throws CreateBSException
     * @throws DeleteBSException
     */
    public void checkAndUpdateTypicities(final RenSRFTaxon taxon, final StatusEnum newStatus) throws CreateBSException,
            DeleteBSException {
        // a status transition will occur if the newStatus is different than we already have
        if (!newStatus.equals(taxon.getStatus())) {
            // The status is set before the KB objects are created or removed.
            taxon.setStatus(newStatus);
            if (StatusEnum.ACTIVE.equals(newStatus)) {
                createKBObjectsForActiveTaxon(taxon);
            }
            else {
                removeKBObjectsForInactiveTaxon(taxon);
            }
            // Typicities are flagged only on an actual status transition. Removing the KB objects
            // for an inactive taxon happens in the branch above.
            markTypicitiesChanged(taxon);
        }

        // if we just transitioned to active or if the tbo is still active we should ensure that a typicity matrix exists
        if (StatusEnum.ACTIVE.equals(newStatus)) {
            // This also runs when an already active taxon stays active, for example when its
            // biopattern list changes without a status change.
            createTypicityMatrix(taxon);
        }
    }

    /**
     * Creates the KBOrganism, TaxaKnowBase and PartClass for a taxon that became active.
     * 
     * @param taxon
     */
    private void createKBObjectsForActiveTaxon(final RenSRFTaxon taxon) {
        // The KB organism is created first because both the taxa know base and the part class are
        // built from it.
        IDKnowBases idKnowBases = taxon.getCardDefinition().getIdKnowBases();
        KBOrganism kbOrg = createKBOrgForActiveTaxon(taxon);
        TaxaKnowBase taxaKnowBase = createTaxaKnowBaseForActiveTaxon(idKnowBases, kbOrg);

        taxon.setTaxaKnowBase(taxaKnowBase);
        PartClass partClass = createPartClassForActiveTaxon(idKnowBases, kbOrg);
        taxon.setPartClass(partClass);
        // The new part class is registered in both the part know base list and this taxa know
        // base's own list.
        taxaKnowBase.getPartClassList().add(partClass);
    }

    /**
     * Creates a PartClass for the organism and adds it to the part know base.
     * 
     * @param idKnowBases
     * @param kbOrg
     * @return the new PartClass
     */
    private PartClass createPartClassForActiveTaxon(final IDKnowBases idKnowBases, final KBOrganism kbOrg) {
        PartClass partClass = new PartClass();
        // The identifiers for the part class, taxa know base and KB organism each come from their
        // DAO's next-id call.
        partClass.setPartClassId(new PartClassDAImpl().getNextSRFPartClassId());
        partClass.setPartKnowId(idKnowBases.getPartKnowBase().getPartKnowId());
        partClass.setClassifType('T');
        partClass.setTaxonId(kbOrg.getKey());
        partClass.setBiotypeFlag(false);
        idKnowBases.getPartKnowBase().getPartClassList().add(partClass);
        // The class count is kept equal to the part class list size after every add or remove.
        idKnowBases.getPartKnowBase().setNbrClass(idKnowBases.getPartKnowBase().getPartClassList().size());
        return partClass;
    }

    /**
     * Creates a TaxaKnowBase for the organism and adds it to the know bases.
     * 
     * @param idKnowBases
     *            the idKnowBase on which the new TaxaKnowBase will be added
     * @param kbOrg
     *            the KBOrganism that the TaxaKnowBase will reference
     * @return the new TaxaKnowBase
     */
    private TaxaKnowBase createTaxaKnowBaseForActiveTaxon(final IDKnowBases idKnowBases, final KBOrganism kbOrg) {
        TaxaKnowBase taxaKnowBase = new TaxaKnowBase();
        int taxaId = new TaxonKnowBaseDAImpl().getNextSRFTaxonKnowBaseID();
        taxaKnowBase.setTaxonKnowId(taxaId);
        int knowBaseId = idKnowBases.getKnowBaseId();
        taxaKnowBase.setKnowBaseId(knowBaseId);
        taxaKnowBase.setTaxonWeight(100);
        taxaKnowBase.setTaxonOrder(99);
        taxaKnowBase.setTaxon(kbOrg);
        idKnowBases.getTaxaKnowBases().add(taxaKnowBase);
        return taxaKnowBase;
    }

    /**
     * Creates a KBOrganism for the taxon and links it to the taxon.
     * 
     * @param taxon
     * @return the new KBOrganism
     */
    private KBOrganism createKBOrgForActiveTaxon(final RenSRFTaxon taxon) {
        final KBOrganism kbOrg = new KBOrganism();
        kbOrg.setMnemo(taxon.getOrganismCode());
        kbOrg.setName(taxon.getName());
        kbOrg.setShortName(taxon.getName());
        kbOrg.setAstClaimed(false);
        kbOrg.setCommonCall(false);
        kbOrg.setId(new KBOrganismDAImpl().getNextSRFKBOrganismId());
        taxon.setKbOrganism(kbOrg);
        return kbOrg;
    }

    /**
     * Removes and deletes the TaxaKnowBase, PartClass and KBOrganism of the taxon, if present.
     * 
     * @param taxon
     */
    private void removeKBObjectsForInactiveTaxon(final RenSRFTaxon taxon) {
        TaxaKnowBase taxaKnowBase = taxon.getTaxaKnowBase();
        if (taxaKnowBase != null) {
            List<TypicAndStat> typicAndStatList = taxaKnowBase.getTypicAndStatList();
            if (typicAndStatList != null) {
                // The typicity entries are cleared before the taxa know base is deleted.
                typicAndStatList.clear();
            }
            IDKnowBases idKnowBases = taxon.getCardDefinition().getIdKnowBases();
            // TODO: this should be key-based just in case the collection is a set
            idKnowBases.getTaxaKnowBases().remove(taxaKnowBase);
            HibernateUtil.getCurrentSession().delete(taxaKnowBase);
            taxon.setTaxaKnowBase(null);
        }
        PartClass partClass = taxon.getPartClass();
        if (partClass != null) {
            IDKnowBases idKnowBases = taxon.getCardDefinition().getIdKnowBases();
            // TODO: this should be key-based just in case the collection is a set
            idKnowBases.getPartKnowBase().getPartClassList().remove(partClass);
            idKnowBases.getPartKnowBase().setNbrClass(idKnowBases.getPartKnowBase().getPartClassList().size());
            HibernateUtil.getCurrentSession().delete(partClass);
            taxon.setPartClass(null);
        }
        if (taxon.getKbOrganism() != null) {
            // The KB organism is deleted last, after the taxa know base and part class built from
            // it.
            HibernateUtil.getCurrentSession().delete(taxon.getKbOrganism());
            taxon.setKbOrganism(null);
        }
    }

    /**
     * Flags the typicities of the taxon's card as changed.
     * 
     * @param taxon
     */
    protected void markTypicitiesChanged(final RenSRFTaxon taxon) {
        typicityMatrixBS.setTypicitiesChanged(taxon.getCardDefinition().getCardCode(), true);
    }

    /**
     * Creates the typicity matrix for the taxon.
     * 
     * @param taxon
     * @throws CreateBSException
     * @throws DeleteBSException
     */
    protected void createTypicityMatrix(final RenSRFTaxon taxon) throws CreateBSException, DeleteBSException {
        typicityMatrixBS.createTypicityMatrix(taxon);
    }

    /**
     * Sets the organism data access object.
     * 
     * @param organismDA
     */
    public void setOrganismDA(final KBOrganismDA organismDA) {
        this.organismDA = organismDA;
    }

    /**
     * Sets the typicity matrix business service.
     * 
     * @param typicityMatrixBS
     */
    public void setTypicityMatrixBS(final TypicityMatrixBS typicityMatrixBS) {
        this.typicityMatrixBS = typicityMatrixBS;
    }

    /**
     * Sets the SRF taxon data access object.
     * 
     * @param srfTaxonDA
     */
    public void setSrfTaxonDA(final SRFTaxonDA srfTaxonDA) {
        this.srfTaxonDA = srfTaxonDA;
    }

    /**
     * Sets the validation business service.
     * 
     * @param validationBS
     */
    public void setValidationBS(final ValidationBS validationBS) {
        this.validationBS = validationBS;
    }
}
