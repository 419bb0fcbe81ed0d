/*
 * Builds a CassetteDisplayInfo from one cassette query row, turning raw columns into a handle,
 * enums and derived values. The virtual cassette id becomes a handle only when it is positive. The
 * displayed label comes from DefaultCassetteSummary, using the label, number, type and style. The
 * creation time is rebuilt from a timestamp column and a timezone column, and the dilution mode is
 * derived from the two dilution counts.
 */
package com.melvetor.ren.domain.cassette;

import com.melvetor.common.util.LocalizedDate;
import com.melvetor.ren.bs.cassette.CassetteDisplayInfo;
import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteSourceEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.enums.cassette.DilutionTypeEnum;
import com.melvetor.ren.common.value.DateInfo;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.cassette.impl.DefaultCassetteSummary;
import com.melvetor.ren.domain.isolate.IsolateMapUtil;
import com.melvetor.ren.hibernate.IDHandle;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

class CassetteDisplayInfoRowMapper implements RowMapper {

	public Object mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        final long id = rs.getLong("id");

        // getLong reads SQL NULL as 0, so a missing link and a zero id both leave the handle null.
        final long virtual_cassette_id = rs.getLong("virtual_cassette_id");
        final IDHandle virtualCassetteHandle;
        if (virtual_cassette_id > 0) {
            virtualCassetteHandle = new IDHandle(virtual_cassette_id);
        } else {
            virtualCassetteHandle = null;
        }

        final CassetteTypeEnum type = CassetteTypeEnum.fromCode(rs.getString("cassette_type"));

        final String cassetteLabel = rs.getString("cassette_label");
        final String cassetteNumber = rs.getString("cassette_number");
        // Type and style are decoded first because the label-or-number choice depends on them; the
        // raw label and number are still passed on separately.
        final String labelOrNumber =  DefaultCassetteSummary.getLabelOrNumber(cassetteLabel, cassetteNumber, type, CassetteStyleEnum.fromCode(rs.getString("style")));

        final LocalizedDate date = IsolateMapUtil.extractTimestamp(rs, "creation_date_timestamp", "creation_date_timezone");
        final DateInfo timeStampInfo = DateInfo.fromDate(date);

        final UserInfo tech = new UserInfo(rs.getString("tech_user_id"), rs.getString("tech_name"));
        final String bench = rs.getString("bench");
        final String instrument = rs.getString("instrument");

        final CassetteSourceEnum source = CassetteSourceEnum.fromCode(rs.getString("source"));
        // getInt reads NULL as 0, and the auto count is tested first: pre 3 with auto 0 gives
        // PRE_DILUTE, pre 0 with auto 2 gives AUTO_DILUTE, pre 3 with auto 2 gives MIXED_DILUTE,
        // and both 0 falls to PRE_DILUTE.
        final int preDilute = rs.getInt("pre_dilute");
        final int autoDilute = rs.getInt("auto_dilute");
        final DilutionTypeEnum dilutionMode;
        if (autoDilute == 0) {
            dilutionMode = DilutionTypeEnum.PRE_DILUTE;
        } else if (preDilute == 0) {
            dilutionMode = DilutionTypeEnum.AUTO_DILUTE;
        } else {
            dilutionMode = DilutionTypeEnum.MIXED_DILUTE;
        }
        final CassetteStatusEnum status = CassetteStatusEnum.fromCode(rs.getString("status"));

        return new CassetteDisplayInfo(id, virtualCassetteHandle, labelOrNumber, cassetteLabel, cassetteNumber, timeStampInfo, tech,
    			bench, instrument, source, dilutionMode, type, status);
    }
}
