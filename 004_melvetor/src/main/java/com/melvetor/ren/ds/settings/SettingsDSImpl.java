/*
 * Answers read-only settings requests from client applications. It assembles a ConfigInfo from the
 * general, AST, SRF and BCI configuration services, resolves card definitions from barcode
 * strings, and lists QC reference and QC organism data for a barcode. Every public read except
 * isCurrentUserSupervisor runs in a read-only Spring transaction. The methods with their own try
 * blocks turn checked service failures into ReadDSException and runtime failures into
 * RenDSInternalException. Collaborators are injected through setters, and activateSpring must run
 * after them because it builds the CassetteVOPopulator that getQCOrganismInfoList depends on.
 */
package com.melvetor.ren.ds.settings;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.bci.BciConfigBS;
import com.melvetor.ren.bs.bci.BciDownloadOfflineTestBS;
import com.melvetor.ren.bs.bci.BciDownloadOrganismBS;
import com.melvetor.ren.bs.cassette.CassetteVOPopulator;
import com.melvetor.ren.bs.cassette.NewVirtualCassetteBS;
import com.melvetor.ren.bs.cassette.mapping.BOToVOAdapter;
import com.melvetor.ren.bs.config.ASTConfigBS;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.config.SRFConfigBS;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.bs.qc.QualityControlBS;
import com.melvetor.ren.bs.violation.ViolationBS;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.ExtCommunicationOptionEnum;
import com.melvetor.ren.common.enums.isolate.ReviewStageEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.VOFactoryRegistry;
import com.melvetor.ren.common.value.cassette.BarcodeInfo;
import com.melvetor.ren.common.value.cassette.CassetteVOFactory;
import com.melvetor.ren.common.value.config.LabApplicationEnum;
import com.melvetor.ren.common.value.config.ReviewIsolateEnum;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.common.value.disposable.CardBarcodeDefinitionInfo;
import com.melvetor.ren.common.value.disposable.CardDefinitionInfo;
import com.melvetor.ren.common.value.isolate.ConfigInfo;
import com.melvetor.ren.common.value.isolate.OfflineTestInfo;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;
import com.melvetor.ren.common.value.qc.QCReferenceInfo;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.configuration.ASTConfig;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.id.RenIDQCResult;
import com.melvetor.ren.share.primitives.CardBarCode;

import java.util.ArrayList;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

public class SettingsDSImpl extends RenBaseBS implements SettingsDS {

	private static final CommonLogger logger = new CommonLogger(SettingsDSImpl.class);

	// Factory used to create value objects
	private VOFactoryRegistry voRegistry = new VOFactoryRegistry();
	/**
	 * Field initializers run in textual order, so voRegistry must stay declared above this line or
	 * it would still be null here; this factory is later handed to the populator in
	 * activateSpring.
	 */
	private CassetteVOFactory cassetteVOFactory = voRegistry.getCassetteVOFactory();
	
	// Converter BO to VO
	private CassetteVOPopulator cassetteVOPopulator;
	/**
	 * The adapter converts AST and identification card definitions into CardDefinitionInfo and
	 * also serves the offline-test lookup.
	 */
	private BOToVOAdapter boToVo;
	
	// Business service references
	private ASTConfigBS astConfigBS;
	private CardDefinitionBS cardDefinitionBS;
	private GeneralConfigBS generalConfigBS;
	private SRFConfigBS srfConfigBS;
	private QualityControlBS qualityControlBS;
	private ViolationBS violationBS; 
	private ValueObjectBS valueObjectBS;
	/**
	 * Used here only as a constructor argument to the populator built in activateSpring.
	 */
	private NewVirtualCassetteBS virtualCassetteBS;
	
    /**
     * getAllCardDefinitions hands the whole job to this loader, so the loader decides both the
     * content and the order of the list.
     */
    private SettingsCardDefinitionLoader settingsCardDefinitionLoader;
	private RenAesInfectionSiteUtilities renAesInfectionSiteUtilities;
	/**
	 * Read in two places: by the populator, and by isPrelimBciUploadEnabled, which scans its BCI
	 * configurations.
	 */
	private BciConfigBS bciConfigBS;
    private BciDownloadOrganismBS bciDownloadOrganismBS;
    private BciDownloadOfflineTestBS bciDownloadOfflineTestBS;
    
	/**
	 * The populator captures the field values as they are at this moment, so a setter called
	 * afterwards does not reach it. If this never runs, cassetteVOPopulator stays null, and
	 * getQCOrganismInfoList then fails with a NullPointerException as soon as it has an organism
	 * or result to convert; that exception surfaces as RenDSInternalException.
	 */
	public void activateSpring() {
		cassetteVOPopulator = new CassetteVOPopulator(cassetteVOFactory, valueObjectBS,
				virtualCassetteBS, bciConfigBS, bciDownloadOrganismBS, bciDownloadOfflineTestBS,
				renAesInfectionSiteUtilities);
	}
	

	/**
	 * Activates (initializes) the BS.
	 */
	@Override
	public void activateBS() {
		// Only the base activation runs here; the populator is built in activateSpring, not in
		// this method.
		super.activateBS();
	}
	
	
	/**
	 * REQUIRED joins the caller's transaction or starts a new one, and rollbackFor Exception also
	 * rolls back on checked exceptions. The list comes straight from ViolationBS with no wrapping
	 * of errors.
	 */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public UserInfo[] getTechnologists() {
        return violationBS.getTechnologistList();
    }

	/**
	 * Carries no transactional annotation, so any transaction comes from the caller or from
	 * ViolationBS itself.
	 */
	public boolean isCurrentUserSupervisor() throws UserManagementException {
		return violationBS.isCurrentUserSupervisor();
	}
	
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public ConfigInfo getQCConfigInfo() throws ReadDSException, RenDSInternalException {
	    // The QC and non-QC variants differ only in which review setting is passed into
	    // buildConfigInfo.
	    return buildConfigInfo(generalConfigBS.getReviewIsolateEnumForQCIsolates());
	}
	
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
	public ConfigInfo getConfigInfo() throws ReadDSException, RenDSInternalException {
	    return buildConfigInfo(generalConfigBS.getReviewIsolateEnumForNonQCIsolates());
	}
	
	/**
	 * Gathers every flag from the configuration services and maps the server review setting onto
	 * the GUI review stage. Any null on the way, such as a missing lab application or AST config,
	 * throws a NullPointerException that is rethrown as RenDSInternalException.
	 */
	private ConfigInfo buildConfigInfo(ReviewIsolateEnum serverIsolateStages) throws ReadDSException, RenDSInternalException {

	    ConfigInfo	info = null;
        
        try {
            LabApplicationEnum labEnum =
                generalConfigBS.getLaboratoryApplication();

            // This is true only when the laboratory application equals INDUSTRY; every other value
            // gives false.
            boolean isIndustryCustomer =
                (labEnum.equals(LabApplicationEnum.INDUSTRY) ? true : false);

            ReviewStageEnum guiIsolateStages = null;

            // The mapping is: NO_REVIEW_OR_APPROVE gives NONE, and REVIEW_ALL_ISOLATES or
            // REVIEW_CRITICAL_ISOLATES give REVIEW_ONLY. For example, REVIEW_CRITICAL_ISOLATES
            // becomes REVIEW_ONLY, and any other value falls through to REVIEW_APPROVE.
            if (serverIsolateStages.equals(ReviewIsolateEnum.NO_REVIEW_OR_APPROVE)) {
            	guiIsolateStages = ReviewStageEnum.NONE;
            } else if (serverIsolateStages.equals(ReviewIsolateEnum.REVIEW_ALL_ISOLATES) ||
                       serverIsolateStages.equals(ReviewIsolateEnum.REVIEW_CRITICAL_ISOLATES)) {
            	guiIsolateStages = ReviewStageEnum.REVIEW_ONLY;
            } else { 
            	guiIsolateStages = ReviewStageEnum.REVIEW_APPROVE;
            }

            ASTConfig astConfig = astConfigBS.getASTConfig();
            ViewPrelimResultsEnum preliminaryConfigSetting = astConfig.getViewPrelimResults();

            // This flag is computed separately from the AST prelim view setting read just above,
            // and both are passed into ConfigInfo.
            boolean isPrelimBciUploadEnabled = isPrelimBciUploadEnabled();

            // Determine if duplicate isolate check is enabled...
            boolean duplicateIsolateCheckEnabled = generalConfigBS.
                    getGeneralConfiguration().isEnableDuplicateIsolateCheck();

            // The arguments are positional and most are booleans, so swapping two of them still
            // compiles but silently changes what clients see; keep this order in line with the
            // ConfigInfo constructor.
            info = 
                new ConfigInfo(generalConfigBS.getEnable21CFR(),
                                   generalConfigBS.getEnableBench(),
                                   generalConfigBS.getEnableDemographics(),
                                   isIndustryCustomer,
                                   generalConfigBS.getElectronicSignatureEnabled(),
                                   generalConfigBS.getBatchReviewEnabled(),
                                   guiIsolateStages,
                                   srfConfigBS.getEnableSRFAnalysis(),
                                   generalConfigBS.isPromptToPrintLabRepAfterQualAndReview(),
                                   preliminaryConfigSetting,
                                   isPrelimBciUploadEnabled,
                                   duplicateIsolateCheckEnabled);
            
            return info;
        }
        catch (ReadBSException ex) {
            // ReadBSException from the configuration services becomes ReadDSException, while
            // runtime errors below become RenDSInternalException; both are logged as fatal first.
            logger.fatal("getConfigInfo", "Error retrieving QC Reference Info List", ex);
            throw new ReadDSException(ex);            
        }
        catch (RuntimeException ruex) {
            logger.fatal("getConfigInfo", "Error retrieving QC Reference Info List", ruex);
            throw new RenDSInternalException(ruex);            
        }		
	}
	
	
    /**
     * This method determines if preliminary results is enabled and is associated with an Host system
     * configuration (i.e. Myla or HL7) or associated with a BCI configuration.
     */
    protected boolean isPrelimBciUploadEnabled() {
    	
    	// Either host-system option, OPTION_MYLA or OPTION_HL7, returns true at once without
    	// looking at any BCI link. A null communication option throws a NullPointerException.
    	ExtCommunicationOptionEnum extCommunicationOptionEnum = 
    			generalConfigBS.getGeneralConfiguration().getExtCommunicationOption();
        if (extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_MYLA)
        		|| extCommunicationOptionEnum.equals(ExtCommunicationOptionEnum.OPTION_HL7)) {
        	return true;
        }
    	
        // Not a Host System configuration, check the BCI links
    	List<BciConfiguration> bciLinks = bciConfigBS.getAllBciConfigurations();
    	if (bciLinks != null  &&  bciLinks.size() > 0) {
        
    		// The scan stops at the first BCI link that sends preliminary results. A null list, an
    		// empty list, or a list where no link has the flag set all end in false.
    		for (BciConfiguration bciLink : bciLinks) {
    			if (bciLink.isSendPreliminaryResults()) {
    				return true;
    			}
    		}
    	}
    	
    	return false;
    	
    }
	
	/**
     * Extracts the cardDefinition info from the barcode and returns a
     * combined value object {@link com.melvetor.ren.common.value.disposable.CardBarcodeDefinitionInfo}
     * 
     * @param barCode must contain valid barcode format and symbology {@link com.melvetor.ren.share.primitives.CardBarCode}
     * @return combined card definition and barcode information
     * @throws ReadDSException
     * @throws RenDSInternalException
     */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public CardBarcodeDefinitionInfo getCardBarcodeDefinitionInfo(String barCode) 
    		throws ReadDSException, RenDSInternalException {
		
        // The barcode string is parsed first, and its card code drives both lookups. An invalid
        // barcode or an unknown card type becomes ReadDSException without being logged, while
        // runtime failures are logged and wrapped.
        try {            
            CardBarCode barCodeObject = new CardBarCode(barCode);            
            String cardCode = barCodeObject.getCardCode();
            CardDefinitionInfo defInfo;
            // An active AST definition takes precedence; only when none is found is the same card
            // code looked up as an identification definition.
            RenASTCardDefinition cardDefinition = cardDefinitionBS.getActiveASTCardDefinition(cardCode);
            if (cardDefinition != null) {
                defInfo = boToVo.getCardDefInfo(cardDefinition);
            } else {
                RenIDCardDefinition cardDefinitionID = cardDefinitionBS.getIDCardDefinition(cardCode);
                defInfo = boToVo.getCardDefInfo(cardDefinitionID);            
            }            
            // The result pairs the resolved definition with the parsed barcode object, so callers
            // get both without parsing again.
            return new CardBarcodeDefinitionInfo(defInfo, barCodeObject);        	
        }
        catch (UnknownCardTypeBSException uctex) {
            throw new ReadDSException(uctex);
        }
        catch (InvalidCardBarcodeException ibcex) {
            throw new ReadDSException(ibcex);            
        }
        catch (RuntimeException ruex) {
            logger.fatal("getCardDefinitionInfo", "Error retrieving CardDefinitionInfo", ruex);
            throw new RenDSInternalException(ruex);            
        }
    } 
		
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public CardDefinitionInfo getCardDefinitionInfo(String barCode) throws ReadDSException, RenDSInternalException {
        // Performs the same lookup and throws the same exceptions as getCardBarcodeDefinitionInfo,
        // then keeps only the definition part.
        return getCardBarcodeDefinitionInfo(barCode).getDefinition();
    }

    
	/* (non-Javadoc)
     * @see com.melvetor.ren.ds.settings.SettingsDS#getAllCardDefinitions()
     */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public List getAllCardDefinitions() throws ReadDSException, RenDSInternalException {
		return settingsCardDefinitionLoader.getAllCardDefinitions();
	}

	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public OfflineTestInfo[] getOfflineTests(String barCode)
            throws ReadDSException, RenDSInternalException {
        // The call is delegated as it stands, so whatever the adapter throws passes through
        // unchanged.
        return boToVo.getOfflineTests(barCode);
    }
	
    /**
     * Get all QC Reference Info's for a given barcode
     * 
     * @param barCode - barcode to retrieve list of results for
     * @return {@link com.melvetor.ren.common.value.qc.QCReferenceInfo} for all
     *         QC Organisms linked to given barcode.
     */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public QCReferenceInfo[] getQCReferenceInfoList(String barCode)
            throws ReadDSException, RenDSInternalException {
        try {
            ValueObjectBS handleBS = valueObjectBS;

            KBOrganism[] qcTaxons =
                qualityControlBS.getTaxonsForBarcode(barCode);

            // Returns a zero-length array rather than null. A null taxon array would instead throw
            // a NullPointerException on length, which is wrapped as RenDSInternalException.
            if (qcTaxons.length == 0) {
                return new QCReferenceInfo[0];
            }

            QCReferenceInfo[] infos =
                new QCReferenceInfo[qcTaxons.length];

            // The output has one entry per taxon, in the same order. Each entry uses the taxon id
            // as the KBHandle in both the first and third positions, with the QC org code between
            // them; for example, a taxon with id 7 and code "X" gives (handle 7, "X", handle 7).
            for (int i = 0; i < qcTaxons.length; i++) {
                String qcRefID = qcTaxons[i].getQCOrgCode();

                infos[i] = new QCReferenceInfo(
                        new KBHandle(qcTaxons[i].getId()), qcRefID,
                        new KBHandle(qcTaxons[i].getId()));
            }

            return infos;
        }
        catch (SystemException ex) {
            logger.fatal("getQCReferenceInfoList", "Error retrieving QC Reference Info List", ex);
            throw new ReadDSException(ex);            
        }
        catch (RuntimeException ruex) {
            logger.fatal("getQCReferenceInfoList", "Error retrieving QC Reference Info List", ruex);
            throw new RenDSInternalException(ruex);            
        }
    }
	
    /**
     * Get all QC Organism Info's for a given barcode
     * 
     * @param  barcode - barcode value object to retrieve list of results for
     * @return {@link com.melvetor.ren.common.value.isolate.QCOrganismInfo} for all
     *         QC Organisms linked to given barcode.
     */
	@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
    public QCOrganismInfo[] getQCOrganismInfoList(BarcodeInfo barcode)
            throws ReadDSException, RenDSInternalException {
        List<QCOrganismInfo> qcList;
        qcList = new ArrayList<QCOrganismInfo>();

        try {
            // The card type is taken from the parsed barcode. Any type other than ID, AST
            // included, takes the AST taxon branch; a null card type throws a NullPointerException
            // that is wrapped as RenDSInternalException.
            CardBarCode cardBarCode = new CardBarCode(barcode.getBarcode());
            CardTypeEnum cardType =
                cardDefinitionBS.getCardType(cardBarCode);

            if (!cardType.equals(CardTypeEnum.ID)) {
                QCOrganismInfo organismInfo;
                KBOrganism[] qcTaxons =
                    qualityControlBS.getTaxonsForASTBarcode(barcode.getBarcode());

                // Each taxon is converted through the populator, in order, so the populator must
                // already exist from activateSpring.
                for (int i = 0; i < qcTaxons.length; i++) {
                    organismInfo = cassetteVOPopulator.createQCOrganismInfo(qcTaxons[i]);
                    qcList.add(organismInfo);
                }
            }
            else {
                QCOrganismInfo organismInfo;
                RenIDQCResult result;
                List<RenIDQCResult> results =
                    qualityControlBS.getIDQCResultsForIDBarCode(barcode.
                        getBarcode());

                // For ID cards the source is the stored ID QC results rather than taxons, and each
                // result becomes one organism info, in list order.
                for (RenIDQCResult renIDQCResult : results) {
                    result = renIDQCResult;
                	organismInfo = cassetteVOPopulator.createQCOrganismInfo(result);
                    qcList.add(organismInfo);
                }
            }
        }
        catch (SystemException ex) {
            logger.fatal("getQCReferenceInfoList", "Error retrieving QC Reference Info List", ex);
            throw new ReadDSException(ex);            
        }
        catch (RuntimeException ruex) {
            logger.fatal("getQCReferenceInfoList", "Error retrieving QC Reference Info List", ruex);
            throw new RenDSInternalException(ruex);            
        }

        // The array is built after the try block, so a barcode with no QC data gives a zero-length
        // array, never null. For example, an ID barcode with two QC results gives an array of two.
        return qcList.toArray(new QCOrganismInfo[qcList.size()]);
    }

    
    /**
     * The setters below only store references. activateSpring copies several of them into the
     * populator, so they must all be called before it.
     */
    public void setViolationBS(ViolationBS violationBS) {
        this.violationBS = violationBS;
    }

	public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
		this.generalConfigBS = generalConfigBS;
	}

	public void setSrfConfigBS(SRFConfigBS srfConfigBS) {
		this.srfConfigBS = srfConfigBS;
	}

	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}

	public void setQualityControlBS(QualityControlBS qualityControlBS) {
		this.qualityControlBS = qualityControlBS;
	}

	public void setValueObjectBS(ValueObjectBS valueObjectBS) {
		this.valueObjectBS = valueObjectBS;
	}

	public void setVirtualCassetteBS(NewVirtualCassetteBS virtualCassetteBS) {
		this.virtualCassetteBS = virtualCassetteBS;
	}

	public void setRenAesInfectionSiteUtilities(
			RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
		this.renAesInfectionSiteUtilities = renAesInfectionSiteUtilities;
	}

	public void setBciConfigBS(BciConfigBS bciConfigBS) {
		this.bciConfigBS = bciConfigBS;
	}
	
    public void setBoToVo(BOToVOAdapter boToVo) {
        this.boToVo = boToVo;
    }

	public void setSettingsCardDefinitionLoader(
			SettingsCardDefinitionLoader settingsCardDefinitionLoader) {
		this.settingsCardDefinitionLoader = settingsCardDefinitionLoader;
	}

	public void setAstConfigBS(ASTConfigBS astConfigBS) {
		this.astConfigBS = astConfigBS;
	}

	/**
	 * Exposes the injected download service; this class itself uses it only as a populator
	 * argument.
	 */
	public BciDownloadOrganismBS getBciDownloadOrganismBS() {
		return bciDownloadOrganismBS;
	}

	public void setBciDownloadOrganismBS(BciDownloadOrganismBS bciDownloadOrganismBS) {
		this.bciDownloadOrganismBS = bciDownloadOrganismBS;
	}

	public BciDownloadOfflineTestBS getBciDownloadOfflineTestBS() {
		return bciDownloadOfflineTestBS;
	}

	public void setBciDownloadOfflineTestBS(
			BciDownloadOfflineTestBS bciDownloadOfflineTestBS) {
		this.bciDownloadOfflineTestBS = bciDownloadOfflineTestBS;
	}

}
