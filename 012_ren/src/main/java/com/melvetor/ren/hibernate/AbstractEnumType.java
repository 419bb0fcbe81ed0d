package com.melvetor.ren.hibernate;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Objects;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SharedSessionContractImplementor;
import org.hibernate.usertype.ParameterizedType;
import org.hibernate.usertype.UserType;

import com.melvetor.common.util.AbstractEnum;

/**
 * Hibernate type of a property that holds an {@link AbstractEnum} constant: the column holds its
 * code. In a mapping file:
 * 
 * <pre>
 * &lt;property name="status" column="status"&gt;
 *     &lt;type name="com.melvetor.ren.hibernate.AbstractEnumType"&gt;
 *         &lt;param name="enumClass"&gt;com.melvetor.ren.share.enums.IsolateStatus&lt;/param&gt;
 *     &lt;/type&gt;
 * &lt;/property&gt;
 * </pre>
 */
public class AbstractEnumType implements UserType, ParameterizedType {

	private Class<? extends AbstractEnum> enumClass;

	@Override
	public void setParameterValues(Properties parameters) {
		String className = parameters.getProperty("enumClass");
		try {
			enumClass = Class.forName(className).asSubclass(AbstractEnum.class);
		} catch (ClassNotFoundException e) {
			throw new HibernateException("No enum class " + className, e);
		}
	}

	@Override
	public int[] sqlTypes() {
		return new int[] { Types.VARCHAR };
	}

	@Override
	public Class<?> returnedClass() {
		return enumClass;
	}

	@Override
	public Object nullSafeGet(ResultSet rs, String[] names, SharedSessionContractImplementor session, Object owner)
			throws SQLException {
		String code = rs.getString(names[0]);
		if (code == null) {
			return null;
		}
		AbstractEnum value = AbstractEnum.getEnum(enumClass, code);
		if (value == null) {
			throw new HibernateException("No " + enumClass.getName() + " of code " + code);
		}
		return value;
	}

	@Override
	public void nullSafeSet(PreparedStatement st, Object value, int index, SharedSessionContractImplementor session)
			throws SQLException {
		if (value == null) {
			st.setNull(index, Types.VARCHAR);
		} else {
			st.setString(index, ((AbstractEnum) value).getCode());
		}
	}

	@Override
	public boolean equals(Object x, Object y) {
		return Objects.equals(x, y);
	}

	@Override
	public int hashCode(Object x) {
		return Objects.hashCode(x);
	}

	/** Constants are immutable. */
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
