/*
 * Builds the server's Spring context from six bean definition files over a StoredCards database,
 * registers it with BSLookupUtil and DSLookupUtil, and then stores the cards. It requests a lab
 * report in two ways: as a PDF through the isolate data service, and as the extractor's XML
 * through the isolate business service, checked against its DTD. Setup and teardown run once for
 * the class. Teardown clears both lookups before it closes the context, restores the system
 * properties and drops the database.
 */
package com.melvetor.ren.reporting;

import static org.junit.Assert.assertTrue;

import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.misc.StoredCards;
import com.melvetor.ren.reporting.extractor.ResultReportExtractor;
import com.melvetor.ren.share.primitives.RENProperties;

import java.io.File;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import javax.xml.parsers.SAXParserFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The lab report of a stored isolate, made as the client asks for it (IsolateDS.createLabReportPdf
 * in the server's context): report session RMILabReport, ResultReportExtractor and its element
 * builders, LabReportRenderer, PDF.
 */
public class LabReportTest {

	/**
	 * This snapshot is taken at class initialization and restored in stop, after the context is
	 * closed.
	 */
	private static final Properties systemProperties = (Properties) System.getProperties().clone();

	private static StoredCards cards;

	private static GenericApplicationContext context;

	@BeforeClass
	public static void startServerContext() throws Exception {
		cards = new StoredCards();
		// The database name is loaded before the context is refreshed, so the beans built from the
		// files use this database.
		RENProperties.load(new String[] { "REN.db.name=" + cards.database });
		context = new GenericApplicationContext();
		XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(context);
		for (String file : new String[] { "config/dataAccess.xml", "hibernate.cfg.xml", "config/bsConfig.xml",
				"config/valueObjectBSConfig.xml", "config/reportingDSConfig.xml", "config/dataAccessDSConfig.xml" }) {
			reader.loadBeanDefinitions(new ClassPathResource(file));
		}
		context.refresh();
		// The services find each other through these two lookups, so both are set before any data
		// is stored or any report is requested.
		BSLookupUtil.setApplicationContext(context);
		DSLookupUtil.setContext(context);
		cards.store();
	}

	@AfterClass
	public static void stop() throws Exception {
		DSLookupUtil.setContext(null);
		BSLookupUtil.setApplicationContext(null);
		context.close();
		System.setProperties(systemProperties);
		cards.drop();
	}

	@Test
	public void labReportPdfOfAStoredIsolate() throws Exception {
		// Isolate id 1 is expected to be L-100, the first isolate store() saves into the new
		// database, as the assertions below check.
		File pdf = DSLookupUtil.getIsolateDS().createLabReportPdf(new IsolateChildIDHandle(1, 1, 0), null);
		// ISO-8859-1 maps every byte to exactly one character, so the binary parts of the PDF
		// cannot break the decoding before the text searches.
		String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
		pdf.delete();
		assertTrue(text, text.startsWith("%PDF-"));
		assertTrue(text, text.contains("Isolate labID=L-100 num=1 state=FINAL_QUALIFIED"));
		assertTrue(text, text.contains("type=AST-GN67"));
		assertTrue(text, text.contains("barCode=" + StoredCards.EJECTED));
		assertTrue(text, text.contains("drug1=Ampicillin mic1=<= 2"));
		// the organism the BCI host downloaded for L-100, not the isolate's own
		assertTrue(text, text.contains("UnSelectedOrg card= downloadOrg=K.pneumoniae downloadSrc=BCI"));
	}

	@Test
	public void reportDataFitsItsDtd() throws Exception {
		// These business-service calls are made directly, so the test opens its own session and
		// transaction and closes them in finally even when a call fails.
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		String xml;
		try {
			xml = (String) BSLookupUtil.getIsolateBS().createLabReport(BSLookupUtil.getIsolateBS().getIsolate(1L))
					.getExtractionResult().getData();
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
		// the DOCTYPE the extractor writes outside production builds
		String dtd = ResultReportExtractor.class.getResource("/src/xml/ResultReport.dtd").toExternalForm();
		// Inserts the DOCTYPE right after the XML declaration, at the first ?> in the text, and
		// names the DTD by its classpath URL so the validating parser can load it.
		xml = xml.replaceFirst("\\?>", "?><!DOCTYPE ReportData SYSTEM \"" + dtd + "\">");
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setValidating(true);
		// DefaultHandler ignores validation errors, so error rethrows them and any mismatch with
		// the DTD fails the test.
		factory.newSAXParser().parse(new InputSource(new StringReader(xml)), new DefaultHandler() {
			@Override
			public void error(SAXParseException e) throws SAXParseException {
				throw e;
			}
		});
		assertTrue(xml, xml.contains("<DownloadOrg><OrgOrigin OrgOrigin=\"BCI\" orgFullName=\"K.pneumoniae\"/></DownloadOrg>"));
	}
}
