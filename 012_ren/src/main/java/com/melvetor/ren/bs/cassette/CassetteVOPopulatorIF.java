/*
 * Declares the conversions from cassette domain objects to the value objects callers work with:
 * cassette summaries, isolate definitions, offline results, test info, organism info, QC organism
 * info and reconciliation info. Each method takes business objects and returns a value object or
 * an array of them. No shared state or call order is declared, so each method can be called on its
 * own.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.common.value.cassette.ReconciliationInfo;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;
import com.melvetor.ren.common.value.organism.Taxon;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.cassette.ReconciliationRecord;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.id.RenIDQCResult;

/**
 * Turns cassette business objects (cassettes, isolates, assays, organisms) into their value
 * objects.
 */
public interface CassetteVOPopulatorIF {

	CassetteSummary createCassetteSummaryVO(Cassette cassette);

	/** Summary of the cassette with all its slots, whatever their state. */
	CassetteSummary createUnfilteredCassetteSummaryVO(Cassette cassette);

	BaseIsolateDefinition[] getIsolateDefinitions(Cassette cassette);

	/**
	 * The assays come as a separate argument alongside the isolate.
	 */
	BaseIsolateDefinition createIsolateVO(Isolate isolate, Assay[] assays);

	OfflineResultInfo[] createOfflineResultVOs(Isolate isolate);

	TestInfo createTestInfo(Assay assayBO);

	OrganismInfo createOrganismInfo(Taxon taxon);

	/**
	 * QC organism info can be built from either a knowledge-base organism or an ID QC result,
	 * through these two overloads.
	 */
	QCOrganismInfo createQCOrganismInfo(KBOrganism kbOrg);

	QCOrganismInfo createQCOrganismInfo(RenIDQCResult renIDQCResult);

	ReconciliationInfo createReconciliationInfo(ReconciliationRecord reconciliationRecord);
}
