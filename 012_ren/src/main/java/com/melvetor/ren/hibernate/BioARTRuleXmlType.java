/*
 * Persists one list of a bioART rule, chosen by the part parameter, as XML text in one column.
 * toColumn wraps the list in a placeholder rule and writes it with BioARTXMLDocumentBuilder;
 * fromColumn parses that XML and copies the chosen list out. The lists can change in place, so the
 * identity copies of the base class are overridden: deepCopy, disassemble, assemble and replace
 * all go through the text.
 */
package com.melvetor.ren.hibernate;

import com.melvetor.ren.bioart.rule.BioARTRule;
import com.melvetor.ren.ds.bioart.BioARTXMLDocumentBuilder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.hibernate.HibernateException;
import org.hibernate.usertype.ParameterizedType;

/**
 * Hibernate type of a list of a bioART rule (param "part": orConditions or micCommittees), kept
 * in one text column as the rule XML BioARTXMLDocumentBuilder writes and reads (a rule holding
 * only that list).
 */
public class BioARTRuleXmlType extends VarcharValueType implements ParameterizedType {

	private String part;

	@Override
	public void setParameterValues(Properties parameters) {
		part = parameters.getProperty("part");
	}

	@Override
	public Class<?> returnedClass() {
		return List.class;
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected String toColumn(Object value) {
		// The placeholder rule exists only to carry the list through the writer.
		BioARTRule rule = new BioARTRule(0, "");
		// Any part value other than orConditions, a missing one included, is treated as
		// micCommittees.
		if ("orConditions".equals(part)) {
			rule.setOrConditions((List) value);
		} else {
			rule.setMicCommittees((List) value);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Written as a one-element rule list and decoded as UTF-8, the same encoding
			// fromColumn uses to turn the text back into bytes.
			new BioARTXMLDocumentBuilder().outputRulesToXml(Collections.singletonList(rule), out, false, false);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new HibernateException("Cannot write the " + part + " of a bioART rule", e);
		}
	}

	@Override
	protected Object fromColumn(String text) {
		try {
			BioARTRule rule = new BioARTXMLDocumentBuilder()
					.importRulesFromXml(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))).get(0);
			// A new ArrayList is returned, so the property holds a list separate from the parsed
			// rule's own.
			return new ArrayList<Object>("orConditions".equals(part) ? rule.getOrConditions() : rule.getMicCommittees());
		} catch (Exception e) {
			throw new HibernateException("Cannot read the " + part + " of a bioART rule", e);
		}
	}

	/** The lists change in place: a copy is made through the text. */
	@Override
	public Object deepCopy(Object value) {
		// A round trip through the text yields a freshly parsed list, so later edits to either
		// list do not reach the other.
		return value == null ? null : fromColumn(toColumn(value));
	}

	@Override
	public boolean isMutable() {
		return true;
	}

	@Override
	public Serializable disassemble(Object value) {
		return value == null ? null : toColumn(value);
	}

	@Override
	public Object assemble(Serializable cached, Object owner) {
		return cached == null ? null : fromColumn((String) cached);
	}

	@Override
	public Object replace(Object original, Object target, Object owner) {
		return deepCopy(original);
	}
}
