/*
 * Produces the values one cassette row contributes to the filter choices: translated status, tech
 * display text, bench, instrument, localized source and label-or-number. The cassette type is read
 * first, because the helpers that derive status and label-or-number both branch on it.
 */
package com.melvetor.ren.domain.cassette;

import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.Translator;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.cassette.impl.DefaultCassetteSummary;
import com.melvetor.ren.domain.isolate.IsolateMapUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

class CassetteFilterFieldsRowMapper implements RowMapper {

	private static final ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext("bs.cassette", "CassetteDAImpl");

	/**
	 * The translator and the two special status texts are fetched once per mapper instance, not
	 * once per row.
	 */
	private Translator translator = TranslatorFactory.getInstance().getTranslator();
	private String virtualStatus = translator.getText(TRANSLATOR_CONTEXT, "flexPrep");
	private String errorsStatus = translator.getText(TRANSLATOR_CONTEXT, "reconciliationErrors");

	public Object mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        final CassetteFilterFieldsRow row = new CassetteFilterFieldsRow();

        final CassetteTypeEnum type = IsolateMapUtil.extractEnum(rs, CassetteTypeEnum.class, "cassette_type");
        row.setStatus(determineStatus(rs, type));

        final String tech_name = rs.getString("tech_name");
        final String tech_user_id = rs.getString("tech_user_id");
        row.setTech(new UserInfo(tech_user_id, tech_name).getDisplay());

        row.setBench(rs.getString("bench"));

        final String instrument = rs.getString("instrument");
        row.setInstrument(instrument);

        final CassetteSourceEnum source = IsolateMapUtil.extractEnum(rs, CassetteSourceEnum.class, "source");
        // Source is stored as localized text, which CassetteFilter.SOURCE converts back to a code
        // when it returns as a filter option.
        row.setSource(source.getLocalizedText());

        final String labelOrNumber = determineLabelOrNumber(rs, type);
        row.setLabelOrNumber(labelOrNumber);

        return row;
    }

	private String determineLabelOrNumber(final ResultSet rs, final CassetteTypeEnum type) throws SQLException {
		final String cassetteLabel = rs.getString("cassette_label");
        final String cassetteNumber = rs.getString("cassette_number");
        // Makes the same DefaultCassetteSummary call as CassetteDisplayInfoRowMapper, so both give
        // the same text for the same row.
        return DefaultCassetteSummary.getLabelOrNumber(cassetteLabel, cassetteNumber, type, CassetteStyleEnum.fromCode(rs.getString("style")));
	}

	private String determineStatus(final ResultSet rs, final CassetteTypeEnum type) throws SQLException {
		final CassetteStatusEnum cassetteStatus = IsolateMapUtil.extractEnum(rs, CassetteStatusEnum.class, "status");
        final boolean hasReconciliation = rs.getBoolean("has_reconciliation");

		final String status;
        // Branch order decides the result: a virtual cassette always shows the flexPrep text, even
        // when it has a reconciliation. A cassette that is not complete and has a reconciliation
        // shows the errors text. A complete cassette shows its own localized status whether or not
        // it has a reconciliation.
        if (CassetteTypeEnum.VIRTUAL == type) {
        	status = virtualStatus;
        } else if (CassetteStatusEnum.COMPLETE != cassetteStatus && hasReconciliation) {
            status = errorsStatus;
        } else {
        	status = cassetteStatus.getLocalizedText();
        }
		return status;
	}
}
