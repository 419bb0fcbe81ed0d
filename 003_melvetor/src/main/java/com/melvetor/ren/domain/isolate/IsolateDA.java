/*
 * Declares isolate persistence queries built on the generic entity contract, grouped by the
 * processes its own comments name: search, archiving, cumulative QC reporting, end of day
 * processing, reporting searches and broken-isolate handling. search and getActiveIsolates return
 * scrollable results rather than full lists.
 */
package com.melvetor.ren.domain.isolate;

import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bs.endofday.util.BciTranslationInfo;
import com.melvetor.ren.common.enums.ArchiveStateEnum;
import com.melvetor.ren.common.enums.QCReportType;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.value.exportreports.ReportSearchCriteriaInfo;
import com.melvetor.ren.domain.GenericDA;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.RenScrollableIsolateSearchResults;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.aes.RenAESResult;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.ScrollableResults;

/**
 * Isolate Search DA interface.
 */
public interface IsolateDA extends GenericDA<Isolate, Long> {

  	/**
  	 * The flags are boxed Booleans, so a caller can pass null as well as true or false.
  	 */
  	RenScrollableIsolateSearchResults search(Boolean qc, Boolean active, String labId, ArchiveStateEnum archiveState);
 
  	/**
	 * Get the number of non archived immunoID isolates in the system.
	 * 
	 * @return int the number of Isolates
	 */
	int getIsolatesCount();

	
	/**
	 * These three counts and getArchiveableIsolates serve archiving; the list form returns ids
	 * rather than entities.
	 */
	int getArchivableIsolatesCount();

	int getIsolateReportCountForArchivableIsolates();

	int getAuditCountForArchivableIsolates();

	// direct access method
	List<Isolate> getCumulativeQCIsolates(Date startDate, Date endDate, String qcMaterialName, String lotNumber, String instrumentName, boolean includeArchived, boolean isDetailedReport, QCReportType reportType);

	// for archiving process
	List<Long> getArchiveableIsolates();

	int getCountActiveIsolatesLinkedToSRFOrganism(String srfOrganism);

	List<Isolate> getIsolatesByIds(List<Long> isolateIds);

	long getCountDrugStatusOfASTAnalysisResults(Isolate isolate, DrugStatusEnum drugStatus);

	RenAESResult getAESDeducedResultByKey(ASTAssay astAssay, int testkey);
	RenAESResult getAESObservedResultByKey(ASTAssay astAssay, int testkey);

	Isolate getByIdForIsolateInfo(Long isolateId);

	void resolveLabIdForBCI(Isolate isolate);

	void clearAESResults(Isolate isolate);

	// for end of day processing
	Date getEarliestIsolateDate();
	/**
	 * Returns ids rather than entities and takes a since date and an int argument.
	 */
	Collection<Long> getActiveIsolatesForEndOfDayProcessing(Date querySince, int escapeMaxRecords);

	List<Isolate> getVirtualIsolatesForEndOfDayProcessing();

	List<Isolate> getUncommittedIsolatesCreatedBefore(Date querySince);

	List<Isolate> getActiveCommittedNonQCIsolatesByLabID(String labId);
    List<Isolate> getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(String labId, String isolateNumber);
    List<Isolate> getActiveNonQCIsolatesByLabIDAndIsolateNumber(String labId, String isolateNumber);

	long countIsolateDisallowingIsolateStateChange();

	long countIsolateDisallowingPatientDemographicsChange();

	List<BciTranslationInfo> filterDrugInfectionSitePairReferencedInActiveWorkspace(List<BciTranslationInfo> pairToVerify);

	/**
	 * The returned ScrollableResults keeps a database cursor open until the caller closes it.
	 */
	ScrollableResults getActiveIsolates();
	
	/**
	 * This overload deletes an audit entry rather than an isolate and sits beside the inherited
	 * generic delete.
	 */
	void delete(IsolateSessionAuditEntry e);

	int getCountActiveIsolateWithOrgModifer(OrgModifier orgModifier);

	Isolate getIsolateByTaxonResult(TaxonResult taxonResult);

	/**
	 * The list finder and the count finder take the same criteria type, but only the list form
	 * takes an includeRemoved flag.
	 */
	List<Isolate> findIsolatesForReporting(ReportSearchCriteriaInfo searchCriteria, boolean includeRemoved);
	int findIsolateCountForReporting(ReportSearchCriteriaInfo searchCriteria);

	List<Isolate> findIsolatesWithCardDefinitions(List<RenASTCardDefinition> cardDefinitions);
	

	// for broken isolates
	long getBrokenIsolateCount();

	/**
	 * The count above has no limit, while this fetch is capped by maxResult.
	 */
	List<Isolate> getBrokenIsolates(int maxResult);

	List<String> getIsolatesWithAOLcode(String aolcode);
    
}
