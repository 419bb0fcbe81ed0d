/*
 * Holds an ordered list of named field values under a label that prefixes its log lines. It
 * answers whether any entry carries patient, specimen, culture or isolate fields by asking each
 * NamedFieldValue in turn.
 */
package com.melvetor.ren.bs.bci.wo;

import com.melvetor.common.share.logging.CommonLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class FieldValueList extends ArrayList<NamedFieldValue>
{
	/**
	 * The label stays "FVL" unless a name is passed to a constructor or set later.
	 */
	private String name = "FVL";
	private static CommonLogger logger = new CommonLogger( FieldValueList.class );
	
	public FieldValueList(ArrayList<NamedFieldValue> l) {
		super(l);
	}
	
	public FieldValueList(Collection<NamedFieldValue> c,String name)
	{
		super(c);
		this.name = name;
	}
	
	public FieldValueList()
	{
		
	}
	public FieldValueList(String name)
	{
		this.name = name;
	}

	public void addField( String fieldName, Object value )
	{
		// size() is read before add, so the logged number is the index the new entry takes; for
		// example, the first field logs as #0.
		logger.finer(name + ": Adding Field #" + size() + ", bciFieldName = " + fieldName + ", value= " + value);
		add( new NamedFieldValue( fieldName, value ) );
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	{
		// ArrayList's clone is shallow, so the clone shares its NamedFieldValue entries and keeps
		// the same label.
		return super.clone();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Stops at the first matching entry, and an empty list returns false; the three checks below
	 * follow the same pattern.
	 */
	public boolean containsPatientFields() {
		Iterator<NamedFieldValue> itr = this.iterator();
		while (itr.hasNext()) {
			NamedFieldValue f = itr.next();
			if (f.containsPatientFields()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean containsSpecimenFields() {
		Iterator<NamedFieldValue> itr = this.iterator();
		while (itr.hasNext()) {
			NamedFieldValue f = itr.next();
			if (f.containsSpecimenFields()) {
				return true;
			}
		}
		return false;
	}

	
	public boolean containsCultureFields() {
		Iterator<NamedFieldValue> itr = this.iterator();
		while (itr.hasNext()) {
			NamedFieldValue f = itr.next();
			if (f.containsCultureFields()) {
				return true;
			}
		}
		return false;
	}
	
	public boolean containsIsolateFields() {
		Iterator<NamedFieldValue> itr = this.iterator();
		while (itr.hasNext()) {
			NamedFieldValue f = itr.next();
			if (f.containsIsolateFields()) {
				return true;
			}
		}
		return false;
	}
	
}
