package com.melvetor.ren.hibernate;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

import com.melvetor.common.exception.ValidationException;
import com.melvetor.ren.common.value.demographics.CollectionTime;

/**
 * Hibernate type of a {@link CollectionTime} property: the column holds its text "HH:mm" (empty
 * for no time).
 */
public class CollectionTimeType implements UserType {

	@Override
	public int[] sqlTypes() {
		return new int[] { Types.VARCHAR };
	}

	@Override
	public Class<?> returnedClass() {
		return CollectionTime.class;
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner)
			throws SQLException {
		String time = rs.getString(names[0]);
		try {
			return time == null ? null : new CollectionTime(time);
		} catch (ValidationException e) {
			throw new HibernateException("Invalid time " + time, e);
		}
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
			throws SQLException {
		if (value == null) {
			st.setNull(index, Types.VARCHAR);
		} else {
			st.setString(index, value.toString());
		}
	}

	@Override
	public boolean equals(Object x, Object y) {
		return Objects.equals(x == null ? null : x.toString(), y == null ? null : y.toString());
	}

	@Override
	public int hashCode(Object x) {
		return Objects.hashCode(x == null ? null : x.toString());
	}

	/** Times are immutable. */
	@Override
	public Object deepCopy(Object value) {
		return value;
	}

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Serializable disassemble(Object value) {
		return (Serializable) value;
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return cached;
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		return original;
	}
}
