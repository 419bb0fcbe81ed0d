/*
 * Reads the columns of one JDBC ResultSet row that describes an isolate and turns them into domain
 * values: its identifiers, state flags, assay card, patient, bench, technologist and QC data. Each
 * static method reads only its own named columns from the current row. The caller must position
 * the cursor first, and the query must supply those column labels. Enum columns go through
 * extractEnum and extractEnumValue, which turn blank text into null, and date columns go through
 * extractTimestamp. Methods that take an escape flag HTML-escape the text when the flag is true,
 * so the value can go into markup.
 */
package com.melvetor.ren.domain.isolate;

import com.melvetor.common.util.AbstractEnum;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.aes.RenAesConfidence;
import com.melvetor.ren.bs.assay.QCIsolateVOPopulator;
import com.melvetor.ren.common.enums.ArchiveStateEnum;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.config.BenchInfo;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.common.value.demographics.PatientInfo;
import com.melvetor.ren.common.value.demographics.SampleProviderInfo;
import com.melvetor.ren.hibernate.IDHandle;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class IsolateMapUtil {

	/**
	 * Uses the AST-prefixed columns when astMcfarlandRangeId is positive and the id-prefixed ones
	 * otherwise. For example, an AST id of 0 (getLong also returns 0 for SQL NULL) reads
	 * idMcfarlandRangeId, idMcfarlandRangeProductClass, idMcfarlandRangeMin and
	 * idMcfarlandRangeMax. A range object is returned even when both ids are 0, in which case its
	 * id is 0.
	 */
	public static McFarlandRange buildMcFarlandRangeFromCard(final ResultSet resultSet) throws SQLException {
		final McFarlandRange mcFarlandRange = new McFarlandRange();
		long mcFarlandRangeId = resultSet.getLong("astMcfarlandRangeId");
		final String prefix;

		if (mcFarlandRangeId > 0) {
			prefix = "ast";
		} else {
			mcFarlandRangeId = resultSet.getLong("idMcfarlandRangeId");
			prefix = "id";
		}

		mcFarlandRange.setId(mcFarlandRangeId);
		String mcFarlandPC = resultSet.getString(prefix + "McfarlandRangeProductClass");
		mcFarlandRange.setProductClass(mcFarlandPC);
		float mcFarlandMin = resultSet.getFloat(prefix + "McfarlandRangeMin");
		mcFarlandRange.setMinValue(mcFarlandMin);
		float mcFarlandMax = resultSet.getFloat(prefix + "McfarlandRangeMax");
		mcFarlandRange.setMaxValue(mcFarlandMax);
		return mcFarlandRange;
	}

	/**
	 * Returns null when the date column is SQL NULL. When only the timezone column is NULL, the
	 * date is built from the Timestamp alone with the one-argument LocalizedDate constructor.
	 */
	public static LocalizedDate extractTimestamp(final ResultSet resultSet, final String dateColumn, final String timezoneColumn) throws SQLException {
		final Timestamp testDateSQL = resultSet.getTimestamp(dateColumn);
		final String testDateTimezone = resultSet.getString(timezoneColumn);
		LocalizedDate date = null;
		if ((testDateSQL != null)  && (testDateTimezone != null)) {
			date = new LocalizedDate(testDateSQL.getTime(), testDateTimezone);
		} else if (testDateSQL != null) {
			date = new LocalizedDate(testDateSQL);
		}
		return date;
	}

	public static long getIsolateHandleId(final ResultSet resultSet) throws SQLException {
		return resultSet.getLong("isolatehandleid");
	}

	public static int getIsolateVersion(final ResultSet resultSet) throws SQLException {
		return resultSet.getInt("isolateversion");
	}

	public static Integer getIsolateNum(final ResultSet resultSet) throws SQLException {
		final String isolateNumber = getIsolateNumber(resultSet);
		// Null, empty or whitespace-only text gives null. Any other text that is not a plain
		// integer, such as " 12", makes Integer.parseInt throw NumberFormatException.
		return StringUtils.isNotBlank(isolateNumber) ? Integer.parseInt(isolateNumber) : null;
	}

	public static String getIsolateNumber(final ResultSet resultSet) throws SQLException {
		return resultSet.getString("isolateNumber");
	}

	public static String getLabId(final ResultSet resultSet, final boolean escape) throws SQLException {
		String labId = resultSet.getString("labId");
		return escape ? StringEscapeUtils.escapeHtml(labId) : labId;
	}

	public static boolean isBioArtAlert(final ResultSet resultSet) throws SQLException {
		return resultSet.getBoolean("bioArtAlert");
	}

	public static boolean isDuplicate(final ResultSet resultSet) throws SQLException {
		return resultSet.getBoolean("duplicate");
	}

	public static IsolateStateEnum getIsolateState(final ResultSet resultSet) throws SQLException {
		return extractEnum(resultSet, IsolateStateEnum.class, "state");
	}

	public static ViewPrelimResultsEnum getViewPrelim(final ResultSet resultSet) throws SQLException {
		return extractEnum(resultSet, ViewPrelimResultsEnum.class, "viewPrelimResultsMode");
	}

	public static RenAesConfidence getAesConfidence(final ResultSet resultSet) throws SQLException {
		return extractEnum(resultSet, RenAesConfidence.class, "aesConfidence");
	}

	public static OrganismSourceEnum getOrgOrigin(final ResultSet resultSet) throws SQLException {
		return extractEnum(resultSet, OrganismSourceEnum.class, "organism_origin");
	}

	public static CardTypeEnum getCardType(final ResultSet resultSet) throws SQLException {
		// Unlike the other enum getters, this one upper-cases the column text with the English
		// locale before the lookup, so the result does not depend on the JVM's default locale.
		return extractEnumValue(CardTypeEnum.class, StringUtil.toUpperCaseEnglishLocale(resultSet.getString("assaycardtype")));
	}

	public static TestStatusEnum getTestStatus(final ResultSet resultSet) throws SQLException {
		return extractEnum(resultSet, TestStatusEnum.class, "testStatus");
	}

	public static String getOrganismShortName(final ResultSet resultSet) throws SQLException {
		return resultSet.getString("shortname");
	}

	public static LocalizedDate getIsolateCreationDate(final ResultSet resultSet) throws SQLException {
		return IsolateMapUtil.extractTimestamp(resultSet, "creation_date_timestamp", "creation_date_timezone");
	}

	public static SampleProviderInfo getProviderInfo(final ResultSet resultSet, final boolean escape) throws SQLException {
		final long providerId = resultSet.getLong("pid");
		// A pid of zero or below means no provider is present for this row; SQL NULL also counts,
		// because getLong reads it as 0. In that case no object is built.
		if (providerId <= 0) {
			return null;
		}

		// A PatientInfo is created and exposed through its SampleProviderInfo type. The first and
		// last names are escaped only when the flag asks for it.
		final SampleProviderInfo info = new PatientInfo();
		info.setId(providerId);
		info.setPatientId(resultSet.getString("patientid"));
		info.setComment(resultSet.getString("patientcomment"));
		final String patientFirstName = resultSet.getString("patientFirstName");
		info.setFirstName((escape ? StringEscapeUtils.escapeHtml(patientFirstName) : patientFirstName));
		final String patientLastName = resultSet.getString("patientLastName");
		info.setLastName(escape ? StringEscapeUtils.escapeHtml(patientLastName) : patientLastName);
		return info;
	}

	public static String getBenchName(final ResultSet resultSet, final boolean escape) throws SQLException {
		final String bench_name = resultSet.getString("bench_name");
		return escape ? StringEscapeUtils.escapeHtml(bench_name) : bench_name;
	}

	public static BenchInfo getBench(final ResultSet resultSet) throws SQLException {
		final long benchId = resultSet.getLong("bench_bo_handle");
		// As with the provider, a bench handle of zero or below, including SQL NULL, gives null.
		if (benchId <= 0) {
			return null;
		}

		final BenchInfo bench = new BenchInfo();
		bench.setBOHandle(new IDHandle(benchId));
		// The bench name is stored unescaped, so BenchInfo holds the raw text.
		bench.setName(getBenchName(resultSet, false));
		return bench;
	}

	public static boolean isBciDownloadMismatch(final ResultSet resultSet) throws SQLException {
		return resultSet.getBoolean("bcidownloadmismatch");
	}

	public static boolean isIdOrgMismatch(final ResultSet resultSet) throws SQLException {
		return resultSet.getBoolean("idorgmismatch");
	}

	public static boolean isDiscrepant(final ResultSet resultSet) throws SQLException {
		// The isolate counts as discrepant when either mismatch flag is set. If the BCI download
		// flag is already true, the second column is not read.
		return isBciDownloadMismatch(resultSet) || isIdOrgMismatch(resultSet);
	}

	public static boolean isQcPerformed(final ResultSet resultSet) throws SQLException {
		return resultSet.getBoolean("qcPerformed");
	}

	public static Float getMcFarland(final ResultSet resultSet) throws SQLException {
		final float mcFarland = resultSet.getFloat("mcfarland");
		// getFloat reads SQL NULL as 0, so 0 is treated as no McFarland value and gives null. A
		// stored value of exactly 0 is reported as null as well.
		return mcFarland != 0f ? mcFarland : null;
	}

	public static boolean isQcIsolate(final ResultSet resultSet) throws SQLException {
		return resultSet.getBoolean("is_qc");
	}

	public static long getAssayId(final ResultSet resultSet) throws SQLException {
		return resultSet.getLong("testhandleid");
	}

	public static String getBarcodeSuffix(final ResultSet resultSet) throws SQLException {
		return resultSet.getString("barcodesuffix");
	}

	public static String getCardName(final ResultSet resultSet) throws SQLException {
		String cardName = resultSet.getString("cardName");
		// A null or empty cardName falls back to id_card_product_id. Whitespace-only text is kept,
		// because isEmpty does not trim.
		if (StringUtils.isEmpty(cardName)) {
			cardName = resultSet.getString("id_card_product_id");
		}

		return cardName;
	}

	public static String getTechnologistName(final ResultSet resultSet, final boolean escape) throws SQLException {
		final String techName = resultSet.getString("techName");
		return escape ? StringEscapeUtils.escapeHtml(techName) : techName;
	}

	public static String getTechnologistUserId(final ResultSet resultSet, final boolean escape) throws SQLException {
		final String techUser = resultSet.getString("techUser");
		return escape ? StringEscapeUtils.escapeHtml(techUser) : techUser;
	}

	public static String getQcOrgCode(final ResultSet resultSet) throws SQLException {
		// The raw qcorgcode text goes through QCIsolateVOPopulator.parseQCRefID before it is
		// returned.
		return QCIsolateVOPopulator.parseQCRefID(resultSet.getString("qcorgcode"));
	}

	public static String getQcExpectedOrgShortname(final ResultSet resultSet) throws SQLException {
		return resultSet.getString("qc_expected_shortname");
	}

	public static boolean isQcDeviation(final ResultSet resultSet) throws SQLException {
		return resultSet.getBoolean("contains_qc_deviation");
	}

	public static boolean isArchived(final ResultSet resultSet) throws SQLException {
		// The enum constant's code is the receiver of equals, so a NULL archived_state gives
		// false. Every state other than COMPLETED also gives false.
		return ArchiveStateEnum.COMPLETED.getCode().equals(resultSet.getString("archived_state"));
	}

	public static String getLotNumber(final ResultSet resultSet) throws SQLException {
		return resultSet.getString("lot_number");
	}

	public static String getAol(final ResultSet resultSet) throws SQLException {
		return resultSet.getString("aol");
	}

	/**
	 * Reads the column as text and hands it to extractEnumValue, so blank columns give null here
	 * too.
	 */
	public static <T extends AbstractEnum> T extractEnum(final ResultSet resultSet, final Class<T> type, final String columnName) throws SQLException {
		final String val = resultSet.getString(columnName);
		return extractEnumValue(type, val);
	}

	public static <T extends AbstractEnum> T extractEnumValue(final Class<T> type, final String val) {
		// Null, empty and whitespace-only values give null without calling AbstractEnum.getEnum.
		if (StringUtils.isBlank(val)) {
			return null;
		}

		// The lookup result goes through an unchecked cast to the requested type T.
		return (T) AbstractEnum.getEnum(type, val);
	}
}
