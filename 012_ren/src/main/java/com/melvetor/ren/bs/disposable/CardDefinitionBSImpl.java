/*
 * Resolves card definitions from the Hibernate current session and two data-access objects, and
 * answers the CardDefinitionBS contract on top of them. AST lookups filter on the deleted flag or
 * pick the highest cardDefRevision. ID lookups go through renIDCardDefinitionDA and throw when the
 * code is unknown or not of ID type. The mixed methods try the AST definition first and fall back
 * to the ID lookup, so a code with neither definition ends in UnknownCardTypeBSException. Writes
 * and drug searches go through cardDefinitionDA, which must be injected before those calls.
 */
package com.melvetor.ren.bs.disposable;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.exceptions.ASTCardDefNotFoundException;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.value.drug.AstDrugKeyData;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.CardDefinitionDA;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.id.RenIDCardDefinitionDA;
import com.melvetor.ren.domain.id.RenIDCardDefinitionDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.id.RenBiochemical;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.id.RenIDWellDefinition;
import com.melvetor.ren.share.message.RenSystemMessageCode;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class CardDefinitionBSImpl extends RenBaseBS implements CardDefinitionBS {
    private static final CommonLogger logger = new CommonLogger(CardDefinitionBSImpl.class);

    /**
     * Defaults to a fresh RenIDCardDefinitionDAImpl so ID lookups work without wiring, and
     * setRenIDCardDefinitionDA can replace it.
     */
    protected RenIDCardDefinitionDA renIDCardDefinitionDA = new RenIDCardDefinitionDAImpl();

    /**
     * Has no default; setCardDefinitionDA must run before createCardDefinition,
     * findCardsWithASTDrugs or any delete.
     */
    private CardDefinitionDA cardDefinitionDA;

    ////////////////////////////////////////////////////////////////ID card/////////////////////////////////////////////////////////////
    @Override
    public RenIDCardDefinition[] getAllNonSRFIDCardDefinitions() {
        // Every query uses the session bound to the current context, so a caller must already have
        // one open; only getAllIDCardDefinitions declares its own read-only transaction.
        Session s = HibernateUtil.getCurrentSession();
        Criteria crit = s.createCriteria(RenIDCardDefinition.class);
        // Keeps only cards whose srfCard flag is false and applies no ordering, so the order is
        // whatever the database returns.
        crit.add(Restrictions.eq("srfCard", false));
        List<RenIDCardDefinition> list = (List<RenIDCardDefinition>) crit.list();
        // Presizing the array lets toArray fill it in place, and an empty result gives a
        // zero-length array rather than null.
        RenIDCardDefinition[] array = new RenIDCardDefinition[list.size()];
        return list.toArray(array);
    }

    @Override
    public RenIDCardDefinition[] getAllSRFCardDefinitions() {
        Session s = HibernateUtil.getCurrentSession();
        Criteria crit = s.createCriteria(RenIDCardDefinition.class);
        crit.add(Restrictions.eq("srfCard", true));
        List<RenIDCardDefinition> list = (List<RenIDCardDefinition>) crit.list();
        RenIDCardDefinition[] array = new RenIDCardDefinition[list.size()];
        return list.toArray(array);
    }

    @Override
    @Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public RenIDCardDefinition[] getAllIDCardDefinitions() {
        Session s = HibernateUtil.getCurrentSession();
        Criteria crit = s.createCriteria(RenIDCardDefinition.class);
        crit.addOrder(Order.asc("cardCode"));
        List<RenIDCardDefinition> list = (List<RenIDCardDefinition>) crit.list();

        RenIDCardDefinition[] array = new RenIDCardDefinition[list.size()];
        return list.toArray(array);
    }

    @Override
    public RenIDCardDefinition getIDCardDefinitionForRealBarcode(String barcode) throws InvalidCardBarcodeException, UnknownCardTypeBSException {
        // The constructor parses the barcode and can throw InvalidCardBarcodeException, and only
        // the extracted card code reaches the ID lookup.
        CardBarCode cardBarCode = new CardBarCode(barcode);
        String cardcode = cardBarCode.getCardCode();
        return this.getIDCardDefinition(cardcode);
    }

    /////////////////////////////////////////////////////////////////AST card////////////////////////////////////////////////////////////////

    @Override
    public RenASTCardDefinition[] getASTCardDefinitions() {
        Session s = HibernateUtil.getCurrentSession();
        Criteria crit = s.createCriteria(RenASTCardDefinition.class);
        // Leaves out soft-deleted definitions and sorts the rest by name, so getAllSystemCardNames
        // never sees a deleted AST card.
        crit.add(Restrictions.eq("deleted", false));
        crit.addOrder(Order.asc("cardName"));
        List<RenASTCardDefinition> list = (List<RenASTCardDefinition>) crit.list();
        RenASTCardDefinition[] array = new RenASTCardDefinition[list.size()];
        return list.toArray(array);
    }

    /*
     * (non-Javadoc)
     * @see com.melvetor.ren.bs.disposable.CardDefinitionBS#getAllAstCardNames()
     */
    @Override
    public List<String> getAllAstCardNames() {
        Session s = HibernateUtil.getCurrentSession();
        Criteria crit = s.createCriteria(RenASTCardDefinition.class);
        // The distinct projection runs over every revision with no deleted filter, so names of
        // soft-deleted cards still appear, each name once, as plain strings.
        crit.setProjection(Projections.distinct(Projections.property("cardName")));
        crit.addOrder(Order.asc("cardName"));
        List<String> list = (List<String>) crit.list();
        return list;
    }

    @Override
    public RenASTCardDefinition getActiveASTCardDefinition(String cardcode) {
        Session s = HibernateUtil.getCurrentSession();
        Criteria crit = s.createCriteria(RenASTCardDefinition.class);
        // uniqueResult returns null when no active row exists and throws if two non-deleted rows
        // share the code, so at most one active revision per card code is assumed.
        crit.add(Restrictions.eq("cardCode", cardcode));
        crit.add(Restrictions.eq("deleted", false));
        return (RenASTCardDefinition) crit.uniqueResult();
    }
    
    @Override
    public RenASTCardDefinition getLatestASTCardDefRevision (String cardcode)
    {
        Session s = HibernateUtil.getCurrentSession();
        Criteria crit = s.createCriteria(RenASTCardDefinition.class);
        crit.add(Restrictions.eq("cardCode", cardcode));
        // Sorting revisions downward and keeping one row makes uniqueResult safe, and deleted rows
        // count too. With revisions 1, 2 and 3 where 3 is deleted, revision 3 is returned.
        crit.addOrder(Order.desc("cardDefRevision"));
        crit.setMaxResults(1);
        return (RenASTCardDefinition) crit.uniqueResult();        
    }

    @Override
    public RenASTCardDefinition getASTCardDefinitionForRealBarcode(String barcode) throws InvalidCardBarcodeException {
        CardBarCode cardBarCode = new CardBarCode(barcode);
        String cardcode = cardBarCode.getCardCode();
        // Returns null rather than throwing when the code has no active AST definition.
        return getActiveASTCardDefinition(cardcode);
    }

    @Override
    public boolean isOfflineTestValidForCard(String offlineTestCode, String barcode) {
        boolean isValid = false;
        try {
            CardBarCode cardBarCode = new CardBarCode(barcode);
            // getOfflineAssays tries the active AST definition and then the ID definition, so an
            // unknown code surfaces as UnknownCardTypeBSException below.
            List<OfflineAssay> offlineTests = getOfflineAssays(cardBarCode);
            if (offlineTests != null) {
                for (OfflineAssay offlineAssay : offlineTests) {
                    // Matching ignores case, so an offline test code "abc" matches an assay coded
                    // "ABC", and a null list leaves the answer false.
                    if (offlineAssay.getCode().equalsIgnoreCase(offlineTestCode)) {
                        isValid = true;
                        break;
                    }
                }
            }
        } catch (UnknownCardTypeBSException e) {
            // Converts the checked lookup failures to the unchecked RuntimeSystemException,
            // because the interface method declares no exceptions.
            throw new RuntimeSystemException("Unknown card type for barcode " + barcode, RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
        } catch (InvalidCardBarcodeException e) {
            throw new RuntimeSystemException("Invalid barcode " + barcode, RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
        }
        return isValid;
    }

    @Override
    public boolean isTaxonValidForCard(String organismCode, String barcode) {
        boolean isValid = false;
        try {
            CardBarCode cardBarCode = new CardBarCode(barcode);
            // Taxons come from the active AST definition or, failing that, from the ID definition
            // for the same card code.
            List<KBOrganism> taxons = getAssociatedTaxons(cardBarCode.getCardCode());
            if (taxons != null) {
                for (KBOrganism kbOrganism : taxons) {
                    if (kbOrganism.getOrganismCode().equalsIgnoreCase(organismCode)) {
                        isValid = true;
                        break;
                    }
                }
            }
        } catch (UnknownCardTypeBSException e) {
            throw new RuntimeSystemException("Unknown card type for barcode " + barcode, RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
        } catch (InvalidCardBarcodeException e) {
            throw new RuntimeSystemException("Invalid barcode " + barcode, RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
        }
        return isValid;
    }

    @Override
    public boolean isASTCardDefined(String cardcode) {
        Session s = HibernateUtil.getCurrentSession();
        Criteria crit = s.createCriteria(RenASTCardDefinition.class);
        crit.add(Restrictions.eq("cardCode", cardcode));
        crit.add(Restrictions.eq("deleted", false));
        // Counting instead of loading rows answers the question without fetching entities, and a
        // positive count means a non-deleted row exists.
        crit.setProjection(Projections.count("cardCode"));
        Long count = (Long) crit.uniqueResult();
        return count != null && count > 0;
    }

    @Override
    public boolean isIDCardDefined(String cardcode) {
        boolean isDefined = false;
        try {
            // getIDCardDefinition throws instead of returning null when the code is unknown or not
            // of ID type, so in practice the catch is the path that yields false.
            RenIDCardDefinition idCardDefinition = this.getIDCardDefinition(cardcode);
            if (idCardDefinition != null) {
                isDefined = true;
            }
        } catch (UnknownCardTypeBSException e) {
            isDefined = false;
        }
        return isDefined;
    }
    
    @Override
    public RenASTCardDefinition getASTCardDefinition(CardBarCode cbc) {
        return getActiveASTCardDefinition(cbc.getCardCode());
    }

    /////////////////////////////////////////////////////////////////ID/AST card////////////////////////////////////////////////////////////////

    @Override
    public RenIDCardDefinition getIDCardDefinition(String cardcode) throws UnknownCardTypeBSException {
        RenIDCardDefinition cardDef = null;
        cardDef = renIDCardDefinitionDA.getByCardCode(cardcode);
        // An unknown code and a wrong card type raise the same exception type with different
        // system message codes, which lets callers tell them apart.
        if (cardDef == null) {
            throw new UnknownCardTypeBSException("unknown card code: " + cardcode, new SystemMessage(RenSystemMessageCode.UNKNOWN_CARD_DEFINITION_ERROR));
        }
        CardTypeEnum cardTypeEnum = cardDef.getCardType();
        if (!cardTypeEnum.equals(CardTypeEnum.ID)) {
            throw new UnknownCardTypeBSException("not a ID cardType: " + cardcode, new SystemMessage(CommonSystemMessageCode.INTERNAL_ERROR));
        }

        return cardDef;
    }

    @Override
    public RenIDCardDefinition getIDCardDefinition(CardBarCode cbc) throws UnknownCardTypeBSException {
        return getIDCardDefinition(cbc.getCardCode());
    }

    @Override
    public CardTypeEnum getCardType(CardBarCode cbc) throws UnknownCardTypeBSException {
        CardTypeEnum cardType = null;
        // check dsp card code first.
        RenASTCardDefinition cardDefinition = this.getLatestASTCardDefRevision(cbc.getCardCode());
        if (cardDefinition != null) {
            cardType = cardDefinition.getCardType();
        } else {
            cardType = this.getIDCardDefinition(cbc).getCardType();
        }
        return cardType;
    }

    @Override
    public List<OfflineAssay> getOfflineAssays(CardBarCode cbc) throws UnknownCardTypeBSException {
        List<OfflineAssay> assays = null;
        // check dsp card code first.
        RenASTCardDefinition cardDefinition = this.getASTCardDefinition(cbc);
        if (cardDefinition != null) {
            assays = cardDefinition.getOfflineAssays();
        } else {
            RenCardDefinition cardDef = this.getIDCardDefinition(cbc);
            assays = cardDef.getOfflineAssays();
        }
        return assays;
    }

    @Override
    public List<KBOrganism> getAssociatedTaxons(String cardCode) throws UnknownCardTypeBSException {
        // The empty list is overwritten in both branches, so the caller receives whatever the
        // chosen definition returns.
        List<KBOrganism> taxons = new ArrayList();
        // check dsp card code first.
        RenASTCardDefinition cardDefinition = this.getActiveASTCardDefinition(cardCode);
        if (cardDefinition != null) {
            taxons = cardDefinition.getAssociatedTaxons();
        } else {
            RenIDCardDefinition cardDef = this.getIDCardDefinition(cardCode);
            taxons = cardDef.getAssociatedTaxons();
        }

        return taxons;
    }

    @Override
    public String getCardName(Assay assayBO) {
        // Assumes the assay carries a card definition.
        return assayBO.getCardDefinition().getCardName();
    }

    @Override
    public List<RenIDWellDefinition> getWellDefinitionsForRealBarcode(String barcode) throws InvalidCardBarcodeException,
            UnknownCardTypeBSException {
        // AST barcodes fail here with UnknownCardTypeBSException, because only ID definitions have
        // well definitions on this path.
        RenIDCardDefinition definition = getIDCardDefinitionForRealBarcode(barcode);
        return getWellDefinitions(definition);
    }

    @Override
    public List<RenIDWellDefinition> getWellDefinitions(IDAssay assay) {
        RenIDCardDefinition definition = assay.getIdCardDefinition();
        return getWellDefinitions(definition);
    }

    @Override
    public RenIDCardDefinition getSRFClone(IDAssay idAssay) throws ReadBSException {
        RenIDCardDefinition cardDefinition = idAssay.getIdCardDefinition();

        // An SRF card is its own SRF clone. Any other card is swapped for the definition stored
        // under its SRF card code, and a missing one raises the unchecked IllegalStateException
        // rather than ReadBSException.
        if (!cardDefinition.isSrfCard()) {
            String srfCardCode = cardDefinition.getSRFCardCode();
            RenIDCardDefinition srfCardDef = renIDCardDefinitionDA.getByCardCode(srfCardCode);
            if (srfCardDef == null)
                throw new IllegalStateException("SRF Card definition should have been created when SRF was enabled: " + srfCardCode);
            cardDefinition = srfCardDef;
        }

        return cardDefinition;
    }

    @Override
    public RenIDWellDefinition getWellDefForBiochemical(IDAssay idAssay, RenBiochemical biochemical) {
        List<RenIDWellDefinition> wellDefs = getWellDefinitions(idAssay);
        RenIDWellDefinition retval = null;
        // Scans the assay's wells in list order and keeps the first whose biochemical shares the
        // mnemo, returning null when no well uses that biochemical.
        for (RenIDWellDefinition wellDef : wellDefs) {
            if (wellDef.getBiochemical().getMnemo().equals(biochemical.getMnemo())) {
                retval = wellDef;
                break;
            }
        }

        return retval;
    }

    @Override
    public void createCardDefinition(RenASTCardDefinition cardDefinition) {
        try {
            // Any failure from the save is wrapped in RuntimeSystemException together with the
            // definition's text form.
            cardDefinitionDA.save(cardDefinition);
        } catch (Exception e) {
            throw new RuntimeSystemException("Failed to create card definition" + cardDefinition, RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
        }
    }

    @Override
    public List<RenASTCardDefinition> findCardsWithASTDrugs(List<AstDrugKeyData> astDrugs) {
        return cardDefinitionDA.findCardsWithASTDrugs(astDrugs);
    }

    @Override
    public void deleteASTCardDefinition(String cardCode) throws UnknownCardTypeBSException, ASTCardDefNotFoundException {
        // checkCardExists sees only active definitions, so deleting a code whose definitions are
        // all soft-deleted throws UnknownCardTypeBSException.
        RenASTCardDefinition astCardDef = checkCardExists(cardCode);
        try {
            // Removes only the active revision that was found, and older or soft-deleted revisions
            // of the same code remain.
            cardDefinitionDA.delete(astCardDef);
        } catch (Exception e) {
            throw new RuntimeSystemException("Failed to delete AST Card type (CardProduct) for code " + cardCode, RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
        }
    }

    /**
     * Shared guard for both delete paths, which turns a missing active definition into
     * UnknownCardTypeBSException.
     */
    private RenASTCardDefinition checkCardExists(String cardCode) throws UnknownCardTypeBSException {
        RenASTCardDefinition astCardDef = getActiveASTCardDefinition(cardCode);
        if (astCardDef == null) {
            throw new UnknownCardTypeBSException("unknown card code: " + cardCode, new SystemMessage(RenSystemMessageCode.UNKNOWN_CARD_DEFINITION_ERROR));
        }
        return astCardDef;
    }

    @Override
    public void markDeletedASTCardDefinition(String cardCode) throws UnknownCardTypeBSException, ASTCardDefNotFoundException {
        RenASTCardDefinition astCardDef = checkCardExists(cardCode);
        softDeleteCard(astCardDef);
    }

    @Override
    public void softDeleteCard(RenASTCardDefinition astCardDef) {
        try {
            // The flag is set on the object before saving, so it stays true in memory even when
            // the save throws.
            astCardDef.setDeleted(true);
            cardDefinitionDA.save(astCardDef);
        } catch (Exception e) {
            throw new RuntimeSystemException("Failed to update delete flag of AST Card type (CardProduct) for code " + astCardDef.getCardCode(),
                    RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
        }
    }

    ////////////////////////////////////////////////////////////////private method/////////////////////////////////////////////////////////////

    private List<RenIDWellDefinition> getWellDefinitions(RenIDCardDefinition cardDef) {
        // Both public getWellDefinitions overloads end here after resolving the ID card
        // definition.
        return cardDef.getWellDefinitions();
    }

    @Override
    public String getWellMap(Assay assay) {
        return assay.getCardDefinition().getWellMap();
    }

    @Override
    public String[] getAllSystemCardNames() {
        // TreeSet sorts names naturally and merges duplicates, so an ID card and an AST card with
        // the same name yield one entry, and every card name must be non-null.
        Set<String> sortedCardNames = new TreeSet<String>();

        //add ID cards
        RenIDCardDefinition[] cardDefs = getAllNonSRFIDCardDefinitions();
        for (int i = 0; i < cardDefs.length; i++) {
            sortedCardNames.add(cardDefs[i].getCardName());
        }

        //add AST cards
        RenASTCardDefinition[] astCardDefs = getASTCardDefinitions();
        for (int i = 0; i < astCardDefs.length; i++) {
            sortedCardNames.add(astCardDefs[i].getCardName());
        }

        // The zero-length array only supplies the element type, and toArray allocates one of the
        // right size.
        return sortedCardNames.toArray(new String[0]);
    }

    /**
     * Replaces the default ID data-access object.
     */
    public void setRenIDCardDefinitionDA(RenIDCardDefinitionDA renIDCardDefinitionDA) {
        this.renIDCardDefinitionDA = renIDCardDefinitionDA;
    }

    /**
     * Must be called before any method that writes or searches through cardDefinitionDA.
     */
    public void setCardDefinitionDA(CardDefinitionDA cardDefinitionDA) {
        this.cardDefinitionDA = cardDefinitionDA;
    }

}
