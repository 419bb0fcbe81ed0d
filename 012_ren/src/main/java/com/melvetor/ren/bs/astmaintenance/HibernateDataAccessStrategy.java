/*
 * Expands drug barcodes from a card entry into per-well details, and regroups those details into
 * per-drug well info that carries a calling-range text. The drug data comes from the AST knowledge
 * base service, and QC organism codes come from the organism service. Both services are injected
 * through the setters and must be set before the data methods run; cardExists needs neither.
 * extractDrugData lays out wells in barcode order. calculateAntibioticWellInfo expects that layout
 * and cuts it back into drug groups. getDeducedDrugs reports the deduced drugs, which take no
 * wells.
 */
package com.melvetor.ren.bs.astmaintenance;

import com.melvetor.common.exception.ReadBSException;
import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.ast.ASTDrug;
import com.melvetor.ren.ast.GPAInterpAlgo;
import com.melvetor.ren.ast.MtxSelect;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.ast.ASTKnowledgeBaseBS;
import com.melvetor.ren.bs.ast.NonAntibioticTestResult;
import com.melvetor.ren.bs.ast.TestResultInterpretation;
import com.melvetor.ren.bs.organism.OrganismBS;
import com.melvetor.ren.common.exceptions.InvalidBarcodeException;
import com.melvetor.ren.common.value.astmaintenance.AntibioticWellInfo;
import com.melvetor.ren.common.value.astmaintenance.DrugSummary;
import com.melvetor.ren.common.value.astmaintenance.WellDetail;
import com.melvetor.ren.common.value.astmaintenance.WellInfo;
import com.melvetor.ren.commonkb.KBDrug;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import fr.melvetor.pepito.fwk.bs.BSErrorException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class HibernateDataAccessStrategy implements DataAccessStrategy {

	private static final CommonLogger logger = new CommonLogger(HibernateDataAccessStrategy.class);
	
	/**
	 * Used for every drug lookup, by id and by barcode; null until setAstKnowledgeBaseBS is
	 * called.
	 */
	private ASTKnowledgeBaseBS astKnowledgeBaseBS;

	/**
	 * Used only to list QC organisms, whose codes are left out of calling ranges.
	 */
	private OrganismBS organismBS;
	
	public HibernateDataAccessStrategy() {
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.astmaintenance.DataAccessStrategy#calculateAntibioticWellInfo(com.melvetor.ren.common.value.astmaintenance.WellDetail[])
	 */
	@Override
	public AntibioticWellInfo[] calculateAntibioticWellInfo(WellDetail[] wellArray) {
		List<AntibioticWellInfo> awList = new ArrayList<AntibioticWellInfo>();
		// i is advanced by the inner loop, one step per well of the drug
		for (int i = 0; i < wellArray.length;) {
			//get the drug from the well detail
			WellDetail wellDetail = wellArray[i];
			// The drug id of the first well in a group decides the whole group, so the array must
			// hold each drug's wells next to each other. The id must parse as a long.
			String drugIDString = wellDetail.getDrugId();
			long drugID = Long.valueOf(drugIDString);
			ASTDrug astDrug = astKnowledgeBaseBS.getDrugById(drugID);
			// The well count sets how many array slots the group takes. For example, with drug A
			// at 3 wells and drug B at 2, indices 0-2 become A's wells 1-3, and index 3 starts B
			// with wells 4-5.
			int wellCount = astDrug.getWellCount();
			WellInfo[] wellInfos = new WellInfo[wellCount];
			for (int j = 0; j < wellInfos.length; j++) {
				// Each well gets its 1-based position in the whole array and a fixed value of
				// 1.0F.
				wellInfos[j] = new WellInfo(i + 1, 1.0F);
				i++;
			}
			AntibioticWellInfo awInfo = createAntibioticWellInfo(astDrug, wellInfos);
			awList.add(awInfo );
		}
		return awList.toArray(new AntibioticWellInfo[0]);
	}
	
	protected AntibioticWellInfo createAntibioticWellInfo(ASTDrug astDrug, WellInfo[] wellInfos) {
		// The QC organism list is queried again for each drug built.
		List<String> qcOrgCodes = getAllQcOrgCodes();
		
		Set<String> ranges = new HashSet<String>();
		getCallingRangesFromNonAntibioticTestResults(astDrug.getDrugPOJO(), ranges);
		// Sources are tried in order, and a later one runs only while no earlier one has added
		// anything.
		if (ranges.isEmpty()) {
			getCallingRangesFromGpaAlgoMap(astDrug.getGpaAlgoMap(), qcOrgCodes, ranges);
		}
		if (ranges.isEmpty()) {
			getCallingRangesFromMtxSelectMap(astDrug.getMtxSelectMap(), qcOrgCodes, ranges);
		}
		// The set drops duplicate ranges, but HashSet order is unspecified. For example, {"0.5 -
		// 2", "1 - 4"} may join as "1 - 4; 0.5 - 2".
		String callingRanges = StringUtils.join(ranges, "; ");
		
		// The first id is the knowledge-base drug's id and the fourth is the AST drug's own id,
		// both turned into strings.
		AntibioticWellInfo awInfo = new AntibioticWellInfo(
				"" + astDrug.getDrugPOJO().getId(),
				astDrug.getName(),
				wellInfos,
				"" + astDrug.getId(),
				astDrug.isControlWellDrugType(),
				astDrug.getFormulation(),
				astDrug.getMnemo(),
				callingRanges);
		return awInfo;
	}
	
	private void getCallingRangesFromNonAntibioticTestResults(KBDrug drug, Set<String> ranges) {
		// Only drugs of type "T" are handled here, and only when the test result service can be
		// looked up.
		if ("T".equals(drug.getType()) && BSLookupUtil.getNonAntibioticTestResultBS() != null ) {
			NonAntibioticTestResult result = BSLookupUtil.getNonAntibioticTestResultBS().getTestResultFor(drug.getMnemo());
			if (result == null) {
				// Adding an empty string makes the set non-empty, so the GPA and matrix sources
				// are skipped for this drug.
				ranges.add("");
				logger.warning("getCallingRangesFromNonAntibioticTestResults()", "Could not find results for drug " + drug);
			} else {
				TestResultInterpretation negative = result.getNegativeResult();
				TestResultInterpretation positive = result.getPositiveResult();
				// Each side shows its displayed MIC when its interpretation is the expected sign
				// (MINUS for negative, PLUS for positive). Otherwise it shows the interpretation
				// text, and the two sides are joined as "neg, pos".
				String value = 
					(negative.getDisplayInterp() == RenAesTherapeuticInterpretation.MINUS ? negative.getDisplayMIC() : negative.getInterpAST())
					+ ", " +
					(positive.getDisplayInterp() == RenAesTherapeuticInterpretation.PLUS ? positive.getDisplayMIC() : positive.getInterpAST());
				ranges.add(value);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void getCallingRangesFromGpaAlgoMap(Map<String, GPAInterpAlgo> gpaAlgoMap, List<String> qcOrgCodes, Set<String> ranges) {
		if (gpaAlgoMap != null) {
			String org;
			for (Iterator<String> orgIter = gpaAlgoMap.keySet().iterator(); orgIter.hasNext();) {
				org = orgIter.next();
				if (!qcOrgCodes.contains(org)) {
					GPAInterpAlgo gpaInterpAlgo = gpaAlgoMap.get(org);
					ranges.add(gpaInterpAlgo.getMicLow() + " - " + gpaInterpAlgo.getMicHigh());
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void getCallingRangesFromMtxSelectMap(Map<String, MtxSelect> mtxSelectMap, List<String> qcOrgCodes, Set<String> ranges) {
		if (mtxSelectMap != null) {
			String org;
			for (Iterator<String> orgIter = mtxSelectMap.keySet().iterator(); orgIter.hasNext();) {
				org = orgIter.next();
				if (!qcOrgCodes.contains(org)) {
					MtxSelect mtxSelect = mtxSelectMap.get(org);
					ranges.add(mtxSelect.getMicLow() + " - " + mtxSelect.getMicHigh());
				}
			}
		}
	}
	
	/**
	 * A null organism list gives an empty list. A read failure is rethrown unchecked, so callers
	 * need no throws clause.
	 */
	private List<String> getAllQcOrgCodes() {
		List<String> qcOrgCodes = new ArrayList<String>();
		try {
			List<KBOrganism> qcKbOrganisms = organismBS.queryAllQCOrgs();
			if (qcKbOrganisms != null) {
				for (KBOrganism kbOrganism : qcKbOrganisms) {
					qcOrgCodes.add(kbOrganism.getOrganismCode());
				}
			}
		} catch (ReadBSException e) {
			throw new RuntimeSystemException(RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
		}
		return qcOrgCodes;
	}
	
	/**
	 * Any Throwable from the lookup, runtime errors included, becomes an InvalidBarcodeException
	 * with the unrecognized-antibiotic message. A null result is passed back unchanged, so callers
	 * must check for null.
	 */
	private ASTDrug getDrugForBarcode(int id, String type) throws SystemException, InvalidBarcodeException {
		ASTDrug result = null;
		try {
			result = astKnowledgeBaseBS.getDrugByBCDAndProductClass(id, type);
		} catch (Throwable e) {
			throw new InvalidBarcodeException(
					e.getMessage() + " - failed to retrieve drug with drug BCD = ["+id+"] and product class = [" + type + "]",
					new SystemMessage(RenSystemMessageCode.UNRECOGNIZED_ANTIBIOTIC));
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.astmaintenance.DataAccessStrategy#extractDrugData(com.melvetor.ren.bs.astmaintenance.Entry1Barcode, java.util.List)
	 */
	@Override
	public WellDetail[] extractDrugData(Entry1Barcode barcode1, List<EntryDrugBarcode> drugBarcodes) throws SystemException, InvalidBarcodeException {
		logger.fine("updatingDrugs for " + drugBarcodes.size() + " barcodes");
		List<WellDetail> wellDetailList = new ArrayList<WellDetail>();
		// wellNum is a 1-based position that runs on across all barcodes. drugCount counts codes
		// across all barcodes against the entry's declared drug count.
		int wellNum = 0;
		int drugCount = 0;
		for (EntryDrugBarcode drugBarcode : drugBarcodes) {
			Long[] codeList = drugBarcode.getDrugCodeList();
			for (int i = 0; i < codeList.length; i++) {
				drugCount++;
				// This break only leaves the inner loop. Each later code pushes drugCount further
				// past the limit, so none is processed. With numDrugs 3 and codes [5,0,7,9], only
				// 5, 0 and 7 are used.
				if (drugCount > barcode1.getNumDrugs()) {
					break;
				}
				long id = codeList[i];
				// Code 0 marks an empty slot: it takes one well with no drug id, mnemonic or name,
				// at index 0.
				if (id == 0) {
					wellNum++;
					wellDetailList.add(new WellDetail(null, null, null, wellNum,
							0));
				} else {
					String productClass = barcode1.getFlexCardType()
							.getASTDrugDatabaseIdentifier();
					ASTDrug astDrug = getDrugForBarcode((int) id, productClass);
					if (astDrug == null) {
						throw new InvalidBarcodeException("No Drug found for barcode " + (int) id + " and product class " + productClass, new SystemMessage(RenSystemMessageCode.UNRECOGNIZED_ANTIBIOTIC));
					}

					// Deduced drugs take no wells here; getDeducedDrugs reports them.
					if (!astDrug.isDeducedDrugType()) {
						int n_well_cnt = astDrug.getWellCount();
						logger.fine("n_well_cnt for id " + id + " = "
								+ n_well_cnt);
						logger.fine("c_drug_typ for id " + id + " = "
								+ astDrug.getDrugType());

						// w is the 0-based index within the drug. For example, a 2-well drug after
						// position 4 fills positions 5 and 6 with indices 0 and 1.
						for (int w = 0; w < n_well_cnt; w++) {
							wellNum++;
							WellDetail wellDetail = new WellDetail(
									"" + astDrug.getId(), astDrug.getMnemo(),
									astDrug.getName(), wellNum, w);
							wellDetailList.add(wellDetail);
						}
					}
				}
			}
		}
		return wellDetailList.toArray(new WellDetail[0]);
	}
	
	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.astmaintenance.DataAccessStrategy#validateDrugForBarcode(int, java.lang.String)
	 */
	@Override
	public boolean validateDrugForBarcode(int id, String type)
			throws SystemException, InvalidBarcodeException {
		// Gives true when a drug is found; a lookup that throws raises an exception instead of
		// returning false.
		return (getDrugForBarcode(id, type) != null);
	}
	
	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.astmaintenance.DataAccessStrategy#cardExists(java.lang.String)
	 */
	@Override
	public boolean cardExists(String cardCode) {
		return BSLookupUtil.getCardDefinitionBS()
				.isASTCardDefined(cardCode);
	}
	
	/* (non-Javadoc)
	 * @see com.melvetor.ren.bs.astmaintenance.DataAccessStrategy#getDeducedDrugs(com.melvetor.ren.bs.astmaintenance.Entry1Barcode, java.util.List)
	 */
	@Override
	public DrugSummary[] getDeducedDrugs(Entry1Barcode barcode1,
			List<EntryDrugBarcode> drugBarcodes) throws SystemException {
		// Unlike extractDrugData, this ignores the declared drug count and looks up code 0 like
		// any other code. A code with no drug is logged and skipped rather than raised.
		List<DrugSummary> deducedDrugList = new ArrayList<DrugSummary>();
		DrugSummary drugInfo;
		try {
			for (EntryDrugBarcode drugBarcode : drugBarcodes) {
				Long[] codeList = drugBarcode.getDrugCodeList();
				for (int i = 0; i < codeList.length; i++) {
					long id = codeList[i];
					ASTDrug astDrug = getDrugForBarcode((int)id, barcode1
							.getFlexCardType().getASTDrugDatabaseIdentifier());

					if (astDrug != null) {
						if (astDrug.isDeducedDrugType()) {
							// The summary is keyed by a handle on the AST drug id, with the
							// mnemonic and name taken from the knowledge-base drug.
							KBHandle handle = new KBHandle(astDrug.getId());
							drugInfo = new DrugSummary(handle, astDrug
									.getDrugPOJO().getMnemo(), astDrug
									.getDrugPOJO().getName());
							deducedDrugList.add(drugInfo);
						}
					} else {
						logger.warning("updateDrugData()",
								"Could not find drug for code " + id);
					}
				}
			}
		} catch (BSErrorException e) {
			throw new RuntimeSystemException(RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
		}
		return deducedDrugList.toArray(new DrugSummary[deducedDrugList.size()]);
	}

	/**
	 * Injection point for the knowledge base service that all drug lookups need.
	 */
	public void setAstKnowledgeBaseBS(ASTKnowledgeBaseBS astKnowledgeBaseBS) {
		this.astKnowledgeBaseBS = astKnowledgeBaseBS;
	}

	/**
	 * Injection point for the organism service that createAntibioticWellInfo needs.
	 */
	public void setOrganismBS(OrganismBS organismBS) {
		this.organismBS = organismBS;
	}

}
