/*
 * Checks that each reporting service builds report parameters whose PDF contains an expected piece
 * of stored data when rendered with the renderer named by that report's reporting session. It also
 * checks the QC lab report PDFs, the remote data extract XML, the inactive-isolate CSV export, the
 * virtual card printout and the signature table. One ServerContext is started for the whole class,
 * marked ready for connections and filled by ReportData before any test runs, and every test reads
 * that same server and data. Some tests change its tables (wave lengths, readings, default
 * printer), and nothing undoes those changes, so they stay for the rest of the run. Rendered
 * output is decoded as ISO-8859-1, which maps each byte to one char, so substring checks can run
 * on binary PDF content.
 */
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
import com.melvetor.ren.common.value.inactiveexport.InactiveExportOptionsVO;
import com.melvetor.ren.common.value.instrument.InstrumentStatusHistoryRequest;
import com.melvetor.ren.common.value.reporting.CardUsageSearchCriteriaVO;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.cardusage.CardUsageDS;
import com.melvetor.ren.ds.inactiveexport.InactiveExportDS;
import com.melvetor.ren.ds.remoteextract.DataExtractAstCard;
import com.melvetor.ren.ds.remoteextract.DataExtractIsolate;
import com.melvetor.ren.ds.remoteextract.RemoteExtractDS;
import com.melvetor.ren.ds.virtualcard.AESQuestionVO;
import com.melvetor.ren.ds.virtualcard.AESTestVO;
import com.melvetor.ren.ds.virtualcard.ASTDataVO;
import com.melvetor.ren.ds.virtualcard.CardDefVO;
import com.melvetor.ren.ds.virtualcard.VirtualCardToolDS;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.misc.StoredCards;
import com.melvetor.ren.reporting.renderer.LabReportRenderer;
import com.melvetor.ren.reporting.renderer.labreport.SignatureTableLens;
import com.melvetor.ren.server.ServerContext;

import java.io.File;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.AttributeSet;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The reports the services ask for by session name, made in the server's context from stored data
 * (ReportData) and rendered with the renderer the session names: the product's renderer where there
 * is one, else the report engine's plain stand-in; the data extract XML, the inactive isolates CSV
 * and the virtual isolate printout of the same data.
 */
public class ReportsTest {

	/**
	 * Set once in storeData and closed in stop; every test and helper reaches the beans through
	 * its context.
	 */
	private static ServerContext server;

	/**
	 * Holds the ids (isolate, cards, cassette, QC isolates) that tests read; they are only valid
	 * after store() has run in storeData.
	 */
	private static final ReportData data = new ReportData();

	/**
	 * The server is built with an extra property naming an AES context file, and the session
	 * bean's readiness call is made before data.store(), so data is stored into a server already
	 * marked ready for connections.
	 */
	@BeforeClass
	public static void storeData() throws Exception {
		// the expert system stand-in knowing ampicillin, for the virtual card tool's expertise
		server = new ServerContext("ren_reports_", new String[] { "aes.context.config=com/melvetor/ren/ds/rules/aes-ampicillin.xml" });
		((SessionBS) server.context.getBean("sessionBS")).coreIsReadyForConnections();
		data.store();
	}

	@AfterClass
	public static void stop() throws Exception {
		// Runs once after all tests, so any table changes made by tests are never reverted within
		// the class.
		server.close();
	}

	@Test
	public void everyServiceMakesTheReportItAsksFor() throws Exception {
		// The stored isolate id is passed as both of the first two arguments with 0 as the third,
		// the same form pdf() uses.
		IsolateChildIDHandle isolate = new IsolateChildIDHandle(data.isolate, data.isolate, 0);
		// Each assertReport pairs a reporting session name with the service call that builds that
		// report's parameters; the session name alone decides the renderer.
		assertReport("RMIChartReport", () -> DSLookupUtil.getIsolateDS().createChartReport(isolate, true), "labID=L-200");
		// getIsolate and createAESDetailsReport both run inside inTransaction, so they share one
		// Hibernate session and transaction that is closed afterwards.
		assertReport("AESDetailReport", () -> inTransaction(() -> BSLookupUtil.getIsolateBS()
				.createAESDetailsReport(BSLookupUtil.getIsolateBS().getIsolate(data.isolate))), "accessionNumber: L-200, 1");
		// Four card reports use the same createCardDetailsReport service on different stored
		// cards; only the session name, and so the renderer, differs.
		assertReport("IDCardDetailsReport", () -> DSLookupUtil.getTestDS().createCardDetailsReport(new IDHandle(data.idCard)),
				"barCode: 21212345678902612310002");
		assertReport("ASTCardDetailsReport", () -> DSLookupUtil.getTestDS().createCardDetailsReport(new IDHandle(data.astCard)),
				"linkedIDCardBarcode: 21212345678902612310002");
		assertReport("QCIDCardDetailsReport", () -> DSLookupUtil.getTestDS().createCardDetailsReport(new IDHandle(data.qcIdCard)),
				"barCode: 21212345678902612310003");
		assertReport("QCASTCardDetailsReport", () -> DSLookupUtil.getTestDS().createCardDetailsReport(new IDHandle(data.qcAstCard)),
				"qcRefID: ATCC25922");
		// The expected text puts an empty breakpointCategory between barcode and accessionID, so
		// the rendered line must keep that empty field.
		assertReport("RMICassetteReport", () -> DSLookupUtil.getCassetteDS().createCassetteReport(new IDHandle(data.cassette)),
				"barcode=24212345678902612310004 breakpointCategory= accessionID=ATCC25922");
		// The two blank cassette reports take no input and differ in slot count: 10 for the plain
		// report, 15 for the VT2 one.
		assertReport("RMIBlankCassetteReport", () -> DSLookupUtil.getCassetteDS().createBlankCassetteReport(), "Slot number=10");
		assertReport("RMIVT2BlankCassetteReport", () -> DSLookupUtil.getCassetteDS().createVT2BlankCassetteReport(), "Slot number=15");
		// The alarm id array {3} is reused for both the alarm and the alarm history report.
		assertReport("AlarmReport", () -> DSLookupUtil.getAlarmDS().createAlarmReport(new int[] { 3 }), "defaultText: link down");
		assertReport("AlarmHistoryReport", () -> DSLookupUtil.getAlarmDS().createAlarmHistoryReport(new int[] { 3 }), "sourceName: LIS");
		// The instrument summary is fetched once and shared by the status report and the status
		// history request.
		InstrumentInfo instrument = DSLookupUtil.getInstrumentLocalDS().getInstrumentSummary(ReportData.INSTRUMENT);
		assertReport("InstrumentStatusReport", () -> DSLookupUtil.getInstrumentLocalDS().createInstrumentStatusReport(instrument),
				"firmwareVersion: 09.02");
		InstrumentStatusHistoryRequest history = new InstrumentStatusHistoryRequest();
		history.setInstrument(instrument);
		// Only the fragment "][B]:" is checked, so any history entry rendered in that form passes.
		assertReport("InstrumentStatusHistoryReport", () -> DSLookupUtil.getInstrumentLocalDS().createInstrumentStatusHistoryReport(history),
				"][B]:");
		// One criteria object for accession L-200 is shared by the isolate and application audit
		// reports, both read from the database source.
		AuditSearchCriteriaVO l200 = new AuditSearchCriteriaVO("L-200", "1");
		// The single-isolate audit report is looked up by the isolate's id, not by the L-200
		// criteria.
		assertReport("SingleIsolateAuditReport", () -> DSLookupUtil.getSessionAuditRetrievalDS()
				.createSingleIsolateAuditReport(new IDHandle(data.isolate)), "isolateEvent: CARD_ADDED");
		assertReport("IsolateAuditReport", () -> DSLookupUtil.getSessionAuditRetrievalDS().createIsolateAuditReport(null, l200,
				AuditTrailSource.DATABASE), "username: labtech");
		assertReport("ApplicationAuditReport", () -> DSLookupUtil.getSessionAuditRetrievalDS().createApplicationAuditReport(null, l200,
				AuditTrailSource.DATABASE), "applicationEventEnum: BACKUP_COMPLETED");
		CardUsageSearchCriteriaVO cardUsage = new CardUsageSearchCriteriaVO();
		cardUsage.setCardUsageReportTypeEnum(CardUsageReportTypeEnum.DETAILS_WITH_SUMMARY_REPORT);
		// The card usage service is taken from the Spring context by bean name rather than through
		// DSLookupUtil.
		assertReport("CardUsageReport", () -> ((CardUsageDS) server.context.getBean("cardUsageDS")).createCardUsageReport(cardUsage),
				"cardTypeName: AST-GN67");
		assertReport("SRFOrganismReport", () -> DSLookupUtil.getSRFDS().createSRFOrganismReport("srf1"), "name: Ward 3 strain");
		// The QC ID and AST cards are shared by the cumulative and inventory reports, each passed
		// with the label "lot LOT-7".
		BOHandle[] qcCards = { new IDHandle(data.qcIdCard), new IDHandle(data.qcAstCard) };
		assertReport("QCCumulativeReport", () -> DSLookupUtil.getTestDS().createCumulativeReport(qcCards, "lot LOT-7"), "qcLotNumber: LOT-7");
		assertReport("QCInventoryReport", () -> DSLookupUtil.getTestDS().createInventoryReport(qcCards, "lot LOT-7"), "qcCardName: GN");
		// a report of a missing isolate or cassette is refused
		try {
			// Id 99 is expected to match no stored isolate; if createChartReport returns instead
			// of throwing, fail() ends the test.
			DSLookupUtil.getIsolateDS().createChartReport(new IsolateChildIDHandle(99, 99, 0));
			fail();
		} catch (IsolateOptimisticLockException e) {
			// The refusal is told apart by its exception type and exact message.
			assertEquals("ISOLATE_DELETED_BY_UNKNOWN", e.getMessage());
		}
		try {
			// Cassette id 99 must be absent as well; its message carries the requested id.
			DSLookupUtil.getCassetteDS().createCassetteReport(new IDHandle(99));
			fail();
		} catch (CassetteNotFoundException e) {
			assertEquals("Cassette 99 not found.", e.getMessage());
		}
	}

	@Test
	public void qcLabReportPdfsThroughTheProductsRenderers() throws Exception {
		// The AST report must show the QC reference and one full drug line, with relationship,
		// category and the actual and expected MIC values.
		String ast = pdf(data.qcAstIsolate, "AST");
		assertTrue(ast, ast.contains("IsolateInfo qcRefId=ATCC25922"));
		assertTrue(ast, ast.contains("DrugResultInfo drugName=Ampicillin discrepant=false relationshipValue=LESS_THAN categoryCall=S"
				+ " actualMICValue=2 lowExpectedMICValue=2 highExpectedMICValue=8"));
		String id = pdf(data.qcIdIsolate, "ID");
		// The ID report must carry card type, instrument serial and name, and card lot in a single
		// run of text.
		assertTrue(id, id.contains("cardType=GN instrumentSerialNum=00005678 instrumentName=lab 2 cardLotNumber=LOT-7"));
		assertTrue(id, id.contains("expectedOrganism=Escherichia coli"));
	}

	/** The QC lab report PDF of the isolate, as the client asks for it (the card type picks the renderer). */
	private static String pdf(long isolate, String cardType) throws Exception {
		// The service writes the PDF to a file and returns it; the text is read before the file is
		// deleted.
		File file = DSLookupUtil.getIsolateDS().createLabReportPdf(new IsolateChildIDHandle(isolate, isolate, 0), cardType);
		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		// The delete result is ignored; the file is only removed so repeated runs do not leave
		// PDFs behind.
		file.delete();
		return text;
	}

	@Test
	public void dataExtractHoldsTheCommittedIsolatesWithTheirCards() throws Exception {
		// Each isolate gives begin and end XML fragments, so they are wrapped in one isolates root
		// element to make a single parseable document.
		StringBuilder xml = new StringBuilder("<isolates>");
		// Isolates are fetched with a null first argument and the card type name AST-GN67.
		for (DataExtractIsolate isolate : ((RemoteExtractDS) server.context.getBean("remoteExtractDS")).getIsolates(null,
				new String[] { "AST-GN67" })) {
			xml.append(isolate.toXmlBegin());
			for (DataExtractAstCard card : isolate.getCards()) {
				// Only the first instrument result of each card goes into the XML; a card with no
				// results would throw on get(0).
				xml.append(card.toXmlBegin()).append(card.getInstrumentResults().get(0).toXml()).append(card.toXmlEnd());
			}
			xml.append(isolate.toXmlEnd());
		}
		// Parsing fails with an exception if the fragments do not form well-formed XML.
		Document extract = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml.append("</isolates>").toString())));
		// each isolate with its card: barcode and card product
		List<String> isolates = new ArrayList<>();
		NodeList elements = extract.getElementsByTagName("isolate");
		for (int i = 0; i < elements.getLength(); i++) {
			Element isolate = (Element) elements.item(i);
			// One line per isolate: its accessionId attribute, then the text of the first barcode
			// and first cardProduct element inside it.
			isolates.add(isolate.getAttribute("accessionId") + " " + isolate.getElementsByTagName("barcode").item(0).getTextContent() + " "
					+ isolate.getElementsByTagName("cardProduct").item(0).getTextContent());
		}
		// Sorting makes the comparison independent of the order the extract returns isolates in.
		Collections.sort(isolates);
		// Exactly two isolates are expected, L-300-1 on the approved card and L-301-1; no other
		// stored isolate may appear in the extract.
		assertEquals(Arrays.asList("L-300-1 " + ReportData.APPROVED_CARD + " ASTGN", "L-301-1 24212345678902612310006 ASTGN"), isolates);
	}

	@Test
	public void dataExtractTakesTheASTReadingAt660WhereverTheInstrumentListsIt() throws Exception {
		// the instrument type lists 568 before 660; a well's four values follow that order
		server.execute("update instrument_type_wave_length set wave_length = case list_index when 0 then 568 when 1 then 660 else wave_length end");
		// Adds one AST reading row, built from StoredCards.readingData(), to the assay result of
		// card 24212345678902612310006, the L-301-1 card.
		server.execute("insert into assay_result_reading (ast_assay_result_id, list_index, code, padded_data, reading_epoch, reading_number)"
				+ " select ast_assay_result_id, 0, 'AST', ?, 960, 1 from assay where bar_code = '24212345678902612310006'", StoredCards.readingData());
		StringBuilder readings = new StringBuilder();
		for (DataExtractIsolate isolate : ((RemoteExtractDS) server.context.getBean("remoteExtractDS")).getIsolates(null,
				new String[] { "AST-GN67" })) {
			for (DataExtractAstCard card : isolate.getCards()) {
				// Each reading gives its wavelength and the first five characters of its well
				// readings, followed by a bar.
				card.getInstrumentReadings().forEach(r -> readings.append(r.getWavelength() + " " + r.getWellReadings().substring(0, 5) + "|"));
			}
		}
		// Exactly one reading entry is expected, at 660, holding the values for that wavelength; a
		// reading taken at the 568 position would fail this check.
		assertEquals("660 1,5,9|", readings.toString());
	}

	@Test
	public void inactiveIsolatesCsvListsTheInactiveIsolates() throws Exception {
		// The export writes to this temp file, which is read back and deleted before any assertion
		// runs.
		File csv = File.createTempFile("inactive", ".csv");
		InactiveExportOptionsVO options = new InactiveExportOptionsVO();
		options.setFile(csv);
		((InactiveExportDS) server.context.getBean("inactiveExportDS")).exportDataToFile(options);
		List<String> rows = Files.readAllLines(csv.toPath());
		csv.delete();
		// Rows are sorted so that L-400 comes before L-401 whatever order the export wrote them
		// in.
		Collections.sort(rows);
		// Three rows are expected, but only the first two are checked field by field: accession
		// and sequence at the start, then the organism name and code.
		assertEquals(3, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("L-400,1,") && rows.get(0).contains(",E.coli (Coliform),COLI,"));
		assertTrue(rows.get(1), rows.get(1).startsWith("L-401,1,") && rows.get(1).contains(",E.coli,eco,"));
	}

	/**
	 * The virtual card tool's isolate of L-300's AST card on a card of a new name, expertized and printed: the new card
	 * definition (the first free code below 1999, the source card's taxon group, the McFarland range of its category,
	 * ampicillin's control well before its wells), its lab report, then its AES detail.
	 */
	@Test
	public void virtualIsolatePrintoutReachesThePrinter() throws Exception {
		// The default printer name must equal the "file" name the proxy printer reports, or the
		// printout would not reach it.
		server.execute("update general_configuration set default_printer = 'file'");
		List<String> printed = new ArrayList<>();
		// Registering the lookup makes javax.print find the proxy printer; the registration stays
		// for the rest of the JVM.
		PrintServiceLookup.registerServiceProvider(filePrinter(printed));
		VirtualCardToolDS tool = DSLookupUtil.getVirtualCardToolDS();
		Properties settings = new Properties();
		settings.setProperty("origin", "Lab One");
		tool.configure(settings);
		AESTestVO test = new AESTestVO();
		test.question = new AESQuestionVO();
		// The question holds one drug result for the approved card at well A1.
		test.question.drugResults.add(new ASTDataVO(ReportData.APPROVED_CARD, "A1"));
		// The new card takes the drug list of the first active AST card definition.
		CardDefVO card = tool.getActiveAstCardDefVOs().get(0);
		// Code "1999" is requested, yet the query below expects 1998 to be stored for VC-NEW.
		tool.expertise(new CardDefVO("VC-NEW", "1999", card.getDrugList()), test);
		// Printing under batch name batch-1 must send two documents to the printer.
		tool.print(test, "batch-1");

		assertEquals(2, printed.size());
		// server.rows joins each row's value with a bar after it, so "1998 AGNS 1|" is a single
		// row: code, taxon group, McFarland range id.
		assertEquals("1998 AGNS 1|", server.rows("select card_code || ' ' || taxon_group_code || ' ' || mcfarland_range_id from carddef c"
				+ " join ast_taxon_group t on t.id = c.taxon_group_id where cardname = 'VC-NEW'"));
		// Ordered by welldef id, the control well PC comes first, then three A1 wells with use
		// values 2 to 4.
		assertEquals("PC 1|A1 2|A1 3|A1 4|", server.rows("select d.formulation || ' ' || w.well_use_value from carddef c join carddef_flex f"
				+ " on f.carddef_id = c.id join ast_drug d on d.id = f.ast_drug_id join carddef_welldef w on w.flex_id = f.id"
				+ " where cardname = 'VC-NEW' order by w.id"));
		// The first document is the lab report of the virtual isolate on VC-NEW; the second is its
		// AES detail naming the batch.
		assertTrue(printed.get(0), printed.get(0).contains("Isolate labID=L-300") && printed.get(0).contains("type=VC-NEW"));
		assertTrue(printed.get(1), printed.get(1).contains("AESDetailReport") && printed.get(1).contains("virtualCardBatch: batch-1"));
	}

	@Test
	public void plainStandInGivesTheReportWithItsData() throws Exception {
		// The renderer name is given directly here instead of being read from a reporting session.
		ReportPrintUtil printUtil = new ReportPrintUtil(server.context);
		// Asking for ReportOutput rather than Pdf gives both the report XML and the rendered PDF.
		ReportOutput blank = printUtil.createReport(DSLookupUtil.getCassetteDS().createBlankCassetteReport(), "BlankCassetteReportRenderer",
				ReportOutput.class);
		assertTrue(blank.getXml(), blank.getXml().contains("<Slot number=\"10\"/>"));
		ReportOutput alarms = printUtil.createReport(DSLookupUtil.getAlarmDS().createAlarmReport(new int[] { 3 }), "AlarmReportRenderer",
				ReportOutput.class);
		String text = new String(alarms.getPdf().getContent(), StandardCharsets.ISO_8859_1);
		// the alarm, a value object in a list of the report, below its entry
		assertTrue(text, text.contains("(  allAlarms[1]:) Tj T*\n(    displayCode: NA) Tj T*"));
	}

	@Test
	public void signatureTableShowsEachSigner() {
		// Each signature is a dom4j ElectronicSignature element holding a userID and an action.
		List<Object> signatures = new ArrayList<Object>();
		for (String user : new String[] { "rev1", "app2" }) {
			signatures.add(org.dom4j.DocumentHelper.createElement("ElectronicSignature").addAttribute("userID", user).addAttribute("action", "review"));
		}
		SignatureTableLens lens = new SignatureTableLens(signatures, new LabReportRenderer());
		// The cell at row 2, column 1 is expected to contain the second signer's userID.
		assertTrue(String.valueOf(lens.getObject(2, 1)), String.valueOf(lens.getObject(2, 1)).contains("app2"));
	}

	/** The report the service makes, rendered with its session's renderer, holds the text. */
	private static void assertReport(String session, Callable<RendererParams> service, String text) throws Exception {
		// The renderer comes from the reporting session, so an unknown session name makes the
		// check fail before any report is built.
		String renderer = BSLookupUtil.getReportingBS().getSession(session).getRendererName();
		// The report parameters are built only here, by calling the service, and then rendered to
		// a Pdf.
		Pdf pdf = new ReportPrintUtil(server.context).createReport(service.call(), renderer, Pdf.class);
		String report = new String(pdf.getContent(), StandardCharsets.ISO_8859_1);
		// The failure message carries the session name and the whole decoded report.
		assertTrue(session + ": " + report, report.contains(text));
	}

	/** The printer "file" (a PDF printer of javax.print): keeps the text of each PDF it is sent. */
	private static PrintServiceLookup filePrinter(List<String> printed) {
		// A dynamic proxy implements PrintService; every method call goes through the handler
		// below and is answered by method name.
		PrintService printer = (PrintService) Proxy.newProxyInstance(ReportsTest.class.getClassLoader(), new Class<?>[] { PrintService.class },
				(service, method, args) -> {
					switch (method.getName()) {
					case "getName": return "file";
					// Identity-based hashCode and equals let javax.print compare and store the
					// proxy like an ordinary object.
					case "hashCode": return System.identityHashCode(service);
					case "equals": return service == args[0];
					case "createPrintJob":
						// Each print job is a further proxy; only its print method does anything,
						// reading the whole byte stream of the document it is given.
						return Proxy.newProxyInstance(ReportsTest.class.getClassLoader(), new Class<?>[] { DocPrintJob.class }, (job, call, doc) -> {
							if (call.getName().equals("print")) {
								printed.add(new String(((Doc) doc[0]).getStreamForBytes().readAllBytes(), StandardCharsets.ISO_8859_1));
							}
							return null;
						});
					// Any other boolean method, such as a flavor or attribute check, answers true,
					// so the printer accepts whatever it is offered; other methods return null.
					default: return method.getReturnType() == boolean.class ? true : null;
					}
				});
		// The lookup offers only the proxy printer, whatever flavor or attributes are asked for,
		// and offers it as the default too.
		return new PrintServiceLookup() {
			@Override
			public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
				return new PrintService[] { printer };
			}

			@Override
			public PrintService[] getPrintServices() {
				return new PrintService[] { printer };
			}

			@Override
			public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
				// No multi-document print services are offered.
				return new MultiDocPrintService[0];
			}

			@Override
			public PrintService getDefaultPrintService() {
				return printer;
			}
		};
	}

	/**
	 * Opens a Hibernate session and transaction, runs the call and returns its result; the finally
	 * block closes both even when the call throws.
	 */
	private static <T> T inTransaction(Callable<T> call) throws Exception {
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		try {
			return call.call();
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}
}
