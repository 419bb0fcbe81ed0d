/*
 * Builds AST virtual cards and runs them through expertise and printing. Card definitions come
 * from two sources: the active AST card definitions, read by a named query, and two deduced-drug
 * cards (GNS and GPS) built from knowledge-base drugs flagged as deduced. For a test, expertise
 * collects the barcodes of its drug results, builds a virtual isolate from the AST assays with
 * those barcodes, stores the isolate id on the test and runs AES on it. Print later reloads that
 * isolate through the stored id, so it must follow expertise. The static props set by configure
 * are read by print and by the deduced-card builders, so configure must be called first.
 */
package com.melvetor.ren.ds.virtualcard;

import com.melvetor.common.exception.BSException;
import com.melvetor.common.reporting.exceptions.PrintSystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.ast.RenASTFlex;
import com.melvetor.ren.bs.aes.AESBS;
import com.melvetor.ren.bs.assay.ASTAssayBS;
import com.melvetor.ren.bs.assay.GeneralCardInfoPopulator;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBS;
import com.melvetor.ren.common.enums.CardCategoryEnum;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.ASTAssayDA;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.misc.VirtualIsolatePrinter;
import com.melvetor.ren.misc.VirtualIsolatePrinterIF;
import com.melvetor.ren.misc.VirtualIsolateReportHeaderInfoBuilder;
import com.melvetor.ren.misc.VirtualIsolateReportHeaderInfoBuilderIF;
import com.melvetor.ren.reporting.extractor.ResultReportExtractorUtil;

import fr.melvetor.pepito.fwk.bs.AbstractBS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Tool for creating AST virtual cards
 *
 */
public class VirtualCardToolDSImpl extends AbstractBS implements VirtualCardToolDS {
		
		/**
		 * Names given to the two deduced cards through the single-argument CardDefVO constructor
		 * in getGNSDeducedCard and getGPSDeducedCard.
		 */
		public static final String GNS_DEDUCED_CARD_NAME = "GNS";
		public static final String GPS_DEDUCED_CARD_NAME = "GPS";
		
		// made up card codes
		public static final String GNS_DEDUCED_CARD_CODE = "9999";
		public static final String GPS_DEDUCED_CARD_CODE = "9998";
		private static final CommonLogger log = new CommonLogger(VirtualCardToolDSImpl.class);
		
		/**
		 * Static, so every instance shares the last Properties passed to configure; until then it
		 * is null and props.getProperty throws NullPointerException.
		 */
		protected static Properties props = null;
		private IsolateBS isolateBS;
		private AESBS aesBS;
		private ASTKnowledgeBaseBS astKnowledgeBaseBS;
		private ASTAssayBS astAssayBS;
		private ASTAssayDA astAssayDA;
		private GeneralCardInfoPopulator generalCardInfoPopulator;
		private ResultReportExtractorUtil resultReportUtil;
		
		@Override
		public void configure(Properties properties) { 
			props = properties;
		}

		/**
		 * Creates a virtual isolate, links it to the test and runs it through AES.
		 * @param virtualCard - virtual card the isolate is built from
		 * @param aesTest - test whose question holds the drug results
		 * @throws PlatformException 
		 */
		@Override
		@Transactional(readOnly=false, propagation=Propagation.REQUIRED,rollbackFor=Exception.class)
		public AESTestVO expertise (CardDefVO virtualCard, AESTestVO aesTest) throws PlatformException {
			// A Set, so drug results that share a barcode yield one entry; each source assay is
			// therefore used once for the virtual isolate.
			Set<String> barcodes = getBarCodesInThisAssay(aesTest);
			log.fine("Expertising question:" + aesTest.question.toString());
			// The helper receives every AST assay keyed by barcode, loaded through
			// getAstAssaysByBarCode, and picks out the ones for these barcodes.
			Isolate isolate = createVirtualIsolate(virtualCard, barcodes);
			// Only the id is kept on the test; print reloads the isolate from this handle.
			aesTest.setIsolate(new IDHandle(isolate.getId())); //unidirectional linkage to Isolate
			try {
				IsolateContext isolateContext = new IsolateContext(isolate);
				// Marks the context as a non-preliminary request before AES runs on it.
				isolateContext.setPrelimRequest(false);
				aesBS.expertize(isolateContext);
			}
			catch (BSException e) {
				// The BSException is logged and rethrown as PlatformException carrying only its
				// message; the transaction rolls back on Exception, so the isolate created above
				// is not kept.
				log.fatal("expertise",e.getMessage(),e);
				throw new PlatformException(e.getMessage());
			}
			
			// AES is expected to attach isolate info; if it is absent, the call fails rather than
			// returning an unexpertised test.
			if(isolate.getAesIsolateInfo() == null) {
				String message = "No AES isolate info after expertization";
				log.fatal("expertise", message);
				throw new PlatformException(message);				
			}
			
			// Any missing offline test fails the whole call; the message names the question's
			// accession id.
			boolean missingOffline = isolate.getAesIsolateInfo().isMissingOfflineTests();
			if (missingOffline) {
				String message = "Isolate missing offline test for assay " + aesTest.question.accId+'\n';
				log.fatal("expertise", message);
				throw new PlatformException(message);
			}

			return aesTest;		
		}

		protected Isolate createVirtualIsolate(CardDefVO virtualCard,
				Set<String> barcodes) throws PlatformException {
			FakeIsolateUtil fakeIsolateUtil = new FakeIsolateUtil(isolateBS);
			return fakeIsolateUtil.createVirtualIsolate(barcodes,virtualCard, getAstAssaysByBarCode());
		}

		/**
		 * Example: drug results on barcodes A, A and B give the set {A, B}.
		 */
		private Set<String> getBarCodesInThisAssay(AESTestVO aesTest) {
			Set<String> barcodes = new HashSet<String>();
			ASTDataVO dataVO;
			for(Iterator<ASTDataVO> iter = aesTest.question.drugResults.iterator(); iter.hasNext();) {
				dataVO = iter.next();
				barcodes.add(dataVO.barcode);
			}
			
			return barcodes;
		}
		
		/**
		 * This prints the virtual isolate and its analysis results.
		 * First it loads the isolate that was expertized.
		 * @param aesTest - expertized test linked to the virtual isolate
		 * @param batchName - name of the print batch
		 * @throws PlatformException 
		 *
		 */
		@Override
		@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
		public void print (AESTestVO aesTest, String batchName) throws PlatformException 
		{
			// Needs the isolate handle stored by expertise; if none was set, getIsolate() returns
			// no handle to read an id from.
			Isolate isolate = isolateBS.getIsolate(aesTest.getIsolate().getId());

			// The "origin" property from configure is passed unchanged to the printer.
			String origin = props.getProperty("origin");

			// The set is turned into an array, so the order of the assays follows HashSet
			// iteration and is not fixed.
			String[] barcodes = getBarCodesInThisAssay(aesTest).toArray(new String[0]);
			List<Assay> assays = new ArrayList<Assay>();
			for(String barcode : barcodes) {
				// One Assay lookup per distinct barcode, in the same order as the array.
				Assay assay = astAssayBS.getAssay(barcode);
				assays.add(assay);
			}

			// A new header builder and printer are made on each call; both share the injected
			// generalCardInfoPopulator.
			VirtualIsolateReportHeaderInfoBuilderIF headerInfoBuider = 
				new VirtualIsolateReportHeaderInfoBuilder(resultReportUtil,generalCardInfoPopulator);
			VirtualIsolatePrinterIF isolatePrinter = 
				new VirtualIsolatePrinter(headerInfoBuider,generalCardInfoPopulator);

			try {
				isolatePrinter.print(isolate, origin, batchName,assays);
			} 
			catch (PrintSystemException e) {
				log.fatal("print", "Error printing virtual card reports.",e);
				throw new PlatformException(e.getMessage());
			}
		}

		@Override
		@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
		public List<CardDefVO> getActiveAstCardDefVOs() throws PlatformException {
			// The named query returns a raw list, which is converted to VOs while the read-only
			// transaction is still open.
			List<RenASTCardDefinition> activeAstCardDefinitions = HibernateUtil.getCurrentSession().getNamedQuery("RenASTCardDefinition.getActiveAstCardDefinitions").list();
			return (getASTCardDefVOs(activeAstCardDefinitions));
		}

		/**
		 * Creates and returns a List of CardDefVO's based on RenASTCardDefinition's passed in.
		 * @param renAstCardDefinitions the AST card definitions to convert
		 * @return List of CardDefVO objects 
		 */
		private List<CardDefVO> getASTCardDefVOs(List<RenASTCardDefinition> renAstCardDefinitions) {
			List<CardDefVO> cardDefVOs = new ArrayList<CardDefVO>();
			// Each definition becomes one CardDefVO holding its name, its code and its non-control
			// drugs.
			for(RenASTCardDefinition astCardDefinition : renAstCardDefinitions) {
				String code = astCardDefinition.getCardCode();
				String name = astCardDefinition.getCardName();
				List<DrugDefVO> flexDrugs = getFlexDrugs(astCardDefinition);				
				cardDefVOs.add(new CardDefVO(name, code, flexDrugs));
			}
			return cardDefVOs;
		}
		/**
		 * 
		 * Creates a list of DrugDefVO's from a ASTCardDefinition reference passed in.
		 */
		@SuppressWarnings ("unchecked") // needed for BO to VO conversion
		private List<DrugDefVO> getFlexDrugs(RenASTCardDefinition cardDef) {
			List<DrugDefVO> drugVOs = new ArrayList<DrugDefVO>();
			// Null flex entries are skipped, and drugs of control-well type are left out of the
			// card's drug list.
			for(RenASTFlex flexItem : (List<RenASTFlex>)cardDef.getFlexList()) {
				if(flexItem == null) continue;
				ASTDrug flexDrug = flexItem.getAstDrug();
				if(!flexDrug.isControlWellDrugType()) {
					// Drugs read from a card carry that card's name and code, unlike
					// getAllASTDrugs, which passes null for both.
					DrugDefVO drugDefVO = createDrugDefVOFromBO(cardDef.getCardName(),cardDef.getCardCode(),flexDrug);
					drugVOs.add(drugDefVO);
				}
			}
			return drugVOs;
		}

		/**
		 * Creates two fake card objects with the deduced drugs for 
		 * the GNS and GPS fake Cards 
		 */
		@Override
		@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
		public List<CardDefVO> createDeducedDrugCards() throws PlatformException {
			// The GNS card is always first and the GPS card second.
			List<CardDefVO> fakeCardsVector = new ArrayList<CardDefVO>();

			CardDefVO gnsDeduced = getGNSDeducedCard();
			CardDefVO gpsDeduced = getGPSDeducedCard();

			fakeCardsVector.add(gnsDeduced); 
			fakeCardsVector.add(gpsDeduced);

			return fakeCardsVector;
		}

		protected CardDefVO getGPSDeducedCard() {
			CardDefVO gpsCard = new CardDefVO(GPS_DEDUCED_CARD_NAME);
			// Each call reloads and filters every knowledge-base drug, so createDeducedDrugCards
			// reads the knowledge base twice.
			addDeducibleDrugsOfProductClass(gpsCard, "gps");
			gpsCard.sortDrugs();
			return gpsCard;
		}
		
		protected CardDefVO getGNSDeducedCard() {
			CardDefVO gnsCard = new CardDefVO(GNS_DEDUCED_CARD_NAME);
			addDeducibleDrugsOfProductClass(gnsCard, "gns");
			gnsCard.sortDrugs();						
			return gnsCard;
		}
		
		private void addDeducibleDrugsOfProductClass(CardDefVO deducibleDrugCard,String productClass) {
			List<DrugDefVO> drugCollection = getAllASTDeducedDrugs();
			for(DrugDefVO drug : drugCollection) {
				// add the drug to the appropriate GNS or GPS Deduced Card
				if(drug.productClass.equals(productClass)) {
					deducibleDrugCard.addDrug(drug);
					// Set after addDrug on the same object, so the drug on the card also carries
					// the "deducedIndicator" property as its source card name.
					drug.sourceCardName = props.getProperty("deducedIndicator");
				}
			}
		}
		
		@SuppressWarnings("unchecked")
		protected List<DrugDefVO> getAllASTDeducedDrugs() {
			// getAllASTDrugs returns a new ArrayList, so removing through its iterator leaves the
			// knowledge-base list untouched.
			List<DrugDefVO> drugVOList = getAllASTDrugs();
			
			Iterator<DrugDefVO> drugIter = drugVOList.iterator();
			while(drugIter.hasNext()) {
				DrugDefVO astDrug = drugIter.next();
				// Only drugs flagged as deduced remain; for example, five drugs with two deduced
				// leave a list of two.
				if(!astDrug.deduced) {
					drugIter.remove();
				}
			}
			
			return drugVOList;
		}
		
		protected List<DrugDefVO> getAllASTDrugs() {
			List<ASTDrug> astDrugList = astKnowledgeBaseBS.getAllASTDrugs();
			List<DrugDefVO> drugVOList = new ArrayList<DrugDefVO>();
			for(ASTDrug drug : astDrugList) {
				// Card name and code are null because these drugs are not read from any card
				// definition.
				DrugDefVO drugVO = createDrugDefVOFromBO(null, null, drug);
				drugVOList.add(drugVO);
			}
			return drugVOList;
		}

		private DrugDefVO createDrugDefVOFromBO(String cardName, String cardCode,ASTDrug astDrug) {
			// Every VO built here gets report order 0 and enzymatic false; drugID holds the drug's
			// formulation.
			int reportOrder = 0;
			boolean deduced = astDrug.isDeducedDrugType();
			boolean enzymatic = false;
			String productClass = astDrug.getProductClass();
			String drugID = astDrug.getFormulation();
			String drugName = astDrug.getName();
			DrugDefVO drugDefVO = new DrugDefVO(drugName,drugID,cardName,productClass,cardCode,deduced,enzymatic,reportOrder);
			return drugDefVO;
		}

		
		/**
		 * Read an ast card based on barcode
		 */
		@Override
		@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
		public ASTCardVO readASTCard(String barcode) {
			// Returns null when no assay has this barcode or the assay has no isolate, through the
			// guard in createASTCardVO.
			ASTAssay assay = astAssayBS.getASTAssay(barcode);
			ASTCardVO ASTcard = createASTCardVO(assay);
			return ASTcard;
		}

		/**
		 * Read a list of ast cards based on cardName (type)
		 */
		@Override
		@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
		public List<ASTCardVO> readASTCardsOfType(String cardName) throws PlatformException {
			List<ASTCardVO> cardsOfType = new ArrayList<ASTCardVO>();
			// Loads every AST assay and filters in memory; cardName must be non-null, and assays
			// without an isolate are skipped.
			Map<String, ASTAssay> assayMap = getAstAssaysByBarCode();
			for(ASTAssay assay : assayMap.values()) {
				if(cardName.equals(assay.getCardDefinition().getCardName()) && assay.getIsolate() != null) {
					ASTCardVO card = createASTCardVO(assay);
					cardsOfType.add(card);
				}
			}
			return cardsOfType;
		}

		/**
		 * private helper to create ASTCardVO
		 * @param astAssay
		 * @return ASTCardVO
		 */
		private ASTCardVO createASTCardVO(ASTAssay astAssay) {
			// Guards both cases where there is no isolate to read accession and taxon data from.
			if(astAssay == null || astAssay.getIsolate() == null) {
				return null;
			}
			RenASTCardDefinition cardDef = astAssay.getAstCardDefinition();
			String type = cardDef.getCardName();
			String barcode = astAssay.getBarCode();
			CardCategoryEnum cardCategory = cardDef.getCardCategory();
			// The product class reported on the card is the code of the card definition's
			// category.
			String productClass = cardCategory.getCode();
			Isolate isolate = astAssay.getIsolate();
			String accessionID = isolate.getAccessionNumber();
			TaxonResult taxon = isolate.getResult().getTaxonResult();
			// Empty strings stand in for the organism fields when the isolate's result has no
			// taxon.
			String orgLongName = "";
			String orgNameAbrev = "";
			String bugCode = "";
			if(taxon != null) {
				orgLongName = taxon.getName();
				orgNameAbrev = taxon.getShortName();
				bugCode = taxon.getOrganismCode();				
			}
			ASTCardVO card = new ASTCardVO(accessionID, type, barcode, bugCode, orgNameAbrev, orgLongName, productClass);
			return card;
		}
		
		/**
		 * Read an ast card and its result based on barcode and drug
		 */
		@Override
		@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
		public ASTDataVO readASTResult(String barcode, String drugCode) {
			// Builds the VO from the two arguments alone, without reading any assay.
			return new ASTDataVO(barcode, drugCode);

		}
		@Override
		@Transactional(readOnly = true, propagation = Propagation.REQUIRED)
		public Map<String, ASTAssay> getAstAssaysByBarCode() {
			// Keyed by barcode; if two assays share a barcode, the later one in the DA list
			// replaces the earlier.
			Map<String, ASTAssay> result = new HashMap<String, ASTAssay>();
			List<ASTAssay> assays = astAssayDA.getAll();
			for (ASTAssay assay : assays) {
				result.put(assay.getBarCode(), assay);
			}
			return result;
		}
		
		// SPRING INJECTORS
		public void setIsolateBS(IsolateBS isolateBS) {
			this.isolateBS = isolateBS;
		}
		
		public void setAesBS(AESBS aesBS) {
			this.aesBS = aesBS;
		}
		
		public void setAstKnowledgeBaseBS(ASTKnowledgeBaseBS astKnowledgeBaseBS) {
			this.astKnowledgeBaseBS = astKnowledgeBaseBS;
		}
		
		public void setAstAssayBS(ASTAssayBS astAssayBS) {
			this.astAssayBS = astAssayBS;
		}
		
		public void setAstAssayDA(ASTAssayDA astAssayDA) {
			this.astAssayDA = astAssayDA;
		}
		
		public void setGeneralCardInfoPopulator( GeneralCardInfoPopulator gcip) {
			generalCardInfoPopulator = gcip;
		}
		public void setResultReportUtil(ResultReportExtractorUtil resultReportUtil) {
			this.resultReportUtil = resultReportUtil;
		}

		
		/**
		 * Counts the wells on a virtual card and throws an exception if the 
		 * corresponding last well drugs are not non-empty
		 * @param card
		 * @param maxWellSize
		 * @throws PlatformException
		 */
		@Override
		@Transactional(readOnly = true, propagation = Propagation.REQUIRED, rollbackFor = Exception.class)
		public void validateWellCount(CardDefVO card, int maxWellSize)	throws PlatformException {
			// A new VirtualCardDefUtil is made per call, and the check and any exception come from
			// it.
			new VirtualCardDefUtil().validateWellCount(card,maxWellSize);
		}
}
