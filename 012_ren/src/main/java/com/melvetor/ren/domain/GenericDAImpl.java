/*
 * Gives each entity DAO find, save and delete calls over the session HibernateUtil returns. The
 * constructor reads the entity class once, from the type argument a concrete subclass binds. Every
 * query starts from newCriteria, which uses getPersistentClass, so a subclass that narrows that
 * class narrows all finds at once.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Example;

/**
 * Generic finds and saves over the current Hibernate session. The entity class is read from the
 * type argument the concrete DAO gives this class (XxxDAImpl extends GenericDAImpl&lt;Xxx, Long&gt;).
 */
public abstract class GenericDAImpl<T, ID extends Serializable> implements GenericDA<T, ID> {

	private final Class<T> persistentClass;

	@SuppressWarnings("unchecked")
	public GenericDAImpl() {
		// Walks up from the runtime class to the first superclass declared as GenericDAImpl<...>.
		// For X extends GenericDAImpl<Patient, Long> it stops at once and takes Patient; for Y
		// extends X it first moves one level up. The first type argument must be a plain class, or
		// the cast below fails.
		Type type = getClass().getGenericSuperclass();
		Class<?> current = getClass();
		while (!(type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == GenericDAImpl.class)) {
			current = current.getSuperclass();
			// Reaching Object means no class in the chain bound the type arguments, as with a raw
			// subclass.
			if (current == null || current == Object.class) {
				throw new IllegalStateException("Entity type of " + getClass().getName() + " is not known");
			}
			type = current.getGenericSuperclass();
		}
		this.persistentClass = (Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0];
	}

	/**
	 * @return the entity class this DAO finds and saves (a subclass may narrow it)
	 */
	protected Class<? extends T> getPersistentClass() {
		return persistentClass;
	}

	protected Session getSession() {
		return HibernateUtil.getCurrentSession();
	}

	/**
	 * @return a new criteria on the entity class of this DAO
	 */
	protected Criteria newCriteria() {
		return getSession().createCriteria(getPersistentClass());
	}

	@Override
	@SuppressWarnings("unchecked")
	public T getById(ID id) {
		// Session.get returns null when no row has this id.
		return (T) getSession().get(getPersistentClass(), id);
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> getAll() {
		return newCriteria().list();
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<T> getByExample(T example, String... excludeProperty) {
		// The example matches on its non-null properties by default; the named properties are left
		// out too, and an empty list leaves the example as built.
		Example sample = Example.create(example);
		for (String property : excludeProperty) {
			sample.excludeProperty(property);
		}
		return newCriteria().add(sample).list();
	}

	@Override
	public T save(T obj) {
		// saveOrUpdate inserts a new object or reattaches a detached one; the same instance is
		// returned.
		getSession().saveOrUpdate(obj);
		return obj;
	}

	@Override
	public void delete(T obj) {
		getSession().delete(obj);
	}

	@Override
	public void flush() {
		getSession().flush();
	}

	@Override
	public void clear() {
		// Clearing detaches every entity of the session, not just this DAO's type, and drops
		// changes not yet flushed, so call flush first to keep them.
		getSession().clear();
	}
}
