/*
 * Parses a foreign-key statement of the form alter table T add constraint C foreign key ... into
 * its table and constraint names. The constraint can then be dropped with a generated ALTER TABLE
 * ... DROP CONSTRAINT ... CASCADE, and recreated by replaying the original statement unchanged.
 * Both operations log their SQL and run it as native SQL through the current Hibernate session.
 */
package com.melvetor.ren.domain.isolate;

import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.logging.Logger;

/**
 * This class represents a foreign key constraint as a database schema object.
 */
public class ForeignKeyConstraint {

	/**
	 * Only the length of prefix is used, so the statement's opening text is skipped by position
	 * and never compared.
	 */
	private static final String prefix = "alter table ";
	private static final String operand = " add constraint ";
	private static final String fkeyMarker = " foreign key ";
	private static final Logger logger = Logger.getLogger(ForeignKeyConstraint.class.getName());
	private String sqlCreateStatement;	
	private String tableName;
	private String constraintName;
	
	/**
	 * parses an SQL statement into its parts
	 * 
	 * @param createStatement
	 *	must be of this form: <code>"alter table &lt;tableName&gt; add constraint &lt;constraintName&gt; foreign key [..]"</code>
	 */
	public ForeignKeyConstraint(String createStatement) {
		setSqlStatement(createStatement);
		int prefixLength = prefix.length();
		// Matching is case-sensitive. For "alter table isolate add constraint fk1 foreign key (a)
		// references b", the table name runs from character 12 up to the operand, giving
		// "isolate". The constraint name starts 16 characters past the operand and ends before "
		// foreign key ", giving "fk1". If either marker is missing, indexOf gives -1 and substring
		// throws.
		int indexOfOperand = createStatement.indexOf(operand);
		setTableName(createStatement.substring(prefixLength, indexOfOperand));		
		int positionOfConstraintName = indexOfOperand + operand.length();
		int endOfConstraintName = createStatement.indexOf(fkeyMarker, positionOfConstraintName);
		setConstraintName(createStatement.substring(positionOfConstraintName, endOfConstraintName));		
	}
	
	public void drop() {
		StringBuilder constraintSql = new StringBuilder("ALTER TABLE ");
		constraintSql.append(getTableName());
		constraintSql.append(" DROP CONSTRAINT ");
		constraintSql.append(getConstraintName());
		constraintSql.append(" CASCADE ");
		logger.info(constraintSql.toString());
		HibernateUtil.getCurrentSession().createSQLQuery(constraintSql.toString()).executeUpdate();
	}
	
	public void restore() {
		logger.info(getSqlStatement());
		HibernateUtil.getCurrentSession().createSQLQuery(getSqlStatement()).executeUpdate();
	}
	
	private String getSqlStatement() {
		return this.sqlCreateStatement;
	}
	
	private void setSqlStatement(String sqlStatement) {
		this.sqlCreateStatement = sqlStatement;
	}
	
	private String getTableName() {
		return this.tableName;
	}	

	private void setTableName(String tableName) {
		this.tableName = tableName;
	}

	private String getConstraintName() {
		return constraintName;
	}

	private void setConstraintName(String constraintName) {
		this.constraintName = constraintName;
	}

}
