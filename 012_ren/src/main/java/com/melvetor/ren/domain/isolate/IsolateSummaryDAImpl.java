/*
 * Reads isolate and assay summaries from the database through Spring's JdbcTemplate and maps each
 * row into summary value objects. A shared select-and-join, MAIN_QUERY, feeds both the unfiltered
 * active listing and the single-isolate lookup. The filter-options method runs its own query over
 * the same joins and folds the rows into sorted sets of distinct values. The paged listing works
 * in two passes: an id-only query with filters and ordering yields every matching isolate id, the
 * page is picked from that list, and then MAIN_QUERY is rerun for only that page's ids with the
 * same order by. The template must be injected with setTemplate before any query method is called.
 */
package com.melvetor.ren.domain.isolate;

import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.isolate.OrganismStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.config.OrgModifierInfo;
import com.melvetor.ren.common.value.isolate.FilterFieldsOptions;
import com.melvetor.ren.common.value.isolate.IsolateGroupSummary;
import com.melvetor.ren.common.value.isolate.IsolatePagingInfo;
import com.melvetor.ren.common.value.isolate.IsolateSummary;
import com.melvetor.ren.common.value.isolate.LabTechInfo;
import com.melvetor.ren.common.value.isolate.PagedIsolateGroupSummaries;
import com.melvetor.ren.domain.filterfields.BlankComparator;
import com.melvetor.ren.hibernate.IDHandle;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class IsolateSummaryDAImpl implements IsolateSummaryDA {

	private static final Logger LOGGER = Logger
			.getLogger(IsolateSummaryDAImpl.class.getName());

	/**
	 * Yields true when the isolate's organism origin is not 'ID', a selected organism code exists,
	 * and at least one ID analysis result is reachable for the assay but none of them carries that
	 * same code. A result is reachable either directly through assay.id_assay_result_id or through
	 * another assay whose id_assay_isolate_id equals this assay's ast_assay_isolate_id. Slashline
	 * taxa of a result count as well, except codes 'LOWD' and 'SLSH'. The fragment refers to isol,
	 * assay and taxonresult, so it only works inside a query that defines those aliases.
	 */
	static final String ID_ORG_MISMATCH_FIELD_SUB_SELECT = "  (select "
			+ "    isol.organism_origin <> 'ID' "
			+ "    and taxonresult.organismcode is not null "
			+ "    and case when exists ( "
			+ "      select idtr_idcheck1.organismcode "
			+ "        from assay_id_analysis_result as aiar_idcheck1 "
			+ "        inner join taxon_result as idtr_idcheck1 "
			+ "          on idtr_idcheck1.id = aiar_idcheck1.result_taxon "
			+ "        where ( "
			// also matches ID results of assays linked through assay.ast_assay_isolate_id
			+ "          aiar_idcheck1.assay_id_result_id = assay.id_assay_result_id "
			+ "          or aiar_idcheck1.assay_id_result_id in ( "
			+ "           select asa_idcheck1.id_assay_result_id "
			+ "              from assay asa_idcheck1 "
			+ "              where asa_idcheck1.id_assay_isolate_id = assay.ast_assay_isolate_id "
			+ "                and asa_idcheck1.id_assay_isolate_id is not null "
			+ "          ) "
			+ "        ) "
			+ "    ) "
			+ "    then true "
			+ "    else false "
			+ "    end "
			+ "    and case when not exists ( "
			+ "      select idtr.organismcode "
			+ "        from assay_id_analysis_result as aiar "
			+ "        inner join taxon_result as idtr "
			+ "          on (idtr.id = aiar.result_taxon "
			+ "              or idtr.id in ( "
			+ "                select trsl.id "
			+ "                from taxon_result_slashline trsl "
			+ "                where trsl.slashline_taxon_id = aiar.result_taxon "
			+ "              ) "
			+ "             ) "
			+ "             and (idtr.organismcode not in ('LOWD', 'SLSH')) "
			+ "        where "
			+ "           (aiar.assay_id_result_id = assay.id_assay_result_id "
			+ "            or aiar.assay_id_result_id in ( "
			+ "              select asa2.id_assay_result_id "
			+ "                from assay asa2 "
			+ "                where asa2.id_assay_isolate_id = assay.ast_assay_isolate_id "
			+ "                  and asa2.id_assay_isolate_id is not null "
			+ "              ) "
			+ "           ) "
			+ "           and idtr.organismcode = taxonresult.organismcode "
			+ "    ) "
			+ "    then true "
			+ "    else false "
			+ "    end "
			+ "  ) ";
	/**
	 * True when either BCI download column on the isolate is set. It relies on the outer query's
	 * isol alias.
	 */
	public static final String BCI_DOWNLOAD_MISMATCH_FIELD_SUB_SELECT = "(select isol.bci_download_organism_id is not null or isol.bci_download_offline_test_id is not null)";

	/**
	 * True when a committed QC isolate, reached through either of an assay's isolate links, has an
	 * assay whose barcode starts with the first 10 characters of the current assay's barcode. It
	 * depends on the outer assay alias.
	 */
	public static final String QC_PERFORMED_SUB_SELECT = "  CASE WHEN EXISTS (SELECT i.id FROM assay a, isolate i "
			+ "                   WHERE i.id=coalesce(a.ast_assay_isolate_id, a.id_assay_isolate_id) "
			+ "                   AND i.is_qc = true AND i.committed = true AND a.bar_code like substring(assay.bar_code from 1 for 10)||'%') "
			+ "      THEN true "
			+ "       ELSE false " + "  END ";

	// Keep this formated as a single line (i.e. no line breaks or TAB characters)
	private static final String MAIN_SELECT = "select  isol.is_qc,  " // 1 QC
			+ " assay.id as summaryid,  " // 2
			+ " isol.id as isolatehandleid,  " // 3
			+ " isol.version as isolateversion,  " // 4
			+ " isol.labid as labId,   " // 5
			+ " isol.isolate_number as isolateNumber,  " // 6
			+ " assay.id as testhandleid,  " // 7
			+ " assay.test_status as testStatus,   " // 8
			+ " assay.tech_name as techName,   " // 9
			+ " assay.tech_user_id as techUser,   " // 10
			+ " isol.bio_art_alert as bioArtAlert,  " // 11
			+ " isol.organism_status as orgStatus,   " // 12
			+ " isol.state as state,    " // 13
			+ " renaesisol.aes_confidence as aesConfidence,  " // 14
			+ " renaesisol.view_prelim_results_mode as viewPrelimResultsMode,  " // 15
			+ " renastcard.cardname as cardName,   " // 16
			+ " (select card_name "
			+ "     from idkb.ren_id_carddef as idkbcarddef "
			+ "    where assay.id_card_product_id = idkbcarddef.card_code "
			+ "  ) as id_card_product_id,   " // 17
			+ " assay.discriminator as assaycardtype,  " // 18
			+ " substring(assay.bar_code from (length(assay.bar_code) - 3) for 4) as barcodesuffix,  " // 19
			+ " CASE     "
			+ " WHEN assay.firstread_timestamp is not null     "
			+ "THEN assay.firstread_timestamp      "
			+ "ELSE isol.creation_date_timestamp   "
			+ " END as assaytestdate_timestamp,  " // 20
			+ " CASE     "
			+ " WHEN assay.firstread_timezone is not null     "
			+ "THEN assay.firstread_timezone    "
			+ "ELSE isol.creation_date_timezone   "
			+ " END as assaytestdate_timezone,  " // 21
			+ " isol.creation_date_timestamp,   " // 22
			+ " isol.creation_date_timezone,   " // 23
			+ " isol.duplicate,   " // 24
			+ " isol.organism_origin,  " // 25
			+ " (select aol.label from isolate_aol_set aol where aol.isolate_id = isol.id) as aol,  " // 26
			+ " isol.archived_state,  " // 27
			+ " patient.id as pid,   " // 28
			+ " patient.patientid as patientid,  " // 29
			+ " patient.comment as patientcomment,  " // 30
			+ " patient.first_name as patientFirstName,   " // 31
			+ " patient.last_name as patientLastName, " // 32
			+ " " + BCI_DOWNLOAD_MISMATCH_FIELD_SUB_SELECT + " as bcidownloadmismatch," // 33
			+ " " + ID_ORG_MISMATCH_FIELD_SUB_SELECT + " as idorgmismatch,  " // 34
			+ " taxonresult.qcorgcode,   " // 35
			+ " taxonresult.organismcode,   " // 36
			+ " taxonresult.orgsource,   " // 37
			+ " taxonresult.shortname,   " // 38
			+ " taxonresult.shortname as qc_expected_shortname,  " // 39
			+ " isol.contains_qc_deviation as contains_qc_deviation,  " // 40
			+ " assay.lot_number as lot_number,  " // 41
			+ " taxonresult.id as organismhandleid,  " // 42
			+ " bench.id as bench_bo_handle,   " // 43
			+ " bench.name as bench_name,  " // 44
			+ " org_mod.id as org_mod_id,  " // 45
			+ " org_mod.org_modifier as org_mod_modifier,  " // 46
			+ " CASE " + "    WHEN org_mod.org_quantity is null "
			+ "    THEN isol.organism_quantity " + "    ELSE org_mod.org_quantity "
			+ "   END as org_mod_quantity,  " // 47
			+ " org_mod.predefined_text as org_mod_predefined_text,  " // 48
			+ " org_mod.deleted_flag as org_mod_deleted,  " // 49
			+ " isol.mcfarland as mcfarland,  " // 50
			+ " astmcfarlandRange.id as astMcfarlandRangeId,  " // 51
			+ " astmcfarlandRange.product_class as astMcfarlandRangeProductClass,  " // 52
			+ " astmcfarlandRange.min_value as astMcfarlandRangeMin,  " // 53
			+ " astmcfarlandRange.max_value as astMcfarlandRangeMax,  " // 54
			+ " idmcfarlandRange.id as idMcfarlandRangeId,  " // 55
			+ " idmcfarlandRange.product_class as idMcfarlandRangeProductClass,  " // 56
			+ " idmcfarlandRange.min_value as idMcfarlandRangeMin,  " // 57
			+ " idmcfarlandRange.max_value as idMcfarlandRangeMax, " // 58
			+ QC_PERFORMED_SUB_SELECT + "as qcPerformed ";

	// Keep this formated as a single line (i.e. no line breaks or TAB characters)
	private static final String MAIN_FROM = " from    assay assay " +
			"left outer join "
			+ "    isolate isol "
			+ "        on assay.id_assay_isolate_id=isol.id "
			+ "or assay.ast_assay_isolate_id=isol.id "
			+ "left outer join "
			+ "    isolate_ren_aes_isolate_information renaesisol "
			+ "        on isol.aes_isolate_info_id=renaesisol.id "
			+ "left outer join "
			+ "    bench bench "
			+ "        on isol.bench_id=bench.id "
			+ "left outer join "
			+ "    org_modifier as org_mod "
			+ "        on isol.org_modifier_id = org_mod.id "
			+ "left outer join "
			+ "    specimen specimen "
			+ "        on isol.specimen_id=specimen.id "
			+ "left outer join    "
			+ " patient patient " +
			"        on specimen.patient_id=patient.id "
			+ "inner join "
			+ "    isolate_id_result idisolateres "
			+ "        on isol.id_isolate_result_id=idisolateres.id "
			+ "left outer join "
			+ "    taxon_result taxonresult "
			+ "        on idisolateres.taxon_result_id=taxonresult.id "
			+ "left outer join "
			+ "    carddef renastcard " +
			"        on assay.ast_card_definition_id=renastcard.id "
			+ "left outer join "
			+ "    idkb.ren_id_carddef idCardDef "
			+ "    on assay.id_card_product_id = idCardDef.card_code "
			+ "left outer join "
			+ "     commonkb.mcfarland_range astmcfarlandRange "
			+ "          on renastcard.mcfarland_range_id = astmcfarlandRange.id "
			+ "left outer join "
			+ "     commonkb.mcfarland_range idmcfarlandRange "
			+ "          on idCardDef.mcfarland_range_id = idmcfarlandRange.id ";

	/**
	 * Each row is one assay joined to its isolate through either its ID link or its AST link, so
	 * an isolate with several assays yields several rows. The inner join on isolate_id_result
	 * drops rows whose isolate has no ID result. McFarland ranges come separately from the AST
	 * card definition and from the ID card definition. Mappers read columns by alias, so renaming
	 * an alias breaks IsolateSummaryRowMapper.
	 */
	private static final String MAIN_QUERY = MAIN_SELECT + MAIN_FROM;

	/**
	 * Matches inactive isolates whatever their commit or QC flags are.
	 */
	private static final String SQL_INACTIVE_WITH_QC = " where     "
			+ "isol.active=false ";

	/**
	 * Matches active committed isolates, QC isolates included, which the filter-options and paged
	 * queries need.
	 */
	private static final String SQL_ACTIVE_WITH_QC = " where     "
			+ "isol.committed=true     and isol.active=true ";

	/**
	 * Same as the active filter but leaves out QC isolates.
	 */
	private static final String SQL_ACTIVE_WHERE = ""
			+ " where     "
			+ "isol.committed=true     and isol.active=true "
			+ "    and isol.is_qc=false ";

	public static final String SQL_ACTIVE = MAIN_QUERY + SQL_ACTIVE_WHERE;

	//Uses isol.id to get the specific row
	public static final String SQL_BY_ISOLATE = MAIN_QUERY + "where  isol.id = ?";

	/**
	 * Label put in place of null values in the filter options, so that "no value" can be offered
	 * and selected like any other entry.
	 */
	private static final String BLANK = "<blank>";
	/**
	 * Used for the option sets that can hold the BLANK label.
	 */
	private static final Comparator<String> BLANK_COMPARATOR = new BlankComparator();

	private JdbcTemplate template;

	/**
	 * These mappers keep no state, so one instance of each is shared across calls. The group
	 * summary mapper is instead created anew per call because it accumulates results.
	 */
	private RowMapper isolateSummaryRowMapper = new IsolateSummaryRowMapper();
	private RowMapper filterFieldsRowMapper = new FilterFieldsRowMapper();
	private RowMapper isolatePagingInfoRowMapper = new IsolatePagingInfoRowMapper();

	@Override
	public List<IsolateSummary> getActiveCommittedNonQCIsolates() {
		// Lists every row of active, committed, non-QC isolates, one entry per assay, mapped with
		// IsolateSummaryRowMapper.
		return template.query(SQL_ACTIVE,
					isolateSummaryRowMapper
				);
	}

	@Override
	public List<IsolateSummary> getIsolateSummariesForHandle(BOHandle isolateHandle) {
		// The handle is turned into a numeric id for the single placeholder of SQL_BY_ISOLATE.
		return template.query(SQL_BY_ISOLATE,
					new Object[] { IDHandle.getId(isolateHandle)},
					isolateSummaryRowMapper
				);
	}

	/**
	 * Maps a row of MAIN_QUERY by column alias. Any query handed this mapper must select every
	 * alias read here.
	 */
	static class IsolateSummaryRowMapper implements RowMapper<IsolateSummary> {


		@Override
		public IsolateSummary mapRow(ResultSet resultSet, int rowNum) throws SQLException {
			IsolateSummary val = new IsolateSummary();
			val.setId(resultSet.getLong("summaryid"));
			val.setIsolateHandleId(IsolateMapUtil.getIsolateHandleId(resultSet));
			val.setIsolateVersion(IsolateMapUtil.getIsolateVersion(resultSet));
			val.setLabIDNum(IsolateMapUtil.getLabId(resultSet, false));
			val.setIsolateNum(IsolateMapUtil.getIsolateNumber(resultSet));
			val.setTestHandleId(IsolateMapUtil.getAssayId(resultSet));
			val.setTestStatus(IsolateMapUtil.getTestStatus(resultSet));
			val.setTechnologistName(resultSet.getString("techName"));
			val.setTechnologistUserId(IsolateMapUtil.getTechnologistUserId(resultSet, false));
			val.setBioARTAlert(IsolateMapUtil.isBioArtAlert(resultSet));
			val.setIsolateState(IsolateMapUtil.getIsolateState(resultSet));
			val.setAesConfidence(IsolateMapUtil.getAesConfidence(resultSet));
			val.setViewPrelim(IsolateMapUtil.getViewPrelim(resultSet));
			val.setCardName(IsolateMapUtil.getCardName(resultSet));
			val.setCardType(IsolateMapUtil.getCardType(resultSet));
			val.setBarcodeSuffix(IsolateMapUtil.getBarcodeSuffix(resultSet));
			val.setAssayTestDate(IsolateMapUtil.extractTimestamp(resultSet, "assaytestdate_timestamp", "assaytestdate_timezone"));
			val.setIsolateCreationTime(IsolateMapUtil.getIsolateCreationDate(resultSet));
			val.setDuplicate(IsolateMapUtil.isDuplicate(resultSet));
			val.setProviderInfo(IsolateMapUtil.getProviderInfo(resultSet, false));
			val.setBciDownloadMismatch(IsolateMapUtil.isBciDownloadMismatch(resultSet));
			val.setIdOrgMismatch(IsolateMapUtil.isIdOrgMismatch(resultSet));
			val.setOrgCode(resultSet.getString("organismcode"));
			val.setOrganismStatus(IsolateMapUtil.extractEnum(resultSet, OrganismStatusEnum.class, "orgStatus"));
			val.setSelOrgShortName(IsolateMapUtil.getOrganismShortName(resultSet));
			val.setOrganismHandleId(resultSet.getLong("organismhandleid"));
			val.setBench(IsolateMapUtil.getBench(resultSet));

			// getLong returns 0 for SQL NULL, so a value above zero means the left join found a
			// modifier. The modifier's quantity already falls back to the isolate's organism
			// quantity in the SQL CASE.
			long orgModId = resultSet.getLong("org_mod_id");
			if(orgModId > 0) {
				val.setOrgModifierInfo(new OrgModifierInfo());
				val.getOrgModifierInfo().setId(orgModId);
				val.getOrgModifierInfo().setOrgModifier(resultSet.getString("org_mod_modifier"));
				val.getOrgModifierInfo().setOrgQuantity(resultSet.getString("org_mod_quantity"));
				val.getOrgModifierInfo().setPredefinedText(resultSet.getString("org_mod_predefined_text"));
				val.getOrgModifierInfo().setDeleted(resultSet.getBoolean("org_mod_deleted"));
			}
			val.setMcFarland(IsolateMapUtil.getMcFarland(resultSet));
			McFarlandRange mcFarlandRange = IsolateMapUtil.buildMcFarlandRangeFromCard(resultSet);
			val.setMcFarlandRange(mcFarlandRange);
			val.setQcPerformed(IsolateMapUtil.isQcPerformed(resultSet));
			val.setOrgOrigin(IsolateMapUtil.getOrgOrigin(resultSet));
			val.setAol(IsolateMapUtil.getAol(resultSet));
			return val;
		}
	}

	@Override
	public FilterFieldsOptions getFilterFieldsOptions(boolean active) {
		// Every nullable text column is coalesced to BLANK so that empty values become a
		// selectable option. QC isolates get a null shortname, which also becomes BLANK. The ID
		// card name is preferred over the AST card name. qcRefId is built only for QC rows, from
		// the part of qcorgcode before the first '-' followed by ", " and the shortname; for
		// example qcorgcode "AB-7" with shortname "X" gives "AB, X". Bench id is coalesced to 0 so
		// that the mapper's greater-than-zero test sends it to BLANK.
		String qryStr = "Select coalesce(assay.tech_user_id, '" + BLANK + "') as techUser, coalesce(assay.tech_name, '" + BLANK + "') as techName, renaesisol.aes_confidence as aesConfidence, "
				+ "coalesce(CASE WHEN isol.is_qc THEN null ELSE taxonresult.shortname END, '" + BLANK + "') as shortname, isol.organism_origin, "
				+ "coalesce(bench.id, 0) as bench_bo_handle, "
				+ "coalesce(bench.name, '" + BLANK + "') as bench_name, "
				+ "coalesce((select card_name"
				+ " from idkb.ren_id_carddef as idkbcarddef"
				+ " where assay.id_card_product_id = idkbcarddef.card_code"
				+ "), renastcard.cardname) as cardname,"
				+ "assay.test_status as testStatus, assay.lot_number as lot_number, "
				+ "CASE WHEN isol.is_qc = 't' THEN Split_part(taxonresult.qcorgcode, '-', 1) || ', ' || taxonresult.shortname ELSE NULL END AS qcRefId "
				+ " from    assay assay left outer join     isolate isol         on assay.id_assay_isolate_id=isol.id or assay.ast_assay_isolate_id=isol.id left outer join     isolate_ren_aes_isolate_information renaesisol         on isol.aes_isolate_info_id=renaesisol.id left outer join     bench bench         on isol.bench_id=bench.id left outer join     org_modifier as org_mod         on isol.org_modifier_id = org_mod.id left outer join     specimen specimen         on isol.specimen_id=specimen.id left outer join     patient patient         on specimen.patient_id=patient.id inner join     isolate_id_result idisolateres         on isol.id_isolate_result_id=idisolateres.id left outer join     taxon_result taxonresult         on idisolateres.taxon_result_id=taxonresult.id left outer join     carddef renastcard         on assay.ast_card_definition_id=renastcard.id left outer join     idkb.ren_id_carddef idCardDef     on assay.id_card_product_id = idCardDef.card_code left outer join      commonkb.mcfarland_range astmcfarlandRange           on renastcard.mcfarland_range_id = astmcfarlandRange.id left outer join      commonkb.mcfarland_range idmcfarlandRange           on idCardDef.mcfarland_range_id = idmcfarlandRange.id "
				+ (active ? SQL_ACTIVE_WITH_QC : SQL_INACTIVE_WITH_QC);
		LOGGER.fine(qryStr);
		// Maps each row to a FilterFieldRow, which already carries localized enum text and BLANK
		// substitutions.
		List<FilterFieldRow> rows = template.query(qryStr,
				new Object[0],
				filterFieldsRowMapper);

		Set<LabTechInfo> techIds = new TreeSet<LabTechInfo>();
		// Rows without AES information give a null confidence. NullLastComparator keeps that null
		// as a single entry sorted after every real value, which is why this set is filled with
		// add rather than addIgnoreNull.
		Set<RenAesConfidence> aesFindings = new TreeSet<RenAesConfidence>(new NullLastComparator());
		Set<String> organisms = new TreeSet<String>(BLANK_COMPARATOR);
		Set<String> orgOrigins = new TreeSet<String>(BLANK_COMPARATOR);
		Set<String> benches = new TreeSet<String>(BLANK_COMPARATOR);
		// A TreeSet with natural ordering throws on null, so the sets below are filled through
		// addIgnoreNull, and a null card name or lot number is simply left out.
		Set<String> cardNames = new TreeSet<String>();
		Set<String> testStatuses = new TreeSet<String>(BLANK_COMPARATOR);
		Set<String> lotNumbers = new TreeSet<String>();
		Set<String> qcRefIds = new TreeSet<String>();

		for (FilterFieldRow row : rows) {
			String qcRefId = row.getQcRefId();
			addIgnoreNull(qcRefIds, qcRefId);

			LabTechInfo labTechInfo = new LabTechInfo();
			String technologistUserId = row.getTechnologistUserId();
			// The display name comes from UserInfo built from the id and name, both already
			// coalesced to BLANK in the SQL when missing.
			labTechInfo.setLabTechDisplayName(new UserInfo(technologistUserId, row.getTechnologistName()).getDisplay());
			labTechInfo.setLabTechId(technologistUserId);

			addIgnoreNull(techIds, labTechInfo);
			aesFindings.add(row.getAesConfidence());
			addIgnoreNull(organisms, row.getSelOrgShortName());

			// QC rows are recognized by a non-null qcRefId and contribute BLANK instead of their
			// organism origin.
			String orgOrigin = qcRefId == null ? row.getOrgOrigin() : BLANK;
			addIgnoreNull(orgOrigins, orgOrigin);

			addIgnoreNull(benches, row.getBenchName());
			addIgnoreNull(cardNames, row.getCardName());
			addIgnoreNull(testStatuses, row.getTestStatus());
			addIgnoreNull(lotNumbers, row.getLotNumber());

		}
		// The TreeSets hand back each option once and in sorted order, however many rows shared
		// it.
		return new FilterFieldsOptions(testStatuses, techIds,
				aesFindings, organisms, orgOrigins, benches,
				cardNames, lotNumbers, qcRefIds);
	}

	/**
	 * Returns true only when the value was non-null and the collection did not already hold it.
	 */
	private <T> boolean addIgnoreNull(Collection<T> collection, T value) {
		return value != null && collection.add(value);
	}

	/**
	 * Orders nulls after every non-null value and otherwise uses natural ordering. For example,
	 * compare(null, x) is 1, and compare(x, null) is -1, because x.equals(null) is false. Two
	 * identical or equal objects compare as 0.
	 */
	static class NullLastComparator<T extends Comparable<T>> implements Comparator<T>, Serializable {
		@Override
		public int compare(T o1, T o2) {
			if (o1 == o2) {
				return 0;
			}
			if (o1 == null) {
				return 1;
			}
			if (o1.equals(o2)) {
				return 0;
			}
			if (o2 == null) {
				return -1;
			}
			return o1.compareTo(o2);
		}
	}

	/**
	 * Turns a filter-options row into display strings. Null enums become BLANK and their other
	 * values become localized text, so the sets in getFilterFieldsOptions compare what the user
	 * sees.
	 */
	private static class FilterFieldsRowMapper implements RowMapper<FilterFieldRow> {
		@Override
		public FilterFieldRow mapRow(ResultSet resultSet, int rowNum) throws SQLException {
			FilterFieldRow val = new FilterFieldRow();

			val.setTechnologistUserId(resultSet.getString("techUser"));
			val.setTechnologistName(resultSet.getString("techName"));
			val.setAesConfidence(IsolateMapUtil.extractEnum(resultSet, RenAesConfidence.class, "aesConfidence"));
			val.setSelOrgShortName(resultSet.getString("shortname"));

			OrganismSourceEnum orgOrigin = IsolateMapUtil.extractEnum(resultSet, OrganismSourceEnum.class, "organism_origin");
			// handle null orgOrigin value
			val.setOrgOrigin(orgOrigin==null ? BLANK : orgOrigin.getLocalizedText());

			//check if assays have an bench associated with them
			long benchId = resultSet.getLong("bench_bo_handle");
			// The query coalesces a missing bench id to 0, so anything not above zero is shown as
			// BLANK.
			if (benchId > 0) {
				val.setBenchName(resultSet.getString("bench_name"));
			} else {
				val.setBenchName(BLANK);
			}
			val.setCardName(resultSet.getString("cardname"));
			TestStatusEnum testStatus = IsolateMapUtil.extractEnum(resultSet, TestStatusEnum.class, "testStatus");
			val.setTestStatus(testStatus==null ? BLANK : testStatus.getLocalizedText());
			val.setLotNumber(resultSet.getString("lot_number"));
			val.setQcRefId(resultSet.getString("qcRefId"));

			return val;
		}
	}

	/**
	 * Holder for a single filter-options row, used only between FilterFieldsRowMapper and
	 * getFilterFieldsOptions.
	 */
	private static class FilterFieldRow {
		private String technologistUserId;
		private String technologistName;
		private RenAesConfidence aesConfidence;
		private String selOrgShortName;
		private String orgOrigin;
		private String benchName;
		private String cardName;
		private String testStatus;
		private String lotNumber;
		private String qcRefId;

		public void setTechnologistUserId(String technologistUserId) {
			this.technologistUserId = technologistUserId;
		}

		public String getTechnologistUserId() {
			return technologistUserId;
		}

		public String getTechnologistName() {
			return technologistName;
		}

		public void setTechnologistName(String technologistName) {
			this.technologistName = technologistName;
		}

		public void setAesConfidence(RenAesConfidence aesConfidence) {
			this.aesConfidence = aesConfidence;
		}

		public RenAesConfidence getAesConfidence() {
			return aesConfidence;
		}

		public void setSelOrgShortName(String selOrgShortName) {
			this.selOrgShortName = selOrgShortName;
		}

		public String getSelOrgShortName() {
			return selOrgShortName;
		}

		public void setOrgOrigin(String orgOrigin) {
			this.orgOrigin = orgOrigin;
		}

		public String getOrgOrigin() {
			return orgOrigin;
		}

		public void setBenchName(String benchName) {
			this.benchName = benchName;
		}

		public String getBenchName() {
			return benchName;
		}


		public void setCardName(String cardName) {
			this.cardName = cardName;
		}

		public String getCardName() {
			return cardName;
		}

		public void setTestStatus(String testStatus) {
			this.testStatus = testStatus;
		}

		public String getTestStatus() {
			return testStatus;
		}

		public void setLotNumber(String lotNumber) {
			this.lotNumber = lotNumber;
		}

		public String getLotNumber() {
			return lotNumber;
		}

		public String getQcRefId() {
			return qcRefId;
		}

		public void setQcRefId(String qcRefId) {
			this.qcRefId = qcRefId;
		}

	}

	@Override
	public PagedIsolateGroupSummaries getFilteredIsolateGroupSummaries(
			Map<IsolateSummaryFilter, List<String>> filters, int page, int pageSize, List<IsolateSummaryFilter> sortFields, boolean ascending, List<Long> selectedIsolateIds, boolean stayOnPage, boolean activeIsolates) {

		// Collects the values bound to the placeholders. Their order must match the order in which
		// the filters append their placeholders to idQry.
		List<Object> params = new ArrayList<Object>();
		// The first pass selects only the isolate id and QC flag, which is enough to count matches
		// and pick the page before the full summaries are loaded.
		StringBuilder idQry = new StringBuilder("Select "
				+ "isol.id, isol.is_qc ")
				.append(" from    assay assay left outer join     isolate isol         on assay.id_assay_isolate_id=isol.id or assay.ast_assay_isolate_id=isol.id left outer join     isolate_ren_aes_isolate_information renaesisol         on isol.aes_isolate_info_id=renaesisol.id left outer join     bench bench         on isol.bench_id=bench.id left outer join     org_modifier as org_mod         on isol.org_modifier_id = org_mod.id left outer join     specimen specimen         on isol.specimen_id=specimen.id left outer join     patient patient         on specimen.patient_id=patient.id inner join     isolate_id_result idisolateres         on isol.id_isolate_result_id=idisolateres.id left outer join     taxon_result taxonresult         on idisolateres.taxon_result_id=taxonresult.id left outer join     carddef renastcard         on assay.ast_card_definition_id=renastcard.id left outer join     idkb.ren_id_carddef idCardDef     on assay.id_card_product_id = idCardDef.card_code left outer join      commonkb.mcfarland_range astmcfarlandRange           on renastcard.mcfarland_range_id = astmcfarlandRange.id left outer join      commonkb.mcfarland_range idmcfarlandRange           on idCardDef.mcfarland_range_id = idmcfarlandRange.id ")
				.append(activeIsolates ? SQL_ACTIVE_WITH_QC : SQL_INACTIVE_WITH_QC);

		IsolateSummaryFilter filter;

		if(filters!=null){

			List<String> labIdFilters;
			List<String> isolateNumFilters;
			List<String> qcRefIdFilters;
			// Restricts lab-id and isolate-number filtering to non-QC isolates.
			String isQcFilterExpression = " isol.is_qc = 'f' ";
			// With a lab id or isolate number filter and also a QC reference filter, the WHERE
			// gains "and ((non-QC and lab/number filters) or QC reference filter)". The three
			// entries are removed from the caller's map so the loop below does not append them a
			// second time. Without a QC reference filter, the query is only narrowed to non-QC
			// isolates and the lab and number filters stay in the map for the loop.
			if(filters.get(IsolateSummaryFilter.LAB_ID)!=null || filters.get(IsolateSummaryFilter.ISOLATE_NUMBER)!=null) {
				if(filters.get(IsolateSummaryFilter.QC_REFERENCE_ID)!=null){
					 labIdFilters = filters.remove(IsolateSummaryFilter.LAB_ID);
					 isolateNumFilters = filters.remove(IsolateSummaryFilter.ISOLATE_NUMBER);
					 qcRefIdFilters = filters.remove(IsolateSummaryFilter.QC_REFERENCE_ID);
					idQry.append(" and ( ( ");
					idQry.append(isQcFilterExpression);
					if(labIdFilters!= null) {
						IsolateSummaryFilter.LAB_ID.appendFilterToQuery(params, idQry, labIdFilters);
					}
					if(isolateNumFilters!=null){
						IsolateSummaryFilter.ISOLATE_NUMBER.appendFilterToQuery(params, idQry, isolateNumFilters);
					}
					idQry.append(" )");

					IsolateSummaryFilter.QC_REFERENCE_ID.appendFilterToQuery(params, idQry, qcRefIdFilters, "or");
					idQry.append(" )");
				} else {
					idQry.append("  ").append("and").append("  ").append(isQcFilterExpression);
				}
			}

			// Each remaining filter appends its own condition and pushes its bind values onto
			// params.
			for (Map.Entry<IsolateSummaryFilter, List<String>> ent : filters.entrySet()) {
				filter = ent.getKey();
				List<String> values = ent.getValue();
				filter.appendFilterToQuery(params, idQry, values);
			}

		}

		// The same order by is used for the id query and for the summary query, so rows on the
		// page come back in the order used to pick the page.
		String summaryOrder = buildSummaryOrderByClause(sortFields, ascending);

		idQry.append(summaryOrder);

		String qryStr = idQry.toString();
		Object[] paramsAry = params.toArray(new Object[params.size()]);
		LOGGER.fine(qryStr);
		LOGGER.fine("params: " + Arrays.toString(paramsAry));

		List<IsolatePagingInfo> pagingInfos = template.query(qryStr,
				paramsAry,
				isolatePagingInfoRowMapper);

		// Repeated entries from isolates with several assays are removed, keeping the order in
		// which they first appeared, so the count and paging work per isolate.
		pagingInfos = new ArrayList<IsolatePagingInfo>(new LinkedHashSet<IsolatePagingInfo>(pagingInfos));

		int totalCount = pagingInfos.size();

		// With no matches, page 1 is returned with empty lists, and the summary query is never
		// built with an empty IN list.
		if (totalCount == 0) {
			return new PagedIsolateGroupSummaries(pageSize, 1, totalCount,
					new ArrayList<IsolateGroupSummary>(0),pagingInfos);
		}

		page = determinePage(page, pageSize, selectedIsolateIds, stayOnPage,
				pagingInfos);

		// The 1-based page becomes a start index; for example, page 3 with pageSize 25 gives index
		// 50.
		int fromIndex = (page - 1) * pageSize;

		// A page beyond the end falls back to the first page; for example, page 3 with pageSize 25
		// and 40 matches gives 50 ≥ 40, so page 1 is used.
		if (fromIndex >= totalCount) {
			fromIndex = 0;
			page = 1;
		}

		// The last page is cut at the total count; for example, page 2 with pageSize 25 and 40
		// matches covers indexes 25 to 40.
		int toIndex = fromIndex + pageSize;
		if (toIndex > totalCount) {
			toIndex = totalCount;
		}
		List<IsolatePagingInfo> visiblePagingInfos = pagingInfos.subList(
				fromIndex, toIndex);
		List<Long> ids = new ArrayList<Long>();
		for (IsolatePagingInfo info : visiblePagingInfos) {
			ids.add(info.getIsolateHandleId());
		}
		// The ids are numbers read from the database and are joined straight into the IN list.
		// Each isolate can still return one row per assay here.
		String sumQryStr = MAIN_QUERY + " where isol.id in ("
				+ StringUtils.join(ids, ",") + ") " + summaryOrder;
		LOGGER.fine(sumQryStr);

		IsolateGroupSummaryRowMapper mapper = new IsolateGroupSummaryRowMapper(
				pageSize, selectedIsolateIds);
		// The list that query returns is not used. The results are collected inside the mapper and
		// read back from it afterwards.
		template.query(sumQryStr, new Object[0], mapper);

		List<IsolateGroupSummary> grpSummaries = mapper.getGrpSummaries();
		List<PagedIsolateGroupSummaries.SelectedIsolate> selectedIsolates = mapper
				.getSelectedIsolates();

		return new PagedIsolateGroupSummaries(pageSize, page, totalCount,
				grpSummaries, pagingInfos, selectedIsolates);

	}

	/**
	 * Unless stayOnPage is set, this jumps to the page holding the first selected isolate in
	 * sorted order: page = 1 + index / pageSize. For example, index 57 with pageSize 25 gives page
	 * 3. With no selected isolate found, or with none selected, defaultPage is kept.
	 * selectedIsolateIds must not be null, and pageSize must be non-zero.
	 */
	int determinePage(int defaultPage, int pageSize, List<Long> selectedIsolateIds,
					  boolean stayOnPage, List<IsolatePagingInfo> ids) {
		int page = defaultPage;
		if (!stayOnPage && selectedIsolateIds.size() > 0) {
			boolean found = false;
			for (int i = 0; !found && i < ids.size(); i++) {
				IsolatePagingInfo id = ids.get(i);
				long isolateHandleId = id.getIsolateHandleId();
				if (selectedIsolateIds.contains(isolateHandleId)) {
					page = 1 + (i / pageSize);
					found = true;
				}
			}
		}
		return page;
	}

	/**
	 * Each sort field adds its own clause, and isol.id is always the last key so that ties resolve
	 * the same way in both queries. An empty sortFields list gives " order by isol.id". sortFields
	 * must not be null.
	 */
	String buildSummaryOrderByClause(List<IsolateSummaryFilter> sortFields, boolean ascending) {
		StringBuilder summaryOrder = new StringBuilder(" order by ");
		for (IsolateSummaryFilter sortField : sortFields) {
			sortField.appendOrderByClause(summaryOrder, ascending);
		}
		summaryOrder.append("isol.id");
		return summaryOrder.toString();
	}

	/**
	 * Must be called before any query method; every query goes through this template.
	 */
	public void setTemplate(JdbcTemplate template) {
		this.template = template;
	}

	/**
	 * Reads only the id and is_qc columns selected by the id query of
	 * getFilteredIsolateGroupSummaries.
	 */
	static class IsolatePagingInfoRowMapper implements RowMapper<IsolatePagingInfo> {


		@Override
		public IsolatePagingInfo mapRow(ResultSet resultSet, int rowNum)
				throws SQLException {
			IsolatePagingInfo val = new IsolatePagingInfo();
			val.setIsolateHandleId(resultSet.getLong("id"));
			val.setQcIsolate(resultSet.getBoolean("is_qc"));
			return val;
		}
	}

}
