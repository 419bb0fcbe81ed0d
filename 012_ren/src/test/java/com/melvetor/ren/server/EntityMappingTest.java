/*
 * Starts the full server Spring context on a PostgreSQL database made for this run and checks the
 * core Hibernate mappings two ways. First it validates every hbm.xml mapping on the classpath
 * against the tables the server created. Then it stores an isolate, with its ID and AST assays, an
 * expert-system drug call and its specimen and patient, through the data-access beans and reads it
 * back. The write happens in one Hibernate session and transaction, and the read-back in a second
 * one. Class setup and teardown share the static context and database name: setup creates the
 * database, and teardown drops it.
 */
package com.melvetor.ren.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.melvetor.ren.aes.RenAesTherapeuticInterpretation;
import com.melvetor.ren.bs.endofday.DatabaseStatistics;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.enums.id.IDConfidenceMessagesEnum;
import com.melvetor.ren.common.enums.isolate.DrugStatusEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.value.demographics.CollectionTime;
import com.melvetor.ren.domain.Patient;
import com.melvetor.ren.domain.Reading;
import com.melvetor.ren.domain.Specimen;
import com.melvetor.ren.domain.SpecimenDA;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.ast.RenDrug;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.result.ASTAnalysisResult;
import com.melvetor.ren.domain.result.BiochemicalResult;
import com.melvetor.ren.domain.result.IDAnalysisResult;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.domain.result.WellResult;
import com.melvetor.ren.domain.result.aes.InfectionSite;
import com.melvetor.ren.domain.result.aes.InfectionSiteDAImpl;
import com.melvetor.ren.domain.result.aes.RenAESObservedDrugResult;
import com.melvetor.ren.domain.result.aes.RenAESResult;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.share.primitives.RENProperties;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Properties;

import javax.sql.DataSource;

import org.hibernate.boot.MetadataSources;
import org.hibernate.boot.registry.StandardServiceRegistry;
import org.hibernate.boot.registry.StandardServiceRegistryBuilder;
import org.hibernate.cfg.AvailableSettings;
import org.hibernate.tool.hbm2ddl.SchemaValidator;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;

/**
 * The Hibernate mappings of the core entities on the schema the server makes (db/ren-schema.sql),
 * in the server's Spring context on a throwaway database.
 */
public class EntityMappingTest {

	/**
	 * The hex nanoTime suffix gives each run its own database name, so a database left behind by
	 * an earlier or parallel run never clashes with this one.
	 */
	private static final String DATABASE = "ren_entities_" + Long.toHexString(System.nanoTime());

	/**
	 * Cloned once, at class load, so later property changes during the run don't alter the
	 * snapshot that dropDatabase puts back.
	 */
	private static final Properties systemProperties = (Properties) System.getProperties().clone();

	private static GenericApplicationContext context;

	@BeforeClass
	public static void buildServerContext() throws Exception {
		// Loaded before createDatabase and before the context is built, so both are given this
		// run's database name.
		RENProperties.load(new String[] { "REN.db.name=" + DATABASE });
		CoreServer.createDatabase();
		context = new GenericApplicationContext();
		XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader(context);
		// Reads the server's bean definition files in their listed order into one context. A bean
		// defined again in a later file replaces the earlier definition, which is the Spring
		// default for GenericApplicationContext.
		for (String file : CoreServer.SPRING_CONFIG_FILES) {
			reader.loadBeanDefinitions(new ClassPathResource(file));
		}
		// refresh creates the singletons, so it must run only after every definition file is
		// loaded.
		context.refresh();
	}

	@AfterClass
	public static void dropDatabase() throws Exception {
		// The context is still null if setup failed before it was made, for example if
		// createDatabase threw. The check keeps teardown from adding a NullPointerException on top
		// of that first failure.
		if (context != null) {
			context.close();
		}
		System.setProperties(systemProperties);
		// Connects to the postgres maintenance database, because PostgreSQL cannot drop the
		// database a session is connected to.
		try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
				Statement statement = connection.createStatement()) {
			// "if exists" makes the drop harmless when createDatabase never ran. "with (force)"
			// ends any connections still open on the database, so they cannot block the drop.
			statement.execute("drop database if exists " + DATABASE + " with (force)");
		}
	}

	@Test
	public void mappingsMatchTheSchema() throws Exception {
		// A standalone Hibernate registry on the context's own data source, so validation inspects
		// the schema the server actually created. The dialect is set explicitly rather than
		// detected.
		StandardServiceRegistry registry = new StandardServiceRegistryBuilder()
				.applySetting(AvailableSettings.DATASOURCE, context.getBean("dataSource", DataSource.class))
				.applySetting(AvailableSettings.DIALECT, "org.hibernate.dialect.PostgreSQL95Dialect").build();
		try {
			MetadataSources sources = new MetadataSources(registry);
			// "classpath*:" searches every jar and directory on the classpath, and "**" covers
			// every package under com/melvetor. If nothing matches, validation runs on no mappings
			// and passes.
			for (Resource mapping : new PathMatchingResourcePatternResolver().getResources("classpath*:com/melvetor/**/*.hbm.xml")) {
				sources.addInputStream(mapping.getInputStream());
			}
			// throws a SchemaManagementException at the first table or column the schema lacks
			new SchemaValidator().validate(sources.buildMetadata(), registry);
		} finally {
			// In finally, so the registry's services are released even when validation throws.
			StandardServiceRegistryBuilder.destroy(registry);
		}
	}

	/**
	 * Round-trips one object graph: written in a first session, then read in a second session and
	 * checked field by field, including the lab-id lookup, the BCI id draw and the end-of-day
	 * counts.
	 */
	@Test
	public void storesAndReadsAnIsolateWithItsTestsAndSpecimen() {
		IsolateDA isolateDA = context.getBean("isolateDA", IsolateDA.class);
		SpecimenDA specimenDA = context.getBean("specimenDA", SpecimenDA.class);

		// The save below runs inside this session and transaction. It is closed before the
		// read-back opens a fresh one.
		HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
		Patient patient = new Patient();
		patient.setLastName("Doe");
		Specimen specimen = new Specimen();
		specimen.setLabId("L-100");
		specimen.setPatient(patient);
		specimen.setCollectionTime(new CollectionTime(8, 30));
		// The specimen is saved before the isolate that will point to it.
		specimenDA.save(specimen);

		Isolate isolate = new Isolate();
		isolate.setLabId("L-100");
		isolate.setIsolateNum("1");
		isolate.setState(IsolateStateEnum.PRELIMINARY);
		// taxon() returns a new TaxonResult on every call, so the isolate and the proposed
		// analysis result each get their own object with the same organism code.
		isolate.setTaxon(taxon("ECOLI"));
		IDAssay idAssay = new IDAssay();
		idAssay.setBarCode("2410000001");
		idAssay.getResult().setConfidenceLevel(IDConfidenceMessagesEnum.ID_LOW_DISCRIM);
		idAssay.getResult().getReadings().add(new Reading(1, 900, "A", "0102"));
		// Well 3 is passed both as the key and inside the WellResult. The read-back takes the
		// first well from the iterator, which is only unambiguous because there is a single well.
		idAssay.getResult().getWellResults().addResult((short) 3,
				new WellResult((short) 3, WellResultEnum.NORMAL_POSITIVE, new BiochemicalResult(7, "dGLU", "D-glucose"), false));
		IDAnalysisResult proposed = new IDAnalysisResult();
		proposed.setResultTaxon(taxon("ECOLI"));
		proposed.setOrgMessages(Arrays.asList("low discrimination"));
		idAssay.getResult().addAnalysisResult(proposed);
		ASTAssay astAssay = new ASTAssay();
		astAssay.setBarCode("2420000002");
		ASTAnalysisResult drugResult = new ASTAnalysisResult();
		drugResult.setDrugStatus(DrugStatusEnum.FINAL);
		drugResult.setMic(0.5f);
		astAssay.getResult().getAnalysisResults().add(drugResult);
		// the expert system's call on the drug for an infection site
		InfectionSite urine = context.getBean("infectionSiteDA", InfectionSiteDAImpl.class).findOrCreateWithKeyName(1, "Urine");
		RenDrug ampicillin = new RenDrug();
		ampicillin.setKey(5);
		ampicillin.setMnemo("AM");
		RenAESObservedDrugResult observed = new RenAESObservedDrugResult();
		observed.setTestedDrug(ampicillin);
		// Copied into a HashMap because Collections.singletonMap returns an immutable map, so the
		// entity holds a map that can be changed. The single entry is the Urine site mapped to
		// RESISTANT.
		observed.setCategoryCall(new HashMap<>(Collections.singletonMap(urine, RenAesTherapeuticInterpretation.RESISTANT)));
		astAssay.getResult().addObservedDrugResult(observed);
		// Both ID and AST assays go on the same isolate, so the read-back expects exactly 2
		// assays.
		isolate.addAssay(idAssay);
		isolate.addAssay(astAssay);
		// The specimen–isolate link is set from both sides, because the read-back checks it in
		// both directions: getAssociatedIsolates and getSpecimen.
		specimen.addIsolate(isolate);
		isolate.setSpecimen(specimen);
		isolateDA.save(isolate);
		HibernateUtil.closeSessionAndTransaction(container);
		// The id was assigned by the save and is still readable after the session closed. It is
		// the key for the read-back.
		long id = isolate.getId();

		// A new session, so the assertions read what the database returns instead of reusing the
		// objects built above.
		container = HibernateUtil.createSessionAndTransaction();
		try {
			Isolate read = isolateDA.getById(id);
			// assertSame works for enums because each constant is a single instance, so it proves
			// the stored value was mapped back to that constant.
			assertSame(IsolateStateEnum.PRELIMINARY, read.getState());
			assertEquals("ECOLI", read.getTaxon().getOrganismCode());
			assertEquals(2, read.getAssays().size());
			IDAssay readId = read.getIdAssay();
			assertEquals("2410000001", readId.getBarCode());
			assertSame(IDConfidenceMessagesEnum.ID_LOW_DISCRIM, readId.getResult().getConfidenceLevel());
			assertEquals(900, readId.getResult().getReadings().get(0).getReadingEpoch());
			WellResult well = readId.getResult().getWellResults().iterator().next();
			assertSame(WellResultEnum.NORMAL_POSITIVE, well.getResult());
			assertEquals("dGLU", well.getBiochemicalResult().getMnemo());
			assertEquals("low discrimination", readId.getResult().getAnalysisResults().get(0).getOrgMessages().get(0));
			ASTAssay readAst = read.getAstAssays().get(0);
			assertEquals("2420000002", readAst.getBarCode());
			assertSame(read, readAst.getIsolate());
			assertSame(DrugStatusEnum.FINAL, readAst.getResult().getAnalysisResults().get(0).getDrugStatus());
			// Looks up the observed result by drug key 5, the key set on the ampicillin RenDrug
			// above.
			RenAESResult readObserved = isolateDA.getAESObservedResultByKey(readAst, 5);
			assertEquals("AM", readObserved.getTestedDrug().getMnemo());
			// The category-call map holds one entry, so its first value is the RESISTANT call
			// stored for Urine.
			assertSame(RenAesTherapeuticInterpretation.RESISTANT, readObserved.getCategoryCall().values().iterator().next());

			// Finds the specimen by the same lab id "L-100" that was given to both the specimen
			// and the isolate.
			Specimen readSpecimen = specimenDA.getActiveSpecimenByLabId("L-100");
			assertEquals("Doe", readSpecimen.getPatient().getLastName());
			assertEquals(8, readSpecimen.getCollectionTime().getHours());
			// The 8 and 30 given to CollectionTime come back formatted as "08:30".
			assertEquals("08:30", readSpecimen.getCollectionTimeString());
			assertEquals(Arrays.asList(read), readSpecimen.getAssociatedIsolates());
			assertSame(readSpecimen, read.getSpecimen());
			// Fetching by a one-element id list must return exactly the isolate read above.
			assertEquals(Arrays.asList(read), isolateDA.getIsolatesByIds(Arrays.asList(id)));
			// One FINAL AST analysis result was stored, so FINAL counts 1 and TERMINATED counts 0.
			assertEquals(1, isolateDA.getCountDrugStatusOfASTAnalysisResults(read, DrugStatusEnum.FINAL));
			assertEquals(0, isolateDA.getCountDrugStatusOfASTAnalysisResults(read, DrugStatusEnum.TERMINATED));
			// the first isolate of a lab id draws a new BCI id from the sequence
			isolateDA.resolveLabIdForBCI(read);
			// The database is new for this run and this is the first isolate of "L-100", so the id
			// drawn here is the sequence's first value, 1.
			assertEquals(1, read.getBciId());
			// end-of-day statistics
			DatabaseStatistics statistics = new DatabaseStatistics();
			// The only isolate in the database is the one saved above. mappingsMatchTheSchema
			// writes no rows, so the order the two tests run in does not change this count.
			assertEquals(1, statistics.getActiveIsolateCount());
			assertEquals(0, statistics.getActiveIsolateQCCount());
			// A lower bound on the number of tables reported, not an exact count, so adding tables
			// to the schema keeps the assertion true.
			assertTrue(statistics.getTableRowCount().size() > 100);
		} finally {
			HibernateUtil.closeSessionAndTransaction(container);
		}
	}

	/**
	 * Builds a detached TaxonResult that carries only an organism code.
	 */
	private static TaxonResult taxon(String organismCode) {
		TaxonResult taxon = new TaxonResult();
		taxon.setOrganismCode(organismCode);
		return taxon;
	}
}
