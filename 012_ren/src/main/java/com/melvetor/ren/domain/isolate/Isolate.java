/*
 * Keeps everything known about one isolate: its cards (assays), reports, signatures, audit
 * entries, coded comments, transfer bookkeeping, and the result object that holds its taxon and
 * expected QC information. The assay list is the source of truth. addAssay, removeAssay and
 * clearIdAssay keep two views of it in step: idAssay for the ID card and astAssays for the AST
 * cards. Answers such as getStatus, getIsolateType, getMcFarlandRange and getAccessionNumber are
 * worked out from those views on every call rather than stored. Cards should enter and leave
 * through those methods, since the live lists from getAstAssays and getASTAssayList bypass them.
 */
package com.melvetor.ren.domain.isolate;

import com.melvetor.ren.common.enums.ArchiveStateEnum;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.id.IDConfidenceMessagesEnum;
import com.melvetor.ren.common.enums.isolate.IsolateBioARTPrelimStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.enums.isolate.OrganismStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.isolate.IsolateTypeEnum;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.ElectronicSignature;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.alternateorganismlabel.AlternateOrganismLabel;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.ast.ASTAnalysisMessage;
import com.melvetor.ren.domain.bci.BciDownloadOfflineTest;
import com.melvetor.ren.domain.bci.BciDownloadOrganism;
import com.melvetor.ren.domain.codedcomment.CodedComment;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.report.AesDetailReport;
import com.melvetor.ren.domain.report.CardDetailReport;
import com.melvetor.ren.domain.result.ExpectedQCInformation;
import com.melvetor.ren.domain.result.ExpectedQCResult;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.IsolateResult;
import com.melvetor.ren.domain.result.TaxonResult;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class Isolate implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Holds the AST cards only, a subset of assays in insertion order; addAssay never lists the
	 * same card here twice.
	 */
	private List<ASTAssay> astAssays = new ArrayList<>();
	private boolean QCIsolate;
	/**
	 * A new isolate starts active; isAged answers the inverse of this flag.
	 */
	private boolean active = true;
	private AesDetailReport aesDetailReport;
	private RenAESIsolateInformation aesIsolateInfo;
	private boolean allowCardLevelChanges;
	/** the isolate's copy of its alternate organism label: none or one */
	private List<AlternateOrganismLabel> alternateOrganismLabels = new ArrayList<>();
	private OrgModifier appliedOrganismQuantity;
	private ArchiveStateEnum archiveState;
	private List<Assay> assays = new ArrayList<>();
	private List<ASTAnalysisMessage> astAnalysisMessages = new ArrayList<>();
	private BciDownloadOfflineTest bciDownloadOfflineTestConflict;
	private BciDownloadOrganism bciDownloadOrganismConflict;
	private long bciId;
	private String bciOrganismHostCode;
	private Bench bench;
	private boolean bioARTAlert;
	private String bioARTComment;
	private boolean bioARTPrelimBCISendRequested;
	private boolean bioARTPrelimPrintRequested;
	private IsolateBioARTPrelimStateEnum bioARTPrelimState;
	private String bioNumber;
	private int cardCountSentToMyla;
	private CardDetailReport cardDetailReport;
	private List<CodedComment> codedComments = new ArrayList<>();
	private boolean committed;
	private IDConfidenceMessagesEnum confidenceLevel;
	private boolean containsQCDeviations;
	private String createVersion;
	/**
	 * Stamped with the time the object is built; there is no setter, so it keeps that time.
	 */
	private Date creationDate = new Date();
	private boolean duplicate;
	private List<ElectronicSignature> electronicSignatures = new ArrayList<>();
	private Date finalDate;
	/**
	 * Boxed, so it stays null until setId is called.
	 */
	private Long id;
	private IDAssay idAssay;
	private boolean initiallySentToBCI;
	private List<IsolateSessionAuditEntry> isolateAuditEntryList = new ArrayList<>();
	private String isolateNum;
	private String isolateNumSentToMyla;
	private String labId;
	private String labIdSentToMyla;
	private List<LabReport> labReports = new ArrayList<>();
	private Date lastLabReportPrintTime;
	private String lastReviewer;
	private Date lastUploadTime;
	private String lastVersionedBy;
	private String latestChangeComment;
	private boolean mcFarlandSetByDevice;
	private Float mcFarlandValue;
	private Float mcFarlandValueSentToMyla;
	private OrgModifier orgModifier;
	private OrganismSourceEnum orgOrigin;
	private String organismSource;
	private OrgModifier organismQuantity;
	private OrganismStatusEnum organismStatus;
	private Date organismUpdateTime;
	private String pctProbability;
	/**
	 * Built eagerly so that getTaxon, setTaxon and the expected QC accessors can call into it
	 * without a null check; no setter replaces it.
	 */
	private IsolateResult result = new IsolateResult();
	private String selectedBreakpointCategory;
	private Specimen specimen;
	// a new isolate (e.g. one a test is split into) starts preliminary
	private IsolateStateEnum state = IsolateStateEnum.PRELIMINARY;
	private IsolateStateEnum stateSentToMyla;
	private boolean stateRolledBack;
	private boolean suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection;
	private boolean suppressChartReportMICForTherapeuticCorrection;
	private CassetteTypeEnum type;
	private boolean userRequestedPreliminary;
	private int version;

	/** Organism codes of the special results an ID analysis gives instead of one organism. */
	private static final List<String> SPECIAL_ORGANISM_CODES = Arrays.asList("SLSH", "LOWD", "SLNC", "LDNC");

	/**
	 * Every assay is appended to assays without a duplicate check and linked back to this isolate,
	 * then sorted into a view. An IDAssay becomes the ID card, replacing any earlier one, which
	 * stays in assays. An ASTAssay joins astAssays only if it is not already there, so adding the
	 * same AST card twice lists it twice in assays and once in astAssays.
	 */
	public void addAssay(Assay assay) {
		assays.add(assay);
		assay.setIsolate(this);
		if (assay instanceof IDAssay) {
			idAssay = (IDAssay) assay;
		} else if (assay instanceof ASTAssay && !astAssays.contains(assay)) {
			astAssays.add((ASTAssay) assay);
		}
	}

	/**
	 * Undoes addAssay. List.remove drops only the first equal entry from each list, and the ID
	 * card reference is cleared only when it is this very object. The assay's link back to the
	 * isolate is left as it was.
	 */
	public void removeAssay(Assay assay) {
		assays.remove(assay);
		astAssays.remove(assay);
		if (assay == idAssay) {
			idAssay = null;
		}
	}

	/**
	 * Removes the ID assay from the isolate.
	 */
	public void clearIdAssay() {
		// Only assays needs changing besides the reference, because addAssay never puts the ID
		// card into astAssays.
		if (idAssay != null) {
			assays.remove(idAssay);
			idAssay = null;
		}
	}

	public boolean hasASTAssays() {
		return !astAssays.isEmpty();
	}

	public void clearBciOrganismHostCode() {
		bciOrganismHostCode = null;
	}

	public void addLabReport(LabReport report) {
		labReports.add(report);
	}

	public void addElectronicSignature(ElectronicSignature signature) {
		electronicSignatures.add(signature);
	}

	public void addIsolateAuditEntry(IsolateSessionAuditEntry entry) {
		isolateAuditEntryList.add(entry);
	}

	public void addCodedComment(CodedComment codedComment) {
		codedComments.add(codedComment);
	}

	/**
	 * List.add with an index shifts later comments right and throws IndexOutOfBoundsException for
	 * an index below 0 or above the current size.
	 */
	public void addCodedComment(int index, CodedComment codedComment) {
		codedComments.add(index, codedComment);
	}

	/**
	 * Sets the McFarland value together with the comment given for the change.
	 */
	public void setMcFarland(Float mcFarlandValue, String changeComment) {
		// Unlike setMcFarlandValue, this also overwrites latestChangeComment, so the value and the
		// reason for it change together.
		this.mcFarlandValue = mcFarlandValue;
		this.latestChangeComment = changeComment;
	}

	/**
	 * Records where the organism came from and when it was set.
	 */
	public void updateOrganismSourceInfo(String organismSource) {
		// Unlike setOrganismSource, this also stamps organismUpdateTime with the current time.
		this.organismSource = organismSource;
		this.organismUpdateTime = new Date();
	}

	/**
	 * @return the single assay of the isolate (a QC isolate has one), the first one when there are
	 *         more, null without assays
	 */
	public Assay getAssay() {
		// Goes by insertion order, so with several cards this is whichever was added first,
		// whether or not it is deleted.
		return assays.isEmpty() ? null : assays.get(0);
	}

	public List<ASTAssay> getAstAssays() {
		// Returns the live list: adding or removing through it changes astAssays alone, leaving
		// assays, idAssay and the cards' isolate links as they were.
		return astAssays;
	}

	/**
	 * @return the barcode of the only assay of the isolate, null when it has none or several
	 */
	public String getBarcodeIfSingleAssay() {
		// Deleted cards count toward the size, so one live card plus one deleted card gives null.
		return assays.size() == 1 ? assays.get(0).getBarCode() : null;
	}

	/**
	 * @return the barcode of the first AST assay, null without AST assays
	 */
	public String getASTBarcode() {
		// Uses the first AST card in insertion order; later ones are ignored.
		return astAssays.isEmpty() ? null : astAssays.get(0).getBarCode();
	}

	/**
	 * @return the QC reference id (the QC organism code of the taxon) of a QC isolate, null when
	 *         it has no taxon
	 */
	public String getQCRefId() {
		// QCIsolate is not checked here, so a patient isolate with a taxon also gets that taxon's
		// QC organism code.
		TaxonResult taxon = getTaxon();
		return taxon == null ? null : taxon.getQcOrgCode();
	}

	/**
	 * A second spelling of getQCRefId; both return the same value.
	 */
	public String getQcRefId() {
		return getQCRefId();
	}

	/**
	 * @return "labId-isolateNumber" for a patient isolate, the QC reference id for a QC isolate
	 */
	public String getAccessionNumber() {
		// For a QC isolate the answer is null when no taxon is set.
		if (QCIsolate) {
			return getQCRefId();
		}
		// Plain string concatenation: labId "L1" and isolateNum "7" give "L1-7", and a null part
		// is written as "null", as in "null-7".
		return labId + "-" + isolateNum;
	}

	/**
	 * @return the isolate number as a number, null when it is not one
	 */
	public Integer getIsolateNumInt() {
		if (isolateNum == null) {
			return null;
		}
		try {
			// trim lets " 12 " give 12, and Integer.valueOf also takes a sign, so "-3" gives -3.
			// Text such as "12a", or a number beyond int range, falls into the catch and gives
			// null.
			return Integer.valueOf(isolateNum.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * @return AST_ONLY for an isolate with AST cards and no ID card, ID_AST otherwise
	 */
	public IsolateTypeEnum getIsolateType() {
		// Both conditions are needed. An isolate with no cards at all is ID_AST, and so is one
		// with an ID card and AST cards; only AST cards without an ID card give AST_ONLY.
		return (idAssay == null && hasASTAssays()) ? IsolateTypeEnum.AST_ONLY : IsolateTypeEnum.ID_AST;
	}

	/**
	 * @return the last lab report added, null without reports
	 */
	public LabReport getLastLabReport() {
		// addLabReport appends, so the last entry is the newest report added through it.
		return labReports.isEmpty() ? null : labReports.get(labReports.size() - 1);
	}

	/**
	 * @return the organism quantity that applies: the modifier chosen for the isolate, else the
	 *         quantity it was given
	 */
	public OrgModifier getAppliedOrganismQuantity() {
		// orgModifier wins whenever it is set; organismQuantity is the fallback and may itself be
		// null.
		return orgModifier != null ? orgModifier : organismQuantity;
	}

	public void setOrganismQuantity(OrgModifier organismQuantity) {
		this.organismQuantity = organismQuantity;
	}

	/** An isolate is aged once the end of day has made it inactive. */
	public boolean isAged() {
		return !active;
	}

	public boolean isDeleted() {
		// A null state counts as not deleted; otherwise the answer comes from
		// IsolateStateEnum.isDeleted.
		return state != null && state.isDeleted();
	}

	/** Qualified: preliminary qualified or further on, and not deleted. */
	public boolean isQualified() {
		// Rests on the ordering that IsolateStateEnum.isGreaterThanEqual defines; a deleted state
		// is excluded even if it ranks at or above PRELIMINARY_QUALIFIED.
		return state != null && !state.isDeleted() && state.isGreaterThanEqual(IsolateStateEnum.PRELIMINARY_QUALIFIED);
	}

	/**
	 * DELETED for a deleted isolate; PRELIMINARY while a card of the isolate is not final (or the
	 * isolate has no card); TERMINATED when all its cards were terminated; FINAL otherwise.
	 */
	public IsolateStatusEnum getStatus() {
		// Checked first, so a deleted isolate never reaches the card walk.
		if (isDeleted()) {
			return IsolateStatusEnum.DELETED;
		}
		// Starts true only when there are cards; any live card that is not terminated clears it.
		boolean allTerminated = !assays.isEmpty();
		for (Assay current : assays) {
			// Deleted cards take no part in the decision but still count in the emptiness test, so
			// an isolate whose only cards are deleted keeps allTerminated true and reports
			// TERMINATED.
			if (current.getDeleted()) {
				continue;
			}
			TestStatusEnum testStatus = current.getTestStatus();
			// Putting the constant first keeps a null status from throwing. A card with no status
			// counts as preliminary, and one such card settles the answer at once.
			if (testStatus == null || TestStatusEnum.PRELIMINARY.equals(testStatus)) {
				return IsolateStatusEnum.PRELIMINARY;
			}
			if (!TestStatusEnum.TERMINATED.equals(testStatus)) {
				allTerminated = false;
			}
		}
		// With no cards at all, allTerminated began false and the loop did nothing, so this
		// returns PRELIMINARY rather than FINAL.
		if (assays.isEmpty()) {
			return IsolateStatusEnum.PRELIMINARY;
		}
		// Example: live cards with FINAL and TERMINATED give FINAL, while two TERMINATED cards
		// give TERMINATED.
		return allTerminated ? IsolateStatusEnum.TERMINATED : IsolateStatusEnum.FINAL;
	}

	/** True for a QC isolate holding a final card. */
	public boolean isFinalQC() {
		// Gives the same answer as containsQCFinalAssay, under the name of a bean-style flag.
		return containsQCFinalAssay();
	}

	/**
	 * @return true for a QC isolate one of whose cards has a final test status
	 */
	public boolean containsQCFinalAssay() {
		// Patient isolates are ruled out before any card is looked at.
		if (!QCIsolate) {
			return false;
		}
		// Unlike getStatus, this does not skip deleted cards, so a deleted card with a final
		// status still makes the answer true.
		for (Assay current : assays) {
			if (TestStatusEnum.FINAL.equals(current.getTestStatus())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Two accessor spellings for the same stored flag; only setContainsQCDeviations changes it,
	 * and nothing here derives it from the cards.
	 */
	public boolean isContainsQCDeviations() {
		return containsQCDeviations;
	}

	public boolean getContainsQCDeviations() {
		return containsQCDeviations;
	}

	/**
	 * @return true when the first AST card holds offline (ancillary) test results
	 */
	public boolean hasASTOfflineResults() {
		// Only the first AST card is consulted; offline results on a later AST card do not count.
		return !astAssays.isEmpty() && !astAssays.get(0).getOfflineAncillaryResults().isEmpty();
	}

	/**
	 * @return true when the taxon of the isolate, or an organism its ID analysis proposed (or one
	 *         of their slashline options), has been deleted from the knowledge base
	 */
	public boolean hasDeletedTaxons() {
		// Checks the isolate's own taxon first; the ID card's analysis results are scanned only
		// when the card and its result both exist.
		if (isDeletedTaxon(getTaxon())) {
			return true;
		}
		if (idAssay != null && idAssay.getResult() != null) {
			for (IDAnalysisResult analysisResult : idAssay.getResult().getAnalysisResults()) {
				if (isDeletedTaxon(analysisResult.getResultTaxon())) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isDeletedTaxon(TaxonResult taxon) {
		// A missing taxon counts as not deleted, so callers can pass getTaxon() or a result taxon
		// straight in.
		if (taxon == null) {
			return false;
		}
		if (taxon.isDeleted()) {
			return true;
		}
		// A taxon counts as deleted when any one of its slashline options is, even if the taxon
		// itself is not; null options are skipped.
		for (TaxonResult option : taxon.getSlashlineTaxonOptions()) {
			if (option != null && option.isDeleted()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Drops from the ID card's analysis results the special results (slashline, low
	 * discrimination, and their not-claimed variants) once the isolate has been given another
	 * organism.
	 */
	public void removeSpecialResult() {
		// Without an ID card or its result there is nothing to prune.
		if (idAssay == null || idAssay.getResult() == null) {
			return;
		}
		TaxonResult taxon = getTaxon();
		// Matches are collected first and removed in a second pass, so the list being walked is
		// not changed during the walk.
		List<IDAnalysisResult> toRemove = new ArrayList<>();
		for (IDAnalysisResult analysisResult : idAssay.getResult().getAnalysisResults()) {
			TaxonResult resultTaxon = analysisResult.getResultTaxon();
			// Compares by identity, so the result whose taxon object is the isolate's own taxon is
			// kept even when its code is special, and results without a taxon are kept too.
			// Example: if three results carry listed codes and one of them is the very object
			// getTaxon() returns, two are removed and that one stays.
			if (resultTaxon != null && resultTaxon != taxon
					&& SPECIAL_ORGANISM_CODES.contains(resultTaxon.getOrganismCode())) {
				toRemove.add(analysisResult);
			}
		}
		for (IDAnalysisResult analysisResult : toRemove) {
			idAssay.getResult().removeAnalysisResult(analysisResult);
		}
	}

	/**
	 * Clears the analysis and expert system results of all AST cards of the isolate.
	 */
	public void clearASTResults() {
		// Cards without a result are skipped, and the cards themselves stay on the isolate.
		for (ASTAssay astAssay : astAssays) {
			if (astAssay.getResult() != null) {
				astAssay.getResult().clearResults();
			}
		}
	}

	/**
	 * @return the result of the isolate as a whole (taxon and expected QC information)
	 */
	public IsolateResult getResult() {
		return result;
	}

	public TaxonResult getTaxon() {
		// Delegates to the result object built at construction, so the taxon lives there rather
		// than in a field of its own.
		return result.getTaxonResult();
	}

	public void setTaxon(TaxonResult taxon) {
		result.setTaxonResult(taxon);
	}

	public boolean hasTaxon() {
		return getTaxon() != null;
	}

	public ExpectedQCInformation getExpectedQCInformation() {
		return result.getQcInformation();
	}

	public void setExpectedQCInformation(ExpectedQCInformation expectedQCInformation) {
		result.setQcInformation(expectedQCInformation);
	}

	/**
	 * @return the expected QC results of the isolate, empty without expected QC information
	 */
	public List<? extends ExpectedQCResult> getExpectedResults() {
		ExpectedQCInformation information = getExpectedQCInformation();
		if (information == null) {
			// Returns a fresh empty list each time, so callers can loop without a null check and
			// adding to it changes nothing here.
			return new ArrayList<ExpectedQCResult>();
		}
		return information.getExpectedResults();
	}

	public IsolateStateEnum getStateSentToMyla() {
		return stateSentToMyla;
	}

	public void setStateSentToMyla(IsolateStateEnum stateSentToMyla) {
		this.stateSentToMyla = stateSentToMyla;
	}

	public List<ASTAssay> getASTAssayList() {
		// A second name for getAstAssays, returning the same live list.
		return astAssays;
	}

	public boolean isQCIsolate() {
		return QCIsolate;
	}

	public void setQCIsolate(boolean QCIsolate) {
		this.QCIsolate = QCIsolate;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public AesDetailReport getAesDetailReport() {
		return aesDetailReport;
	}

	public void setAesDetailReport(AesDetailReport aesDetailReport) {
		this.aesDetailReport = aesDetailReport;
	}

	public RenAESIsolateInformation getAesIsolateInfo() {
		return aesIsolateInfo;
	}

	public void setAesIsolateInfo(RenAESIsolateInformation aesIsolateInfo) {
		this.aesIsolateInfo = aesIsolateInfo;
	}

	public boolean getAllowCardLevelChanges() {
		return allowCardLevelChanges;
	}

	public void setAllowCardLevelChanges(boolean allowCardLevelChanges) {
		this.allowCardLevelChanges = allowCardLevelChanges;
	}

	public AlternateOrganismLabel getAlternateOrganismLabel() {
		// At most one label is ever held, so the first entry is the only one.
		return alternateOrganismLabels.isEmpty() ? null : alternateOrganismLabels.get(0);
	}

	public void setAlternateOrganismLabel(AlternateOrganismLabel alternateOrganismLabel) {
		// Clearing before adding keeps the list at none or one entry; passing null removes the
		// label.
		alternateOrganismLabels.clear();
		if (alternateOrganismLabel != null) {
			alternateOrganismLabels.add(alternateOrganismLabel);
		}
	}

	public void setArchiveState(ArchiveStateEnum archiveState) {
		this.archiveState = archiveState;
	}

	/**
	 * @return the isolate's assays, as a list of their own: a caller may remove the assays it walks
	 *         through (addAssay/removeAssay change the isolate)
	 */
	public List<Assay> getAssays() {
		// A shallow copy: the Assay objects are shared, so changing a card taken from it changes
		// the isolate's card.
		return new ArrayList<>(assays);
	}

	public List<ASTAnalysisMessage> getAstAnalysisMessages() {
		return astAnalysisMessages;
	}

	public BciDownloadOfflineTest getBciDownloadOfflineTestConflict() {
		return bciDownloadOfflineTestConflict;
	}

	public void setBciDownloadOfflineTestConflict(BciDownloadOfflineTest bciDownloadOfflineTestConflict) {
		this.bciDownloadOfflineTestConflict = bciDownloadOfflineTestConflict;
	}

	public BciDownloadOrganism getBciDownloadOrganismConflict() {
		return bciDownloadOrganismConflict;
	}

	public void setBciDownloadOrganismConflict(BciDownloadOrganism bciDownloadOrganismConflict) {
		this.bciDownloadOrganismConflict = bciDownloadOrganismConflict;
	}

	public long getBciId() {
		return bciId;
	}

	/**
	 * bciId is a primitive, so an isolate never given one reports 0.
	 */
	public void setBciId(long bciId) {
		this.bciId = bciId;
	}

	public String getBciOrganismHostCode() {
		return bciOrganismHostCode;
	}

	public void setBciOrganismHostCode(String bciOrganismHostCode) {
		this.bciOrganismHostCode = bciOrganismHostCode;
	}

	public Bench getBench() {
		return bench;
	}

	public void setBench(Bench bench) {
		this.bench = bench;
	}

	public boolean isBioARTAlert() {
		return bioARTAlert;
	}

	public void setBioARTAlert(boolean bioARTAlert) {
		this.bioARTAlert = bioARTAlert;
	}

	public String getBioARTComment() {
		return bioARTComment;
	}

	public void setBioARTComment(String bioARTComment) {
		this.bioARTComment = bioARTComment;
	}

	public boolean isBioARTPrelimBCISendRequested() {
		return bioARTPrelimBCISendRequested;
	}

	public void setBioARTPrelimBCISendRequested(boolean bioARTPrelimBCISendRequested) {
		this.bioARTPrelimBCISendRequested = bioARTPrelimBCISendRequested;
	}

	public boolean isBioARTPrelimPrintRequested() {
		return bioARTPrelimPrintRequested;
	}

	public void setBioARTPrelimPrintRequested(boolean bioARTPrelimPrintRequested) {
		this.bioARTPrelimPrintRequested = bioARTPrelimPrintRequested;
	}

	public IsolateBioARTPrelimStateEnum getBioARTPrelimState() {
		return bioARTPrelimState;
	}

	public void setBioARTPrelimState(IsolateBioARTPrelimStateEnum bioARTPrelimState) {
		this.bioARTPrelimState = bioARTPrelimState;
	}

	public String getBioNumber() {
		return bioNumber;
	}

	public void setBioNumber(String bioNumber) {
		this.bioNumber = bioNumber;
	}

	public int getCardCountSentToMyla() {
		return cardCountSentToMyla;
	}

	public void setCardCountSentToMyla(int cardCountSentToMyla) {
		this.cardCountSentToMyla = cardCountSentToMyla;
	}

	public CardDetailReport getCardDetailReport() {
		return cardDetailReport;
	}

	public void setCardDetailReport(CardDetailReport cardDetailReport) {
		this.cardDetailReport = cardDetailReport;
	}

	/**
	 * Returns the live list; adding to it directly has the same effect as addCodedComment.
	 */
	public List<CodedComment> getCodedComments() {
		return codedComments;
	}

	public boolean isCommitted() {
		return committed;
	}

	public void setCommitted(boolean committed) {
		this.committed = committed;
	}

	public IDConfidenceMessagesEnum getConfidenceLevel() {
		return confidenceLevel;
	}

	public void setConfidenceLevel(IDConfidenceMessagesEnum confidenceLevel) {
		this.confidenceLevel = confidenceLevel;
	}

	public void setContainsQCDeviations(boolean containsQCDeviations) {
		this.containsQCDeviations = containsQCDeviations;
	}

	public String getCreateVersion() {
		return createVersion;
	}

	public void setCreateVersion(String createVersion) {
		this.createVersion = createVersion;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public boolean isDuplicate() {
		return duplicate;
	}

	public void setDuplicate(boolean duplicate) {
		this.duplicate = duplicate;
	}

	public Date getFinalDate() {
		return finalDate;
	}

	public void setFinalDate(Date finalDate) {
		this.finalDate = finalDate;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public IDAssay getIdAssay() {
		return idAssay;
	}

	public boolean getInitiallySentToBCI() {
		return initiallySentToBCI;
	}

	public void setInitiallySentToBCI(boolean initiallySentToBCI) {
		this.initiallySentToBCI = initiallySentToBCI;
	}

	public List<IsolateSessionAuditEntry> getIsolateAuditEntryList() {
		return isolateAuditEntryList;
	}

	public String getIsolateNum() {
		return isolateNum;
	}

	public void setIsolateNum(String isolateNum) {
		this.isolateNum = isolateNum;
	}

	public String getIsolateNumSentToMyla() {
		return isolateNumSentToMyla;
	}

	public void setIsolateNumSentToMyla(String isolateNumSentToMyla) {
		this.isolateNumSentToMyla = isolateNumSentToMyla;
	}

	public String getLabId() {
		return labId;
	}

	public void setLabId(String labId) {
		this.labId = labId;
	}

	public String getLabIdSentToMyla() {
		return labIdSentToMyla;
	}

	public void setLabIdSentToMyla(String labIdSentToMyla) {
		this.labIdSentToMyla = labIdSentToMyla;
	}

	public List<LabReport> getLabReportList() {
		return labReports;
	}

	public Date getLastLabReportPrintTime() {
		return lastLabReportPrintTime;
	}

	public void setLastLabReportPrintTime(Date lastLabReportPrintTime) {
		this.lastLabReportPrintTime = lastLabReportPrintTime;
	}

	public String getLastReviewer() {
		return lastReviewer;
	}

	public void setLastReviewer(String lastReviewer) {
		this.lastReviewer = lastReviewer;
	}

	public Date getLastUploadTime() {
		return lastUploadTime;
	}

	public void setLastUploadTime(Date lastUploadTime) {
		this.lastUploadTime = lastUploadTime;
	}

	public String getLastVersionedBy() {
		return lastVersionedBy;
	}

	public void setLastVersionedBy(String lastVersionedBy) {
		this.lastVersionedBy = lastVersionedBy;
	}

	public String getLatestChangeComment() {
		return latestChangeComment;
	}

	public void setLatestChangeComment(String latestChangeComment) {
		this.latestChangeComment = latestChangeComment;
	}

	/**
	 * @return the McFarland range of the isolate's cards: that of its ID card, else that of its
	 *         first AST card; null without cards
	 */
	public McFarlandRange getMcFarlandRange() {
		if (idAssay != null) {
			// The ID card's range wins even when AST cards exist; the first AST card in insertion
			// order is used only when there is no ID card.
			return idAssay.getMcFarlandRange();
		}
		return astAssays.isEmpty() ? null : astAssays.get(0).getMcFarlandRange();
	}

	public boolean isMcFarlandSetByDevice() {
		return mcFarlandSetByDevice;
	}

	public void setMcFarlandSetByDevice(boolean mcFarlandSetByDevice) {
		this.mcFarlandSetByDevice = mcFarlandSetByDevice;
	}

	public Float getMcFarlandValue() {
		return mcFarlandValue;
	}

	public void setMcFarlandValue(Float mcFarlandValue) {
		// Changes only the value; latestChangeComment keeps what it held, unlike setMcFarland.
		this.mcFarlandValue = mcFarlandValue;
	}

	public Float getMcFarlandValueSentToMyla() {
		return mcFarlandValueSentToMyla;
	}

	public void setMcFarlandValueSentToMyla(Float mcFarlandValueSentToMyla) {
		this.mcFarlandValueSentToMyla = mcFarlandValueSentToMyla;
	}

	public OrgModifier getOrgModifier() {
		return orgModifier;
	}

	public void setOrgModifier(OrgModifier orgModifier) {
		this.orgModifier = orgModifier;
	}

	public OrganismSourceEnum getOrgOrigin() {
		return orgOrigin;
	}

	public void setOrgOrigin(OrganismSourceEnum orgOrigin) {
		this.orgOrigin = orgOrigin;
	}

	public String getOrganismSource() {
		return organismSource;
	}

	public void setOrganismSource(String organismSource) {
		// Sets the source alone; organismUpdateTime keeps its old value, unlike
		// updateOrganismSourceInfo.
		this.organismSource = organismSource;
	}

	public OrganismStatusEnum getOrganismStatus() {
		return organismStatus;
	}

	public void setOrganismStatus(OrganismStatusEnum organismStatus) {
		this.organismStatus = organismStatus;
	}

	public Date getOrganismUpdateTime() {
		return organismUpdateTime;
	}

	public void setOrganismUpdateTime(Date organismUpdateTime) {
		this.organismUpdateTime = organismUpdateTime;
	}

	public String getPctProbability() {
		return pctProbability;
	}

	public void setPctProbability(String pctProbability) {
		this.pctProbability = pctProbability;
	}

	public String getSelectedBreakpointCategory() {
		return selectedBreakpointCategory;
	}

	public void setSelectedBreakpointCategory(String selectedBreakpointCategory) {
		this.selectedBreakpointCategory = selectedBreakpointCategory;
	}

	public Specimen getSpecimen() {
		return specimen;
	}

	public void setSpecimen(Specimen specimen) {
		this.specimen = specimen;
	}

	public IsolateStateEnum getState() {
		return state;
	}

	public void setState(IsolateStateEnum state) {
		// Stores any state as given, null included. For null, isDeleted and isQualified both
		// answer false, and getStatus goes by the cards alone.
		this.state = state;
	}

	public boolean isStateRolledBack() {
		return stateRolledBack;
	}

	public void setStateRolledBack(boolean stateRolledBack) {
		this.stateRolledBack = stateRolledBack;
	}

	public boolean isSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection() {
		return suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection;
	}

	public void setSuppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection(boolean suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection) {
		this.suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection = suppressChartReportMICForBiologicalCorrectionWithTherapeuticCorrection;
	}

	public boolean isSuppressChartReportMICForTherapeuticCorrection() {
		return suppressChartReportMICForTherapeuticCorrection;
	}

	public void setSuppressChartReportMICForTherapeuticCorrection(boolean suppressChartReportMICForTherapeuticCorrection) {
		this.suppressChartReportMICForTherapeuticCorrection = suppressChartReportMICForTherapeuticCorrection;
	}

	public CassetteTypeEnum getType() {
		return type;
	}

	public void setType(CassetteTypeEnum type) {
		this.type = type;
	}

	/**
	 * userRequestedPreliminary and version have getters but no setters in this class, so a newly
	 * built isolate reports false and 0.
	 */
	public boolean isUserRequestedPreliminary() {
		return userRequestedPreliminary;
	}

	public int getVersion() {
		return version;
	}
}
