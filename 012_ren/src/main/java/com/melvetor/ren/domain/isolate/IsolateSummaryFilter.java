/*
 * Maps each filter and sort column of the isolate summary screen to SQL fragments for a PostgreSQL
 * query. Each constant stores the UI field name, the select expression used for ordering, a WHERE
 * fragment with ? placeholders (and %s slots for multi-value lists), how many times the value list
 * repeats, and a length limit. A caller finds a constant with fromFieldName, can check isActive
 * and validateFilterValue, then calls appendFilterToQuery. That method converts each UI string and
 * adds it to the shared params list in the same order as the placeholders it writes into the query
 * builder. Constants override conversion, filtering or ordering where a column needs special
 * handling.
 */
package com.melvetor.ren.domain.isolate;

import com.melvetor.common.exception.ValidationException;
import com.melvetor.common.message.CommonSystemMessageCode;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.ren.common.enums.ArchiveStateEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.domain.configuration.GeneralConfiguration;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Provides named filters for the isolates summary query
 *
 */
public enum IsolateSummaryFilter {
    /**
     * Boolean flag filter: a "true" value adds " isol.bio_art_alert = ? " bound to Boolean true,
     * while "false" adds nothing, so false means no restriction rather than matching unset alerts.
     */
    BIO_ART_ALERT("bioARTAlert", QueryStrategy.SIMPLE, "isol.bio_art_alert") {
        @Override
        public Object convertFieldValueFromString(String valueStr) {

            // Boolean.valueOf yields true only for "true" ignoring case; any other string, and
            // null, gives false.
            return Boolean.valueOf(valueStr);
        }

        @Override
        public void appendFilterToQuery(List<Object> params, StringBuilder idQry, List<String> values) {
            // Only the first value decides whether the clause is added.
            boolean value = (Boolean) convertFieldValueFromString(values.get(0));
            if (value) {
                super.appendFilterToQuery(params, idQry, values);
            }
        }
    },
    /**
     * The WILDCARD clause is " lower(isol.labid) like lower(?) " and the default conversion turns
     * * into %, so "AB*" matches lab ids starting with ab in any case; a single value longer than
     * 20 characters is rejected by validateFilterValue.
     */
    LAB_ID("labID", QueryStrategy.WILDCARD, "isol.labid", 20) {
        @Override
        public void appendOrderByClause(StringBuilder summaryOrder, boolean ascending) {
            String selectExpression = getSelectExpression();
            // purely numeric lab ids are ordered numerically first, then the rest as text
            appendOrderByClause(summaryOrder, ascending,
                    "substring(" + selectExpression + " from '^\\d+$')::numeric");
            // The anchored pattern gives null unless the whole id is digits, so "9" sorts before
            // "12" in the first key. Ids like "A7" all tie at null there (PostgreSQL puts nulls
            // last ascending, first descending) and are then ordered by this second key as text,
            // with empty strings treated as null.
            appendOrderByClause(summaryOrder, ascending,
                    "NULLIF(" + selectExpression + ", '')");
        }
    },
    ISOLATE_NUMBER("isolateNum", QueryStrategy.SIMPLE, "isol.isolate_number") {
        @Override
        public void appendOrderByClause(StringBuilder summaryOrder,
                boolean ascending) {
            // isolate number can be converted to a number for ordering
            String selectExpression = getSelectExpression();
            // NULLIF turns an empty isolate number into null before the numeric cast, since
            // casting '' to numeric fails in PostgreSQL; numbered values then sort numerically, so
            // 10 comes after 9.
            appendOrderByClause(summaryOrder, ascending,
                    "NULLIF(" + selectExpression + ", '')::numeric");
        }

    },
    /**
     * For QC isolates the shown reference is the part of qcorgcode before the first dash joined to
     * the short name, e.g. qcorgcode "X-1" with short name "Y" gives "X, Y"; non-QC rows yield
     * null, which matches no LIKE pattern.
     */
    QC_REFERENCE_ID("qcReferenceId", QueryStrategy.WILDCARD,
            "CASE WHEN isol.is_qc = 't' THEN Split_part(taxonresult.qcorgcode, '-', 1) || ', ' || taxonresult.shortname ELSE NULL END") {
        @Override
        public void appendOrderByClause(StringBuilder summaryOrder,
                boolean ascending) {
            // Ordering uses only the short name, not the composed CASE expression, so non-QC rows
            // are sorted by their short name as well.
            appendOrderByClause(summaryOrder, ascending, "taxonresult.shortname");
        }
    },
    /**
     * The MULTI_SELECT clause becomes " coalesce(state, '<blank>') in (?,...) " with one
     * placeholder per selected value, so choosing "<blank>" also selects rows whose state is null.
     */
    ISOLATE_STATE("isolateState", QueryStrategy.MULTI_SELECT, "state"),
    CARD_ANALYSIS_STATUS("testStatusName", QueryStrategy.MULTI_SELECT,
            "assay.test_status") {
        @Override
        public Object convertFieldValueFromString(String valueStr) {
            // "<blank>" is passed through unchanged because it must match the coalesce default of
            // the MULTI_SELECT clause rather than a localized status.
            if ("<blank>".equals(valueStr)) {
                return valueStr;
            } else {
                // the value for this filter arrives from the UI as localized
                // text, so it is converted to its code equivalent first
                return TestStatusEnum.fromLocalizedText(valueStr).getCode();
            }
        }
    },
    TECHNOLOGIST_USER_ID("technologistUserId", QueryStrategy.MULTI_SELECT,
            "assay.tech_user_id") {
        @Override
        public void appendOrderByClause(StringBuilder summaryOrder,
                boolean ascending) {
            // Wrapping in lower() keeps user ids that differ only in case next to each other.
            appendCaseInsensitiveOrderByClause(summaryOrder, ascending);
        }
    },
    /**
     * The clause compares the last four characters of the bar code: for a 12-character code the
     * substring starts at position 9 for 4 characters. Through LIKE, "12*" matches codes whose
     * last four characters start with 12. The limit of 4 rejects a longer single value;
     * duplication is 1.
     */
    BARCODE("barCode", "assay.bar_code",
            " substring(assay.bar_code from (length(assay.bar_code) - 3) for 4) like ? ",
            1, 4),
    /**
     * Duplication 2 matches the two %s slots: one for the AST card name and one for the ID card
     * definition name looked up by product code. With values [A, B] params receive A,B,A,B and the
     * clause reads "cardname in (?,?) or (select ...) in (?,?)".
     */
    CARD_NAME("cardName", null,
            " (renastcard.cardname in (%s) or (select card_name from idkb.ren_id_carddef as idkbcarddef where assay.id_card_product_id = idkbcarddef.card_code) in (%s)) ",
            2, 0),
    /**
     * QC isolates yield null here and so fall under the "<blank>" choice of the MULTI_SELECT
     * clause.
     */
    ORGANISM_SHORT_NAME("organismShortName", QueryStrategy.MULTI_SELECT,
            "CASE " +
                    "  WHEN isol.is_qc " +
                    "  THEN null " +
                    "  ELSE taxonresult.shortname " +
                    " END"),
    ORGANISM_ORIGIN("orgOriginName", QueryStrategy.MULTI_SELECT,
            "CASE " +
                    "  WHEN isol.is_qc " +
                    "  THEN null " +
                    "  ELSE isol.organism_origin " +
                    " END") {
        @Override
        public Object convertFieldValueFromString(String valueStr) {
            // As for the test status, "<blank>" skips the enum lookup so it can match the coalesce
            // default.
            if ("<blank>".equals(valueStr)) {
                return valueStr;
            } else {
                // the value for this filter arrives from the UI as localized
                // text, so it is converted to its code equivalent first
                return OrganismSourceEnum.fromLocalizedText(valueStr).getCode();
            }
        }
    },
    AES_FINDINGS("aesFindings", QueryStrategy.MULTI_SELECT, "renaesisol.aes_confidence"),
    /**
     * The three-argument constructor keeps this clause as written, with duplication 1 and no
     * length limit; both date bounds are inclusive, so FROM and TO together select a closed range.
     */
    ISOLATE_CREATION_DATE_FROM("isolateCreationDate-from",
            "creation_date_timestamp",
            " creation_date_timestamp >= ? ") {
        @Override
        public Object convertFieldValueFromString(String valueStr) {
            // The value is read as milliseconds since the epoch; a non-numeric string makes
            // Long.parseLong throw NumberFormatException.
            Long time = Long.parseLong(valueStr);
            return new Date(time);
        }
    },
    ISOLATE_CREATION_DATE_TO("isolateCreationDate-to",
            "creation_date_timestamp",
            " creation_date_timestamp <= ? ") {
        @Override
        public Object convertFieldValueFromString(String valueStr) {
            Long time = Long.parseLong(valueStr);
            return new Date(time);
        }
    },
    /**
     * Patient filters are inactive unless demographics are enabled; single values are limited to
     * 40, 40 and 16 characters for first name, last name and id.
     */
    PATIENT_FIRST("patientFirst", QueryStrategy.WILDCARD,
            "patient.first_name", 40) {
        @Override
        public boolean isActive(GeneralConfiguration config) {
            return config.isEnableDemographics();
        }

        @Override
        public void appendOrderByClause(StringBuilder summaryOrder,
                boolean ascending) {
            appendCaseInsensitiveOrderByClause(summaryOrder, ascending);
        }
    },
    PATIENT_LAST("patientLast", QueryStrategy.WILDCARD, "patient.last_name",
            40) {
        @Override
        public boolean isActive(GeneralConfiguration config) {
            return config.isEnableDemographics();
        }

        @Override
        public void appendOrderByClause(StringBuilder summaryOrder,
                boolean ascending) {
            appendCaseInsensitiveOrderByClause(summaryOrder, ascending);
        }
    },
    PATIENT_ID("patientId", QueryStrategy.WILDCARD, "patientid", 16) {
        @Override
        public boolean isActive(GeneralConfiguration config) {
            return config.isEnableDemographics();
        }

        @Override
        public void appendOrderByClause(StringBuilder summaryOrder,
                boolean ascending) {
            appendCaseInsensitiveOrderByClause(summaryOrder, ascending);
        }
    },
    /**
     * Available only when bench support is enabled; ordering uses lower(bench.name).
     */
    BENCH("benchName", QueryStrategy.MULTI_SELECT, "bench.name") {
        @Override
        public boolean isActive(GeneralConfiguration config) {
            return config.isEnableBench();
        }

        @Override
        public void appendOrderByClause(StringBuilder summaryOrder,
                boolean ascending) {
            appendCaseInsensitiveOrderByClause(summaryOrder, ascending);
        }
    },
    /**
     * SIMPLE wraps this expression as " (...) = ? ". It is true when the isolate has a downloaded
     * organism or offline test id. It is also true when the organism comes from a source other
     * than 'ID', some ID analysis result exists for this assay or for ID assays on its AST
     * isolate, and none of those results (slashline members included, LOWD and SLSH codes
     * excluded) has the same organism code.
     */
    DISCREPANT("discrepant", QueryStrategy.SIMPLE,
            " (((select isol.bci_download_organism_id is not null or isol.bci_download_offline_test_id is not null))"
                    +
                    " or ( " +
                    " (select " +
                    "    isol.organism_origin <> 'ID' " +
                    "    and taxonresult.organismcode is not null " +
                    "    and case when exists ( " +
                    "      select idtr_idcheck1.organismcode " +
                    "        from assay_id_analysis_result as aiar_idcheck1 " +
                    "        inner join taxon_result as idtr_idcheck1 " +
                    "          on idtr_idcheck1.id = aiar_idcheck1.result_taxon " +
                    "        where ( " +
                    "          aiar_idcheck1.assay_id_result_id = assay.id_assay_result_id " +
                    "          or aiar_idcheck1.assay_id_result_id in ( " +
                    "           select asa_idcheck1.id_assay_result_id " +
                    "              from assay asa_idcheck1 " +
                    "              where asa_idcheck1.id_assay_isolate_id = assay.ast_assay_isolate_id " +
                    "                and asa_idcheck1.id_assay_isolate_id is not null " +
                    "          ) " +
                    "        ) " +
                    "    ) " +
                    "    then true " +
                    "    else false " +
                    "    end " +
                    "    and case when not exists ( " +
                    "      select idtr.organismcode " +
                    "        from assay_id_analysis_result as aiar " +
                    "        inner join taxon_result as idtr " +
                    "          on (idtr.id = aiar.result_taxon " +
                    "              or idtr.id in ( " +
                    "                select trsl.id " +
                    "                from taxon_result_slashline trsl " +
                    "                where trsl.slashline_taxon_id = aiar.result_taxon " +
                    "              ) " +
                    "             ) " +
                    "             and (idtr.organismcode not in ('LOWD', 'SLSH')) " +
                    "        where " +
                    "           (aiar.assay_id_result_id = assay.id_assay_result_id " +
                    "            or aiar.assay_id_result_id in ( " +
                    "              select asa2.id_assay_result_id " +
                    "                from assay asa2 " +
                    "                where asa2.id_assay_isolate_id = assay.ast_assay_isolate_id " +
                    "                  and asa2.id_assay_isolate_id is not null " +
                    "              ) " + "           ) " +
                    "           and idtr.organismcode = taxonresult.organismcode " +
                    "    ) " +
                    "    then true " +
                    "    else false " +
                    "    end " +
                    "  ) " +
                    ")) ") {
        @Override
        public Object convertFieldValueFromString(String valueStr) {

            return Boolean.valueOf(valueStr);
        }

        @Override
        public void appendFilterToQuery(List<Object> params, StringBuilder idQry, List<String> values) {
            // As with the other boolean filters, "false" leaves the query unchanged.
            boolean value = (Boolean) convertFieldValueFromString(values.get(0));
            if (value) {
                super.appendFilterToQuery(params, idQry, values);
            }
        }
    },
    /**
     * The CASE is true when some committed QC isolate has an assay whose bar code starts with the
     * first ten characters of this assay's bar code. Its literal '%' is why appendFilterToQuery
     * doubles "'%'" before String.format.
     */
    QC_NOT_PERFORMED("qcNotPerformed", QueryStrategy.SIMPLE,
            "  CASE WHEN EXISTS (SELECT i.id FROM assay a, isolate i " +
                    "                   WHERE i.id=coalesce(a.ast_assay_isolate_id, a.id_assay_isolate_id) " +
                    "                   AND i.is_qc = true AND i.committed = true AND a.bar_code like substring(assay.bar_code from 1 for 10)||'%') " +
                    "      THEN true " +
                    "       ELSE false " +
                    "  END ") {
        @Override
        public Object convertFieldValueFromString(String valueStr) {
            return !Boolean.valueOf(valueStr); // the clause tests whether QC was performed, hence the negation
        }

        @Override
        public void appendFilterToQuery(List<Object> params, StringBuilder idQry, List<String> values) {
            // Trace: UI "true" converts to false, so the clause is appended and bound to false,
            // selecting rows with no matching QC; UI "false" converts to true and adds nothing.
            boolean value = (Boolean) convertFieldValueFromString(values.get(0));
            if (!value) {
                super.appendFilterToQuery(params, idQry, values);
            }
        }
    },
    /**
     * The null is cast to String so the (String, String, String) constructor is chosen over the
     * QueryStrategy one. The clause labels the McFarland value '<blank>' when null and
     * 'Out_Of_Range' when outside the AST or ID range row with a positive id, else 'In_Range'.
     * That label is then tested against the selected values.
     */
    MCFARLAND(
            "mcFarland",
            (String) null,
            "\n" +
                    "coalesce(case\n" +
                    "    when isol.mcfarland is null then '<blank>'\n" +
                    "    when ((astmcfarlandRange.id is not null and astmcfarlandRange.id > 0) and " +
                    "(isol.mcfarland < astmcfarlandRange.min_value or isol.mcfarland > astmcfarlandRange.max_value)) then 'Out_Of_Range'\n"
                    +
                    "    when ((idmcfarlandRange.id is not null and idmcfarlandRange.id > 0) and " +
                    "(isol.mcfarland < idmcfarlandRange.min_value or isol.mcfarland > idmcfarlandRange.max_value)) then 'Out_Of_Range'\n"
                    +
                    "            else 'In_Range'\n" +
                    "    end" + ") in (%s)\n"
    ) {
        // Available only when McFarland is enabled in the configuration.
        @Override
        public boolean isActive(GeneralConfiguration config) {
            return config.isMcFarlandEnabled();
        }
    },
    LOT_NUMBER("lotNumber", QueryStrategy.MULTI_SELECT, "assay.lot_number"),
    /**
     * Same true-only pattern as BIO_ART_ALERT: "false" adds no clause.
     */
    QC_DEVIATION("qcDeviation", QueryStrategy.SIMPLE, "isol.contains_qc_deviation") {
        @Override
        public Object convertFieldValueFromString(String valueStr) {
            return Boolean.valueOf(valueStr);
        }

        @Override
        public void appendFilterToQuery(List<Object> params, StringBuilder idQry, List<String> values) {
            boolean value = (Boolean) convertFieldValueFromString(values.get(0));
            if (value) {
                super.appendFilterToQuery(params, idQry, values);
            }
        }
    },
    /**
     * The archive filter exists only under the 21 CFR setting.
     */
    ARCHIVED("archived", QueryStrategy.MULTI_SELECT, "isol.archived_state") {
        @Override
        public boolean isActive(GeneralConfiguration config) {
            return config.isEnable21CFR();
        }

        @Override
        public void appendFilterToQuery(List<Object> params, StringBuilder idQry, List<String> values) {
            // UI labels map to archive state codes: "Archived" gives COMPLETED, "Not Archived"
            // gives NOT_READY and READY, and both give all three. With neither label no clause is
            // appended, so an unrecognized selection does not filter.
            List<String> converted = new ArrayList<>();
            if (values.contains("Archived")) {
                converted.add(ArchiveStateEnum.COMPLETED.getCode());
            }
            if (values.contains("Not Archived")) {
                converted.add(ArchiveStateEnum.NOT_READY.getCode());
                converted.add(ArchiveStateEnum.READY.getCode());
            }
            if (converted.size() > 0) {
                super.appendFilterToQuery(params, idQry, converted);
            }
        }
    };

    /**
     * Builds each queryClause from a column expression while the constants are created. The column
     * is passed as a format argument, so any % inside it survives this step; MULTI_SELECT writes
     * %%s so a literal %s slot remains for the placeholder list.
     */
    private static enum
            QueryStrategy {
        SIMPLE {
            @Override
            public String buildQueryClause(String columnName) {
                return String.format(" %s = ? ", columnName);
            }
        },
        WILDCARD {
            @Override
            public String buildQueryClause(String columnName) {
                return String.format(" lower(%s) like lower(?) ", columnName);
            }
        },
        MULTI_SELECT {
            @Override
            public String buildQueryClause(String columnName) {
                // For example, "state" becomes " coalesce(state, '<blank>') in (%s) ".
                return String.format(" coalesce(%s, '<blank>') in (%%s) ", columnName);
            }
        };

        public abstract String buildQueryClause(String columnName);
    }

    /**
     * Key sent by the UI, matched case-insensitively by fromFieldName.
     */
    private final String fieldName;

    /**
     * SQL expression used for ordering; null for CARD_NAME and MCFARLAND.
     */
    private final String selectExpression;

    /**
     * WHERE fragment: each ? takes one converted value and each %s receives the joined "?,?"
     * placeholder list.
     */
    private final String queryClause;

    /**
     * Number of %s slots in queryClause and also how many times the value list is added to params;
     * 1 unless given.
     */
    private final int duplication;

    /**
     * Maximum length of a single filter value; 0 disables the check.
     */
    private final int maxLength;

    private IsolateSummaryFilter(String fieldName, String selectExpression,
            String queryClause, int duplication, int maxLength) {
        this.fieldName = fieldName;
        this.selectExpression = selectExpression;
        this.queryClause = queryClause;
        this.duplication = duplication;
        this.maxLength = maxLength;
    }

    private IsolateSummaryFilter(String fieldName, String selectExpression,
            String queryClause) {
        // Defaults to one placeholder list and no length limit.
        this(fieldName, selectExpression, queryClause, 1, 0);
    }

    private IsolateSummaryFilter(String fieldName, QueryStrategy strategy,
            String selectExpression, int maxLength) {
        // The clause is derived from the select expression, so ordering and filtering work on the
        // same SQL.
        this(fieldName, selectExpression,
                strategy.buildQueryClause(selectExpression), 1, maxLength);
    }

    private IsolateSummaryFilter(String fieldName, QueryStrategy strategy,
            String selectExpression) {
        // A length of 0 means no limit.
        this(fieldName, strategy, selectExpression, 0);
    }

    String getSelectExpression() {
        return selectExpression;
    }

    /**
     * Provides the name of this filter
     * 
     * @return the name as provided to {@code fromFieldName}.
     */
    public String getFieldName() {
        return fieldName;
    }

    String getQueryClause() {
        return queryClause;
    }

    /**
     * Locates the filter by the name (provided by the {@code getFieldName}
     * method)
     * 
     * @param field
     *            name of the field from the UI
     * @return the filter or {@code null} if no matching found
     */
    public static IsolateSummaryFilter fromFieldName(String field) {
        // Linear scan with equalsIgnoreCase, so "LABID" finds LAB_ID; a null or unknown name
        // returns null.
        for (IsolateSummaryFilter isf : IsolateSummaryFilter.values()) {
            if (isf.fieldName.equalsIgnoreCase(field)) {
                return isf;
            }
        }

        return null;
    }

    /**
     * Converts the string value to a value used in the query
     * 
     * @param valueStr
     *            original string value
     * @return value used during the parameterized query
     */
    Object convertFieldValueFromString(String valueStr) {
        // Turns UI wildcards into SQL LIKE wildcards, e.g. "AB*C" becomes "AB%C"; this applies to
        // every filter that does not override it, multi-select values included.
        return valueStr.replace('*', '%');
    }

    /**
     * Appends the filter based on the value provided to the query
     * 
     * @param params
     *            parameters of the query, will be extended by the value of this
     *            filter
     * @param idQry
     *            the query itself, will be extended by the piece for this
     *            filter
     * @param values
     *            values of the filters from the UI
     */
    public void appendFilterToQuery(List<Object> params, StringBuilder idQry,
            List<String> values) {
        // The operator is always prepended, so the builder must already hold a condition for "and"
        // to follow.
        appendFilterToQuery(params, idQry, values, "and");
    }

    /**
     * Appends the filter based on the value provided to the query with provided
     * logical operator
     * 
     * @param params
     *            parameters of the query, will be extended by the value of this
     *            filter
     * @param idQry
     *            the query itself, will be extended by the piece for this
     *            filter
     * @param values
     *            values of the filters from the UI
     * @param operator
     *            logical operator to introduce this filter in the condition
     */
    public void appendFilterToQuery(List<Object> params, StringBuilder idQry,
            List<String> values, String operator) {
        // First pass: one converted parameter and one "?" per value, keeping params aligned with
        // the placeholders.
        List<String> parameters = new ArrayList<>(values.size());
        for (String value : values) {
            params.add(convertFieldValueFromString(value));
            parameters.add("?");
        }
        // Repeats the values for every extra %s slot; for duplication 2 and values [A, B], params
        // end with A,B,A,B.
        for (int i = 1; i < duplication; i++) {
            for (String value : values) {
                params.add(convertFieldValueFromString(value));
            }
        }
        String joinedParams = StringUtils.join(parameters, ",");
        // one placeholder list per occurrence of %s in the query clause
        String[] joinedParamsArr = new String[duplication];
        for (int i = 0; i < duplication; i++) {
            joinedParamsArr[i] = joinedParams;
        }
        // A null operator appends the fragment with no connective.
        if (operator != null) {
            idQry.append(" " + operator + " ");
        }
        // Doubling "'%'" stops literal LIKE wildcards, such as the one in QC_NOT_PERFORMED, from
        // being read as format specifiers; clauses with no %s ignore the extra arguments.
        idQry.append(String.format(queryClause.replace("'%'", "'%%'"), (Object[]) joinedParamsArr));
    }

    /**
     * Appends order by clause piece for this filter
     * 
     * @param summaryOrder
     *            order by clause - append there
     * @param ascending
     *            {@code true} for ascending order, {@code false} for
     *            descending order
     */
    public void appendOrderByClause(StringBuilder summaryOrder,
            boolean ascending) {
        // Default ordering on the raw select expression.
        appendOrderByClause(summaryOrder, ascending, selectExpression);
    }

    void appendCaseInsensitiveOrderByClause(StringBuilder summaryOrder,
            boolean ascending) {
        // Wrapping in lower() makes case irrelevant to the order.
        appendOrderByClause(summaryOrder, ascending,
                "lower(" + getSelectExpression() + ")");
    }

    void appendOrderByClause(StringBuilder summaryOrder, boolean ascending,
            String expression) {
        // Each term ends with ", ", so several calls chain into one list and the last call leaves
        // a trailing separator.
        summaryOrder
                .append(expression)
                .append(" ")
                .append(ascending ? "asc" : "desc")
                .append(", ");
    }

    /**
     * Validates the filtering values
     * 
     * @param values
     *            filtering values - a single value is checked against the
     *            maximum length of this filter
     * @throws ValidationException
     *             if the provided value exceeds the length constraint
     */
    public void validateFilterValue(List<String> values)
            throws ValidationException {
        // Only a single-value list is checked; several values, or a maxLength of 0, pass. Example:
        // LAB_ID with one 21-character value throws.
        if (maxLength != 0 && values.size() == 1) {
            String value = values.get(0);
            if (value.length() > maxLength) {
                String message = String.format(
                        "Invalid value for filter '%s' - the length cannot exceed %s",
                        fieldName, maxLength);
                throw new ValidationException(new SystemMessage(message,
                        CommonSystemMessageCode.VALIDATION_FAILURE));
            }
        }
    }

    /**
     * Active by default; overrides tie a filter to a configuration switch.
     */
    public boolean isActive(GeneralConfiguration config) {
        return true;
    }

}
