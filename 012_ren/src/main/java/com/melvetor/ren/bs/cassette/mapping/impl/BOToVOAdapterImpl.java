/*
 * Converts persistent domain objects (taxa, offline assays and their results, assays, card
 * definitions and cassettes) into the value objects and handles handed to callers. Most handles
 * are built directly as IDHandle from the object's numeric id; only getBOHandle(BO) asks the
 * value-object service. Offline assays must be IDOfflineTest or ASTOfflineTest, or building their
 * handle throws. Services come in through setters before use, except the virtual cassette service,
 * which is looked up on the first cassette summary and then kept.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.pepito.value.HandleUnavailableException;
import com.melvetor.common.pepito.value.bs.ValueObjectBS;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.ast.ASTOfflineTest;
import com.melvetor.ren.ast.RenASTCardDefinition;
import com.melvetor.ren.bo.result.OfflineAssay;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.cassette.NewVirtualCassetteBS;
import com.melvetor.ren.bs.cassette.mapping.BOToVOAdapter;
import com.melvetor.ren.bs.disposable.CardDefinitionBS;
import com.melvetor.ren.common.enums.SCSMappingStatusEnum;
import com.melvetor.ren.common.exceptions.InternalRuntimeException;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.UnknownCardTypeBSException;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.cassette.BarcodeInfo;
import com.melvetor.ren.common.value.cassette.CassetteSummary;
import com.melvetor.ren.common.value.cassette.CassetteVOFactory;
import com.melvetor.ren.common.value.cassette.TestInfo;
import com.melvetor.ren.common.value.cassette.impl.DefaultCassetteSummary;
import com.melvetor.ren.common.value.cassette.impl.DefaultCassetteVOFactory;
import com.melvetor.ren.common.value.disposable.CardDefinitionInfo;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.common.value.isolate.OfflineTestInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.QCOrganismInfo;
import com.melvetor.ren.common.value.isolate.SlashlineOrg;
import com.melvetor.ren.common.value.organism.Taxon;
import com.melvetor.ren.commonkb.KBOrganism;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.cassette.Cassette;
import com.melvetor.ren.domain.result.OfflineAssayResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.Id;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.KBHandle;
import com.melvetor.ren.id.IDOfflineTest;
import com.melvetor.ren.id.RenIDCardDefinition;
import com.melvetor.ren.share.primitives.CardBarCode;

import fr.melvetor.pepito.fwk.bo.BO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * @see BOToVOAdapter
 */
public class BOToVOAdapterImpl implements BOToVOAdapter {
	
	private static final CommonLogger logger = new CommonLogger(BOToVOAdapterImpl.class);

	/**
	 * Used only by getBOHandle(BO); the other conversions build handles without it.
	 */
	private ValueObjectBS voBS;
	private CardDefinitionBS cardDefinitionBS;
	/**
	 * Has no setter; getVirtualCassetteBS fills it on first use and reuses it afterwards.
	 */
	private NewVirtualCassetteBS virtualCassetteBS;
	/**
	 * Needed only when the list form of getOfflineResultInfo meets results without an offline
	 * assay.
	 */
	private AlarmBS alarmBS;

	public void setVoBS(ValueObjectBS voBS) {
		this.voBS = voBS;

	}
	
	public void setCardDefinitionBS(CardDefinitionBS cardDefinitionBS) {
		this.cardDefinitionBS = cardDefinitionBS;
	}
	
	
	public void setAlarmBS(AlarmBS alarmBS) {
		this.alarmBS = alarmBS;
	}

	@Override
	public OrganismInfo getOrganismInfo(final Taxon taxon) {
		// A null taxon maps to null instead of an empty info object.
		if (taxon == null) {
			return null;
		}

		OrganismInfo retval = null;
		// A non-empty QC code takes priority over the slashline flag, so a slashline taxon that
		// also carries a QC code yields a QCOrganismInfo.
		if (StringUtil.isNotEmpty(taxon.getQCOrgCode())) {
			QCOrganismInfo qcOrganismInfo = new QCOrganismInfo();
			qcOrganismInfo.setQcRefID(taxon.getQCOrgCode());
			retval = qcOrganismInfo;
		} else if (taxon.isSlashline()) {
			retval = new SlashlineOrg();
		} else {
			retval = new OrganismInfo();
		}
		Id boHandle = null;
		// TaxonResult ids get an IDHandle; any other taxon is cast to KBOrganism, so a taxon of a
		// third type ends in a ClassCastException.
		if(taxon instanceof TaxonResult){
			boHandle = new IDHandle(((TaxonResult)taxon).getId());
		}else{
			boHandle = new KBHandle(((KBOrganism)taxon).getId());
		}
		retval.setOrganismHandle( boHandle  );

		retval.setOrganismName(taxon.getName());
		retval.setOrgShortName(taxon.getShortName());
		retval.setAesCode(taxon.getAesCode());
		retval.setOrgCode(taxon.getMnemo());
		return retval;
	}

	/**
	 * <p>
	 * Retrieve the BOHandle for the given BO.
	 * </p>
	 * 
	 * @param bo
	 * @return
	 */
	protected BOHandle getBOHandle(final BO bo) {
		try {
			// The checked HandleUnavailableException is logged with the BO id and rethrown as an
			// InternalRuntimeException, so callers need not declare it.
			return voBS.getBOHandle(bo);
		} catch (HandleUnavailableException e) {
			logger.debug("getBOHandle", "failed to retrieve BO handle for bo: " + bo.getId());
			throw new InternalRuntimeException(e);
		}
	}
	/**
	 * Retrieve the BoHandle from a boId
	 * 	
	 * @param id, the bo id
	 * @return
	 */
	protected IDHandle getBOHandle(long id) {
		// Wraps the id without any lookup, so the handle is built even if no such object exists.
		return new IDHandle(id);
	}

	@Override
	public OfflineResultInfo[] getOfflineResultInfo(final OfflineAssayResult[] offResults) {

		List<OfflineResultInfo> resultList = new ArrayList<OfflineResultInfo>();
		OfflineAssayResult offResult = null;
		OfflineAssay offlineAssay = null;
		// Unlike the list form below, this loop reads each result's offline assay without a null
		// check.
		for (int j = 0; j < offResults.length; j++) {
			offResult = offResults[j];
			offlineAssay = offResult.getOfflineAssay();
			String name = offlineAssay.getName();
			String code = offlineAssay.getCode();
			String result = offResult.getResult();
			BOHandle boHandle = getOfflineAssayBOHandle(offlineAssay);
			// The offline assay's order is carried along so the caller can sort results the same
			// way as the card's offline tests.
			resultList.add(new OfflineResultInfo(boHandle, name, result, offlineAssay.getOrder(), code));
		}
		return resultList.toArray(new OfflineResultInfo[0]);
	}

	@Override
	public OfflineResultInfo[] getOfflineResultInfo(final List<OfflineAssayResult> offResults) {
		List<OfflineResultInfo> resultList = new ArrayList<OfflineResultInfo>();
		
		// Results with no offline assay are kept out of the returned array and collected here
		// instead of stopping the conversion.
		List<OfflineAssayResult> wrongOfflineTests = new ArrayList<>();
		for (OfflineAssayResult offResult : offResults) {
			OfflineAssay offlineAssay = offResult.getOfflineAssay();
			if(offlineAssay == null) {
				wrongOfflineTests.add(offResult);
				continue;
			}
			String name = offlineAssay.getName();
			String code = offlineAssay.getCode();
			String result = offResult.getResult();
			BOHandle boHandle = getOfflineAssayBOHandle(offlineAssay);
			resultList.add(new OfflineResultInfo(boHandle, name, result, offlineAssay.getOrder(), code));
		}

		// The alarm is raised once for all skipped results together, and only when at least one
		// was skipped; for example, five results with two lacking an assay return three infos and
		// report two.
		if (!wrongOfflineTests.isEmpty()) {
			alarmBS.addWrongOfflineTestsAlarm(wrongOfflineTests);
		}

		return resultList.toArray(new OfflineResultInfo[0]);
	}

	@Override
	public TestInfo getTestInfo(final Assay assay) {
		CassetteVOFactory factory = new DefaultCassetteVOFactory();
		TestInfo testInfo = factory.createTestInfo();

		BarcodeInfo barcodeInfo = factory.createBarcodeInfo();
		barcodeInfo.setBarcode(assay.getBarCode());
		testInfo.setBarcode(barcodeInfo);
		testInfo.setCardName(assay.getCardDefinition().getCardName());
		testInfo.setCardStatus(assay.getCardStatus());
		testInfo.setCardType(assay.getCardDefinition().getCardType());

		testInfo.setCassetteSlotNumber(assay.getSlotNumber());
		// An assay without an isolate still gets a test handle, with isolate id 0 and version 0
		// next to the assay id.
		long isolateId = assay.getIsolate() == null ? 0 : assay.getIsolate().getId();
		int version = assay.getIsolate() == null ? 0 : assay.getIsolate().getVersion();
		testInfo.setTestHandle(new IsolateChildIDHandle(assay.getId(),isolateId, version));
		testInfo.setCassetteType(assay.getCassetteType());
		// The mapping status list is read without a null check and copied into an array, in the
		// list's order.
		List<SCSMappingStatusEnum> list  = assay.getSCSMappingStatusList();
		testInfo.setSCSMappingStatus(list.toArray(new SCSMappingStatusEnum[0]));

		// Available offline tests come from the card definition rather than from the assay itself.
		List<OfflineAssay> offlineAssays = assay.getCardDefinition().getOfflineAssays();
		OfflineTestInfo[] offlineTests = getOfflineTests(offlineAssays);
		testInfo.setAvailableOfflineTests(offlineTests);
		testInfo.setMcFarlandRange(assay.getMcFarlandRange());
		
		return testInfo;
	}

	@Override
	public CardDefinitionInfo getCardDefInfo(final RenIDCardDefinition cardDef) {
		List<OfflineAssay> offlineAssays = cardDef.getOfflineAssays();
		OfflineTestInfo[] offlineTests = getOfflineTests(offlineAssays);
		CardDefinitionInfo defInfo =  new CardDefinitionInfo(new IDHandle(cardDef.getId()), cardDef.getCardName(), cardDef.getCardType(),
				cardDef.getCardCategory(), offlineTests, null);
		defInfo.setMcFarlandRange(cardDef.getMcFarlandRange());
		return defInfo;
	}

	@Override
	public CardDefinitionInfo getCardDefInfo(final RenASTCardDefinition cardDef) {
		List<OfflineAssay> offlineSet = cardDef.getOfflineAssays();
		OfflineTestInfo[] offlineTests = getOfflineTests(offlineSet);
		CardDefinitionInfo defInfo = new CardDefinitionInfo(new IDHandle(cardDef.getId()), cardDef.getCardName(),
				cardDef.getCardType(), cardDef.getCardCategory(), offlineTests, cardDef.getCardPhysicalCode());
		defInfo.setMcFarlandRange(cardDef.getMcFarlandRange());
		return defInfo;
	}

	@Override
	public OfflineTestInfo[] getOfflineTests(final String barCode) throws ReadDSException, RenDSInternalException {

			// A barcode that fails to parse, like an unknown card type below, is reported to the
			// caller as a ReadDSException.
			CardBarCode cbc = null;
			try {
				cbc = new CardBarCode(barCode);
			} catch (InvalidCardBarcodeException ex) {
				throw new ReadDSException(ex);
			}
			try {
				OfflineTestInfo[] offlineTestInfos = getOfflineTests(cardDefinitionBS.getOfflineAssays(cbc));
				return offlineTestInfos;
			} catch (UnknownCardTypeBSException ex) {
				throw new ReadDSException(ex);
			} catch (RuntimeException ruex) {
				throw new RenDSInternalException(ruex);
			}

	}
	
	@Override
	public OfflineTestInfo[] getOfflineTests(final Collection<OfflineAssay> assays) {
		// The array is sized from the collection and filled in iterator order, so its length
		// always equals assays.size().
		OfflineTestInfo[] retval = new OfflineTestInfo[assays.size()];
		int i = 0;
		for (Iterator<OfflineAssay> iter = assays.iterator(); iter.hasNext();) {

			OfflineAssay offAssay = iter.next();
			AbstractEnum[] resultList = (offAssay.getPossibleResultList());
			// A null list of possible results gives an empty code array; a list of three enums
			// gives their three codes in the same order.
			String[] resultCodes = new String[resultList == null ? 0 : resultList.length];
			if (resultList != null) {
				for (int j = 0; j < resultCodes.length; j++) {
					resultCodes[j] = resultList[j].getCode();
				}
			}
			BOHandle handle = getOfflineAssayBOHandle(offAssay);
			OfflineTestInfo info = new OfflineTestInfo(handle, offAssay.getName(), offAssay.getCode(),
					offAssay.getOrder(), resultCodes);
			retval[i++] = info;
		}
		return retval;
	}

	/**
	 * Only the ID and AST offline test types can give a handle; both use their own getId, and any
	 * other type throws IllegalStateException.
	 */
	private BOHandle getOfflineAssayBOHandle(final OfflineAssay offAssay) {
		BOHandle handle = null;
		if (offAssay instanceof IDOfflineTest) {
			handle = new IDHandle(((IDOfflineTest) offAssay).getId());
		} else if (offAssay instanceof ASTOfflineTest) {
			handle = new IDHandle(((ASTOfflineTest) offAssay).getId());
		} else {
			throw new IllegalStateException("don't know how to get handle for class " + offAssay.getClass());
		}
		return handle;
	}

	@Override
	public CassetteSummary getCassetteSummary(final Cassette cassette) {
		CassetteSummary cassetteSummary = new DefaultCassetteSummary();
		// The cassette handle is built directly from the id, without the value-object service.
		cassetteSummary.setCassetteHandle(getBOHandle(cassette.getId()));
		cassetteSummary.setCassetteNumber(cassette.getCassetteNumber());
		cassetteSummary.setCassetteLabel(cassette.getCassetteLabel());
		cassetteSummary.setCassetteStatus(cassette.getStatus());
		cassetteSummary.setCassetteTimeStamp(cassette.getCreationDate());
		cassetteSummary.setType(cassette.getType());
		cassetteSummary.setCassetteStyle(cassette.getStyle());
		// A missing bench or instrument leaves the corresponding name null instead of failing.
		cassetteSummary.setBench(cassette.getBench() == null ? null : cassette.getBench().getName());
		cassetteSummary.setTech(new UserInfo(cassette.getTechUserId(), cassette.getTechName()));
		cassetteSummary.setInstrumentName(cassette.getInstrument() == null ? null : cassette.getInstrument().getName());
		// Whether reconciliation is needed is asked of the virtual cassette service, which is
		// looked up on the first call.
		boolean reconciliationRequired = getVirtualCassetteBS().isReconciliationRequired(cassette);
		cassetteSummary.setReconciliationRequired(reconciliationRequired);
		// The instrument handle is set only when an instrument exists; otherwise it keeps whatever
		// default DefaultCassetteSummary has.
		if (cassette.getInstrument() != null)
			cassetteSummary.setInstrumentHandle(getBOHandle(cassette.getInstrument().getId()));
		return cassetteSummary;
	}
	
	private NewVirtualCassetteBS getVirtualCassetteBS() {
		// The lookup runs only while the field is null; later calls reuse the cached service.
		if (virtualCassetteBS == null) {
			virtualCassetteBS = BSLookupUtil.getNewVirtualCassetteBS();
		}
		return virtualCassetteBS;
	}

}
