/*
 * Builds and maintains SRF biopatterns taken from ID assays. createBiopattern(IDAssay) rejects
 * isolates that are not yet final and barcodes that already have a biopattern. It then builds an
 * unsaved biopattern from the assay's barcode, bionumber, SRF card definition, taxon name and
 * copied well results, and saves it through the current Hibernate session. The well results are
 * copied from the assay and then merged with its offline ancillary results, which get keys from 64
 * up. The other methods delegate to the biopattern DA, copy edited fields onto an existing
 * biopattern, or delete one after detaching it from its taxon.
 */
package com.melvetor.ren.bs.srf;

import com.melvetor.common.exception.CreateBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.aes.util.RenAssert;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.assay.IDAssayBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.value.srf.SRFBiopatternInfo;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.id.RenIDCardDefinitionDA;
import com.melvetor.ren.domain.id.RenIDCardDefinitionDAImpl;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.BiochemicalResult;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.domain.result.WellResult;
import com.melvetor.ren.domain.result.WellResults;
import com.melvetor.ren.domain.srf.RenSRFBiopattern;
import com.melvetor.ren.domain.srf.RenSRFTaxon;
import com.melvetor.ren.domain.srf.SRFBiopatternDA;
import com.melvetor.ren.domain.srf.SRFBiopatternDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenBiochemical;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;

public class SRFBiopatternBSImpl extends RenBaseBS implements SRFBiopatternBS {

    private static final CommonLogger logger = new CommonLogger(SRFBiopatternBSImpl.class);

    /**
     * Supplies the user name recorded as the copier. It has no default, so setSessionAuditBS must
     * be called before createBiopattern.
     */
    private RenSessionAuditBS sessionAuditBS;

    /**
     * Resolves biochemical codes for offline results. It is null until setIdAssayBS is called, and
     * it is used only when an assay has offline ancillary results.
     */
    private IDAssayBS idAssayBS;

    /**
     * the SRFBiopattern data access object
     */
    private SRFBiopatternDA srfBiopatternDA = new SRFBiopatternDAImpl();

    /**
     * Maps an assay's card definition to its SRF counterpart through the SRF card code.
     */
    private RenIDCardDefinitionDA renIDCardDefinitionDA = new RenIDCardDefinitionDAImpl();

    /*
     * @see SRFBiopatternBS#createBiopattern(IDAssay)
     */
    @Override
    public void createBiopattern(final IDAssay sourceAssay) throws CreateBSException {

        Isolate sourceIsolate = sourceAssay.getIsolate();
        // The check relies on the declaration order of IsolateStateEnum: any state ordered before
        // FINAL_QUALIFIED makes compareTo negative and is rejected.
        if (sourceIsolate.getState().compareTo(IsolateStateEnum.FINAL_QUALIFIED) < 0) {

            String accessionID = sourceIsolate.getAccessionNumber();
            throw new CreateBSException("assayID=" + sourceAssay.getId()
                    + " and the isolateID=" + sourceIsolate.getId(), new SystemMessage(
                            RenSystemMessageCode.SRF_ISOLATE_NOT_FINAL, new Serializable[] {
                                    sourceAssay.getBarCode(),
                                    accessionID }));
        }

        // Each barcode may carry only one biopattern. The check runs before any card lookup or
        // object construction, so a duplicate fails without side effects.
        if (this.srfBiopatternDA.doesBiopatternExistForBarcode(sourceAssay.getBarCode())) {

            throw new CreateBSException("assayID=" + sourceAssay.getId(), new SystemMessage(RenSystemMessageCode.SRF_BIOPATTERN_ALREADY_EXISTS,
                    new Serializable[] { sourceAssay.getBarCode() }));
        }

        String currentUser = sessionAuditBS.getLoggedInUsername();
        RenSRFBiopattern srfBiopattern = createBiopattern(sourceAssay, currentUser);
        // saveOrUpdate attaches the new entity to the current session. When it reaches the
        // database depends on the session's flush and commit.
        HibernateUtil.getCurrentSession().saveOrUpdate(srfBiopattern);
    }

    @Override
    public List<RenSRFBiopattern> getUnassociatedBiopatterns() {
        return srfBiopatternDA.getUnassociatedBiopatterns();
    }

    @Override
    public void updateBiopatternInfo(final RenSRFBiopattern biopattern, final SRFBiopatternInfo biopatternInfo) {
        // Nothing is saved here. The four copied values reach the database only through dirty
        // checking, if the biopattern is attached to an open session.
        biopattern.setComment(biopatternInfo.getComment());
        biopattern.setColonyMorphologyComment(biopatternInfo.getColonyMorphologyComment());
        biopattern.setGramStainReaction(biopatternInfo.getGramStainReaction());
        biopattern.setGramStainShape(biopatternInfo.getGramStainShape());
    }

    @Override
    public List<RenIDCardDefinition> getSRFCardTypesUsedByBiopatterns() {
        return srfBiopatternDA.getAllCardDefsLinkedToBiopatterns();
    }

    @Override
    public void deleteBiopattern(final RenSRFBiopattern biopattern) {
        // The biopattern is removed from its taxon's collection before the delete, so the taxon no
        // longer holds a reference to a deleted entity.
        RenSRFTaxon srfTaxon = biopattern.getSrfTaxon();
        if (srfTaxon != null) {
            srfTaxon.getAssociatedBiopatterns().remove(biopattern);
        }
        // The barcode is read before the delete so that the failure message can still include it.
        String barcode = biopattern.getBarcode();
        try {
            HibernateUtil.getCurrentSession().delete(biopattern);
        }
        catch (HibernateException ex) {
            // The HibernateException is wrapped in an unchecked exception carrying the barcode, so
            // callers are not forced to catch it.
            throw new RuntimeSystemException("ID: " + biopattern.getId(), new SystemMessage(RenSystemMessageCode.SRF_BIOPATTERN_DELETION_FAILED, new Serializable[] {
                    barcode }), ex);
        }
    }

    /**
     * Creates a new, not yet persisted <code>RenSRFBiopattern</code> object for the passed <code>IDAssay</code> object and returns this new
     * object.
     *
     * @param idAssay
     *            an <code>IDAssay</code> from which to create a {@link RenSRFBiopattern}
     * @param copiedBy
     *            the user name recorded as the one who copied the biopattern
     * @return a newly created <code>RenSRFBiopattern</code>
     */
    protected RenSRFBiopattern createBiopattern(final IDAssay idAssay, final String copiedBy) {

        String barcode = idAssay.getBarCode();

        RenIDCardDefinition originalCardDef = (RenIDCardDefinition) idAssay.getCardDefinition();
        // The assay's own card definition is not stored. The matching SRF card definition is used
        // instead, and if none exists an IllegalStateException escapes rather than a
        // CreateBSException.
        RenIDCardDefinition cardDef = lookupSRFCardDef(originalCardDef);

        Isolate isolate = idAssay.getIsolate();

        String originalTaxonName = isolate.getTaxon().getName();
        String accessionID = isolate.getAccessionNumber();

        IDAssayResult idResult = idAssay.getResult();
        String bionumber = idResult.getBioNumber();

        Map<Integer, WellResult> clonedWellResults = cloneWellResults(idAssay);

        // The copy timestamp is the current time, formatted by LocalizedDate when the call runs.
        RenSRFBiopattern temp = new RenSRFBiopattern(accessionID, copiedBy, LocalizedDate.getFormattedInstance(new Date()), barcode, bionumber,
                null, null, null, null, null, cardDef,
                originalTaxonName, clonedWellResults);

        return temp;
    }

    /**
     * Copies the well results of the assay, including its offline ancillary results, keyed by well number.
     *
     * @param idAssay
     * @return Map
     */
    public Map<Integer, WellResult> cloneWellResults(final IDAssay idAssay) {
        IDAssayResult idResult = idAssay.getResult();
        WellResults originalWellResults = idResult.getWellResults();
        Map<Integer, WellResult> clonedWellResults = new HashMap<Integer, WellResult>();
        // Each well result is rebuilt with its number, result, biochemical result and offline
        // flag, keyed by well number. If two results share a number, the later one replaces the
        // earlier in the map.
        for (WellResult result : originalWellResults) {
            Integer wellNumber = result.getWellNumber();
            // The Integer well number is narrowed to short for the WellResult constructor, while
            // the map key stays an Integer.
            WellResult resultClone = new WellResult(wellNumber.shortValue(), result.getResult(), result.getBiochemicalResult(), result.isOffline());
            clonedWellResults.put(wellNumber, resultClone);
        }

        // Offline results are merged after the assay wells, so an offline key equal to an existing
        // well number replaces that well's entry.
        addOfflineResultsToWellResults(clonedWellResults, idAssay);

        return clonedWellResults;
    }

    /**
     * Finds the SRF card definition matching the given card definition.
     *
     * @param originalCardDef
     * @return RenIDCardDefinition
     */
    private RenIDCardDefinition lookupSRFCardDef(final RenIDCardDefinition originalCardDef) {
        // If the card code has no stored definition, the DA returns null, which is turned into an
        // IllegalStateException naming the code.
        String cardCode = originalCardDef.getSRFCardCode();
        RenIDCardDefinition cardDef = renIDCardDefinitionDA.getByCardCode(cardCode);
        if (cardDef == null) {
            throw new IllegalStateException("Unable to find SRF card definition for card code " + cardCode);
        }
        return cardDef;
    }

    /**
     * Adds the assay's offline ancillary results as well results, placed after index 64 by their order.
     *
     * @param clonedWellResults
     * @param idAssay
     */
    protected void addOfflineResultsToWellResults(final Map<Integer, WellResult> clonedWellResults, final IDAssay idAssay) {
        List<OfflineAssayResult> offlineResults = idAssay.getOfflineAncillaryResults();
        // A null list means the assay has no offline results, and the map is returned unchanged.
        if (offlineResults != null) {
            for (OfflineAssayResult result : offlineResults) {
                String resultStr = result.getResult();
                String code = result.getCode();
                int order = result.getOrder();

                // In order to get the mnemo, we need to get the biochemical definition
                RenBiochemical biochem = idAssayBS.getBiochemicalForCode(code);
                // The biochemical must be non-null before its key, mnemo and name are used to
                // build the BiochemicalResult.
                RenAssert.assertNotNull("Biochemical for OfflineAssayResult mnemo: " + code + " could not be found!", biochem);
                BiochemicalResult biochemResult =
                        new BiochemicalResult(biochem.getKey(), biochem.getMnemo(), biochem.getName());
                // Offline results are placed after slot 64 by their order. For example, order 0
                // gives key 64 and order 3 gives key 67. Two results with the same order end up as
                // a single entry, and the last one wins.
                int index = 64 + order;
                // The stored result string is converted to a WellResultEnum through the
                // AbstractEnum lookup for that class.
                WellResultEnum resultEnum = (WellResultEnum) AbstractEnum.getEnum(WellResultEnum.class, resultStr);
                // The index is both the map key and the well number, and the offline flag is
                // always true for these entries.
                clonedWellResults.put(index, new WellResult((short) index, resultEnum, biochemResult, true));
            }
        }
    }

    /**
     * Sets the IDAssayBS.
     *
     * @param idAssayBS
     *            new IDAssayBS
     */
    public void setIdAssayBS(final IDAssayBS idAssayBS) {
        this.idAssayBS = idAssayBS;
    }

    /**
     * Sets the sessionAuditBS.
     *
     * @param sessionAuditBS
     *            the sessionAuditBS to set
     */
    public void setSessionAuditBS(final RenSessionAuditBS sessionAuditBS) {
        this.sessionAuditBS = sessionAuditBS;
    }

    /**
     * Sets the SRFBiopatternDA.
     *
     * @param srfBiopatternDA
     *            the srfBiopatternDA to set
     */
    public void setSrfBiopatternDA(final SRFBiopatternDA srfBiopatternDA) {
        // Replaces the SRFBiopatternDAImpl created when the field is initialized.
        this.srfBiopatternDA = srfBiopatternDA;
    }

    /**
     * Sets the card definition data access object.
     *
     * @param renIDCardDefinitionDA
     *            the renIDCardDefinitionDA to set
     */
    public void setRenIDCardDefinitionDA(final RenIDCardDefinitionDA renIDCardDefinitionDA) {
        // Replaces the RenIDCardDefinitionDAImpl used by lookupSRFCardDef.
        this.renIDCardDefinitionDA = renIDCardDefinitionDA;
    }
}
