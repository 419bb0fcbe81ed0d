/*
 * Implements the card tool service on top of the card-definition, knowledge-base, maintenance and
 * instrument services. Saving builds a new RenASTCardDefinition from form values, adding one flex
 * per drug with its wells, a taxon group, a McFarland range and the next revision number. It then
 * persists the definition and broadcasts a card map message to instruments. Update patches the
 * active definition and broadcasts again, while reads turn the latest revision back into CardDefVO
 * and DrugDefVO. The four service fields are injected through setters and stay null until set,
 * whereas the taxon-group and McFarland accessors are created by field initialisers.
 */
package com.melvetor.ren.ds.iuocardtool;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.ASTQCAntibiotic;
import com.melvetor.ren.ast.ASTTaxonGroup;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.ast.RenASTWellDefinition;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBS;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBSImpl;
import com.melvetor.ren.bs.astmaintenance.ASTCardMaintenanceBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.common.WellMapSizeEnum;
import com.melvetor.ren.common.enums.ASTCardClassEnum;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.exceptions.ASTCardDefNotFoundException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.value.instrument.message.CardmapMessage;
import com.melvetor.ren.domain.McFarlandRangeDA;
import com.melvetor.ren.domain.McFarlandRangeDAImpl;
import com.melvetor.ren.domain.ast.ASTTaxonGroupDA;
import com.melvetor.ren.domain.ast.ASTTaxonGroupDAImpl;
import com.melvetor.ren.domain.isolate.McFarlandRange;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.messagebroker.handler.CardmapRequestHandler;

import fr.melvetor.pepito.fwk.bs.AbstractBS;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class IUOCardToolDSImpl extends AbstractBS implements IUOCardToolDS
{
	
	private final static CommonLogger logger = new CommonLogger(IUOCardToolDSImpl.class);
	
	/**
	 * Joined with the ASTCardClassEnum code to form the taxon group code; for example, class code
	 * "X" gives "AX".
	 */
	private static final String AST_TAXON_GROUP_PREFIX = "A";

    private final static String AST_CARD_TYPE = "AST";
    
    /**
     * Card classes are this prefix plus the gram stain. getCardDefVO reads the stain back with
     * substring(4,5), which relies on this prefix being four characters long.
     */
    private static final String GRAM_SIGN_PREFIX = "GRAM";
    
    /**
     * Card class written for the "YSS" category and checked by updateCardDefinition.
     */
    private static final String YEAST_SIGN = "YEAST";

    private CardDefinitionBS cardDefinitionBS;

    private InstrumentBS instrumentBS;

    private ASTCardMaintenanceBS astCardMaintenanceBS;    
    
    /**
     * Only used for the GPS offline assays; drug and QC lookups create their own
     * ASTKnowledgeBaseBSImpl instead.
     */
    private ASTKnowledgeBaseBS astKnowledgeBaseBS;
    
    private ASTTaxonGroupDA astTaxonGroupDA = new ASTTaxonGroupDAImpl();
    
    private final McFarlandRangeDA mcFarlandRangeDA = new McFarlandRangeDAImpl();	
		
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	@Override
	public boolean isCardCodeDefined(String cardCode) 
	{
        CardDefinitionBS cardDefBS = getCardDefinitionBS();
        boolean retValue = true;
        
        // Short-circuit evaluation means the ID-card check only runs when no active AST definition
        // exists.
        if((cardDefBS.getActiveASTCardDefinition(cardCode) == null) && !cardDefBS.isIDCardDefined(cardCode))
        {
        	retValue = false;
        }
		return retValue;
	}

	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void saveCardDefinition(String cardCode, String cardName, String gramStain,
			String productClass, int incubationTime, int pipetterVol,
			WellMapSizeEnum cardPhysical, String wellmap, List<DrugDefVO> drugDefList) throws IUOCardToolBusinessException
	{
		RenASTCardDefinition cardDef = new RenASTCardDefinition();
		// For example, name "Alpha" with code "C1" gives "Alpha (C1)".
		String cardDescription = cardName + " (" + cardCode + ")";
		CardCategoryEnum cardCategory = (CardCategoryEnum) CardCategoryEnum.getEnum(CardCategoryEnum.class, productClass);
		String cardClass = null;
		String cardProduct = null;
		
		// A "YSS" category gets a fixed class and product. Any other category derives them from
		// the gram stain; for example, "X" gives "GRAMX" and "ASTX".
		if(cardCategory.getCode().equals("YSS"))
		{
			cardClass = YEAST_SIGN;
			cardProduct = "ASTY";
		} 
		else {
			cardClass = GRAM_SIGN_PREFIX + gramStain;
			cardProduct = "AST" + gramStain;
		}

		cardDef.setCardCode(cardCode);
		cardDef.setCardName(cardName);
		cardDef.setCardClass(cardClass);
		cardDef.setCardProduct(cardProduct);
		cardDef.setCardType(CardTypeEnum.AST);
		cardDef.setCardCategory(cardCategory);
        cardDef.setCardDescription(cardDescription);
		cardDef.setPipettorVol(pipetterVol);
		cardDef.setMaxIncubationTime(incubationTime);
		cardDef.setCardPhysical(cardPhysical);
		cardDef.setWellMap(wellmap);
		// deleteCardDefinition compares the creator against this exact marker, so changing it here
		// would stop this tool from deleting its own cards.
		cardDef.setCreator("IUOCardTool");
		cardDef.setCreationDate(new LocalizedDate().getFormattedDate());
		
        // Looked up with the card category's code, so the two enums must share codes for the taxon
        // group to resolve.
        ASTCardClassEnum cardTypeEnum = (ASTCardClassEnum) AbstractEnum.getEnum(ASTCardClassEnum.class, cardCategory.getCode());
        String taxonGroupCode = AST_TAXON_GROUP_PREFIX + cardTypeEnum.getCode();
        ASTTaxonGroup taxonGroup = astTaxonGroupDA.getTaxonGroupByGroupCode(taxonGroupCode);
        cardDef.setTaxonGroup(taxonGroup);

        // Every drug is looked up before anything is written. An unknown drug throws here, so
        // nothing is created.
        List<RenASTFlex> flexList = getAstFlexList(cardCode,productClass,drugDefList);
        cardDef.setFlexList(flexList);

        // Only GPS cards carry the knowledge base's offline assays, which are copied into a new
        // list.
        if (CardCategoryEnum.GPS.equals(cardCategory)) 
        {
            List<OfflineAssay> offlineAssayList = new ArrayList<OfflineAssay>();
            offlineAssayList.addAll(astKnowledgeBaseBS.getOfflineAssays());
    
            cardDef.setOfflineAssays(offlineAssayList);
        }
        
        RenASTCardDefinition latest = cardDefinitionBS.getLatestASTCardDefRevision(cardCode);
        
        // The revision follows the latest stored one; for example, latest 3 gives 4. With no
        // earlier revision the field is left unset.
        if (latest != null) 
        {
            cardDef.setCardDefRevision(latest.getCardDefRevision() + 1);
        }
        
        McFarlandRange defaultRange = mcFarlandRangeDA.getDefaultMcFarlandRange(cardCategory);
        cardDef.setMcFarlandRange(defaultRange);
        
		// Persisted before the broadcast, so the card map message is built from the definition as
		// saved.
		getCardDefinitionBS().createCardDefinition(cardDef);
		
        CardmapMessage cardmapMessage = CardmapRequestHandler.createMessage(cardDef);
        InstrumentBS instrumentBS = getInstrumentBS();
        // A broadcast failure is wrapped in a checked business exception. Because rollbackFor
        // covers Exception, the definition created above is rolled back with the transaction.
        try 
        {
			instrumentBS.broadcast(cardmapMessage);
		} 
        catch (SystemException e) 
        {
			throw new IUOCardToolBusinessException("Failed to update the wellmap on the instrument.  " + e.getMessage());
		}
        
	}
	
	/**
	 * Builds one flex per DrugDefVO, in list order. Each well id is the card code followed by the
	 * location, so card "C1" with location 12 gives "C112", and the location itself becomes the
	 * well use value. A drug with a null location array throws NullPointerException.
	 */
	private List<RenASTFlex> getAstFlexList(String cardCode,String productClass, List<DrugDefVO> drugDefList) throws IUOCardToolBusinessException {
        List<RenASTFlex> astFlexs = new ArrayList<RenASTFlex>();
        for (int i=0; i < drugDefList.size(); i++) {
        	DrugDefVO drugVO = drugDefList.get(i);
            ASTDrug drug = getASTDrug(drugVO.getDrugCode(),productClass.toLowerCase());
            List<RenASTWellDefinition> wellVector = new ArrayList<RenASTWellDefinition>(drugVO.getN_well_cnt());
            int [] wellLocationsArray = drugVO.getWellLocationsArray();
            for (int j = 0; j < wellLocationsArray.length; j++) {
                RenASTWellDefinition wellDef = new RenASTWellDefinition();

                wellDef.setWellId(cardCode
                        + wellLocationsArray[j]);
                wellDef.setWellUseValue(wellLocationsArray[j]);
                wellVector.add(wellDef);
            }
            RenASTFlex flex = new RenASTFlex();
            flex.setAstDrug(drug);
            // A fresh knowledge-base instance is created for each drug to fetch its QC antibiotic.
            ASTKnowledgeBaseBS astKbBs = new ASTKnowledgeBaseBSImpl();
            ASTQCAntibiotic qcAntibiotic = astKbBs
                    .getQCAntibioticForASTDrug(drug);
            flex.setAstQCAntibiotic(qcAntibiotic);
            flex.setCardCode(cardCode);
            flex.setWellDefinitions(wellVector);
            // Copies the sequence from the value object, which is 0 if the setter was never
            // called.
            flex.setManufactureSequence(drugVO.getN_mfg_seq());
            astFlexs.add(flex);
        }
        return astFlexs;
    }

	/**
	 * Looks the drug up by formulation and lower-cased product class. A null result becomes a
	 * business exception whose message reads like "Drug code D1(abc) cannot be found."
	 */
	private ASTDrug getASTDrug(String formulation,String prd_cls) throws IUOCardToolBusinessException {
		ASTKnowledgeBaseBS ast_KB_BS = new ASTKnowledgeBaseBSImpl();
		ASTDrug astDrug = ast_KB_BS.getDrugByFormulationAndProductClass(formulation, prd_cls.toLowerCase());
		if(astDrug==null){
			throw new IUOCardToolBusinessException("Drug code " + formulation+ "("+prd_cls.toLowerCase()+")" + " cannot be found.");
		}
		return astDrug;
	}
	
	/**
	 * Uses the five-argument DrugDefVO constructor, so the result has a manufacturing sequence of
	 * 0 and null well locations. The caller must set both before passing it to saveCardDefinition.
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	@Override
	public DrugDefVO getDrug(String drugCode, String prd_cls) throws IUOCardToolBusinessException {
	
		ASTDrug astDrug = getASTDrug(drugCode, prd_cls);
		DrugDefVO drug = new DrugDefVO(drugCode,astDrug.getDrugPOJO().getMnemo(),astDrug.getDrugPOJO().getName(),astDrug.getDrugBCD(),astDrug.getWellCount());
		return drug;
	}

	/**
	 * Only allows deletion of definitions whose creator is the "IUOCardTool" marker, and marks the
	 * active definition deleted rather than removing it. Not-found and unknown-type errors from
	 * the card service are rewrapped with a "Failed to delete" message.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void deleteCardDefinition(String cardCode) throws IUOCardToolBusinessException {
		try {
			CardDefinitionBS cardDefBS = getCardDefinitionBS();
			RenASTCardDefinition astCardDef = cardDefBS.getActiveASTCardDefinition(cardCode);
			if(!astCardDef.getCreator().equals("IUOCardTool"))
			{
				throw new IUOCardToolBusinessException("Cannot delete the card definition as it is not created by IUOCardTool");
			}
			cardDefBS.markDeletedASTCardDefinition(cardCode);
		} catch (ASTCardDefNotFoundException ex) {
			throw new IUOCardToolBusinessException("Failed to delete the card definition.  " + ex.getMessage());
		} catch (UnknownCardTypeBSException ex) {
			throw new IUOCardToolBusinessException("Failed to delete the card definition.  " + ex.getMessage());
		}
	}

	/**
	 * Reads the latest revision, whereas updateCardDefinition and deleteCardDefinition work on the
	 * active one.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public CardDefVO getCardDefVO(String cardCode) throws IUOCardToolBusinessException {
		CardDefinitionBS cardDefBS = getCardDefinitionBS();
		RenASTCardDefinition astCardDef = cardDefBS.getLatestASTCardDefRevision(cardCode);
		if(astCardDef == null)
		{
			throw new IUOCardToolBusinessException("Card code " + cardCode + " cannot be found.");
		}
		
		// Requires a class of at least five characters. "GRAMX" gives "X", and the yeast class
		// "YEAST" gives "T".
		String gramStain = astCardDef.getCardClass().substring(4,5);
		List<DrugDefVO> drugList = new ArrayList<DrugDefVO>();
		int i = 0;
		for(RenASTFlex astFlex : astCardDef.getFlexList())
		{
			// The array is sized by the flex's well count and filled from the first that many well
			// definitions, in list order, so the list must hold at least that many.
			int [] wellLocationsArray = new int[astFlex.getWellCount()];
			List<RenASTWellDefinition> wellDefinitions = astFlex.getWellDefinitions();
			for(int j = 0; j < astFlex.getWellCount(); j ++)
			{
				wellLocationsArray[j] = wellDefinitions.get(j).getWellUseValue();
			}
			ASTDrug astDrug = astFlex.getAstDrug();
			// The well count comes from the drug, while the locations and manufacturing sequence
			// come from the flex.
			DrugDefVO drug = new DrugDefVO(astDrug.getFormulation(), astDrug.getDrugPOJO().getMnemo(), astDrug.getDrugPOJO().getName(), astDrug.getDrugBCD(), astDrug.getWellCount(), astFlex.getManufactureSequence(),  wellLocationsArray);
			drugList.add(drug);
			i++;
		}
		// The category code is passed as prdClass, so the result can be fed back as
		// saveCardDefinition's productClass.
		CardDefVO card = new CardDefVO(astCardDef.getCardCode(),astCardDef.getCardName(),gramStain,astCardDef.getCardCategory().getCode(),astCardDef.getMaxIncubationTime(),astCardDef.getPipettorVol(),astCardDef.getCardPhysical(),astCardDef.getWellMap(),drugList);
		return card;
	}

	/**
	 * Patches the active definition field by field, skipping every null argument. Any exception
	 * while loading, patching or saving becomes a business exception with a generic update
	 * message. After the save succeeds, a card map message is broadcast.
	 */
	@Override
	@Transactional(readOnly = false, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public void updateCardDefinition(String cardCode, String cardName, String gramStatin,
			String prdClass, Integer incubationTime, Integer pipetterVol,
			WellMapSizeEnum cardPhysical, String wellmap) throws IUOCardToolBusinessException {

		RenASTCardDefinition cardDef = null;
		try 
		{
			cardDef = getCardDefinitionBS().getActiveASTCardDefinition(cardCode);		

			if(cardName != null)
			{
				cardDef.setCardName(cardName);
				// Regenerates the description in the same "name (code)" form that
				// saveCardDefinition uses.
				cardDef.setCardDescription(cardName + " (" + cardCode + ")");
			}
			// A yeast card staying yeast keeps its class and product: its read-back gram stain is no stain.
			if(gramStatin != null && !(YEAST_SIGN.equals(cardDef.getCardClass()) && (prdClass == null || "YSS".equals(prdClass))))
			{
				// Only the GRAM class and AST product are written here; the YEAST class and ASTY
				// product are set only by saveCardDefinition.
				cardDef.setCardClass("GRAM" + gramStatin);
				cardDef.setCardProduct("AST" + gramStatin);
			}
			// The category changes after the class check, so that check sees the stored class
			// together with the new prdClass argument.
			if(prdClass != null)
			{
				cardDef.setCardCategory((CardCategoryEnum) CardCategoryEnum.getEnum(CardCategoryEnum.class, prdClass));	
			}
			if(incubationTime != null)
			{
				cardDef.setMaxIncubationTime(incubationTime);
			}
			if(pipetterVol != null)
			{
				cardDef.setPipettorVol(pipetterVol);
			}
			if(cardPhysical != null)
			{
				cardDef.setCardPhysical(cardPhysical);
			}
			if(wellmap != null)
			{
				cardDef.setWellMap(wellmap);
			}
			// Saved through the current Hibernate session that belongs to the surrounding
			// transaction.
			HibernateUtil.getCurrentSession().saveOrUpdate(cardDef);
		}
		catch(Exception ex)
		{
			throw new IUOCardToolBusinessException("An error occurred when updating card definition.  "+ex.getMessage());
		}

        // The definition is never null at this point, because any failure above has already
        // thrown.
        CardmapMessage cardmapMessage = CardmapRequestHandler.createMessage(cardDef);
        
        try 
        {
        	// As in saveCardDefinition, a failed broadcast rolls back the update through
        	// rollbackFor.
        	getInstrumentBS().broadcast(cardmapMessage);
		} 
        catch (SystemException e) 
        {
			throw new IUOCardToolBusinessException("Failed to update the wellmap on the instrument.  " + e.getMessage());
		}
	}

	/**
	 * Delegates to the maintenance service. Not-found errors get a "Card definition not found."
	 * prefix, and system errors pass on their message unchanged.
	 */
	@Override
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
	public boolean isCardInUse(String cardCode) throws IUOCardToolBusinessException 
	{
		ASTCardMaintenanceBS cardMaintenanceBS = getAstCardMaintenanceBS();
		boolean inuse = false;
		try 
		{
			inuse = cardMaintenanceBS.isCardDefinitionInUse(cardCode);
		} 
		catch (ASTCardDefNotFoundException e) 
		{
			throw new IUOCardToolBusinessException("Card definition not found.  " + e.getMessage());
		} 
		catch (SystemException e) 
		{
			throw new IUOCardToolBusinessException(e.getMessage());
		}
		
		return inuse;
	}    

    /**
     * The getters and setters wire in the collaborating services, and each field stays null until
     * its setter is called.
     */
    public CardDefinitionBS getCardDefinitionBS() 
    {
		return cardDefinitionBS;
	}

	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) 
	{
		this.cardDefinitionBS = cardDefinitionBS;
	}

	public InstrumentBS getInstrumentBS() 
	{
		return instrumentBS;
	}

	public void setInstrumentBS(InstrumentBS instrumentBS) 
	{
		this.instrumentBS = instrumentBS;
	}

	public ASTCardMaintenanceBS getAstCardMaintenanceBS() 
	{
		return astCardMaintenanceBS;
	}

	public void setAstCardMaintenanceBS(ASTCardMaintenanceBS astCardMaintenanceBS) 
	{
		this.astCardMaintenanceBS = astCardMaintenanceBS;
	}

    /**
     * There is no getter; saveCardDefinition reads the field directly.
     */
    public void setAstKnowledgeBaseBS(ASTKnowledgeBaseBS astKnowledgeBaseBS) 
    {
        this.astKnowledgeBaseBS = astKnowledgeBaseBS;
    }    

}
