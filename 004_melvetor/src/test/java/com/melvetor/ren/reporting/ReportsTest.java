package com.melvetor.ren.reporting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.reporting.renderer.Pdf;
import com.melvetor.common.reporting.renderer.RendererParams;
import com.melvetor.common.reporting.renderer.ReportOutput;
import com.melvetor.common.reporting.util.ReportPrintUtil;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.session.SessionBS;
import com.melvetor.ren.common.enums.cardusage.CardUsageReportTypeEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.exceptions.CassetteNotFoundException;
import com.melvetor.ren.common.value.config.InstrumentInfo;
import com.melvetor.ren.common.value.externalization.sessionaudit.AuditSearchCriteriaVO;
import com.melvetor.ren.common.value.instrument.InstrumentStatusHistoryRequest;
import com.melvetor.ren.common.value.reporting.CardUsageSearchCriteriaVO;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.cardusage.CardUsageDS;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.server.ServerContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The reports the services ask for by session name, made in the server's context from stored data
 * (ReportData) and rendered with the renderer the session names: the product's renderer where there
 * is one, else the report engine's plain stand-in.
 */
public class ReportsTest {

	private static ServerContext server;

	private static final ReportData data = new ReportData();

	@BeforeClass
	public static void storeData() throws Exception {
		server = new ServerContext("ren_reports_", new String[0]);
		((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();
		data.store();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	@Test
	public void everyServiceMakesTheReportItAsksFor() throws Exception {
		IsolateChildIDHandle isolate = new IsolateChildIDHandle(data.isolate, data.isolate, 0);
		assertReport("RMIChartReport", () -> DSLookupUtil.getIsolateDS().createChartReport(isolate, true), "labID=L-200");
		assertReport("AESDetailReport", () -> inTransaction(() -> BSLookupUtil.getIsolateBS()
				.createAESDetailsReport(BSLookupUtil.getIsolateBS().getIsolate(data.isolate))), "accessionNumber: L-200, 1");
		assertReport("IDCardDetailsReport", () -> DSLookupUtil.getTestDS().createCardDetailsReport(new IDHandle(data.idCard)),
				"barCode: 21212345678902612310002");
		assertReport("ASTCardDetailsReport", () -> DSLookupUtil.getTestDS().createCardDetailsReport(new IDHandle(data.astCard)),
				"linkedIDCardBarcode: 21212345678902612310002");
		assertReport("QCIDCardDetailsReport", () -> DSLookupUtil.getTestDS().createCardDetailsReport(new IDHandle(data.qcIdCard)),
				"barCode: 21212345678902612310003");
		assertReport("QCASTCardDetailsReport", () -> DSLookupUtil.getTestDS().createCardDetailsReport(new IDHandle(data.qcAstCard)),
				"qcRefID: ATCC25922");
		assertReport("RMICassetteReport", () -> DSLookupUtil.getCassetteDS().createCassetteReport(new IDHandle(data.cassette)),
				"barcode=24212345678902612310004 breakpointCategory= accessionID=ATCC25922");
		assertReport("RMIBlankCassetteReport", () -> DSLookupUtil.getCassetteDS().createBlankCassetteReport(), "Slot number=10");
		assertReport("RMIVT2BlankCassetteReport", () -> DSLookupUtil.getCassetteDS().createVT2BlankCassetteReport(), "Slot number=15");
		assertReport("AlarmReport", () -> DSLookupUtil.getAlarmDS().createAlarmReport(new int[] { 3 }), "defaultText: link down");
		assertReport("AlarmHistoryReport", () -> DSLookupUtil.getAlarmDS().createAlarmHistoryReport(new int[] { 3 }), "sourceName: LIS");
		InstrumentInfo instrument = DSLookupUtil.getInstrumentLocalDS().getInstrumentSummary(ReportData.INSTRUMENT);
		assertReport("InstrumentStatusReport", () -> DSLookupUtil.getInstrumentLocalDS().createInstrumentStatusReport(instrument),
				"firmwareVersion: 09.02");
		InstrumentStatusHistoryRequest history = new InstrumentStatusHistoryRequest();
		history.setInstrument(instrument);
		assertReport("InstrumentStatusHistoryReport", () -> DSLookupUtil.getInstrumentLocalDS().createInstrumentStatusHistoryReport(history),
				"][B]:");
		AuditSearchCriteriaVO l200 = new AuditSearchCriteriaVO("L-200", "1");
		assertReport("SingleIsolateAuditReport", () -> DSLookupUtil.getSessionAuditRetrievalDS()
				.createSingleIsolateAuditReport(new IDHandle(data.isolate)), "isolateEvent: CARD_ADDED");
		assertReport("IsolateAuditReport", () -> DSLookupUtil.getSessionAuditRetrievalDS().createIsolateAuditReport(null, l200,
				AuditTrailSource.DATABASE), "username: labtech");
		assertReport("ApplicationAuditReport", () -> DSLookupUtil.getSessionAuditRetrievalDS().createApplicationAuditReport(null, l200,
				AuditTrailSource.DATABASE), "applicationEventEnum: BACKUP_COMPLETED");
		CardUsageSearchCriteriaVO cardUsage = new CardUsageSearchCriteriaVO();
		cardUsage.setCardUsageReportTypeEnum(CardUsageReportTypeEnum.DETAILS_WITH_SUMMARY_REPORT);
		assertReport("CardUsageReport", () -> ((CardUsageDS) server.context.getBean("cardUsageDS")).createCardUsageReport(cardUsage),
				"cardTypeName: AST-GN67");
		assertReport("SRFOrganismReport", () -> DSLookupUtil.getSRFDS().createSRFOrganismReport("srf1"), "name: Ward 3 strain");
		BOHandle[] qcCards = { new IDHandle(data.qcIdCard), new IDHandle(data.qcAstCard) };
		assertReport("QCCumulativeReport", () -> DSLookupUtil.getTestDS().createCumulativeReport(qcCards, "lot LOT-7"), "qcLotNumber: LOT-7");
		assertReport("QCInventoryReport", () -> DSLookupUtil.getTestDS().createInventoryReport(qcCards, "lot LOT-7"), "qcCardName: GN");
		// a report of a missing isolate or cassette is refused
		try {
			DSLookupUtil.getIsolateDS().createChartReport(new IsolateChildIDHandle(99, 99, 0));
			fail();
		} catch (IsolateOptimisticLockException e) {
			assertEquals("ISOLATE_DELETED_BY_UNKNOWN", e.getMessage());
		}
		try {
			DSLookupUtil.getCassetteDS().createCassetteReport(new IDHandle(99));
			fail();
		} catch (CassetteNotFoundException e) {
			assertEquals("Cassette 99 not found.", e.getMessage());
		}
	}

	@Test
	public void qcLabReportPdfsThroughTheProductsRenderers() throws Exception {
		String ast = pdf(data.qcAstIsolate, "AST");
		assertTrue(ast, ast.contains("IsolateInfo qcRefId=ATCC25922"));
		assertTrue(ast, ast.contains("DrugResultInfo drugName=Ampicillin discrepant=false relationshipValue=LESS_THAN categoryCall=S"
				+ " actualMICValue=2 lowExpectedMICValue=2 highExpectedMICValue=8"));
		String id = pdf(data.qcIdIsolate, "ID");
		assertTrue(id, id.contains("cardType=GN instrumentSerialNum=00005678 instrumentName=lab 2 cardLotNumber=LOT-7"));
		assertTrue(id, id.contains("expectedOrganism=Escherichia coli"));
	}

	/** The QC lab report PDF of the isolate, as the client asks for it (the card type picks the renderer). */
	private static String pdf(long isolate, String cardType) throws Exception {
		File file = DSLookupUtil.getIsolateDS().createLabReportPdf(new IsolateChildIDHandle(isolate, isolate, 0), cardType);
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		file.delete();
		return text;
	}

	@Test
	public void plainStandInGivesTheReportWithItsData() throws Exception {
		ReportPrintUtil printUtil = new ReportPrintUtil(server.context);
		ReportOutput blank = printUtil.createReport(DSLookupUtil.getCassetteDS().createBlankCassetteReport(), "BlankCassetteReportRenderer",
				ReportOutput.class);
		assertTrue(blank.getXml(), blank.getXml().contains("<Slot number=\"10\"/>"));
		ReportOutput alarms = printUtil.createReport(DSLookupUtil.getAlarmDS().createAlarmReport(new int[] { 3 }), "AlarmReportRenderer",
				ReportOutput.class);
		String text = new String(alarms.getPdf().getContent(), StandardCharsets.ISO_8859_1);
		// the alarm, a value object in a list of the report, below its entry
		assertTrue(text, text.contains("(  allAlarms[1]:) Tj T*\n(    displayCode: NA) Tj T*"));
	}

	/** The report the service makes, rendered with its session's renderer, holds the text. */
	private static void assertReport(String session, Callable<RendererParams> service, String text) throws Exception {
		String renderer = BSLookupUtil.getReportingBS().getSession(session).getRendererName();
		Pdf pdf = new ReportPrintUtil(server.context).createReport(service.call(), renderer, Pdf.class);
		String report = new String(pdf.getContent(), StandardCharsets.ISO_8859_1);
		assertTrue(session + ": " + report, report.contains(text));
	}

	private static <T> T inTransaction(Callable<T> call) throws Exception {
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		try {
			return call.call();
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}
}
