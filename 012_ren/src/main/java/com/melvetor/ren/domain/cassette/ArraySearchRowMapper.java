/*
 * Turns each row of an assay search result into an AssaySearchRow, copying the lot_number,
 * card_type, shortname and identifier columns as strings.
 */
package com.melvetor.ren.domain.cassette;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

class ArraySearchRowMapper implements RowMapper {

	public Object mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        final AssaySearchRow row = new AssaySearchRow();
        row.setLotNumber(rs.getString("lot_number"));
        row.setCardType(rs.getString("card_type"));
        row.setShortname(rs.getString("shortname"));
        row.setIdentifier(rs.getString("identifier"));
        return row;
    }
}
