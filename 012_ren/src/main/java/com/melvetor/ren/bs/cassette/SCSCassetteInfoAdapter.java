/*
 * Converts a stored cassette into a CassetteInfo value object for the SCS flow. convert copies the
 * summary, bench, dilution mode and tech fields, then calls createIsolateDefinitions. That method
 * asks the card grouper to split the cassette's assays into groups and builds one definition per
 * group, using the group's first assay. Each group becomes an unassigned, QC or regular
 * definition, and unassigned and regular ones also get offline results, organism quantity,
 * organism and one TestInfo per assay. When duplicate checking is on, regular definitions that
 * share a lab ID and isolate number, or that match an active committed isolate, are flagged, and
 * their assays get a DUPLICATE mapping status saved in the current Hibernate session.
 */
package com.melvetor.ren.bs.cassette;

import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.cassette.mapping.BOToVOAdapter;
import com.melvetor.ren.bs.cassette.mapping.grouping.CardGroupBuilder;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.exceptions.InternalRuntimeException;
import com.melvetor.ren.common.value.cassette.BaseIsolateDefinition;
import com.melvetor.ren.common.value.cassette.CassetteInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.common.value.cassette.QCIsolateDefinition;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.cassette.impl.DefaultCassetteInfo;
import com.melvetor.ren.common.value.cassette.impl.DefaultIsolateDefinition;
import com.melvetor.ren.common.value.cassette.impl.DefaultQCIsolateDefinition;
import com.melvetor.ren.common.value.cassette.impl.DefaultUnassignedIsolateDefinition;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;
import com.melvetor.ren.common.valueadapter.OrgModifierAdapter;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

public class SCSCassetteInfoAdapter {

	private static final CommonLogger logger = new CommonLogger(
			SCSCassetteInfoAdapter.class);

	/**
	 * Builds the summary, offline result, organism and test value objects from domain objects; it
	 * must be injected before convert is called.
	 */
	private BOToVOAdapter boVOAdapter;

	/**
	 * Splits a cassette's assays into lists, and each list becomes one isolate definition.
	 */
	private CardGroupBuilder cardGrouper;

	/**
	 * Used only when duplicate checking is on, to look up saved isolates with the same lab ID and
	 * isolate number.
	 */
	private IsolateBS isolateBS;


	public void setCardGrouper(CardGroupBuilder cardGrouper) {
		this.cardGrouper = cardGrouper;
	}

	public void setBoVOAdapter(BOToVOAdapter boVOAdapter) {
		this.boVOAdapter = boVOAdapter;
	}

	public void setIsolateBS(IsolateBS isolateBS) {
		this.isolateBS = isolateBS;
	}

	protected ValueObjectBS getValueObjectBS() {
		return BSLookupUtil.getValueObjectBS();
	}

	/**
	 * When checkCassetteDuplicate is true, this conversion also writes DUPLICATE statuses to
	 * assays and saves them, so the call has persistence side effects and needs an open Hibernate
	 * session.
	 */
	public CassetteInfo convert(Cassette cassette,
			boolean checkCassetteDuplicate) {
		Set<Assay> assaySet = cassette.getAssays();
		Assay[] assays = assaySet.toArray(new Assay[0]);
		CassetteSummary cassetteSummary = boVOAdapter.getCassetteSummary(cassette);
		CassetteInfo cassetteInfo = new DefaultCassetteInfo();
		cassetteInfo.setCassetteSummary(cassetteSummary);
		Bench bench = cassette.getBench();
		// Bench info stays unset when the cassette has no bench.
		if(bench != null)
		{
			cassetteInfo.setBenchInfo(new BenchInfo(bench.getName(), bench.getId()));
		}
		cassetteInfo.setDilutionType(new CassetteDilutionModeEvaluator()
				.evaluate(assays));
		logger.debug(
				"convert",
				"copy tech full name to cassette info from cassette BO: tech full name is: "
						+ cassette.getTechName());

		cassetteInfo.setTechFullName(cassette.getTechName());
		cassetteInfo.setTechUserId(cassette.getTechUserId());

		BaseIsolateDefinition[] isolateDefList = createIsolateDefinitions(cassette, checkCassetteDuplicate);
		cassetteInfo.setIsolates(isolateDefList);

		return cassetteInfo;
	}

	/**
	 * Builds one definition from a group of assays for one isolate. The first assay supplies the
	 * isolate, the offline results and the organism, while every assay in the group adds a
	 * TestInfo. An empty group throws IllegalStateException.
	 */
	protected BaseIsolateDefinition createIsolateDefinition(
			List<Assay> assayList) {

		int size = assayList.size();
		if (size == 0) {
			throw new IllegalStateException(
					"Assay list size must be greater than 0");
		}

		Assay assay = assayList.get(0);

		BaseIsolateDefinition isolateDefinition = createIsolateDefinition(
				boVOAdapter, assay);

		// QC definitions return here because createQCIsolateDefinition has already set their
		// organism and a single test from the first assay; the other assays in the group add no
		// tests.
		if(isolateDefinition instanceof QCIsolateDefinition)
		{
			return isolateDefinition;
		}

		// Both unassigned and regular definitions reach this point, so both receive offline
		// results, quantity, organism and tests.
		OfflineResultInfo[] offlineResultVOList = boVOAdapter
				.getOfflineResultInfo(assay.getSortedOfflineAncillaryResults());

		isolateDefinition.setOfflineTestResults(offlineResultVOList);

		setOrganismQuantity(assay, isolateDefinition);

		Isolate isolate = assay.getIsolate();
		OrganismInfo organismInfo = boVOAdapter.getOrganismInfo(isolate
				.getTaxon());
		isolateDefinition.setOrganismInfo(organismInfo);
		addTestInfo(assayList, isolateDefinition);
		return isolateDefinition;
	}

	/**
	 * Converts the isolate's applied organism quantity modifier into its value form through
	 * OrgModifierAdapter.
	 */
	protected void setOrganismQuantity(Assay assay, BaseIsolateDefinition isolateDefinition){
		OrgModifierInfo orgQuantity = OrgModifierAdapter.toInfo(assay.getIsolate().getAppliedOrganismQuantity());
		isolateDefinition.setOrganismQuantity(orgQuantity);
	}

	/**
	 * Keeps the group's assay order, so tests[i] corresponds to assayList.get(i).
	 */
	private void addTestInfo(List<Assay> assayList,
			BaseIsolateDefinition isolateDefinition) {
		List<TestInfo> testList = new ArrayList<TestInfo>();
		for (Object object : assayList) {
			Assay currentAssay = (Assay) object;

			TestInfo testInfo = boVOAdapter.getTestInfo(currentAssay);

			testList.add(testInfo);
		}
		TestInfo[] Tests = testList.toArray(new TestInfo[0]);
		isolateDefinition.setTests(Tests);

	}


	/**
	 * Picks the definition kind from the assay's isolate: a non-QC isolate with neither a specimen
	 * nor a lab ID is unassigned, a QC isolate gets a QC definition, and any other isolate gets a
	 * regular definition holding its lab ID and isolate number. A missing isolate throws.
	 */
	protected BaseIsolateDefinition createIsolateDefinition(
			BOToVOAdapter adapter, Assay assay) {
		BaseIsolateDefinition isolateDefReturn = null;
		Isolate isolate = assay.getIsolate();
		if (isolate == null)
			throw new IllegalStateException(
					"Isolate should already be created in SCS flow");
		boolean isQC = isolate.isQCIsolate();
		// All three conditions must hold for the unassigned case; for example, a non-QC isolate
		// with no specimen but lab ID L1 goes to the regular branch.
		if (isQC == false && isolate.getSpecimen() == null
				&& StringUtil.isEmpty(isolate.getLabId())) {
			return new DefaultUnassignedIsolateDefinition();
		} else {
			if (isQC) {
				return createQCIsolateDefinition(adapter, assay);
			} else {
				String labId = isolate.getLabId();

				String isolateNumber = isolate.getIsolateNum();

				DefaultIsolateDefinition isolateDefinition = new DefaultIsolateDefinition();
				isolateDefinition.setLabId(labId);
				isolateDefinition.setIsolateNumber(isolateNumber);
				isolateDefReturn = isolateDefinition;
			}
		}
		return isolateDefReturn;
	}

	/**
	 * A QC definition carries only the organism, the shipment ID and the single test of the given
	 * assay; no offline results or quantity are attached.
	 */
	protected BaseIsolateDefinition createQCIsolateDefinition(BOToVOAdapter adapter,
			Assay assay) {
		DefaultQCIsolateDefinition isolateDefinition = new DefaultQCIsolateDefinition();
		OrganismInfo organismInfo = adapter.getOrganismInfo(assay.getIsolate().getTaxon());
		isolateDefinition.setQcOrganism((QCOrganismInfo) (Object) organismInfo);

		setQCShipmentInfo(assay, isolateDefinition);

		TestInfo testInfo = adapter.getTestInfo(assay);
		isolateDefinition.setTests(new TestInfo[] { testInfo });
		return isolateDefinition;
	}

	protected void setQCShipmentInfo(Assay assay,
			DefaultQCIsolateDefinition isolateDefinition)
			throws InternalRuntimeException {

		// Reads the shipment directly off the assay, so a QC assay is expected to have one.
		isolateDefinition.setShipmentHandle(assay.getShipment().getId());
	}


	/**
	 * Works in two passes. The first builds one definition per card group in grouping order and,
	 * when checking is on, buckets the groups of regular definitions by their labId-isolateNumber
	 * key. The second flags each key whose bucket holds more than one group, or whose single group
	 * matches an active committed non-QC isolate.
	 */
	protected BaseIsolateDefinition[] createIsolateDefinitions(
			Cassette cassetteBO, boolean checkCassetteDuplicate) {

		List<BaseIsolateDefinition> isolateVOList = new ArrayList<BaseIsolateDefinition>();

		List<List<Assay>> isolateList = cardGrouper.groupCards(cassetteBO);
		Map<String, List<List<Assay>>> isolates = new HashMap<String, List<List<Assay>>>();
		for (List<Assay> isolateAssayList : isolateList) {
			BaseIsolateDefinition isolateDef = createIsolateDefinition(isolateAssayList);
			isolateVOList.add(isolateDef);
			if (checkCassetteDuplicate
					&& isolateDef instanceof DefaultIsolateDefinition) {
				String isolateKey = getIsolateKey((DefaultIsolateDefinition) isolateDef);
				// Example: groups for L1/3, L2/1 and L1/3 give bucket L1-3 with two groups and
				// bucket L2-1 with one; L1-3 is a duplicate without any lookup, while L2-1 is
				// checked against saved isolates.
				List<List<Assay>> duplicates = isolates.get(isolateKey);
				if (duplicates == null)
					isolates.put(isolateKey, duplicates = new LinkedList<List<Assay>>());
				duplicates.add(isolateAssayList);
			}
		}

		if (checkCassetteDuplicate) {
			for (Map.Entry<String, List<List<Assay>>> duplicateCandidate : isolates
					.entrySet()) {
				boolean isDuplicate = false;
				List<List<Assay>> duplicateIsolateCandidate = duplicateCandidate
						.getValue();
				if (duplicateIsolateCandidate.size() > 1) {
					isDuplicate = true;
				} else {
					String key = duplicateCandidate.getKey();
					// The key is split at its last dash, so a lab ID that itself contains dashes
					// comes back whole.
					int indexOfDash = key.lastIndexOf("-");
					String labId = key.substring(0, indexOfDash);
					String isolateNum = key.substring(indexOfDash + 1);

					List<Isolate> savedIsolates = this.isolateBS
							.getActiveCommittedNonQCIsolatesByLabIDAndIsolateNumber(
									labId, isolateNum);
					if (!savedIsolates.isEmpty()) {
						isDuplicate = true;
					}
				}
				if (isDuplicate) {
					// Both the assays (as a persisted status) and the value objects (as a
					// duplicate flag) are marked, so the flag shows up in the stored assays and in
					// the returned info.
					for (List<Assay> duplicateIsolate : duplicateIsolateCandidate) {

						markDuplicate(duplicateIsolate);

					}
					markDuplicate(duplicateCandidate.getKey(), isolateVOList);
				}
			}
		}
		return isolateVOList.toArray(new BaseIsolateDefinition[0]);
	}

	/**
	 * Flags every regular definition whose key equals duplicateKey; null entries and QC or
	 * unassigned definitions are skipped.
	 */
	private void markDuplicate(String duplicateKey,
			List<BaseIsolateDefinition> defaultIsolateVOList) {
		for (BaseIsolateDefinition defaultIsolate : defaultIsolateVOList) {
			if (defaultIsolate != null && defaultIsolate instanceof DefaultIsolateDefinition) {
				if (duplicateKey
						.equals(getIsolateKey((DefaultIsolateDefinition) defaultIsolate))) {
					((DefaultIsolateDefinition) defaultIsolate)
							.setDuplicate(true);
				}
			}
		}
	}

	/**
	 * Example: lab ID L1 and isolate number 3 give the key L1-3.
	 */
	private String getIsolateKey(DefaultIsolateDefinition isolateDef) {
		String isolateNumber = isolateDef.getIsolateNumber();
		String isolateLabId = isolateDef.getLabId();
		String isolateKey = isolateLabId + "-" + isolateNumber;
		return isolateKey;
	}

	/**
	 * Adds DUPLICATE to each assay and saves the assay in the current Hibernate session; the log
	 * line is written only when FINE is loggable and the status was not already present.
	 */
	private void markDuplicate(List<Assay> duplicates) {
		for (Assay duplicate : duplicates) {
			if(logger.isLoggable(Level.FINE)){
				if(!duplicate.getSCSMappingStatusList().contains(SCSMappingStatusEnum.DUPLICATE))
					logger.info("Marking slot "+duplicate.getSlotNumber()+" as duplicates within this cassette.");
			}
			
			duplicate.addSCSMappingStatus(SCSMappingStatusEnum.DUPLICATE);
			HibernateUtil.getCurrentSession().saveOrUpdate(duplicate);
		}
	}

}
