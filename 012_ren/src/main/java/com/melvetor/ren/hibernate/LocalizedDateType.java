/*
 * Maps a date property to two columns, a timestamp and a time zone id, as a Hibernate composite
 * type. Writes, part access and copies all pass the value through LocalizedDate.getInstance; reads
 * build a LocalizedDate from both columns. The value is reported mutable, so Hibernate keeps a
 * snapshot from deepCopy and compares it with equals at flush.
 */
package com.melvetor.ren.hibernate;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;
import org.hibernate.usertype.CompositeUserType;

import com.melvetor.common.util.LocalizedDate;

/**
 * Hibernate type of a date property kept with its time zone: two columns, the instant
 * (xxx_timestamp) and the time zone id (xxx_timezone). Queries name the parts "t" and "z"
 * (e.g. Restrictions.ge("creationDate.t", date)). Reads a {@link LocalizedDate}; a plain Date is
 * stored with the default time zone.
 */
public class LocalizedDateType implements CompositeUserType {

	@Override
	public String[] getPropertyNames() {
		// The order of the names matches getPropertyTypes and the index in getPropertyValue: 0 is
		// the instant, 1 the zone id.
		return new String[] { "t", "z" };
	}

	@Override
	public Type[] getPropertyTypes() {
		return new Type[] { StandardBasicTypes.TIMESTAMP, StandardBasicTypes.STRING };
	}

	@Override
	public Object getPropertyValue(Object component, int property) {
		LocalizedDate date = LocalizedDate.getInstance((Date) component);
		// Index 0 gives the instant as a Timestamp; any other index gives the zone id.
		return property == 0 ? new Timestamp(date.getTime()) : date.getTimeZoneId();
	}

	@Override
	public void setPropertyValue(Object component, int property, Object value) {
		// Parts can be read for queries but never set; a changed date must be replaced as a whole
		// value.
		throw new UnsupportedOperationException("LocalizedDate is immutable");
	}

	@Override
	public Class<?> returnedClass() {
		return LocalizedDate.class;
	}

	@Override
	public boolean equals(Object x, Object y) {
		return Objects.equals(x, y);
	}

	@Override
	public int hashCode(Object x) {
		return Objects.hashCode(x);
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner)
			throws SQLException {
		Timestamp time = rs.getTimestamp(names[0]);
		// A null timestamp means no date whatever the zone column holds; otherwise the zone text
		// is passed on as read, possibly null.
		return time == null ? null : new LocalizedDate(time.getTime(), rs.getString(names[1]));
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
			throws SQLException {
		if (value == null) {
			// Both columns are nulled, so they always agree on whether a date is present.
			st.setNull(index, Types.TIMESTAMP);
			st.setNull(index + 1, Types.VARCHAR);
		} else {
			LocalizedDate date = LocalizedDate.getInstance((Date) value);
			st.setTimestamp(index, new Timestamp(date.getTime()));
			st.setString(index + 1, date.getTimeZoneId());
		}
	}

	@Override
	public Object deepCopy(Object value) {
		return value == null ? null : LocalizedDate.getInstance((Date) value);
	}

	@Override
	public boolean isMutable() {
		// A java.util.Date can be changed in place, so Hibernate must snapshot it to notice edits.
		return true;
	}

	@Override
	public Serializable disassemble(Object value, SharedSessionContractImplementor session) {
		return (Serializable) deepCopy(value);
	}

	@Override
	public Object assemble(Serializable cached, SharedSessionContractImplementor session, Object owner) {
		return deepCopy(cached);
	}

	@Override
	public Object replace(Object original, Object target, SharedSessionContractImplementor session, Object owner) {
		return deepCopy(original);
	}
}
