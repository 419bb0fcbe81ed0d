/*
 * Base for a chain of nested mappers that fill entity objects from a flat field stream. Each field
 * goes to the outermost mapper, which first starts a new entity if the field is its start field,
 * then offers the field to the nested mapper, and only applies it through its own handler map if
 * the nested mapper did not consume it. Child mappers attach each new entity to their parent
 * through addChildEntity. Commit runs from the innermost mapper outward.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.common.exception.RuntimeSystemException;
import com.melvetor.ren.bs.bci.wo.NamedFieldValue;
import com.melvetor.ren.common.value.bci.entity.EntityInfo;

import java.beans.Statement;
import java.util.Map;

public abstract class EntityFieldMapper {

	public static final String NOOP = "NoOp";

	private EntityFieldMapper nestedEntityMapper;

	private  EntityFieldMapper parentEntityMapper;

	/**
	 * Wires the reverse link, so building the chain inside-out gives every nested mapper its
	 * parent.
	 */
	public EntityFieldMapper(EntityFieldMapper nestedEntityMapper) {
		this.nestedEntityMapper = nestedEntityMapper;
		if (this.nestedEntityMapper != null) {
			this.nestedEntityMapper.setParentEntityMapper(this);
		}
	}

	public EntityFieldMapper getParentEntityMapper() {
		return parentEntityMapper;
	}

	public void setParentEntityMapper(final EntityFieldMapper parentEntityMapper) {
		this.parentEntityMapper = parentEntityMapper;
	}



	abstract protected boolean isEntityStartField(final String fieldName);

	abstract protected EntityInfo getEntity();

	abstract protected Map getHandlerMap();

	abstract protected void createEntity();

	abstract protected void addChildEntity(EntityInfo entity);

	abstract protected void internalCommit();

	/**
	 * The nested mapper commits before this one, so inner state is finalized first.
	 */
	public void commit() {
		if (nestedEntityMapper != null) {
			nestedEntityMapper.commit();
		}
		internalCommit();
	}

	public boolean setField(NamedFieldValue fieldValue) {

		// The start check comes before delegation, so a new parent entity exists before a nested
		// mapper attaches a child to it on the same field.
		if (isEntityStartField(fieldValue.getName())) {
			createEntity();
		}
		boolean fieldSet = false;
		if (nestedEntityMapper != null) {
			fieldSet = nestedEntityMapper.setField(fieldValue);
		}
		if (!fieldSet) {
			EntityInfo entity = getEntity();

			// A null entity, such as after a commit cleared it, leaves the field unconsumed and
			// false is returned.
			if (entity != null) {
				fieldSet = populateEntity(entity, fieldValue, getHandlerMap());
			}
		}
		return fieldSet;
	}

	protected boolean populateEntity(EntityInfo entity, NamedFieldValue fieldValue, Map fieldToHandlerMap) {
		boolean success = false;
		// A field code with no handler returns false, which lets the outer mapper try its own map.
		Handler h = (Handler)fieldToHandlerMap.get(fieldValue.getName());
		if (h != null) {
			h.setValue(entity, fieldValue.getValue());
			success = true;
		}

		return success;
	}



	public interface Handler {

		void setValue(EntityInfo info, Object fieldValue);

	};

	/**
	 * default handler which does nothing.
	 */
	public static class NullHandler implements Handler {

		@Override
		public void setValue(EntityInfo info, Object value) {
			// do nothing

		}
	}

	/**
	 * Uses introspection to invoke a setter method on the given value object.
	 */
	public static class StatementHandler implements Handler {

		private String methodName;

		public StatementHandler(String methodName) {
			this.methodName = methodName;
		}

		@Override
		public void setValue(EntityInfo info, Object fieldValue) {
			// java.beans.Statement finds a public method by name whose parameter accepts the
			// argument's runtime type; any failure is wrapped with the value, entity type code and
			// method name.
			Statement statement = new Statement(info, methodName, new Object[] {fieldValue});
			try {
				statement.execute();
			} catch (Exception e) {
				throw new RuntimeSystemException(
					"Failed setting value " + fieldValue + " for entity " + info.getEntityType().getCode() + " for method " + methodName,
					RuntimeSystemException.INTERNAL_ERROR_MESSAGE, e);
			}
		}

	}

}
