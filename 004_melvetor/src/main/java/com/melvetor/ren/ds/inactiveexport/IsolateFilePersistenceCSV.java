/*
 * Writes a list of isolates to a delimited CSV file with one header row and one row per isolate.
 * Before any writing, the calc methods scan every isolate to build shared, sorted column sets and
 * a per-isolate map of drug results. Those sets are drug mnemos, phenotype family and mechanism
 * pairs, and the largest card count. The selected infection site names are also gathered from the
 * options. The header and every row are then written from those same collections in the same
 * order, so each cell lines up with its column and missing data becomes empty cells. Progress runs
 * on a scale of twice the isolate count: the first half while collecting drugs, the second while
 * writing rows.
 */
package com.melvetor.ren.ds.inactiveexport;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.file.csv.CSVWriter;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.rules.drug.DrugResultMICInterpRules;
import com.melvetor.ren.common.util.ProgressMonitor;
import com.melvetor.ren.common.value.aes.InfectionSiteEnum;
import com.melvetor.ren.common.value.inactiveexport.InactiveExportOptionsVO;
import com.melvetor.ren.common.valueadapter.drug.ASTAnalysisRenAESResultAdapter;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.QualifiedPhenotype;
import com.melvetor.ren.domain.result.aes.RenAESDeducedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESObservedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESResult;
import com.melvetor.ren.inactive.vo.InactiveDrugResult;
import com.melvetor.ren.share.primitives.CardBarCodeUtility;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Holds per-export state: one save call fills it through the calc methods, and the write methods
 * read it afterwards.
 */
final class IsolateFilePersistenceCSV extends IsolateFilePersistenceBase implements IsolateFilePersistence {
	/**
	 * Every drug seen on any isolate, sorted and deduplicated by mnemo through
	 * AntibioticInfo.compareTo; its iteration order fixes the drug column order in both the header
	 * and the rows.
	 */
	private Set<AntibioticInfo> allAntibioticSet = new TreeSet<AntibioticInfo>();
	/**
	 * Drug family name mapped to the sorted set of resistance mechanism names seen under it; each
	 * family and mechanism pair becomes one phenotype column.
	 */
	private Map<String, Set<String>> allPhenotypeSet = new TreeMap<String, Set<String>>();
	/**
	 * Largest number of assays on any single isolate; rows with fewer cards are padded to this
	 * many five-column card blocks.
	 */
	private int maxCards = 0;	
	private CommonLogger logger = new CommonLogger(getClass());
	/**
	 * Isolate id mapped to that isolate's results keyed by drug mnemo, built by calcAntibioticSet
	 * and read per row by writeASTAnalysisInfo.
	 */
	private Map<Long,Map<String,InactiveDrugResult>> isolateDrugResultsMap = new HashMap<Long,Map<String,InactiveDrugResult>>();
	/**
	 * Names of the infection sites chosen for instrument interpretation columns, kept in the order
	 * of getAllSites rather than the order of the selection.
	 */
	protected List<String> selectedInstrumentInfectionSiteNames = new ArrayList<String>();
	protected List<String> selectedExpertizationInfectionSiteNames = new ArrayList<String>();
	/**
	 * Constructor
	 * @param monitor - Progress monitor object
	 * @param renAesInfectionSiteUtilities - Utility class for converting infection site((infection site key) to user readable format
	 */
	public IsolateFilePersistenceCSV(ProgressMonitor monitor,
			RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
		super(monitor, renAesInfectionSiteUtilities);
	}

	/**
	 * The calc steps must run before writeHeader, since the header's variable columns are sized
	 * from the sets they fill; a set that is not computed stays empty and adds no columns.
	 */
	@Override
	public void save(InactiveExportOptionsVO options, List<Isolate> isolates) throws IOException {
		// gather some information about the list...
		if (options.isExportPhenotype())
			calcPhenotypeSet(isolates);
		// Drug columns exist only if this set is filled; with neither MIC nor any interpretation
		// export, the drug loops in writeHeader and writeASTAnalysisInfo write nothing.
		if (options.isExportMIC() || options.isExportAny())
			calcAntibioticSet(isolates);
		if (options.isExportCardDetail())
			calcMaxCards(isolates);
		// start processing...
		Charset charSet = Charset.forName(options.getCharSetName());
		try {
			List<InfectionSiteEnum> allSites = renAesInfectionSiteUtilities.getAllSites();
			populateInfectionSiteLists(options, allSites);
			// The writer field belongs to the base class and is shared by every write method
			// below, each of which appends cells to the current record.
			writer = new CSVWriter(options.getFile(), options.getDelimeter(), options.getQualifier(), charSet);
			// The export options are written through the base class ahead of the column header.
			super.writeExportOptions(options);
			writeHeader(options);
			writer.endRecord();
			// progress continues from the first half reported while collecting antibiotics
			int count = isolates.size();
			// Call order inside the loop mirrors the header sections: 15 general columns, then
			// card blocks, phenotypes and drug columns; reordering either side shifts every later
			// cell.
			for (Isolate isolate : isolates) {
				writeGeneralIsolateInfo(isolate);
				writeIDGeneralIsolateInfo(isolate);
				writeSelectedBPInfectionSite(writer, isolate);
				if (options.isExportCardDetail())
					writeCardDetail(isolate);
				if (options.isExportPhenotype())
					writeAESAnalysis(isolate);
				
				writeASTAnalysisInfo(options, isolate);
				writer.endRecord();
				count++;
				// With 4 isolates the loop reports 5/8 through 8/8.
				reportProgress(count, isolates.size() * 2);
			}
		}
		finally {
			// Closing in finally releases the file even when a write throws mid-row.
			writer.close();
		}
	}
	
	/**
	 * A site gets a column only if it is both in allSites and in the options' selection set, so a
	 * selected site absent from allSites gets none.
	 */
	protected void populateInfectionSiteLists(InactiveExportOptionsVO options,
			List<InfectionSiteEnum> allSites) {
		for (InfectionSiteEnum infSite : allSites){
			String infSiteName = infSite.getName();
		
			if (options.getSelectedInfectionSitesInstrumentInterps().contains(infSite)){
				selectedInstrumentInfectionSiteNames.add(infSiteName);
			}
			
			if (options.getSelectedInfectionSitesExpertizationInterps().contains(infSite)){
				selectedExpertizationInfectionSiteNames.add(infSiteName);
			}
		}		
	}

	/* create a list of all antibiotics tested on all isolates. */
	private void calcAntibioticSet(List<Isolate> isolates) throws IOException {
		// Counts isolates for the first half of the progress scale.
		int count = 0;
		for ( Isolate isolate : isolates ) {
			List<ASTAssay> assays = isolate.getASTAssayList();
			for (ASTAssay assay : assays) {
				// Every MIC lookup uses the one site returned by getOtherSite, whatever sites the
				// interpretations cover.
				InfectionSiteEnum site = renAesInfectionSiteUtilities.getOtherSite();
				List<RenAESObservedDrugResult> observedDrugResults = assay.getResult().getObservedDrugResults();
				for (RenAESObservedDrugResult observedDrugResult : observedDrugResults) {
					AntibioticInfo antibiotic = new AntibioticInfo();
					antibiotic.mnemo = observedDrugResult.getTestedDrug().getMnemo();
					antibiotic.name = observedDrugResult.getTestedDrug().getLongName();
					// A drug whose mnemo is already in the set is not added again, so the first
					// long name seen labels the column.
					allAntibioticSet.add( antibiotic );
										
					InactiveDrugResult inaDrugResult = new InactiveDrugResult();
					inaDrugResult.setId(isolate.getId());
					inaDrugResult.setAntibioticName(observedDrugResult.getTestedDrug().getLongName());
					String mic = getDrugMICFromIsolate( isolate, observedDrugResult, site );
					inaDrugResult.setMIC(mic);
					inaDrugResult.setMnemo(observedDrugResult.getTestedDrug().getMnemo());
					// Observed results take instrument interpretations from getInterpretation and
					// expertized ones from getCategoryCall.
					inaDrugResult.setInstrumentInterps(convertInterpretations(observedDrugResult.getInterpretation()));
					inaDrugResult.setExpertizedInterps(convertInterpretations(observedDrugResult.getCategoryCall()));
					
					Map<String, InactiveDrugResult> map = isolateDrugResultsMap.get(isolate.getId());
					
					if (map == null){
						map = new HashMap<String,InactiveDrugResult>();
						isolateDrugResultsMap.put(isolate.getId(), map);						
					}
					
					// Later results for the same mnemo replace earlier ones, so a deduced result
					// overrides an observed one from the same assay and a later assay overrides an
					// earlier one.
					map.put(antibiotic.mnemo, inaDrugResult);
				}
				
				List<RenAESDeducedDrugResult> deducedDrugResults = assay.getResult().getDeducedDrugResults();
				for (RenAESDeducedDrugResult deducedDrugResult : deducedDrugResults) {
					AntibioticInfo antibiotic = new AntibioticInfo();
					antibiotic.mnemo = deducedDrugResult.getTestedDrug().getMnemo();
					antibiotic.name = deducedDrugResult.getTestedDrug().getLongName();
					allAntibioticSet.add( antibiotic );
					
					InactiveDrugResult inaDrugResult = new InactiveDrugResult();
					inaDrugResult.setId(isolate.getId());
					inaDrugResult.setAntibioticName(deducedDrugResult.getTestedDrug().getLongName());
					String mic = getDrugMICFromIsolate( isolate, deducedDrugResult, site );
					inaDrugResult.setMIC(mic);
					inaDrugResult.setMnemo(deducedDrugResult.getTestedDrug().getMnemo());
					// Deduced results use the original AES category call as the instrument
					// interpretation.
					inaDrugResult.setInstrumentInterps(convertInterpretations(deducedDrugResult.getOriginalAESCategoryCall()));
					inaDrugResult.setExpertizedInterps(convertInterpretations(deducedDrugResult.getCategoryCall()));
					
					Map<String, InactiveDrugResult> map = isolateDrugResultsMap.get(isolate.getId());
					
					if (map == null){
						map = new HashMap<String,InactiveDrugResult>();
						isolateDrugResultsMap.put(isolate.getId(), map);						
					}
					
					map.put(antibiotic.mnemo, inaDrugResult);					
				}
			}
			// report in-progress...
			count++;
			// For 4 isolates this reports 1/8 through 4/8.
			reportProgress(count, isolates.size()*2);
		}
		logger.debug("", "# of unique antibiotics : " + allAntibioticSet.size());
	}
	
	/**
	 * Converts interpretation enums to mappings of strings for use in exporting
	 * @param inputInterps - interpretations keyed by infection site
	 * @return interpretation texts keyed by infection site name
	 */
	protected Map<String, String> convertInterpretations(Map<InfectionSite, RenAesTherapeuticInterpretation> inputInterps){
		Map<String,String> convertedInterps = new HashMap<String,String>();
		Set<Map.Entry<InfectionSite, RenAesTherapeuticInterpretation>> interpEntries = inputInterps.entrySet();
		for (Map.Entry<InfectionSite, RenAesTherapeuticInterpretation> entry : interpEntries){
			 InfectionSite infectionSite = entry.getKey();
			 RenAesTherapeuticInterpretation interp = entry.getValue();
			 // DASH is exported as its localized text and every other interpretation as its code;
			 // keys use InfectionSite names so they can be matched against the InfectionSiteEnum
			 // names collected by populateInfectionSiteLists.
			 String strInterp = RenAesTherapeuticInterpretation.DASH.equals((interp)) ? interp.getLocalizedText() : interp.getCode();
			 convertedInterps.put(infectionSite.getName(), strInterp);
			
		}
		
		return convertedInterps;
	}
	
	/**
	 * One shared rules instance serves every MIC lookup.
	 */
	private static DrugResultMICInterpRules micInterp = new DrugResultMICInterpRules();
	
	/**
	 * Returns the MIC text of the first analysis result whose drug mnemo matches the given
	 * result's drug, searching the isolate's AST assays in list order. Returns null when there is
	 * no match.
	 */
	private static String getDrugMICFromIsolate( Isolate isolate, RenAESResult observedDrugResult, InfectionSiteEnum site ) {
		List<Assay> cards = isolate.getAssays();
		// An isolate with no assays has no MIC, so null is returned before any search.
		if( cards == null || cards.size() == 0 ) {
			return null;
		}

		String drugCode = observedDrugResult.getTestedDrug().getMnemo();
		Iterator<Assay> cardIter = cards.iterator();
		ASTAnalysisResult analysisResult = null;
		List<ASTAnalysisResult> results;
		while( cardIter.hasNext() ) {
			Assay card = cardIter.next();
			if( card instanceof ASTAssay ) {
				// check the current category's set of results for the drug...
				results = ( ( ASTAssay )card ).getResult().getAnalysisResults();
				for (ASTAnalysisResult analysisResult2 : results) {
					if (analysisResult2.getDrug().getMnemo().equals(drugCode)) {
						analysisResult = analysisResult2;
						// The adapter combines the raw analysis result with the AES result and
						// site so the rules can format the MIC text.
						ASTAnalysisRenAESResultAdapter drugResultAdapter = new ASTAnalysisRenAESResultAdapter(
								analysisResult, observedDrugResult, site);
						return micInterp.getMicText( drugResultAdapter, false );
					}
				}
			}
		}
		return null;
	}
	
	private void calcMaxCards(List<Isolate> isolates) {
		for (Isolate isolate : isolates) {
			// Counts all assays, not only AST ones, since writeCardDetail writes one block for
			// every assay; an empty isolate list leaves maxCards at 0.
			maxCards = Math.max(maxCards, isolate.getAssays().size());
		}
	}
	
	private void calcPhenotypeSet(List<Isolate> isolates) {
		for (Isolate isolate : isolates) {
			// Isolates without AES info add no phenotype columns.
			if (isolate.getAesIsolateInfo() != null) {
				logger.info("Isolate accession number: " + isolate.getAccessionNumber() + " has an AESIsolateInfo object.");
				List<QualifiedPhenotype> phenoTypes = isolate
						.getAesIsolateInfo().getAllPhenotypes();
				for (QualifiedPhenotype qualifiedPhenotype : phenoTypes) {
					// A missing family or mechanism name becomes an empty string, so such a
					// phenotype still gets a column under an empty key or value.
					String key = getPhenotypeDrugFamilyName(qualifiedPhenotype);
					String value = getPhenotypeResistanceMechanismName(qualifiedPhenotype);
					Set<String> set = allPhenotypeSet.get(key);
					if (set == null)
						set = new TreeSet<String>();
					set.add(value);
					// The put is needed when the set was just created; for an existing set it
					// stores the same object again.
					allPhenotypeSet.put(key, set);
				}
			}
		}
		logger.debug("", "# of unique phenotype families  : " + allPhenotypeSet.size());
	}
	
	private void writeHeader(InactiveExportOptionsVO options) throws IOException {
		// These fifteen fixed columns must match the cells written by writeGeneralIsolateInfo
		// (11), writeIDGeneralIsolateInfo (3) and writeSelectedBPInfectionSite (1), in this order.
		writer.write("Lab ID");
		writer.write("Isolate Number");
		writer.write("Patient Name");
		writer.write("Patient ID");
		writer.write("Patient Location");
		writer.write("Specimen Type");
		writer.write("Specimen Source");
		writer.write("Collection Date");
		writer.write("Testing Date");

		writer.write("Organism Name");
		writer.write("Organism Code");
		writer.write("Bio Number");
		writer.write("Percent Probability");
		writer.write("ID Confidence");
		writer.write("Selected BP Infection Site");

		// Card detail
		if (options.isExportCardDetail()) {
			// One five-column block per card up to maxCards, the same width writeCardDetail writes
			// or pads.
			for (int i = 1; i <= maxCards; i++) {
				writer.write("Card Type");
				writer.write("Card Name");
				writer.write("Lot Number");
				writer.write("Expiration Date");
				writer.write("Bar Code");
			}
		}

		// Write Phenotypes
		if (options.isExportPhenotype()) {
			Iterator<String> iter = allPhenotypeSet.keySet().iterator();
			while (iter.hasNext()) {
				String pheno = iter.next();
				Set<String> values = allPhenotypeSet.get(pheno);
				// Columns are numbered per family, not named by mechanism; a family with 3
				// mechanisms gets suffixes 1, 2 and 3, which writeAESAnalysis fills in sorted
				// mechanism order.
				for (int i = 1; i <= values.size(); i++) {
					writer.write("Family -" + pheno + " - " + i);
				}
			}
		}
		// Per drug: the MIC column when MIC is exported, then one column per selected instrument
		// site, then one per selected expertized site, the same order writeASTAnalysisInfo writes.
		for (AntibioticInfo drug : allAntibioticSet) {
			if (options.isExportMIC()) {
				writer.write(drug.mnemo + "-" + drug.name);
			}
			for (String infSiteName : selectedInstrumentInfectionSiteNames){
				writer.write(drug.mnemo + "-" + infSiteName + "-Instrument");
			}
			for (String infSiteName : selectedExpertizationInfectionSiteNames){
				writer.write(drug.mnemo + "-" + infSiteName + "-Expertized");
			}
		}
	}
	
	private void writeGeneralIsolateInfo(Isolate isolate) throws IOException {
		writer.write(isolate.getLabId());
		writer.write(isolate.getIsolateNum());

		Specimen specimen = isolate.getSpecimen();
		// The patient is reached only through the specimen, so a missing specimen also blanks the
		// three patient cells.
		Patient p = null;
		if (specimen != null) {
			p = specimen.getPatient();
		}
		if (p != null) {
			writer.write(p.getName());
			writer.write(p.getPatientId());
			writer.write(p.getLocation());
		} else {
			// Three blanks keep the patient columns aligned.
			writer.write("");
			writer.write("");
			writer.write("");
		}
		if (specimen != null) {
			writer.write(specimen.getType());
			writer.write(specimen.getSource());
			writer.write(specimen.getCollectionDate() == null ? "" : dateF
					.format(specimen.getCollectionDate()));
		} else {
			// Three blanks stand in for specimen type, source and collection date.
			writer.write("");
			writer.write("");
			writer.write("");
		}

		// write lab data
		writer.write(isolate.getCreationDate() == null ? "" : dateF
				.format(isolate.getCreationDate()));

		// The isolate creation date written just above fills the Testing Date column; the organism
		// name and code follow.
		if (isolate.getResult() != null && isolate.getResult().getTaxonResult() != null) {
			String name = isolate.getResult().getTaxonResult().getShortName();
			String code = isolate.getResult().getTaxonResult().getMnemo();
			AlternateOrganismLabel aol = isolate.getAlternateOrganismLabel();
			// An alternate label is appended to the short name and its code replaces the taxon
			// mnemo; a name X with label Y becomes "X (Y)".
			if (aol != null) {
				name = name + " (" + aol.getLabel() + ")";
				code = aol.getCode();
			}
			writer.write(name);
			writer.write(code);
		} else {
			// With no taxon result, two blanks still fill the name and code columns.
			writer.write("");
			writer.write("");
		}
	}
	
	/**
	 * Writes three cells: bio number, percent probability and confidence level, with a null
	 * probability or confidence written as empty.
	 */
	private void writeIDGeneralIsolateInfo(Isolate isolate) throws IOException {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(1);
		writer.write(isolate.getBioNumber());
		writer.write(isolate.getPctProbability()==null?"":isolate.getPctProbability());
		writer.write(isolate.getConfidenceLevel()==null?"":isolate.getConfidenceLevel().toString());
	}
	
	/**
	 * Writes selected BP category 
	 * @param csvWriter - The writer
	 * @param isolate - isolate object being exported
	 * @throws IOException - occurs on write error 
	 */
	protected void writeSelectedBPInfectionSite(CSVWriter csvWriter, Isolate isolate) throws IOException{
		String selectedBPInfectionSite = "";
		// A null, empty or whitespace-only category writes an empty cell; otherwise the key is
		// turned into its readable name.
		if (isolate.getSelectedBreakpointCategory() != null && isolate.getSelectedBreakpointCategory().trim().length() > 0){
			selectedBPInfectionSite = renAesInfectionSiteUtilities.getNameForKey(isolate.getSelectedBreakpointCategory());		
		}
		csvWriter.write(selectedBPInfectionSite);
	}
	
	private void writeCardDetail(Isolate isolate) throws IOException {
		List<Assay> assays = isolate.getAssays();
		// The real card count lets the padding loop add blocks only for the missing cards.
		int cardCount = assays.size();

		for (Assay assay : assays) {
			writer.write(assay.getCardDefinition().getCardType() != null ? 
					assay.getCardDefinition().getCardType().toString() : "");		
			writer.write(assay.getCardDefinition().getCardName());
			// The lot number comes from the shipment when one is linked; otherwise it is decoded
			// from the barcode.
			if (assay.getShipment() == null) {
				writer.write(getLotNumber(assay.getBarCode()));
			} else {
				writer.write(assay.getShipment().getLotNumber());
			}
			Date xDate = getExpirationDateFromAssay(assay);
			writer.write(xDate == null ? "" : dateF.format(xDate));
			writer.write(assay.getBarCode());
		}
		// pad the remaining card columns with empty values
		for (int i = cardCount; i < maxCards; i++) {
			// Five blanks per missing card match the five header columns; with maxCards 3 and one
			// card, two blocks of five are written.
			writer.write("");
			writer.write("");
			writer.write("");
			writer.write("");
			writer.write("");
		}

	}

	private String getLotNumber(String barcode) {
		String lotNumber = "";
		// An unreadable barcode yields an empty lot number instead of failing the export.
		try {
			lotNumber = CardBarCodeUtility.getLotNumber(barcode);
		} catch (InvalidCardBarcodeException e) {
		}
		return lotNumber;
	}

	/**
	 * Walks the same sorted families and mechanisms as writeHeader so each cell falls under its
	 * numbered column; the cell holds the mechanism name when the isolate has that pair, else it
	 * is empty.
	 */
	private void writeAESAnalysis(Isolate isolate) throws IOException {
		Iterator<String> iter = allPhenotypeSet.keySet().iterator();
		while (iter.hasNext()) {
			String family = iter.next();
			Set<String> values = allPhenotypeSet.get(family);
			Iterator<String> iter2 = values.iterator();
			while (iter2.hasNext()) {
				String value = iter2.next();
				if (isolateContainsPhenotype(isolate, family, value)) {
					writer.write(value);
				} else {
					writer.write("");
				}
			}
		}

	}

	private void writeASTAnalysisInfo(InactiveExportOptionsVO options, Isolate isolate) throws IOException {

		for (AntibioticInfo drug : allAntibioticSet) {
			// An isolate with no drug results, or without this drug, goes to the else branch,
			// which writes the same number of blanks.
			Map<String, InactiveDrugResult> map = isolateDrugResultsMap.get(isolate.getId());
			
			// Check if mnemo exists for isolate
			if (map != null && map.get(drug.mnemo) != null) {
				InactiveDrugResult drugResult = map.get(drug.mnemo);
				
				if (options.isExportMIC()) {
					writer.write(drugResult.getMIC());
				}
				
				Map<String, String> instrumentInterps = drugResult.getInstrumentInterps();
				
				for (String infSiteName : selectedInstrumentInfectionSiteNames){
					String interp = instrumentInterps.get(infSiteName);
					// A selected site with no interpretation for this drug writes an empty cell.
					writer.write((interp != null ) ? normalizeInterpretation(interp) : "");
				}
				
				Map<String, String> expertInterps = drugResult.getExpertizedInterps();
				
				for (String infSiteName : selectedExpertizationInfectionSiteNames){
					String interp = expertInterps.get(infSiteName);
					writer.write((interp != null ) ? normalizeInterpretation(interp) : "");
				}
							
			} else {
				// These blanks mirror the branch above one for one so later columns stay aligned.
				if (options.isExportMIC()) {
					writer.write("");
				}
				for (String infSiteName : selectedInstrumentInfectionSiteNames){
					writer.write("");
				}
				
				for (String infSiteName : selectedExpertizationInfectionSiteNames){
					writer.write("");
				}
			}

		}
	}

	/**
	 * Rescans all of the isolate's phenotypes on every call, comparing by the same derived names
	 * used to build allPhenotypeSet.
	 */
	private static boolean isolateContainsPhenotype(Isolate isolate,
			String family, String resistanceMech) {
		if (isolate.getAesIsolateInfo() == null)
			return false;
		List<QualifiedPhenotype> phenotypes = isolate.getAesIsolateInfo()
				.getAllPhenotypes();
		for (QualifiedPhenotype qualifiedPhenotype : phenotypes) {
			if (family.equals(getPhenotypeDrugFamilyName(qualifiedPhenotype))
					&& resistanceMech.equals(getPhenotypeResistanceMechanismName(qualifiedPhenotype)))
				return true;
		}
		return false;
	}

	private static String getPhenotypeDrugFamilyName(
			QualifiedPhenotype qualifiedPhenotype) {
		String familyName = "";
		// Each link in the chain is checked, and any missing one gives an empty name.
		if (qualifiedPhenotype.getPhenotype() != null
				&& qualifiedPhenotype.getPhenotype().getDrugResistance() != null
				&& qualifiedPhenotype.getPhenotype().getDrugResistance()
						.getDrugFamily() != null) {
			familyName = qualifiedPhenotype.getPhenotype().getDrugResistance()
					.getDrugFamily().getName();
		}
		return familyName;
	}

	private static String getPhenotypeResistanceMechanismName(
			QualifiedPhenotype qualifiedPhenotype) {
		// Same null-checked chain as the family name, ending at the resistance mechanism instead.
		String mechanismName = "";
		if (qualifiedPhenotype.getPhenotype() != null
				&& qualifiedPhenotype.getPhenotype().getDrugResistance() != null
				&& qualifiedPhenotype.getPhenotype().getDrugResistance()
						.getResistanceMechanism() != null) {
			mechanismName = qualifiedPhenotype.getPhenotype()
					.getDrugResistance().getResistanceMechanism().getName();
		}
		return mechanismName;
	}
	
	/* Maps synergy codes to their plain codes and drops NONE/UNKNOWN. */
	private static String normalizeInterpretation(String val) {
		// Compares against codes because convertInterpretations stores codes; a DASH value arrives
		// as localized text and passes through unchanged when it matches none of these codes.
		if (RenAesTherapeuticInterpretation.SYNERGY_RESISTANT.getCode().equals(val)) {
			return RenAesTherapeuticInterpretation.RESISTANT.getCode();
		} else if (RenAesTherapeuticInterpretation.SYNERGY_SUSCEPTIBLE.getCode().equals(val)) {
			return RenAesTherapeuticInterpretation.SUSCEPTIBLE.getCode();
		} else if (RenAesTherapeuticInterpretation.NONE.getCode().equals(val) || (RenAesTherapeuticInterpretation.UNKNOWN.getCode().equals(val))) {
			return "";
		} else {
			return val;
		}

	}

	/**
	 * Ordering and TreeSet equality use the mnemo only, so two drugs sharing a mnemo count as one;
	 * the name serves only as the header label.
	 */
	private class AntibioticInfo implements Comparable<AntibioticInfo> {
		public String mnemo;
		public String name;

		@Override
		public int compareTo(AntibioticInfo rhs) {
			// An entry with a null mnemo sorts after the entry it is compared with.
			if (mnemo == null) return 1;
			return mnemo.compareTo(rhs.mnemo);
		}
	}
}
