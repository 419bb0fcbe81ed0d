package com.melvetor.ren.ds.rules;

import static org.junit.Assert.assertEquals;

import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.bs.aes.AESBS;
import com.melvetor.ren.common.value.isolate.IsolateContext;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.server.ServerContext;

import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * J19: a stored isolate with a final AST result expertized through the core's AES service (the
 * expert system stand-in answers "unexpertized"); its AES results are written.
 */
public class AesExpertiseTest {

	@Test
	public void finalIsolateIsExpertizedAndItsResultsStored() throws Exception {
		try (ServerContext server = new ServerContext("ren_rules_",
				new String[] { "aes.context.config=com/melvetor/ren/ds/rules/aes-ampicillin.xml" })) {
			server.execute("update ast_configuration set view_prelim_results = 'VIEW_NONE';"
					+ "insert into commonkb.organism (id, org_key, mnemo, name, aes_code, ast_claimed) values (30, 30, 'eco', 'Escherichia coli', 'eco', true);"
					+ "insert into commonkb.drug_family (id, family_key, name) values (1, 1, 'Penicillins');"
					+ "insert into commonkb.drug (id, drug_key, mnemo, name, drug_family_id) values (70, 70, 'AM', 'Ampicillin', 1);"
					+ "insert into ast_drug (id, mnemo, drug_id, mnemo_for_aes) values (8, 'AM', 70, 'AMP');"
					+ "insert into carddef (id, cardname, card_code) values (9, 'AST-N1', 'N1');"
					+ "insert into carddef_flex (carddef_id, ast_drug_id) values (9, 8);"
					+ "insert into ren_drug (id, key, mnemo, long_name) values (7, 70, 'AM', 'Ampicillin');"
					+ "insert into taxon_result (id, key, name, organismcode, shortname) values (3, 30, 'Escherichia coli', 'eco', 'eco');"
					+ "insert into isolate_id_result (id, taxon_result_id) values (2, 3);"
					+ "insert into isolate (id, bci_id, labid, isolate_number, active, committed, id_isolate_result_id) values (1, 1, 'L1', '1', true, true, 2);"
					+ "insert into assay_ast_result (id, call_time, elapsed_time) values (4, 0, 0);"
					+ "insert into assay (id, discriminator, bar_code, test_status, isolate_id, ast_assay_isolate_id, ast_assay_result_id, ast_card_definition_id) values (5, 'ast', '123', 'Final', 1, 1, 4, 9);"
					+ "insert into assay_ast_analysis_result (ast_assay_result_id, list_index, drug, drug_status, mic, relationship_operator) values (4, 0, 7, 'Final', 2, 'EQUALS')");
			AESBS aesBS = (AESBS) server.context.getBean("aesBS");
			TransactionTemplate tx = new TransactionTemplate((PlatformTransactionManager) server.context.getBean("txManager"));
			tx.execute(status -> {
				Isolate isolate = HibernateUtil.getCurrentSession().get(Isolate.class, 1L);
				IsolateContext context = new IsolateContext(isolate);
				context.setPrelimRequest(false);
				try {
					aesBS.expertize(context);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
				assertEquals(RenAesConfidence.UNEXPERTIZED, isolate.getAesIsolateInfo().getAesConfidence());
				return null;
			});
			// the tested drug's AES result is stored with the assay
			assertEquals("AM|", server.rows("select d.mnemo from assay_aes_result r join ren_drug d on d.id = r.tested_drug"
					+ " where r.ast_assay_observed_result_id = 4"));
		}
	}
}
