/*
 * Maps a value to one VARCHAR column: nullSafeGet and nullSafeSet handle null themselves and call
 * the subclass's toColumn and fromColumn only with non-null input. Equality and hashing also go
 * through toColumn, so two objects with the same text count as the same value, and the copy and
 * cache methods hand back the value itself.
 */
package com.melvetor.ren.hibernate;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;

import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.UserType;

/**
 * Base of the Hibernate types of immutable values kept as text in one column: a subclass turns a
 * value into its text and back; two values are equal when their texts are.
 */
public abstract class VarcharValueType implements UserType {

	/** The text of a value that is not null. */
	protected abstract String toColumn(Object value);

	/** The value of a text that is not null. */
	protected abstract Object fromColumn(String text);

	@Override
	public int[] sqlTypes() {
		return new int[] { Types.VARCHAR };
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner)
			throws SQLException {
		String text = rs.getString(names[0]);
		return text == null ? null : fromColumn(text);
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
			throws SQLException {
		if (value == null) {
			st.setNull(index, Types.VARCHAR);
		} else {
			st.setString(index, toColumn(value));
		}
	}

	@Override
	public boolean equals(Object x, Object y) {
		// Two separately built values whose toColumn both give "08:30" are equal here though they
		// are distinct objects, so Hibernate sees no change.
		return Objects.equals(x == null ? null : toColumn(x), y == null ? null : toColumn(y));
	}

	@Override
	public int hashCode(Object x) {
		return Objects.hashCode(x == null ? null : toColumn(x));
	}

	/** The values are immutable. */
	@Override
	public Object deepCopy(Object value) {
		// Returning the same object holds only while a subclass keeps immutable values;
		// BioARTRuleXmlType overrides this for its mutable lists.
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
