/*
 * Holds the three parts of a foreign key configuration entry, which the loader turns into DROP
 * CONSTRAINT IF EXISTS and ADD CONSTRAINT statements around a load.
 */
package com.melvetor.vitek.kb.loader;

/**
 * A foreign key of a knowledge base table: dropped while the table is loaded, added back after.
 */
public class ForeignKey {

	private final String table;
	private final String name;
	private final String definition;

	/**
	 * @param table the table holding the key
	 * @param name the name of the constraint
	 * @param definition its definition, e.g. "FOREIGN KEY (drug_id) REFERENCES drug (id)"
	 */
	public ForeignKey(String table, String name, String definition) {
		this.table = table;
		this.name = name;
		// The definition is appended verbatim after the constraint name, so it must be valid SQL
		// as written.
		this.definition = definition;
	}

	public String getTable() {
		return table;
	}

	public String getName() {
		return name;
	}

	public String getDefinition() {
		return definition;
	}
}
