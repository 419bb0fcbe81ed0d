/*
 * Maps each filterable cassette field name to the SQL that filters on it and to the conversion of
 * its option strings into bind values. A caller finds a constant through fromFieldName, appends
 * getQueryClause(options) to the WHERE clause and binds getParams(options) in the same order. By
 * default an option list is matched against the column, with NULL read as '<blank>'.
 * LABEL_OR_NUMBER and TIME_STAMP swap this for a pattern match and a range.
 */
package com.melvetor.ren.domain.cassette;

import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

enum CassetteFilter {
	/**
	 * Every virtual cassette reads as the translated flexPrep text. The stored status is kept when
	 * it is complete or when there is no virtual link; otherwise the row reads as the translated
	 * reconciliationErrors text.
	 */
	STATUS("cassetteStatus", String.format("(case when cassette_type = '%s' then '%s' when (status = '%s' or virtual_cassette_id is null) then status else '%s' end) ", CassetteTypeEnum.VIRTUAL.getCode(), getTranslator().getText(CassetteDAImpl.TRANSLATOR_CONTEXT, "flexPrep"), CassetteStatusEnum.COMPLETE.getCode(), getTranslator().getText(CassetteDAImpl.TRANSLATOR_CONTEXT, "reconciliationErrors"))) {
    	@Override
    	String convertFieldValueFromString(String valueStr) {
            try {
                // Options arrive as localized text; text that maps to no status, such as the
                // translated texts the expression above yields, is bound unchanged.
                return CassetteStatusEnum.fromLocalizedText(valueStr).getCode();
            } catch (Exception e) { /* just use string */ }
            return valueStr;
        };
        },
    LABEL_OR_NUMBER("labelOrNumber", String.format("(case when (cassette_type = '%s') then coalesce(cassette_label, cassette_number, '%s') else "
    		+ "\tcase "
    		+ "\twhen (style = '%s') then cassette_number "
    		+ "\telse coalesce(cassette_label, '0') "
    		+ "\tend end) ", CassetteTypeEnum.REAL.getCode(), "???",
            CassetteStyleEnum.COMPACT_10CARD.getCode())) {
    	@Override
    	String getQueryClause(List<String> options) {
    		// Matches case-insensitively by pattern instead of by list, so an option such as "ab*"
    		// becomes "ab%" and finds values that start with ab.
    		return String.format("and lower(%s) like lower(?) ", getSelectExpression());
        }

		@Override
		Object convertFieldValueFromString(String valueStr) {
			// sql wildcard character
			return valueStr.replace('*', '%');
		}
        },
    BENCH("bench", "bench"),
    INSTRUMENT("instrument", "instrument"),
    SOURCE("source", "source") {
    	@Override
    	String convertFieldValueFromString(String valueStr) {
            return CassetteSourceEnum.fromLocalizedText(valueStr).getCode();
        };
        },
    TECH("tech", "tech_name") {
        @Override
        String convertFieldValueFromString(String valueStr) {
            // Drops the first parenthesis, everything after it and the one character before it, so
            // "Lee, A (alee)" is matched against tech_name as "Lee, A".
            final int paren = valueStr.indexOf('(');
            if (paren >= 0) {
                return valueStr.substring(0, paren - 1);
            }
            return valueStr;
        };
        },
    TIME_STAMP("timeStamp", null) {
    	@Override
    	Date convertFieldValueFromString(String valueStr) {
    		// Each option is epoch milliseconds as text, e.g. "86400000" is one day after the
    		// epoch; non-numeric text makes parseLong throw.
    		final Long time = Long.parseLong(valueStr);
            return new Date(time);
        }

        @Override
        String getQueryClause(List<String> options) {
            // selectExpression is null here, so this filter replaces the default clause and binds
            // a from value and a to value against creation_date_timestamp.
            return "and creation_date_timestamp between ? and ? ";
        }

        @Override
        List<Object> getParams(List<String> options) {
        	if (options == null || options.size() != 2) {
        		throw new IllegalArgumentException("Timestamp requires 2 parameters but received " + options);
        	}
        	return super.getParams(options);
        }
        };

    private final String fieldName;
    private final String selectExpression;

    private static final Map<String, CassetteFilter> filters;

    /**
     * STATUS calls getTranslator while the constants are being built; because this field has no
     * initializer, the value set then is not reset by the static initialization that follows.
     */
    private static Translator translator;

    static {
        filters = new HashMap<String, CassetteFilter>();
        for (final CassetteFilter filter : values()) {
            filters.put(filter.fieldName, filter);
        }
    }

    private CassetteFilter(String fieldName, String selectExpression) {
        this.fieldName = fieldName;
        this.selectExpression = selectExpression;
    }

    private static Translator getTranslator() {
        if (translator == null) {
            translator = TranslatorFactory.getInstance().getTranslator();
        }
        return translator;
    }

    public String getFieldName() {
        return fieldName;
    }

    public static CassetteFilter fromFieldName(String field) {
        return filters.get(field);
    }

	public String getSelectExpression() {
		return selectExpression;
	}

    Object convertFieldValueFromString(String valueStr) {
        return valueStr;
    }

    String getQueryClause(final List<String> options) {
    	// Emits one placeholder per option. For example, three BENCH options give "and
    	// coalesce(bench, '<blank>') in (?,?,?) ", and the coalesce lets the option '<blank>'
    	// select rows whose value is NULL.
    	final List<String> parameters = (options == null) ? Collections.emptyList() : Collections.nCopies(options.size(), "?");
        final String joinedOptions = StringUtils.join(parameters, ",");
        return String.format("and coalesce(%s, '%s') in (%s) ", selectExpression, "<blank>", joinedOptions);
    }

    List<Object> getParams(final List<String> options) {
        final List<Object> params;
        if (options == null) {
            params = new ArrayList<Object>();
        } else {
            params = new ArrayList<Object>(options.size());
            for (final String option : options) {
                params.add(convertFieldValueFromString(option));
            }
        }
        return params;
    }
};
