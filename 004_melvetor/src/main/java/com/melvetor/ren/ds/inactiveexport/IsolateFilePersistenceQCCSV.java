/*
 * Exports QC isolates to a delimited file in two passes over the same list. The first pass
 * collects every AST drug and ID biochemical seen on any isolate into sorted sets. The second
 * writes one record per isolate, with reagent columns that follow those sets. The sets are state
 * shared between the header writer and the row writers, so header labels and row values line up
 * only because both iterate the same sets in the same order under the same flags. Progress is
 * reported over twice the isolate count, first pass then second. Importing is not supported.
 */
package com.melvetor.ren.ds.inactiveexport;

import com.melvetor.common.util.file.csv.CSVWriter;
import com.melvetor.ren.aes.RenAesInfectionSiteUtilities;
import com.melvetor.ren.common.RenCardDefinition;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.util.ProgressMonitor;
import com.melvetor.ren.common.value.aes.RelationshipValueEnum;
import com.melvetor.ren.common.value.inactiveexport.InactiveExportOptionsVO;
import com.melvetor.ren.common.value.isolate.QCUtilities;
import com.melvetor.ren.common.valueadapter.drug.CategoryCallDisplayFormatter;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.ASTAssayResult;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.IDAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.WellResult;

import java.io.IOException;
import java.nio.charset.Charset;
import java.text.NumberFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** 
 * Exports QC isolates to a delimited file, with respect to the options
 * supplied by the user. This class can not import isolates. 
 */
final class IsolateFilePersistenceQCCSV extends IsolateFilePersistenceBase implements IsolateFilePersistence {
	
	/** result sets to save. one for ast and id each */
	private Set<ExportedResultAST> resultsAST = new TreeSet<ExportedResultAST>();
	/**
	 * Both sets are TreeSets whose equality and order come from the reagent code, so each drug or
	 * biochemical appears once and its columns come out sorted by code. They are filled by
	 * calcAntibioticSetAndMaxCards and then read by writeHeader and writeAnalysisInfo.
	 */
	private Set<ExportedResultID> resultsID = new TreeSet<ExportedResultID>();
	
	/**
	 * Instantiates a new isolate file persistence qc csv.
	 *
	 * @param monitor the progress monitor
	 * @param renAesInfectionSiteUtilities the infection site utilities
	 */
	public IsolateFilePersistenceQCCSV(final ProgressMonitor monitor,
		RenAesInfectionSiteUtilities renAesInfectionSiteUtilities) {
		super(monitor, renAesInfectionSiteUtilities);
	}

	@Override
	public void save(final InactiveExportOptionsVO options, final List<Isolate> isolates) throws IOException {
		// The reagent sets must be filled before the header is written, because the header takes
		// its reagent columns from them.
		calcAntibioticSetAndMaxCards(isolates);
		
		// Charset.forName throws for an unknown or illegal charset name, and that happens before
		// any file is opened.
		Charset charSet = Charset.forName(options.getCharSetName());
		
		try {
			// The writer is stored in the inherited field so that every helper writes to the same
			// file; the finally block closes it when writing fails as well.
			writer = new CSVWriter(options.getFile(), options.getDelimeter(), options.getQualifier(), charSet);
			super.writeExportOptions(options);
			writeHeader(options);
			writer.endRecord();
			
			// progress continues from the first pass over the isolates
			int count = isolates.size();
			// Each record is written in the header's column order: general isolate info, card
			// detail, then ID values and AST values.
			for (Isolate isolate: isolates){
				writeGeneralIsolateInfo(isolate);
				writeCardDetail(isolate);
				writeAnalysisInfo(options, isolate);
				
				writer.endRecord();
				
				count++;
				// With 10 isolates, the first pass reports 1 to 10 of 20 and this loop reports 11
				// to 20 of 20.
				reportProgress(count, isolates.size()*2);
			} 
		} finally {
			writer.close();
		}
	}

	/**
	 * finds all the AST and ID reagents on these cards, so the header knows what they all are. starts the card counter too.
	 */
	private void calcAntibioticSetAndMaxCards(final List<Isolate> isolates) throws IOException {
		ASTAssay assay;
		ASTAssayResult result;
		IDAssay idAssay;
		IDAssayResult idResult;

		int count = 0;
		
		for (Isolate isolate : isolates){
			Assay baseAssay = isolate.getAssay();
			// Only the assay's concrete type decides which set gains entries. An assay that is
			// neither AST nor ID adds nothing but still counts toward progress.
			if (baseAssay instanceof ASTAssay) {
				assay = (ASTAssay) baseAssay;
				result = assay.getResult();
				for (ASTAnalysisResult analysisResult : result.getAnalysisResults()) {
					// Adding a result whose drug code is already present leaves the set unchanged,
					// because ordering and equality use only the drug code.
					resultsAST.add(new ExportedResultAST(analysisResult));
				}
			}
			else if (baseAssay instanceof IDAssay) {
				idAssay = (IDAssay) baseAssay;
				idResult = idAssay.getResult();
				for (WellResult wellResult : idResult.getWellResults()) {
					resultsID.add(new ExportedResultID(wellResult));
				}
					
			}
			count++;
			reportProgress(count, isolates.size()*2);
		}
		
		logger.debug("", "found this many AST well results: "+ resultsAST.size());
		logger.debug("", "found this many ID well results: "+ resultsID.size());
	}
	
	/**
	 * writes the header field labels to the delimited file.
	 */
	private void writeHeader(final InactiveExportOptionsVO options) throws IOException {
		
		writer.write("QC Reference ID");
		writer.write("Date Tested");
		writer.write("Expiration Date");

		writer.write("Bio Number");
		writer.write("Actual Organism");
		writer.write("Expected Organism");
		writer.write("QC Deviation Flag");
		
		writer.write("Lot Number");
		writer.write("Card Type");
		writer.write("Card Name");
		writer.write("Bar Code");

		// ID columns come before AST columns. writeAnalysisInfo uses the same order and the same
		// flags, so each value stays under its label.
		if (options.isExportOnlyID()) {  // always id first
			for (ExportedResultID wellResult : resultsID) {
				// Each label joins code and name, so a code C with name N gives the label "C (N)".
				writer.write(wellResult.getBiochemCode() + " (" + wellResult.getBiochemName() + ")");
			}
		}
		if (options.isExportOnlyAST()) {
			for (ExportedResultAST wellResult : resultsAST){
				writer.write(wellResult.getDrugCode() + " (" + wellResult.getDrugName() + ")");
			}
		}
	}

	/**
	 * writes the general information about the isolate to the delimited file 
	 */
	private void writeGeneralIsolateInfo(final Isolate isolate) throws IOException {

		// isolate id
		writer.write(QCUtilities.parseQCRefID(isolate.getQCRefId()));
		// date tested
		writer.write(isolate.getCreationDate() == null ? "" : dateF.format(isolate.getCreationDate()));
		// exp date, if assay has one
		Date expirationDate = getExpirationDateFromAssay(isolate.getAssay());
		// A missing creation date or expiration date becomes an empty cell instead of being passed
		// to the date format.
		writer.write(expirationDate == null ? "" : dateF.format(expirationDate));
		// bio number
		writer.write(isolate.getBioNumber());
		// actual and expected organisms
		String actualTaxonString = "";
		// The actual organism is filled only for ID assays, from the taxon of the first analysis
		// result. Other assays, or an ID result with no taxon, leave the cell empty.
		if (isolate.getAssay() instanceof IDAssay) {
			
			IDAnalysisResult analysisResult = null;
			IDAssay assay;
			IDAssayResult result;
			List<IDAnalysisResult> analysisResults;
			TaxonResult resultTaxon;
			
			assay = (IDAssay) isolate.getAssay();
			result = assay.getResult();
			analysisResults = result.getAnalysisResults();

			// always only one analysis result per assay.
			analysisResult = analysisResults.get(0);
			resultTaxon = analysisResult.getResultTaxon();
			if (resultTaxon != null) {
				actualTaxonString = resultTaxon.getName();
			}
		}
		writer.write(actualTaxonString);
		// The expected organism comes from the isolate's own result taxon, whatever the assay
		// type.
		writer.write(isolate.getResult().getTaxonResult().getName());
		// qcc flag
		writer.write(isolate.getContainsQCDeviations() ? "YES" : "NO");	
	}
	
	/**
	 * writes card information
	 * 
	 */
	private void writeCardDetail(final Isolate isolate) throws IOException {
		// Lot number and card type fall back to empty text when absent. Card name and bar code are
		// written as returned.
		Assay assay = isolate.getAssay();
		
		// lot #
		writer.write(assay.getShipment() != null ? assay.getShipment().getLotNumber() : "");
		// card type
		RenCardDefinition card = assay.getCardDefinition();
		writer.write(card.getCardType() != null ? card.getCardType().toString() : "");
		// card name
		writer.write(card.getCardName());
		// bar code
		writer.write(assay.getBarCode());
	}
	
	/**
	 * writes the info related to the id and ast results
	 * 
	 * @param options
	 * @param isolate
	 * @throws IOException
	 */
	private void writeAnalysisInfo(InactiveExportOptionsVO options, Isolate isolate) throws IOException {

		NumberFormat floatF = NumberFormat.getNumberInstance();
		floatF.setMaximumFractionDigits(2);
		if (options.isExportOnlyID()) {
			for (ExportedResultID idResult : resultsID) {
				// For each ID header column, the matching well is looked up on this isolate. When
				// there is no match an empty cell is written, so the row keeps the header's column
				// count.
				ExportedResultID foundWellResult = findWellResult(isolate, idResult);

				if (foundWellResult != null) {
					writer.write(foundWellResult.getActualReactionCode());
				} else {
					writer.write("");
				}
			}
		}
		if (options.isExportOnlyAST()) {
			for (ExportedResultAST wellResult : resultsAST) {
				// Same rule for AST columns: the MIC expression when the isolate has that drug,
				// otherwise an empty cell.
				ExportedResultAST foundWellResult = findWellResult(isolate, wellResult);

				if (foundWellResult != null) {
					writer.write(foundWellResult.getMICExpression());
				} else {
					writer.write("");
				}
			}
		}
	}
	
	/**
	 * Returns the isolate's AST analysis result whose drug code matches the header column. It
	 * returns null when the assay is not an AST assay or has no such drug. Each result is wrapped
	 * and compared through the code-only equality.
	 */
	private ExportedResultAST findWellResult(final Isolate isolate, final ExportedResultAST header) {
		ASTAssay assay;
		ASTAssayResult result;
		
		if (!(isolate.getAssay() instanceof ASTAssay)) {
			return null;
		}
		assay = (ASTAssay) isolate.getAssay();
		result = assay.getResult();

		for (ASTAnalysisResult analResult : result.getAnalysisResults()){
			ExportedResultAST ast = new ExportedResultAST(analResult);	
			if (ast.equals(header)) {
				return ast;
			}

		}
		
		return null;
	}

	/**
	 * ID counterpart of the AST lookup. It uses the isolate's ID assay, returns null when there is
	 * none, and compares the biochemical codes of the well results.
	 */
	private ExportedResultID findWellResult(final Isolate isolate, final ExportedResultID header) {	
		IDAssay assay = isolate.getIdAssay();
		if (assay == null) {
			return null;
		}
		IDAssayResult result = assay.getResult();
		
		for (WellResult wellResult : result.getWellResults()){
			ExportedResultID id = new ExportedResultID(wellResult);	
			if (id.equals(header)) {
				return id;
			}
		}
			
		return null;
	}
		
	/** 
	 * touches the result of an ast operation 
	 * 
	 */
	private static final class ExportedResultAST implements Comparable<ExportedResultAST> {
		/**
		 * Every accessor reads through this wrapped result, so its drug must be present for code,
		 * name, equality and ordering to work.
		 */
		private ASTAnalysisResult result;
		public ExportedResultAST(final ASTAnalysisResult r){ 
			this.result = r;
		}
	
		public String getDrugCode(){
			return result.getDrug().getMnemo();
		}
		public String getDrugName(){
			return result.getDrug().getLongName();
		}
		public String getMICExpression(){
			RelationshipValueEnum relation = result.getRelationshipOperator();
			String micExp = "";
			float mic = result.getMic();
			// A nonzero MIC is written unformatted: 0.5 with EQUALS gives "0.5", and with any
			// other relation the relation's AST code is put before "0.5". A zero MIC falls back to
			// the formatted category call.
			if (mic != 0) {
				if (relation.equals(RelationshipValueEnum.EQUALS)) {
					micExp = "" + mic; // do not format, implicit equal
				} else {
					micExp = relation.getASTCode() + mic; // do not format
				}
			}
		    else {
		    	CategoryCallDisplayFormatter categoryCallFormatter = new CategoryCallDisplayFormatter();
				micExp = categoryCallFormatter.getFormattedCategoryCall(result.getCategoryCall());
		    }
			return micExp;
		}
		
		/**
		 * equality based on reagent
		 */
		@Override
		public boolean equals(Object r){
			// Equality, hashing and ordering all use only the drug code. This keeps them
			// consistent for the TreeSet and for the lookup in findWellResult.
			ExportedResultAST rhs = (ExportedResultAST) r;
			return this.getDrugCode().equals(rhs.getDrugCode());
			
		}
		
		@Override
		public int hashCode(){
			return this.getDrugCode().hashCode();	
		}
		
		/**
		 * order based on reagent
		 */
		@Override
		public int compareTo(final ExportedResultAST exp) {
			return getDrugCode().compareTo(exp.getDrugCode());			
		}

	}
	
	/** 
	 * touches the result of an id operation 
	 */
	private static final class ExportedResultID implements Comparable<ExportedResultID> {
		private WellResult result;
		public ExportedResultID(final WellResult r){ 
			this.result = r;
		}
		public String getBiochemCode(){
			return result.getBiochemicalResult().getMnemo();
		}
		public String getBiochemName(){
			return result.getBiochemicalResult().getName();
		}
		public String getActualReactionCode(){
			// QUESTION and QUESTION_NEGATIVE both map to the normal negative code, and
			// QUESTION_POSITIVE maps to the normal positive code. Any other result is written with
			// its own code.
			WellResultEnum e1 = result.getResult();
			// biochemical results of questionable are reported as normal.
			if (WellResultEnum.QUESTION.equals(e1)) {
				return WellResultEnum.NORMAL_NEGATIVE.getCode();
			} else if (WellResultEnum.QUESTION_NEGATIVE.equals(e1)) {
				return WellResultEnum.NORMAL_NEGATIVE.getCode();
			} else if (WellResultEnum.QUESTION_POSITIVE.equals(e1)) {
				return WellResultEnum.NORMAL_POSITIVE.getCode();
			} else {
				return e1.getCode();
			}			
		}
		
		/**
		 * equality based on reagent
		 */
		@Override
		public boolean equals(Object r){
			// Equality, hashing and order use only the biochemical code, so two wells for the same
			// biochemical count as one column.
			ExportedResultID rhs = (ExportedResultID) r;
			return getBiochemCode().equals(rhs.getBiochemCode());
			
		}
		
		@Override
		public int hashCode(){
			return getBiochemCode().hashCode();
		}
		
		/**
		 * order based on reagent
		 */
		@Override
		public int compareTo(final ExportedResultID exp) {
			return getBiochemCode().compareTo(exp.getBiochemCode());
		}
	}
}
