/*
 * Checks that bioART rules go from an XML file into the database through the config data service,
 * are run by the rule engine against isolates inserted by SQL, and are written back out to XML.
 * Each test opens its own server context through server(...), which enables McFarland, adds the
 * version row and inserts the isolates before any rule is imported. rules(...) then writes the
 * rule XML into the temporary folder. Engine runs happen inside a TransactionTemplate so that
 * HibernateUtil.getCurrentSession() has a session and the changes to the loaded isolate can be
 * read back. Try-with-resources closes the context at the end of each test.
 */
package com.melvetor.ren.ds.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.ReadDSException;
import com.melvetor.ren.bioart.BioARTRuleEngine;
import com.melvetor.ren.bioart.RuleEngineResult;
import com.melvetor.ren.bioart.action.AlertAction;
import com.melvetor.ren.bioart.rule.BioARTRule;
import com.melvetor.ren.common.value.config.bioart.CodedCommentInfo;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.DSLookupUtil;
import com.melvetor.ren.ds.bioart.BioARTConfigDS;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.server.ServerContext;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * bioART rules read from an XML file into the database, run by the rule engine on stored
 * isolates (the action applied only where the condition holds) and written back to XML; the rules
 * found by the coded comment or the alternate organism label their actions name.
 */
public class BioARTRulesTest {

	/**
	 * %d is the rule number and %s is the simple class name appended to the condition package. The
	 * 0.4 to 0.6 range puts an isolate with McFarland 0.5 inside and one with 3.0 outside, and the
	 * only action is an alert.
	 */
	private static final String RULES = "<bioARTRules><rule><ruleNumber>%d</ruleNumber><name>Low McFarland</name>"
			+ "<status>ACTIVE</status><ruleType>CUSTOM</ruleType><orcondition><condition>"
			+ "<type>com.melvetor.ren.bioart.condition.%s</type><negated>false</negated><minValue>0.4</minValue>"
			+ "<maxValue>0.6</maxValue></condition></orcondition>"
			+ "<action><type>com.melvetor.ren.bioart.action.AlertAction</type></action></rule></bioARTRules>";

	/** Two rules on McFarland 0.4-0.6: 5003 adds the coded comment C1, 5004 the alternate organism label COLI. */
	private static final String NAMING_RULES = "<bioARTRules>%s%s</bioARTRules>";

	/**
	 * %d is the rule number, the first %s is the action's simple class name under the action
	 * package, and the second %s is XML spliced into <action> after its <type>, carrying that
	 * action's own data.
	 */
	private static final String NAMING_RULE = "<rule><ruleNumber>%d</ruleNumber><name>Naming</name><status>ACTIVE</status>"
			+ "<ruleType>CUSTOM</ruleType><orcondition><condition><type>com.melvetor.ren.bioart.condition.McFarlandCondition</type>"
			+ "<negated>false</negated><minValue>0.4</minValue><maxValue>0.6</maxValue></condition></orcondition>"
			+ "<action><type>com.melvetor.ren.bioart.action.%s</type>%s</action></rule>";

	/**
	 * The folder is new for each test. Its newFile refuses a name that already exists, so
	 * rules(...) can be called only once per test, and later rewrites must go to the same File.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void rulesImportedFromXmlRunOnIsolatesAndExportBack() throws Exception {
		// Isolate 1 (McFarland 0.5) falls inside the rule's range and isolate 2 (3.0) falls
		// outside it.
		try (ServerContext server = server("(1, 1, 'L1', '1', 0.5), (2, 2, 'L2', '1', 3.0)")) {
			BioARTConfigDS ds = DSLookupUtil.getBioArtConfigDS();
			File in = rules(String.format(RULES, 5001, "McFarlandCondition"));
			ds.importRulesFromFile(in, true, true, false);

			BioARTRuleEngine engine = (BioARTRuleEngine) server.context.getBean("bioARTRuleEngine");
			TransactionTemplate tx = new TransactionTemplate((PlatformTransactionManager) server.context.getBean("txManager"));
			// The lambda returns null because only its assertions matter. An AssertionError thrown
			// inside it leaves execute and fails the test.
			tx.execute(status -> {
				Isolate inRange = HibernateUtil.getCurrentSession().get(Isolate.class, 1L);
				// The result reports which action types fired, while isBioARTAlert shows the
				// isolate itself was marked. Both must agree.
				RuleEngineResult result = engine.executeRules(inRange, null, BioARTRule.POST_ANALYSIS);
				assertTrue(result.wasActionTypeFired(AlertAction.class));
				assertTrue(inRange.isBioARTAlert());
				Isolate outOfRange = HibernateUtil.getCurrentSession().get(Isolate.class, 2L);
				// 3.0 is above maxValue 0.6, so the condition is false and neither the result nor
				// the isolate shows an alert.
				assertFalse(engine.executeRules(outOfRange, null, BioARTRule.POST_ANALYSIS).wasActionTypeFired(AlertAction.class));
				assertFalse(outOfRange.isBioARTAlert());
				return null;
			});

			File out = new File(folder.getRoot(), "out.xml");
			// The export runs after the engine, so it shows the rule as stored: its number, its
			// condition class, a range bound and its action must all come back.
			ds.outputRulesToFile(out, true, true, false, false, false);
			String written = new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8);
			// The whole written text is the assertion message, so a failure prints what was
			// exported.
			assertTrue(written, written.contains("<ruleNumber>5001</ruleNumber>") && written.contains("McFarlandCondition")
					&& written.contains("<maxValue>0.6</maxValue>") && written.contains("AlertAction"));

			// The existing file is rewritten rather than created again, because newFile would
			// refuse the name. NoSuchCondition names a class the import must reject.
			Files.write(in.toPath(), String.format(RULES, 5002, "NoSuchCondition").getBytes(StandardCharsets.UTF_8));
			try {
				// The import has to throw ReadDSException. The export that follows still holds
				// rule 5001, so the failed import left the earlier rule in place.
				ds.importRulesFromFile(in, true, true, false);
				fail("a rule naming an unknown condition was imported");
			} catch (ReadDSException expected) {
				ds.outputRulesToFile(out, true, true, false, false, false);
				assertTrue(new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).contains("<ruleNumber>5001</ruleNumber>"));
			}
		}
	}

	@Test
	public void rulesAreFoundByTheCodedCommentAndTheAlternateOrganismLabelTheyName() throws Exception {
		try (ServerContext server = server("(1, 1, 'L1', '1', 0.5)")) {
			BioARTConfigDS ds = DSLookupUtil.getBioArtConfigDS();
			// Both rules share the McFarland condition. The action of 5003 carries coded comment
			// C1, and the action of 5004 carries alternate organism label COLI.
			ds.importRulesFromFile(rules(String.format(NAMING_RULES,
					String.format(NAMING_RULE, 5003, "CodedCommentAction", "<coded_comments><coded_comment code=\"C1\""
							+ " predefined=\"false\" drug_mnemo=\"\"><![CDATA[Check the purity]]></coded_comment></coded_comments>"),
					String.format(NAMING_RULE, 5004, "AlternateOrganismLabelAction",
							"<alternate_organism_label label=\"Coliform\" code=\"COLI\" name=\"Coliform\"/>"))),
					true, true, false);

			// The custom coded comment expected here is C1, imported with rule 5003.
			CodedCommentInfo comment = ds.getAllCustomCodedComments().get(0);
			// Each lookup returns the numbers of the rules whose actions name the given comment or
			// label, so each must give back just its own rule.
			assertEquals(Arrays.asList(5003), ds.getRuleNumbersWithCodedComment(comment));
			assertEquals(Arrays.asList(5004), ds.getRuleNumbersWithAlternateOrganismLabel(ds.getAllAlternateOrganismLabels().get(0)));
			try {
				// Deleting a comment that a rule names must throw DeleteDSException. rows() ends
				// each value with "|", so "C1|" means exactly one comment row is still there.
				ds.deleteCodedComment(comment);
				fail("a coded comment a rule names was deleted");
			} catch (DeleteDSException expected) {
				assertEquals("C1|", server.rows("select code from coded_comment"));
			}
			// the stored actions run: the isolate gets the comment and the label
			BioARTRuleEngine engine = (BioARTRuleEngine) server.context.getBean("bioARTRuleEngine");
			// The isolate's 0.5 is in range, so both stored actions fire and leave their comment
			// and label on the loaded isolate.
			new TransactionTemplate((PlatformTransactionManager) server.context.getBean("txManager")).execute(status -> {
				Isolate isolate = HibernateUtil.getCurrentSession().get(Isolate.class, 1L);
				engine.executeRules(isolate, null, BioARTRule.POST_ANALYSIS);
				assertEquals("C1", isolate.getCodedComments().get(0).getCode());
				assertEquals("COLI", isolate.getAlternateOrganismLabel().getCode());
				return null;
			});
		}
	}

	@Test
	public void allOtherAntibioticsFinalRuleFromXmlFiresWhenItsDrugsAreThePreliminaryOnes() throws Exception {
		try (ServerContext server = server("(1, 1, 'L1', '1', 0.5)")) {
			// Drug AM (id 7), AST result 4, and assay 5 linking isolate 1 to that result, which
			// holds one analysis line for drug 7 with status Preliminary.
			server.execute("insert into ren_drug (id, key, mnemo, long_name) values (7, 70, 'AM', 'Ampicillin');"
					+ "insert into assay_ast_result (id, call_time, elapsed_time) values (4, 0, 0);"
					+ "insert into assay (id, discriminator, bar_code, isolate_id, ast_assay_isolate_id, ast_assay_result_id) values (5, 'ast', '123', 1, 1, 4);"
					+ "insert into assay_ast_analysis_result (ast_assay_result_id, list_index, drug, drug_status, mic, relationship_operator) values (4, 0, 7, 'Preliminary', 2, 'EQUALS')");
			// The condition names antibiotic AM. With AM being the isolate's preliminary drug, the
			// alert is expected to fire.
			DSLookupUtil.getBioArtConfigDS().importRulesFromFile(rules("<bioARTRules><rule><ruleNumber>5005</ruleNumber><name>Prelim AM</name>"
					+ "<status>ACTIVE</status><ruleType>CUSTOM</ruleType><orcondition><condition>"
					+ "<type>com.melvetor.ren.bioart.condition.AllOtherAntibioticsFinalCondition</type><negated>false</negated>"
					+ "<antibiotic drugMnemo=\"AM\">Ampicillin</antibiotic></condition></orcondition>"
					+ "<action><type>com.melvetor.ren.bioart.action.AlertAction</type></action></rule></bioARTRules>"), true, true, false);

			BioARTRuleEngine engine = (BioARTRuleEngine) server.context.getBean("bioARTRuleEngine");
			new TransactionTemplate((PlatformTransactionManager) server.context.getBean("txManager")).execute(status -> {
				Isolate isolate = HibernateUtil.getCurrentSession().get(Isolate.class, 1L);
				assertTrue(engine.executeRules(isolate, null, BioARTRule.POST_ANALYSIS).wasActionTypeFired(AlertAction.class));
				return null;
			});
		}
	}

	/** The server context: McFarland enabled, the product version row, isolates (id, bci_id, labid, isolate_number, mcfarland). */
	private static ServerContext server(String isolates) throws Exception {
		// The caller owns the returned context and closes it, here by try-with-resources.
		ServerContext server = new ServerContext("ren_rules_", new String[0]);
		server.execute("update general_configuration set mc_farland_enabled = true");
		server.execute("insert into version_product_component (name, component_version) values ('VITEK 2 Systems', '9.03.1')");
		// The caller's text is spliced in as the VALUES list, so it must be one or more
		// parenthesised tuples in the order (id, bci_id, labid, isolate_number, mcfarland).
		server.execute("insert into isolate (id, bci_id, labid, isolate_number, mcfarland) values " + isolates);
		return server;
	}

	/**
	 * Always uses the name rules.xml, so a second call in the same test fails inside newFile.
	 */
	private File rules(String xml) throws Exception {
		File in = folder.newFile("rules.xml");
		Files.write(in.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		return in;
	}
}
