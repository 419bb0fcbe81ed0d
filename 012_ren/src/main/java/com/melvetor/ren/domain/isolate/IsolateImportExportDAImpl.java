/*
 * Copies a chosen set of isolates, and the rows reachable from them, between the database and a
 * directory of flat files, and loads such a directory back. Each export method builds one COPY
 * (SELECT DISTINCT ...) TO statement for one table. startSql names the columns and writes a
 * matching <table>.col file. The method then adds joins that lead back to isolate plus an
 * isolate.id filter, and finishSql sends the output to <table>.dat. Parent exports call their
 * child exports, so exportIsolatesById walks the whole tree. Import drops the foreign keys listed
 * in a resource file, copies each table back from its .dat using the saved .col column list,
 * replaces four configuration tables, and then restores the keys.
 */
package com.melvetor.ren.domain.isolate;

import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.domain.ASTConfigurationDA;
import com.melvetor.ren.domain.ASTConfigurationDAImpl;
import com.melvetor.ren.domain.GeneralConfigurationDA;
import com.melvetor.ren.domain.GeneralConfigurationDAImpl;
import com.melvetor.ren.domain.IDConfigurationDA;
import com.melvetor.ren.domain.IDConfigurationDAImpl;
import com.melvetor.ren.domain.configuration.ASTConfig;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;
import com.melvetor.ren.domain.configuration.IDConfig;
import com.melvetor.ren.domain.configuration.OrgModifier;
import com.melvetor.ren.domain.configuration.OrgModifierDA;
import com.melvetor.ren.domain.configuration.OrgModifierDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;

/**
 * Holds no instance state. Every method works on the session returned by
 * HibernateUtil.getCurrentSession() at the moment of the call, so exports and imports run on
 * whatever session is current for the caller.
 */
public class IsolateImportExportDAImpl implements IsolateImportExportDA {
	/**
	 * Charset used only to read the foreign key configuration resource. The .col files are written
	 * and read through the FileUtils calls that take no charset argument.
	 */
	protected final static String ENCODING = "UTF-8";
	/**
	 * Log records from this class appear under IsolateDAImpl's class name, so logging settings for
	 * that name also control these messages.
	 */
	private static Logger logger = Logger.getLogger(IsolateDAImpl.class
			.getName());
	/**
	 * Resource name read by loadForeignKeyConstraints through getClass().getResourceAsStream. With
	 * no leading slash, it is looked up relative to the package of the runtime class.
	 */
	private static String foreignKeyConfig = "IsolateImportExportForeignKey.config";

	/**
	 * Exports the assays of the given isolates, followed by the tables that
	 * depend on them (cassette, shipment, offline, ID and AST results, SCS
	 * status).
	 */
	protected void exportIsolateAssay(List<Long> isolateIds, File dataDir)
			throws IOException {
		// An assay is kept when either of its isolate columns points at a listed isolate. The OR
		// in the join can match one assay row twice through both columns, and SELECT DISTINCT
		// collapses those duplicates. Because the WHERE clause tests isolate.id, rows whose left
		// join found no isolate drop out, so these left joins act as filters.
		String targetTable = "assay";
		StringBuffer sql = startSql(targetTable, dataDir);
		// The finished statement reads copy (select distinct assay.<cols> from assay left join
		// isolate on (...) where isolate.id in (<ids>)) to '<dir>/assay.dat'. The closing ")) "
		// ends first the id list and then the COPY subquery.
		sql.append("left join ").append("isolate")
				.append(" ").append(
						"on (isolate.id = assay.id_assay_isolate_id or "
								+ "isolate.id = assay.ast_assay_isolate_id) ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		// Runs the COPY as native SQL in the current session. The count returned by executeUpdate
		// is not used here.
		query.executeUpdate();

		// Each child export rebuilds its own joins back to isolate, so none of them reads the file
		// written above. An exception in any child stops the children after it.
		exportIsolateAssayCassette(isolateIds, dataDir);
		exportIsolateAssayShipment(isolateIds, dataDir);
		exportIsolateAssayOffline(isolateIds, dataDir);
		exportIsolateAssayIdResult(isolateIds, dataDir);
		exportIsolateAssayAstResult(isolateIds, dataDir);
		exportIsolateAssayScsStatus(isolateIds, dataDir);

	}

	protected void exportIsolateAssayCassette(List<Long> isolateIds,
			File dataDir) throws IOException {
		// Cassettes are found through the assays that reference them, matching either isolate
		// column of the assay. A cassette shared by several selected assays is written once
		// because of DISTINCT.
		String targetTable = "cassette";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay").append(
				" ").append("on assay.cassette_id = cassette.id ").append(
				"left join ").append("isolate").append(
				" ").append(
				"on (isolate.id = assay.id_assay_isolate_id or "
						+ "isolate.id = assay.ast_assay_isolate_id) ").append(
				"where isolate.id in (").append(
				StringUtil.createCommaSeparated(isolateIds)).append(")) ");

		finishSql(dataDir, targetTable, sql);
		logger.fine("Sql: " + sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayScsStatus(List<Long> isolateIds,
			File dataDir) throws IOException {
		// Status rows are tied to an assay by assayid, and then to the isolate through either of
		// the assay's isolate columns, the same rule used for assays themselves.
		String targetTable = "assay_scs_mapping_status";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay").append(
				" ").append("on assay.id = assay_scs_mapping_status.assayid ")
				.append("left join ").append("isolate")
				.append(" ")
				.append(
						"on (isolate.id = assay.id_assay_isolate_id or "
								+ "isolate.id = assay.ast_assay_isolate_id) ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayAstResult(List<Long> isolateIds,
			File dataDir) throws IOException {
		// Only the AST side is followed: assay.ast_assay_result_id leads to the result and
		// assay.ast_assay_isolate_id leads to the isolate. An assay linked to a listed isolate
		// only through its ID column therefore contributes no AST result here.
		String targetTable = "assay_ast_result";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay").append(
				" ").append(
				"on assay.ast_assay_result_id = assay_ast_result.id ").append(
				"left join ").append("isolate").append(
				" ").append(
				"on isolate.id = assay.ast_assay_isolate_id ").append(
				"where isolate.id in (").append(
				StringUtil.createCommaSeparated(isolateIds)).append(")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		// The result reading export is started from here even though its query also collects
		// readings reached through ID results. The analysis and AES exports that follow rebuild
		// the assay_ast_result joins on their own.
		exportIsolateAssayResultReading(isolateIds, dataDir);
		exportIsolateAssayAstResultAnalysis(isolateIds, dataDir);
		exportIsolateAssayAstResultAesResult(isolateIds, dataDir);
	}

	protected void exportIsolateAssayAstResultAesResult(List<Long> isolateIds,
			File dataDir) throws IOException {
		// An AES result is taken when an exported AST result refers to it as either its observed
		// or its deduced result. Example: an AES row whose observed link points to AST result 5
		// and whose deduced link points to AST result 9 is written once if only AST result 9
		// belongs to a listed isolate.
		String targetTable = "assay_aes_result";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_ast_result").append(" ").append(
				"on (assay_ast_result.id = "
						+ "assay_aes_result.ast_assay_observed_result_id or "
						+ "assay_ast_result.id = "
						+ "assay_aes_result.ast_assay_deduced_result_id) ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ")
				.append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		// The eight child exports each rebuild the chain from their own table up through
		// assay_aes_result. Besides the AES result rule, they share only dataDir and the id list.
		exportIsolateAssayAstResultAesResultDeducedMethodMap(isolateIds, dataDir);
		exportIsolateAssayAstResultAesResultMicInterpretationMap(isolateIds, dataDir);
		exportIsolateAssayAstResultAesResultMicCorrection(isolateIds, dataDir);
		exportIsolateAssayAstResultAesResultUnusual(isolateIds, dataDir);
		exportIsolateAssayAstResultAesResultInterpretationCorrectionMap(isolateIds, dataDir);
		exportIsolateAssayAstResultAesResultCategoryCallMap(isolateIds, dataDir);
		exportIsolateAssayAstResultAesResultOriginalCategoryCallMap(isolateIds, dataDir);
		exportIsolateAssayAstResultAesResultObservedDrugPhenotype(isolateIds, dataDir);
	}

	protected void exportIsolateAssayAstResultAesResultOriginalCategoryCallMap( List<Long> isolateIds,
			File dataDir) throws IOException {
		// Map rows join to their AES result by result_id and then follow the observed-or-deduced
		// chain, so they match exactly the AES results exported by the parent method.
		String targetTable = "assay_aes_result_original_aes_category_call_map";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result").append(" ").append(
				"on assay_aes_result_original_aes_category_call_map.result_id = assay_aes_result.id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on (assay_ast_result.id = "
								+ "assay_aes_result.ast_assay_observed_result_id or "
								+ "assay_ast_result.id = "
								+ "assay_aes_result.ast_assay_deduced_result_id) ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ")
				.append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayAstResultAesResultObservedDrugPhenotype( List<Long> isolateIds,
			File dataDir) throws IOException {
		// Unlike most AES children, this export follows only the observed link. Phenotype rows
		// whose AES result is reached only through a deduced link are not written.
		String targetTable = "assay_ren_aes_observed_drug_result_phenotypes";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result").append(" ").append(
				"on assay_aes_result.id = " +
						"assay_ren_aes_observed_drug_result_phenotypes.result_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on assay_ast_result.id = " +
								"assay_aes_result.ast_assay_observed_result_id ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayAstResultAesResultMicInterpretationMap(
			List<Long> isolateIds, File dataDir) throws IOException {
		// Like the observed drug phenotype export, this one follows only
		// ast_assay_observed_result_id. Map rows of AES results reached only through a deduced
		// link are left out.
		String targetTable = "assay_aes_result_mic_interpreter_interpretation_map";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result").append(" ").append(
				"on assay_aes_result.id = " +
						"assay_aes_result_mic_interpreter_interpretation_map.result_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on assay_ast_result.id = " +
								"assay_aes_result.ast_assay_observed_result_id ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayAstResultAesResultCategoryCallMap(
			List<Long> isolateIds, File dataDir) throws IOException {
		// Follows both the observed and the deduced link, the same rule as the parent AES result
		// export, so every map row of an exported AES result qualifies.
		String targetTable = "assay_aes_result_category_call_map";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result").append(" ").append(
				"on assay_aes_result_category_call_map.result_id = assay_aes_result.id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on (assay_ast_result.id = " +
								"assay_aes_result.ast_assay_observed_result_id or " +
								"assay_ast_result.id = " +
								"assay_aes_result.ast_assay_deduced_result_id) ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayAstResultAesResultInterpretationCorrectionMap(
			List<Long> isolateIds, File dataDir) throws IOException {
		// Writes the map rows first. The call at the end then writes the correction rows those map
		// rows point at, and through them the correcting phenotypes.
		String targetTable = "assay_aes_result_interpretation_correction_map";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result").append(" ") .append(
						"on assay_aes_result.id = " +
								"assay_aes_result_interpretation_correction_map.result_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on (assay_ast_result.id = " +
								"assay_aes_result.ast_assay_observed_result_id or " +
								"assay_ast_result.id = " +
								"assay_aes_result.ast_assay_deduced_result_id) ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		exportIsolateAssayAstResultAesResultInterpretationCorrection(isolateIds, dataDir);
	}

	protected void exportIsolateAssayAstResultAesResultInterpretationCorrection(
			List<Long> isolateIds, File dataDir) throws IOException {
		// Corrections are reached backwards through the map: correction id to map row, map row to
		// AES result, AES result to AST result. Corrections that no map row of an exported AES
		// result references are therefore not written.
		String targetTable = "assay_aes_result_interpretation_correction";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result_interpretation_correction_map").append(" ") .append(
						"on assay_aes_result_interpretation_correction_map.intrepretation_correction_id = " +
								"assay_aes_result_interpretation_correction.id ")
				.append("left join ").append("assay_aes_result").append(" ") .append(
											"on assay_aes_result.id = " +
													"assay_aes_result_interpretation_correction_map.result_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on (assay_ast_result.id = " +
								"assay_aes_result.ast_assay_observed_result_id or " +
								"assay_ast_result.id = " +
								"assay_aes_result.ast_assay_deduced_result_id) ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		exportIsolateAssayAstResultAesResultInterpretationCorrectionCorrectingPhenotype(isolateIds, dataDir);
	}

	protected void exportIsolateAssayAstResultAesResultInterpretationCorrectionCorrectingPhenotype(
			List<Long> isolateIds, File dataDir) throws IOException {
		// Six joins lead from a phenotype row to the isolate: ric_id to correction, correction to
		// map, map to AES result, AES result to AST result, AST result to assay, and assay to
		// isolate.
		String targetTable = "assay_aes_correcting_phenotypes";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result_interpretation_correction").append(" ").append(
												"on assay_aes_result_interpretation_correction.id = " +
														"assay_aes_correcting_phenotypes.ric_id ")
				.append("left join ").append("assay_aes_result_interpretation_correction_map").append(" ") .append(
										"on assay_aes_result_interpretation_correction_map.intrepretation_correction_id = " +
												"assay_aes_result_interpretation_correction.id ")
				.append("left join ").append("assay_aes_result").append(" ") .append(
						"on assay_aes_result.id = " +
								"assay_aes_result_interpretation_correction_map.result_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on (assay_ast_result.id = " +
								"assay_aes_result.ast_assay_observed_result_id or " +
								"assay_ast_result.id = " +
								"assay_aes_result.ast_assay_deduced_result_id) ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	private void finishSql(File dataDir, String targetTable, StringBuffer sql) {
		// Completes a statement begun by startSql. The caller must already have closed the
		// subquery with ')', because this method only appends the target. Backslashes become
		// forward slashes so a Windows path appears in the SQL literal with '/' separators. The
		// file name is the table name, the same name importTable reads, so export and import agree
		// on <dir>/<table>.dat.
		String path = dataDir.getAbsolutePath().replace('\\', '/');
		sql.append(" to '").append(path).append("/").append(targetTable)
				.append(".dat'");
		// Every export statement is logged in full at info level, including the whole id list.
		logger.info(sql.toString());
	}

	protected void exportIsolateAssayAstResultAesResultUnusual(
			List<Long> isolateIds, File dataDir) throws IOException {
		// Here the AES result points at the unusual result through
		// assay_aes_result.unusual_result_id. The first join therefore runs from the AES row to
		// this table, the reverse of the map tables, which point at the AES result.
		String targetTable = "assay_aes_unusual_result";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result").append(" ").append(
				"on assay_aes_unusual_result.id = assay_aes_result.unusual_result_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on (assay_ast_result.id = " +
								"assay_aes_result.ast_assay_observed_result_id or " +
								"assay_ast_result.id = " +
								"assay_aes_result.ast_assay_deduced_result_id) ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayAstResultAesResultMicCorrection(
			List<Long> isolateIds, File dataDir) throws IOException {
		// Same direction as the unusual result export: assay_aes_result.mic_correction_id names
		// the correction. After this file is written, the correction's resistance phenotypes are
		// exported.
		String targetTable = "assay_aes_mic_correction";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result").append(" ").append(
				"on assay_aes_mic_correction.id = assay_aes_result.mic_correction_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on (assay_ast_result.id = " +
								"assay_aes_result.ast_assay_observed_result_id or " +
								"assay_ast_result.id = " +
								"assay_aes_result.ast_assay_deduced_result_id) ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		exportIsolateAssayAstResultAesResultMicCorrectionResistancePhenotypes(isolateIds, dataDir);
	}

	protected void exportIsolateAssayAstResultAesResultMicCorrectionResistancePhenotypes(
			List<Long> isolateIds, File dataDir) throws IOException {
		// Phenotype rows are tied to their correction by key_id. Below that, the join chain
		// repeats the one in the parent MIC correction export, so the two files cover the same
		// corrections.
		String targetTable = "assay_aes_mic_correction_resistance_phenotypes";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_mic_correction").append(" ").append(
											"on assay_aes_mic_correction.id = assay_aes_mic_correction_resistance_phenotypes.key_id ")
				.append("left join ").append("assay_aes_result").append(" ").append(
						"on assay_aes_mic_correction.id = " +
								"assay_aes_result.mic_correction_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on (assay_ast_result.id = " +
								"assay_aes_result.ast_assay_observed_result_id or " +
								"assay_ast_result.id = " +
								"assay_aes_result.ast_assay_deduced_result_id) ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayAstResultAesResultDeducedMethodMap(
			List<Long> isolateIds, File dataDir) throws IOException {
		// Deduction methods are followed only from the deduced side: the AST result must be the
		// AES result's ast_assay_deduced_result_id. Observed-only AES results contribute no map
		// rows.
		String targetTable = "assay_aes_result_deduction_method_map";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result").append(" ").append(
				"on assay_aes_result.id = " +
						"assay_aes_result_deduction_method_map.result_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on assay_aes_result.ast_assay_deduced_result_id " +
							"= assay_ast_result.id ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		// The four exports below all start from the map's deduction_method_id. A method, its
		// drugs, its phenotypes and its rule numbers are written only when some exported AES
		// result maps to that method.
		exportIsolateAssayAstResultAesResultDeducedMethod(isolateIds, dataDir);
		exportIsolateAssayAstResultAesResultDeducedMethodDrugs(isolateIds, dataDir);
		exportIsolateAssayAstResultAesResultDeducedMethodPhenotypes(isolateIds, dataDir);
		exportIsolateAssayAstResultAesResultDeducedMethodRule(isolateIds, dataDir);
	}

	protected void exportIsolateAssayAstResultAesResultDeducedMethodRule(
			List<Long> isolateIds, File dataDir) throws IOException {
		// Rule number rows join to the map on deduction_method_id directly, without passing
		// through assay_aes_deduction_method, so they do not depend on the method row existing.
		String targetTable = "assay_aes_deduction_method_rule_number";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result_deduction_method_map").append(" ").append(
												"on assay_aes_result_deduction_method_map.deduction_method_id = " +
														"assay_aes_deduction_method_rule_number.deduction_method_id ")
				.append("left join ").append("assay_aes_result").append(" ").append(
						"on assay_aes_result.id = " +
								"assay_aes_result_deduction_method_map.result_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on assay_aes_result.ast_assay_deduced_result_id " +
								"= assay_ast_result.id ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayAstResultAesResultDeducedMethodPhenotypes(
			List<Long> isolateIds, File dataDir) throws IOException {
		// Phenotype rows are matched on the map's deduction_method_id, the same key as the rule
		// number and drug exports.
		String targetTable = "assay_aes_deduction_method_phenotypes";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result_deduction_method_map").append(" ").append(
												"on assay_aes_result_deduction_method_map.deduction_method_id = " +
														"assay_aes_deduction_method_phenotypes.deduction_method_id ")
				.append("left join ").append("assay_aes_result").append(" ").append(
						"on assay_aes_result.id = " +
								"assay_aes_result_deduction_method_map.result_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on assay_aes_result.ast_assay_deduced_result_id " +
								"= assay_ast_result.id ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayAstResultAesResultDeducedMethodDrugs(
			List<Long> isolateIds, File dataDir) throws IOException {
		// Drug rows are matched on the map's deduction_method_id, the same key as the rule number
		// and phenotype exports.
		String targetTable = "assay_aes_deduction_method_drugs";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_aes_result_deduction_method_map").append(" ").append(
												"on assay_aes_result_deduction_method_map.deduction_method_id = " +
														"assay_aes_deduction_method_drugs.deduction_method_id ")
				.append("left join ").append("assay_aes_result").append(" ").append(
						"on assay_aes_result.id = " +
								"assay_aes_result_deduction_method_map.result_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on assay_aes_result.ast_assay_deduced_result_id " +
								"= assay_ast_result.id ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayAstResultAesResultDeducedMethod(
			List<Long> isolateIds, File dataDir) throws IOException {
		String targetTable = "assay_aes_deduction_method";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Method rows are matched by their own id against the map's deduction_method_id. A method
		// used by several exported AES results is written once because of DISTINCT.
		sql.append("left join ").append("assay_aes_result_deduction_method_map").append(" ").append(
												"on assay_aes_result_deduction_method_map.deduction_method_id" +
														" = assay_aes_deduction_method.id ")
				.append("left join ").append("assay_aes_result").append(" ").append(
						"on assay_aes_result.id = " +
								"assay_aes_result_deduction_method_map.result_id ")
				.append("left join ").append("assay_ast_result").append(" ") .append(
						"on assay_aes_result.ast_assay_deduced_result_id " +
								"= assay_ast_result.id ")
				.append("left join ").append("assay")
				.append(" ").append("on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append("on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayAstResultAnalysis(List<Long> isolateIds,
			File dataDir) throws IOException {
		// Analysis rows are tied to their AST result by ast_assay_result_id and follow only the
		// AST isolate column of the assay.
		String targetTable = "assay_ast_analysis_result";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_ast_result").append(" ").append(
				"on assay_ast_analysis_result.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("assay")
				.append(" ").append(
						"on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append(
						"on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayIdResult(List<Long> isolateIds, File dataDir)
			throws IOException {
		// The ID side mirrors the AST side: only assay.id_assay_result_id and
		// assay.id_assay_isolate_id are followed. An assay linked to an isolate only through its
		// AST column contributes no ID result.
		String targetTable = "assay_id_result";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay").append(
				" ").append(
				"on assay.id_assay_result_id = assay_id_result.id ").append(
				"left join ").append("isolate").append(
				" ").append(
				"on isolate.id = assay.id_assay_isolate_id ").append(
				"where isolate.id in (").append(
				StringUtil.createCommaSeparated(isolateIds)).append(")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		// Well results and analysis results both hang off assay_id_result. Each rebuilds that join
		// on its own, so they run after this file only by convention.
		exportIsolateAssayIdResultWellResult(isolateIds, dataDir);
		exportIsolateAssayIdResultAnalysis(isolateIds, dataDir);
	}

	protected void exportIsolateAssayIdResultAnalysis(List<Long> isolateIds,
			File dataDir) throws IOException {
		String targetTable = "assay_id_analysis_result";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Analysis rows are matched by assay_id_result_id. The three child exports that follow all
		// start from assay_id_analysis_result and reuse this chain.
		sql.append("left join ").append("assay_id_result").append(" ").append(
				"on assay_id_analysis_result.assay_id_result_id = assay_id_result.id ")
				.append("left join ").append("assay")
				.append(" ").append(
						"on assay.id_assay_result_id = assay_id_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append(
						"on isolate.id = assay.id_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		exportIsolateAssayIdResultAnalysisSupplemental(isolateIds, dataDir);
		exportIsolateAssayIdResultAnalysisContra(isolateIds, dataDir);
		exportIsolateAssayIdResultAnalysisOrgMessage(isolateIds, dataDir);
	}

	protected void exportIsolateAssayIdResultAnalysisOrgMessage(
			List<Long> isolateIds, File dataDir) throws IOException {
		String targetTable = "assay_id_analysis_org_message";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Messages are tied to an analysis result by id_analysis_result_id and then follow the
		// ID-side chain to the isolate.
		sql.append("left join ").append("assay_id_analysis_result").append(" ").append(
				"on assay_id_analysis_result.id = " +
						"assay_id_analysis_org_message.id_analysis_result_id ")
				.append("left join ").append("assay_id_result").append(" ").append(
						"on assay_id_analysis_result.assay_id_result_id = assay_id_result.id ")
				.append("left join ").append("assay")
				.append(" ").append(
						"on assay.id_assay_result_id = assay_id_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append(
						"on isolate.id = assay.id_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayIdResultAnalysisContra(
			List<Long> isolateIds, File dataDir) throws IOException {
		String targetTable = "assay_id_analysis_contra_test_result_map";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Contra-test map rows are matched on id_analysis_result_id, the same key the message and
		// supplemental exports use.
		sql.append("left join ").append("assay_id_analysis_result").append(" ").append(
				"on assay_id_analysis_contra_test_result_map.id_analysis_result_id " +
						"= assay_id_analysis_result.id ")
				.append("left join ").append("assay_id_result").append(" ").append(
						"on assay_id_analysis_result.assay_id_result_id = assay_id_result.id ")
				.append("left join ").append("assay")
				.append(" ").append(
						"on assay.id_assay_result_id = assay_id_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append(
						"on isolate.id = assay.id_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayIdResultAnalysisSupplemental(
			List<Long> isolateIds, File dataDir) throws IOException {
		String targetTable = "assay_id_analysis_supplemental_test";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Supplemental test rows are matched on id_analysis_result_id. Their result map rows are
		// exported afterwards through the test ids.
		sql.append("left join ").append("assay_id_analysis_result").append(" ").append(
				"on assay_id_analysis_supplemental_test.id_analysis_result_id "
						+ "= assay_id_analysis_result.id ")
				.append("left join ").append("assay_id_result").append(" ").append(
						"on assay_id_analysis_result.assay_id_result_id = assay_id_result.id ")
				.append("left join ").append("assay")
				.append(" ").append(
						"on assay.id_assay_result_id = assay_id_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append(
						"on isolate.id = assay.id_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		exportIsolateAssayIdResultAnalysisSupplementalResult(isolateIds, dataDir);
	}

	protected void exportIsolateAssayIdResultAnalysisSupplementalResult(
			List<Long> isolateIds, File dataDir) throws IOException {
		String targetTable = "assay_id_analysis_supplemental_test_result_map";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Map rows are reached through the supplemental test they reference by
		// supplemental_test_result_id. The rest of the chain matches the supplemental test export,
		// so the map file covers exactly the tests written there.
		sql.append("left join ").append("assay_id_analysis_supplemental_test").append(" ").append(
					"on assay_id_analysis_supplemental_test_result_map.supplemental_test_result_id " +
							"= assay_id_analysis_supplemental_test.id ")
				.append("left join ").append("assay_id_analysis_result").append(" ").append(
						"on assay_id_analysis_supplemental_test.id_analysis_result_id = " +
								"assay_id_analysis_result.id ")
				.append("left join ").append("assay_id_result").append(" ").append(
						"on assay_id_analysis_result.assay_id_result_id = assay_id_result.id ")
				.append("left join ").append("assay")
				.append(" ").append(
						"on assay.id_assay_result_id = assay_id_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append(
						"on isolate.id = assay.id_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayResultReading(List<Long> isolateIds,
			File dataDir) throws IOException {
		// Builds a UNION of two queries inside one COPY. One branch takes readings tied to an ID
		// result of a listed isolate's assay, the other readings tied to an AST result. UNION also
		// removes duplicate rows, so a reading that matches through both branches is written once.
		// The first branch closes its id list with ') ', and the second with ') )', whose extra
		// parenthesis ends the COPY subquery.
		String targetTable = "assay_result_reading";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("assay_id_result").append(" ").append(
				"on assay_id_result.id = " +
						"assay_result_reading.id_assay_result_id ")
				.append("left join ").append("assay")
				.append(" ").append(
						"on assay.id_assay_result_id = assay_id_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append(
						"on isolate.id = assay.id_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						") ").append("union ").
						append("select distinct(assay_result_reading.*) " +
								"from assay_result_reading ").
								append("left join ").append("assay_ast_result").append(" ").append(
										"on " +
												"assay_ast_result.id = " +
												"assay_result_reading.ast_assay_result_id ")
				.append("left join ").append("assay")
				.append(" ").append(
						"on assay.ast_assay_result_id = assay_ast_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append(
						"on isolate.id = assay.ast_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						") )");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayIdResultWellResult(List<Long> isolateIds,
			File dataDir) throws IOException {
		String targetTable = "assay_well_result";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Well results are matched by assay_id_assay_result_id. The WHERE clause ends in "))"
		// without a trailing space, which is enough because finishSql starts its text with " to".
		sql.append("left join ").append("assay_id_result").append(" ").append(
				"on assay_well_result.assay_id_assay_result_id = assay_id_result.id ")
				.append("left join ").append("assay")
				.append(" ").append(
						"on assay.id_assay_result_id = assay_id_result.id ")
				.append("left join ").append("isolate")
				.append(" ").append(
						"on isolate.id = assay.id_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						"))");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayOffline(List<Long> isolateIds, File dataDir)
			throws IOException {
		String targetTable = "assay_offline_result";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Offline results are tied to an assay by assay_id, matched through either isolate column
		// of the assay, the same rule as for the assays.
		sql.append("left join ").append("assay").append(
				" ").append("on assay.id = assay_offline_result.assay_id ")
				.append("left join ").append("isolate")
				.append(" ").append(
						"on (isolate.id = assay.id_assay_isolate_id or "
								+ "isolate.id = assay.ast_assay_isolate_id) ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAssayShipment(List<Long> isolateIds,
			File dataDir) throws IOException {
		String targetTable = "assay_shipment";
		StringBuffer sql = startSql(targetTable, dataDir);
		// assay.shipment holds the shipment id. The two isolate comparisons stand without
		// parentheses, but as the whole ON expression they mean the same as the parenthesised form
		// used elsewhere.
		sql.append("left join ").append("assay").append(
				" ").append("on assay.shipment = assay_shipment.id ").append(
				"left join ").append("isolate").append(
				" ").append(
				"on isolate.id = assay.id_assay_isolate_id or "
						+ "isolate.id = assay.ast_assay_isolate_id ").append(
				"where isolate.id in (").append(
				StringUtil.createCommaSeparated(isolateIds)).append(")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAuditEntries(List<Long> isolateIds, File dataDir)
			throws IOException {
		// The table name is appended again right after startSql's 'from audit_session_entry ',
		// where it acts as an alias of the same name. The statement reads from audit_session_entry
		// audit_session_entry where isolate_event_isolate_id in (...), so entries are chosen by
		// their own isolate column with no join.
		String targetTable = "audit_session_entry";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append(targetTable).append(" ").append(
				"where isolate_event_isolate_id in (").append(
				StringUtil.createCommaSeparated(isolateIds)).append(")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateBench(List<Long> isolateIds, File dataDir)
			throws IOException {
		// Benches are reached from the isolate side through isolate.bench_id, so a bench shared by
		// several listed isolates is written once.
		String targetTable = "bench";
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append("left join ").append("isolate")
				.append(" ").append("on isolate.bench_id = bench.id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateElectronicSignatures(List<Long> isolateIds,
			File dataDir) throws IOException {
		String targetTable = "isolate_electronic_signature";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Uses the same repeated-name alias as the audit export. Signatures are chosen by their
		// own isolate_id, with no join.
		sql.append(targetTable).append(" ").append(
				"where isolate_id in (").append(
				StringUtil.createCommaSeparated(isolateIds)).append(")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateLabReports(List<Long> isolateIds, File dataDir)
			throws IOException {
		String targetTable = "isolate_lab_report";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Uses the same repeated-name alias as the audit export. Lab reports are chosen by their
		// own isolate_id.
		sql.append(targetTable).append(" ").append(
				"where isolate_id in (").append(
				StringUtil.createCommaSeparated(isolateIds)).append(")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateIdResult(List<Long> isolateIds, File dataDir)
			throws IOException {
		String targetTable = "isolate_id_result";
		StringBuffer sql = startSql(targetTable, dataDir);
		// The isolate points at its ID result through id_isolate_result_id. After this file, the
		// expected info and taxon exports follow, both of which start from isolate_id_result.
		sql.append("left join ").append("isolate").append(
						" ").append(
								"on isolate.id_isolate_result_id = isolate_id_result.id ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		exportIsolateExpectedInfo(isolateIds, dataDir);
		exportIsolateResultTaxonResult(isolateIds, dataDir);
	}

	protected void exportIsolateExpectedInfo(List<Long> isolateIds, File dataDir)
			throws IOException {
		String targetTable = "isolate_expected_info";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Uses an inner join to isolate_id_result on qc_info, so expected info rows that no ID
		// result refers to are never candidates. The isolate filter then keeps those of listed
		// isolates.
		sql.append("join ").append("isolate_id_result").append(" ").append(
				"on isolate_id_result.qc_info = " +
						"isolate_expected_info.id ")
				.append("left join ").append("isolate").append(" ").append(
						"on isolate.id_isolate_result_id = isolate_id_result.id ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		exportIsolateExpectedResult(isolateIds, dataDir);
	}

	protected void exportIsolateExpectedResult(List<Long> isolateIds,
			File dataDir) throws IOException {
		String targetTable = "isolate_expected_result";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Two inner joins lead from an expected result to its info row and on to the ID result
		// that names that info as qc_info. The chain matches the one in the expected info export,
		// so both files cover the same info rows.
		sql.append("join ").append("isolate_expected_info").append(" ").append(
					"on isolate_expected_info.id = " +
							"isolate_expected_result.isolate_expected_info_id ")
				.append("join ").append("isolate_id_result").append(" ").append(
									"on isolate_id_result.qc_info = " +
									"isolate_expected_info.id ")
				.append("left join ").append("isolate").append(" ").append(
						"on isolate.id_isolate_result_id = isolate_id_result.id ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateResultTaxonResult(List<Long> isolateIds,
			File dataDir) throws IOException {
		// Example: for isolate 7, whose isolate_id_result points at taxon 40, with slashline rows
		// 41 and 42 naming 40 as slashline_taxon_id, the query yields taxon rows 40, 41 and 42.
		String targetTable = "taxon_result";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Four branches are joined by UNION. They take taxon results referenced by an isolate ID
		// result, taxon results referenced by an ID analysis result, and, for each of those two
		// routes, taxon rows that share their id with a slashline row whose slashline_taxon_id is
		// the referenced taxon.
		sql.append("join ").append("isolate_id_result").append(" ").append(
				"on " +
				"isolate_id_result.taxon_result_id = taxon_result.id ")
				.append("left join ").append("isolate").append(" ").append(
						"on isolate.id_isolate_result_id = isolate_id_result.id ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						") ").append("union ")
				.append("select distinct(taxon_result.*) from taxon_result ").append("join ")
				.append("assay_id_analysis_result").append(" ").append(
						"on assay_id_analysis_result.result_taxon = " +
								"taxon_result.id ")
				.append("left join ").append("assay_id_result").append(" ").append(
						"on assay_id_analysis_result.assay_id_result_id = assay_id_result.id ")
				.append("left join ").append("assay").append(" ").append(
						"on assay.id_assay_result_id = assay_id_result.id ")
				.append("left join ").append("isolate").append(" ").append(
						"on isolate.id = assay.id_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						") ").append("union ")
				.append("select distinct(taxon_result.*) from taxon_result ").append("join ")
				.append("taxon_result_slashline").append(" ").append(
						"on taxon_result.id = taxon_result_slashline.id ")
				.append("join ").append("taxon_result").append(" as parent ").append(
						"on taxon_result_slashline.slashline_taxon_id = parent.id ")
				.append("join ").append("isolate_id_result").append(" ").append(
						"on isolate_id_result.taxon_result_id = parent.id ")
				.append("left join ").append("isolate").append(" ").append(
						"on isolate.id_isolate_result_id = isolate_id_result.id ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						") ").append("union ")
				.append("select distinct(taxon_result.*) from taxon_result ").append("join ")
				.append("taxon_result_slashline").append(" ").append(
						"on taxon_result.id = taxon_result_slashline.id ")
				.append("join ").append("taxon_result").append(" as parent ").append(
						"on taxon_result_slashline.slashline_taxon_id = parent.id ")
				.append("join ").append("assay_id_analysis_result").append(" ").append(
						"on assay_id_analysis_result.result_taxon = parent.id ")
				.append("left join ").append("assay_id_result").append(" ").append(
						"on assay_id_analysis_result.assay_id_result_id = assay_id_result.id ")
				.append("left join ").append("assay").append(" ").append(
						"on assay.id_assay_result_id = assay_id_result.id ")
				.append("left join ").append("isolate").append(" ").append(
						"on isolate.id = assay.id_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		// The slashline rows are chosen by the same two parent routes as the last two branches
		// above. The taxon row of each such slashline row, if one exists, was written by the query
		// above.
		exportIsolateResultTaxonResultSlashline(isolateIds, dataDir);
	}

	protected void exportIsolateResultTaxonResultSlashline(List<Long> isolateIds,
			File dataDir) throws IOException {
		String targetTable = "taxon_result_slashline";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Slashline rows join their parent taxon through slashline_taxon_id. The parent must be
		// referenced either by an isolate ID result or by an ID analysis result of the isolate's
		// assay.
		sql.append("join ").append("taxon_result").append(" as parent ").append(
				"on taxon_result_slashline.slashline_taxon_id = parent.id ")
				.append("join ").append("isolate_id_result").append(" ").append(
						"on isolate_id_result.taxon_result_id = parent.id ")
				.append("left join ").append("isolate").append(" ").append(
						"on isolate.id_isolate_result_id = isolate_id_result.id ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						") ").append("union ")
				.append("select distinct(taxon_result_slashline.*) from taxon_result_slashline ").append("join ")
				.append("taxon_result").append(" as parent ").append(
						"on taxon_result_slashline.slashline_taxon_id = parent.id ")
				.append("join ").append("assay_id_analysis_result").append(" ").append(
						"on assay_id_analysis_result.result_taxon = parent.id ")
				.append("left join ").append("assay_id_result").append(" ").append(
						"on assay_id_analysis_result.assay_id_result_id = assay_id_result.id ")
				.append("left join ").append("assay").append(" ").append(
						"on assay.id_assay_result_id = assay_id_result.id ")
				.append("left join ").append("isolate").append(" ").append(
						"on isolate.id = assay.id_assay_isolate_id ").append(
						"where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	/**
	 * Exports the independent tables, then the given isolates and all the
	 * tables that belong to them, each table into its own file in dataDir.
	 */
	@Override
	public void exportIsolatesById(List<Long> isolateIds, File dataDir) throws IOException {
		// The count logged is the list size, including any repeated ids.
		logger.info("Exporting " + isolateIds.size() + " isolates");

		// These tables are copied whole, with no isolate filter. The configuration tables and
		// org_modifier are not in initImport's list; importIsolates reloads them separately, after
		// deleting the rows already present.
		List<String> independentTables = new ArrayList<String>();
		independentTables.add("carddef");
		independentTables.add("carddef_deduced_drugs");
		independentTables.add("carddef_flex");
		independentTables.add("carddef_offlinetest");
		independentTables.add("carddef_qctaxons");
		independentTables
				.add("carddef_super_flex_map");
		independentTables.add("carddef_welldef");
		independentTables.add("ren_drug");
		independentTables.add("ren_drug_family");
		independentTables.add("ren_drug_group");
		independentTables.add("assay_aes_infection_site");
		independentTables.add("aes_phenotype");
		independentTables.add("resistance_mechanism");
		independentTables.add("aes_drug_resistance");
		independentTables.add("assay_aes_ren_aes_parameter_set");
		independentTables.add("instrument");
		independentTables.add("instrument_carousel");
		independentTables.add("instrument_carousel_status");
		independentTables.add("instrument_firmware_map");
		independentTables.add("instrument_optics_status");
		independentTables.add("instrument_type");
		independentTables.add("instrument_type_wave_length");
		independentTables.add("ast_configuration");
		independentTables.add("ast_configuration_suppressed_drug_key");
		independentTables.add("ast_configuration_suppressed_org_drug_map");
		independentTables.add("general_configuration");
		independentTables.add("id_configuration");
		independentTables.add("id_configuration_slashline_resolution_map");
		independentTables.add("org_modifier");
		exportIndependentTables(dataDir, independentTables);

		String targetTable = "isolate";
		// The isolate export has no joins, so the WHERE clause follows startSql's text directly.
		// The extra leading space only doubles the separator.
		StringBuffer sql = startSql(targetTable, dataDir);
		sql.append(" ").append("where isolate.id in (").append(
				StringUtil.createCommaSeparated(isolateIds)).append("))");
		finishSql(dataDir, targetTable, sql);

		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		// A short count only produces a warning, and the export carries on. The count falls short
		// when an id has no isolate row, and also when the list repeats an id, because DISTINCT
		// writes each isolate once. For example, ids [4, 4, 9], both present, give 2 rows against
		// a size of 3.
		int rowCount = query.executeUpdate();
		if (rowCount < isolateIds.size() ) {
			logger.warning("Unable to export all of the target isolates: " +
					StringUtil.createCommaSeparated(isolateIds));
			logger.warning("Row counts: " + rowCount + "\t" + 
					"Isolate list size: " + isolateIds.size());
		}

		// Every call below writes its own files and rebuilds its own joins, so none reads
		// another's output. An exception from any of them stops the rest, leaving dataDir with
		// only the files written so far.
		exportIsolateAuditEntries(isolateIds, dataDir);
		exportIsolateBench(isolateIds, dataDir);
		exportIsolateElectronicSignatures(isolateIds, dataDir);
		exportIsolateLabReports(isolateIds, dataDir);
		exportIsolateSpecimen(isolateIds, dataDir);
		exportIsolateIdResult(isolateIds, dataDir);
		exportIsolateAssay(isolateIds, dataDir);
		
		exportIsolateRenAesInformation(isolateIds, dataDir);
		exportIsolateCardDetailReport(isolateIds, dataDir);
		exportIsolateAesDetailReport(isolateIds, dataDir);
		exportIsolateCodedComments(isolateIds, dataDir);
		exportIsolateAlternateOrganismLabels(isolateIds, dataDir);
	}

	@Override
	public void importIsolates(File dataDir) throws IOException {
		// Foreign keys from the config are dropped before any COPY, so rows can load in list order
		// without their referenced rows already present. They are restored only after every table
		// is loaded. No finally block wraps these steps, so if a load throws, the method exits
		// with the constraints still dropped.
		List<ForeignKeyConstraint> constraints = loadForeignKeyConstraints(foreignKeyConfig);
		removeConstraints(constraints);

		// COPY FROM adds rows. Apart from the four configuration steps below, no existing rows are
		// removed first, so rows already in the tables stay and the file rows are added alongside
		// them.
		List<String> tableNames = initImport();
		for (String targetTable : tableNames) {
			importTable(dataDir, targetTable);
		}
		// Each configuration step deletes the current rows through its DA object and then copies
		// the exported rows in, so these tables end up holding the imported content rather than
		// both sets.
		importOrgModifier(dataDir);
		importGeneralConfig(dataDir);
		importASTConfig(dataDir);
		importIDConfig(dataDir);
		// Runs after all tables are loaded, so the rows just imported are cleared as well.
		clearAESGrphics();
		

		// Restored only after the graphics update, so the constraints come back on the final table
		// contents.
		restoreConstraints(constraints);
	}

	private void importOrgModifier(File dataDir) throws IOException {
		// Deletes every OrgModifier through Hibernate and flushes after each delete. This sends
		// the DELETE statements to the database before the native COPY below inserts the exported
		// rows in the same session.
		OrgModifierDA orgModifierDA = new OrgModifierDAImpl();
		List<OrgModifier> orgModifiers = orgModifierDA.getAll();
		
		for ( OrgModifier orgModifier : orgModifiers ) {
			orgModifierDA.delete(orgModifier);
			HibernateUtil.getCurrentSession().flush();
		}
		importTable(dataDir, "org_modifier");

	}

	private void importGeneralConfig(File dataDir) throws IOException {
		GeneralConfigurationDA gConfigDA = new GeneralConfigurationDAImpl();
		// Only the row with id 1 is looked up and deleted. Any other general_configuration row
		// stays, and the imported rows are added next to it.
		GeneralConfiguration genConfig = gConfigDA.getById(1L);
		if (genConfig != null) {
			gConfigDA.delete(genConfig);
			HibernateUtil.getCurrentSession().flush();
		}
		importTable(dataDir, "general_configuration");
	}

	private void importASTConfig(File dataDir) throws IOException {
		ASTConfigurationDA astConfigDA = new ASTConfigurationDAImpl();
		// Deletes the instance returned by getSingleInstance, if any, then loads the main AST
		// configuration table followed by its two dependent tables, in that order.
		ASTConfig astConfig = astConfigDA.getSingleInstance();
		if ( astConfig != null ) {
			astConfigDA.delete(astConfig);
			HibernateUtil.getCurrentSession().flush();
		}
		importTable(dataDir, "ast_configuration");
		importTable(dataDir, "ast_configuration_suppressed_drug_key");
		importTable(dataDir, "ast_configuration_suppressed_org_drug_map");

	}
	
	private void importIDConfig(File dataDir) throws IOException {
		// Same pattern as the AST configuration: delete the single instance if present, flush,
		// then load the main table before its slashline resolution map.
		IDConfigurationDA idConfigDA = new IDConfigurationDAImpl();
		IDConfig idConfig = idConfigDA.getSingleInstance();
		if ( idConfig != null ) {
			idConfigDA.delete(idConfig);
			HibernateUtil.getCurrentSession().flush();
		}
		importTable(dataDir, "id_configuration");
		importTable(dataDir, "id_configuration_slashline_resolution_map");

	}
	
	private void clearAESGrphics() {
		// The update has no WHERE clause, so the reference column becomes null on every row of the
		// table, not only on the rows this import loaded. The session is flushed afterwards.
		String sql = "update isolate_ren_aes_isolate_information" +
				" set aes_phenotype_graphical_representation_ref = null";
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql);
		query.executeUpdate();
		HibernateUtil.getCurrentSession().flush();
	}

	private void restoreConstraints(List<ForeignKeyConstraint> constraints) {
		// Restores constraints in the order they were loaded from the config, the same order in
		// which they were dropped, then flushes.
		for (ForeignKeyConstraint constraint : constraints) {
			constraint.restore();
		}
		HibernateUtil.getCurrentSession().flush();
	}

	private void removeConstraints(List<ForeignKeyConstraint> constraints)
			throws IOException {
		// Drops each constraint in file order. The flush afterwards pushes any pending session
		// changes before the COPY statements start.
		for (ForeignKeyConstraint constraint : constraints) {
			constraint.drop();
		}
		HibernateUtil.getCurrentSession().flush();
	}

	/**
	 * Return a list of table names in the 'import' order
	 * 
	 * @return the names of the tables to import
	 */
	protected List<String> initImport() {
		// The list covers every table the export writes except the configuration tables and
		// org_modifier, which importIsolates loads on its own. Each entry needs both <table>.dat
		// and <table>.col in dataDir, or importTable throws and the remaining tables are not
		// loaded.
		List<String> tableNames = new ArrayList<String>();
		tableNames.add("isolate");
		tableNames.add("isolate_ren_aes_isolate_information");
		tableNames.add("isolate_card_detail_report");
		tableNames.add("isolate_aes_reviewed_phenotype");
		tableNames.add("isolate_aes_all_phenotype");
		tableNames.add("isolate_aes_detail_report");
		tableNames.add("isolate_coded_comment_list");
		tableNames.add("isolate_aol_set");

		tableNames.add("assay");
		tableNames.add("assay_aes_result");
		tableNames.add("assay_aes_result_mic_interpreter_interpretation_map");
		tableNames.add("assay_aes_result_category_call_map");
		tableNames.add("assay_aes_result_original_aes_category_call_map");
		tableNames.add("assay_aes_result_interpretation_correction_map");
		tableNames.add("assay_aes_result_interpretation_correction");
		tableNames.add("assay_aes_correcting_phenotypes");
		tableNames.add("assay_aes_unusual_result");
		tableNames.add("assay_aes_mic_correction");
		tableNames.add("assay_aes_mic_correction_resistance_phenotypes");
		tableNames.add("assay_aes_result_deduction_method_map");
		tableNames.add("assay_aes_deduction_method_rule_number");
		tableNames.add("assay_aes_deduction_method_phenotypes");
		tableNames.add("assay_aes_deduction_method_drugs");
		tableNames.add("assay_aes_deduction_method");
		tableNames.add("assay_ast_analysis_result");
		tableNames.add("assay_ast_result");

		tableNames.add("assay_id_result");
		tableNames.add("assay_id_analysis_result");
		tableNames.add("assay_id_analysis_org_message");
		tableNames.add("assay_id_analysis_contra_test_result_map");
		tableNames.add("assay_id_analysis_supplemental_test");
		tableNames.add("assay_id_analysis_supplemental_test_result_map");
		tableNames.add("assay_aes_ren_aes_parameter_set");
		tableNames.add("assay_ren_aes_observed_drug_result_phenotypes");
		
		tableNames.add("assay_result_reading");
		tableNames.add("assay_well_result");
		tableNames.add("assay_offline_result");
		tableNames.add("assay_scs_mapping_status");
		tableNames.add("assay_shipment");

		tableNames.add("audit_session_entry");
		tableNames.add("bench");
		tableNames.add("isolate_electronic_signature");
		tableNames.add("isolate_lab_report");
		tableNames.add("isolate_id_result");
		tableNames.add("isolate_expected_info");
		tableNames.add("isolate_expected_result");
		tableNames.add("taxon_result");
		tableNames.add("taxon_result_slashline");
		tableNames.add("aes_drug_resistance");
		tableNames.add("resistance_mechanism");
		tableNames.add("aes_phenotype");
		tableNames.add("assay_aes_infection_site");
		tableNames.add("ren_drug");
		tableNames.add("ren_drug_family");
		tableNames.add("ren_drug_group");
		tableNames.add("specimen");
		tableNames.add("patient");
		tableNames.add("carddef");
		tableNames.add("carddef_deduced_drugs");
		tableNames.add("carddef_flex");
		tableNames.add("carddef_offlinetest");
		tableNames.add("carddef_qctaxons");
		tableNames.add("carddef_super_flex_map");
		tableNames.add("carddef_welldef");
		tableNames.add("cassette");
		tableNames.add("instrument");
		tableNames.add("instrument_carousel");
		tableNames.add("instrument_carousel_status");
		tableNames.add("instrument_firmware_map");
		tableNames.add("instrument_optics_status");
		tableNames.add("instrument_type");
		tableNames.add("instrument_type_wave_length");
		return tableNames;
	}

	protected List<ForeignKeyConstraint> loadForeignKeyConstraints(
			String foreignKeyConfig) throws IOException {
		// Builds one ForeignKeyConstraint per non-comment line of the resource. importIsolates
		// drops and restores them in this order.
		List<ForeignKeyConstraint> result = new ArrayList<ForeignKeyConstraint>();
		// getClass() is used, so the relative name resolves against the package of the runtime
		// class. A subclass in another package would look in its own package.
		InputStream stream = getClass().getResourceAsStream(foreignKeyConfig);
		// A missing resource is reported as FileNotFoundException before any constraint is
		// dropped, so the import stops with the database unchanged.
		if (stream == null) {
			throw new FileNotFoundException(
					"Cannot find the foreign key configuration file: "
							+ foreignKeyConfig + ".");
		}
		String content = StringUtil.toString(stream, ENCODING);
		// Lines are split on CRLF only, so a file saved with bare LF line endings arrives as one
		// line. String.split drops trailing empty strings, but a blank line in the middle is kept
		// and passed to ForeignKeyConstraint.
		String[] lines = content.split("\r\n");
		for (String line : lines) {
			// Lines starting with # are comments. Every other line becomes one constraint, in file
			// order.
			if (!line.startsWith("#")) {
				result.add(new ForeignKeyConstraint(line));
			}
		}
		return result;
	}

	protected void importTable(File dataDir, String targetTable)
			throws IOException {

		// Builds copy <table> (<cols>) from '<dir>/<table>.dat'. The explicit column list from the
		// .col file written at export decides which column each field lands in, even if the target
		// table's columns are now in a different order. Columns left out of the list receive their
		// defaults.
		StringBuffer sql = new StringBuffer("copy ").append(targetTable).append(
				" (").append(getColumnsSpecifierForImport(targetTable, dataDir))
				.append(") from ");

		// Forward slashes keep the path consistent with the one finishSql wrote at export time.
		String path = dataDir.getAbsolutePath();
		path = path.replace('\\', '/');
		sql.append("'").append(path).append("/").append(targetTable).append(
				".dat'");
		logger.info(sql.toString());
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIndependentTables(File dataDir, List<String> tableNames)
			throws IOException {
		// Each table is copied whole. The lone ')' closes the subquery right after 'from <table>
		// ', giving copy (select distinct <cols> from <table> ) to '<dir>/<table>.dat'. DISTINCT
		// also means identical duplicate rows are written once.
		for (String targetTable : tableNames) {
			StringBuffer sql = startSql(targetTable, dataDir);
			sql.append(")");
			finishSql(dataDir, targetTable, sql);
			SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
					sql.toString());
			query.executeUpdate();
		}
	}

	protected void exportIsolateSpecimen(List<Long> isolateIds, File dataDir)
			throws IOException {
		String targetTable = "specimen";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Specimens are reached from the isolate side through isolate.specimen_id. After this
		// file, the patients of those specimens are exported.
		sql.append("left join ").append("isolate").
						append(" ").append("on isolate.specimen_id = specimen.id ").
								append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		exportIsolateSpecimenPatient(isolateIds, dataDir);
	}

	protected void exportIsolateSpecimenPatient(List<Long> isolateIds, File dataDir)
			throws IOException {
		String targetTable = "patient";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Patients are found through specimen.patient_id and then the isolate's specimen_id, so a
		// patient shared by several listed isolates is written once.
		sql.append("left join ").append("specimen").
						append(" ").append("on specimen.patient_id = patient.id ").
								append("left join ").append("isolate").
										append(" ").append("on isolate.specimen_id = specimen.id ").
												append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateRenAesInformation(List<Long> isolateIds,
			File dataDir) throws IOException {
		String targetTable = "isolate_ren_aes_isolate_information";
		StringBuffer sql = startSql(targetTable, dataDir);
		// The isolate points at its AES information through aes_isolate_info_id. The reviewed and
		// all-phenotype exports that follow use the same link.
		sql.append("left join ").append("isolate").
						append(" ").append(
								"on isolate.aes_isolate_info_id = " +
										"isolate_ren_aes_isolate_information.id ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();

		exportIsolateRenAesInformationReviewedPhenotype(isolateIds, dataDir);
		exportIsolateRenAesInformationAllPhenotype(isolateIds, dataDir);
		
	}

	protected void exportIsolateCardDetailReport(List<Long> isolateIds,
			File dataDir) throws IOException {
		String targetTable = "isolate_card_detail_report";
		StringBuffer sql = startSql(targetTable, dataDir);
		// The isolate points at its card detail report through card_detail_report_id, so only
		// reports referenced by a listed isolate are written.
		sql.append("left join ").append("isolate")
				.append(" ").append(
						"on isolate.card_detail_report_id = " +
						"isolate_card_detail_report.id ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateRenAesInformationReviewedPhenotype(
			List<Long> isolateIds, File dataDir) throws IOException {
		String targetTable = "isolate_aes_reviewed_phenotype";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Phenotype rows are tied to the AES information by isolate_info_id, which in turn is tied
		// to the isolate by aes_isolate_info_id.
		sql.append("left join ")
				.append("isolate_ren_aes_isolate_information").
						append(" ").append(
								"on isolate_ren_aes_isolate_information.id = " +
										"isolate_aes_reviewed_phenotype.isolate_info_id ").
										append("left join ").append("isolate").
												append(" ").append(
														"on isolate.aes_isolate_info_id = " +
																"isolate_ren_aes_isolate_information.id ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAesDetailReport(List<Long> isolateIds,
			File dataDir) throws IOException {
		String targetTable = "isolate_aes_detail_report";
		StringBuffer sql = startSql(targetTable, dataDir);
		// The isolate points at its AES detail report through aes_detail_report_id, the same
		// pattern as the card detail report.
		sql.append("left join ").append("isolate")
				.append(" ").append(
						"on isolate.aes_detail_report_id = " +
						"isolate_aes_detail_report.id ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateRenAesInformationAllPhenotype(
			List<Long> isolateIds, File dataDir) throws IOException {
		String targetTable = "isolate_aes_all_phenotype";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Same chain as the reviewed phenotype export, applied to isolate_aes_all_phenotype.
		sql.append("left join ").append("isolate_ren_aes_isolate_information").
						append(" ").append(
								"on isolate_ren_aes_isolate_information.id = " +
										"isolate_aes_all_phenotype.isolate_info_id ").
										append("left join ").append("isolate").
												append(" ").append(
														"on isolate.aes_isolate_info_id = " +
																"isolate_ren_aes_isolate_information.id ")
				.append("where isolate.id in (").append(
						StringUtil.createCommaSeparated(isolateIds)).append(
						")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateCodedComments(List<Long> isolateIds,
			File dataDir) throws IOException {
		String targetTable = "isolate_coded_comment_list";
		StringBuffer sql = startSql(targetTable, dataDir);
		// No join: rows are chosen by the table's own isolate_id, so the WHERE clause follows
		// 'from isolate_coded_comment_list ' directly and the '))' closes the id list and the
		// subquery.
		sql.append("where isolate_id in (").append(
				StringUtil.createCommaSeparated(isolateIds)).append(")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	protected void exportIsolateAlternateOrganismLabels(List<Long> isolateIds,
			File dataDir) throws IOException {
		String targetTable = "isolate_aol_set";
		StringBuffer sql = startSql(targetTable, dataDir);
		// Like the coded comments, these rows are chosen by their own isolate_id with no join.
		sql.append("where isolate_id in (").append(
				StringUtil.createCommaSeparated(isolateIds)).append(")) ");

		finishSql(dataDir, targetTable, sql);
		SQLQuery query = HibernateUtil.getCurrentSession().createSQLQuery(
				sql.toString());
		query.executeUpdate();
	}

	private StringBuffer startSql(String targetTable, File dataDir) throws IOException {
		// Opens every export as copy (select distinct <cols> from <table> and leaves it open.
		// Callers add joins and a WHERE clause and must close the subquery with ')' before
		// finishSql. As a side effect it writes <table>.col into dataDir, so the column file
		// exists even if the COPY later fails.
		String columnsSpecifier = getColumnsSpecifierForExport(targetTable,
				dataDir);
		StringBuffer sql = new StringBuffer("copy (select distinct ")
				.append(columnsSpecifier).append(" from ").append(targetTable)
				.append(" ");
		return sql;
	}

	private String getColumnsSpecifierForExport(String targetTable, File dataDir)
			throws IOException {
		// The select list qualifies each column with the table name, because the joined tables
		// share names such as id. The .col file gets the bare names, which the import column list
		// needs. Example: for a table bench with columns id and name, the list is
		// bench.id,bench.name and bench.col holds id,name.
		List<String> columns = getColumnNamesOrderedByDatabase(targetTable);
		List<String> columnsWithSchema = new ArrayList<String>();
		for (String column : columns) {
			columnsWithSchema.add(targetTable + "." + column);
		}
		String columnsSpecifier = StringUtils.join(columnsWithSchema, ",");
		saveColumnNamesToFile(targetTable, dataDir, columns);
		return columnsSpecifier;
	}

	private List<String> getColumnNamesOrderedByDatabase(String targetTable) {
		// Reads column names from information_schema in ordinal_position order, so the select
		// list, the .col file and the COPY output all share one order. The table name is bound as
		// a parameter rather than joined into the query text.
		SQLQuery columnsQuery = HibernateUtil
				.getCurrentSession()
				.createSQLQuery(
						"SELECT column_name FROM information_schema.columns WHERE table_name="
								+ "?"
								+ " order by ordinal_position");
		columnsQuery.setString(0, targetTable);
		List<String> columns = columnsQuery.list();
		return columns;
	}

	private void saveColumnNamesToFile(String targetTable, File dataDir,
			List<String> columns) throws IOException {
		// Overwrites any .col file left from an earlier export in the same directory. FileUtils
		// creates missing parent directories when it writes.
		String path = dataDir.getAbsolutePath();
		path = path.replace('\\', '/') + "/" + targetTable + ".col";
		FileUtils.writeStringToFile(new File(path), StringUtils.join(columns,
				","));
	}

	private String getColumnsSpecifierForImport(String targetTable, File dataDir)
			throws IOException {
		String path = dataDir.getAbsolutePath();
		path = path.replace('\\', '/') + "/" + targetTable + ".col";
		// A missing .col file makes readFileToString throw, which stops importTable before its
		// COPY runs.
		String content = FileUtils.readFileToString(new File(path));
		List<String> knownColumns = getColumnNamesOrderedByDatabase(targetTable);
		List<String> columns = new ArrayList<String>();
		// Each saved name is trimmed and checked against the current table's columns. The first
		// unknown name raises IOException naming the table and the file, so a file exported from a
		// table with a since-removed column stops before any of its data is copied. Current
		// columns absent from the file are not an error.
		for (String column : content.split(",")) {
			String name = column.trim();
			if (!knownColumns.contains(name)) {
				throw new IOException("Unknown column '" + name
						+ "' for table " + targetTable + " in " + path);
			}
			columns.add(name);
		}
		return StringUtils.join(columns, ",");
	}
}
