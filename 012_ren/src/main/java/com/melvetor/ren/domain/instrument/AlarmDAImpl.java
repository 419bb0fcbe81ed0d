/*
 * Queries the Alarm table on the current Hibernate session. It filters alarms by type set,
 * acknowledgement, source BCI code or a substring of sourceCore, and it can order them by creation
 * date. Aggregate HQL counts back the total and unacknowledged counts and the DOU check. None of
 * the methods write, so each needs a current session from HibernateUtil.
 */
package com.melvetor.ren.domain.instrument;

import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;
import org.springframework.util.CollectionUtils;

public class AlarmDAImpl extends GenericDAImpl<Alarm, Long> implements
		AlarmDA {

    private String DOU = "DOU";

    @SuppressWarnings("unchecked")
    public List<Alarm> getAlarmsByTypes(int[] types) {
	// A null types array returns this empty list without running a query.
	List<Alarm> results = new ArrayList<Alarm>();
	if (types != null) {

	    final Criteria criteria = HibernateUtil.getCurrentSession()
		    .createCriteria(Alarm.class);

	    // Restrictions.in takes an Object array, so each primitive int is boxed into an Integer
	    // array of the same length before the IN clause is built.
	    Integer[] intTypes = new Integer[types.length];
	    int intTypesIndex = 0;
	    for (int t : types) {
		Integer intType = new Integer(t);
		intTypes[intTypesIndex] = intType;
		intTypesIndex++;
	    }
	    criteria.add(Restrictions.in("type", intTypes));
	    results = (List<Alarm>) (criteria.list());
	}
	return results;
    }

    @SuppressWarnings("unchecked")
    public List<Alarm> getUnacknowledAlarmsByType(int[] types) {
	List<Alarm> results = new ArrayList<Alarm>();
	if (types != null) {

	    final Criteria criteria = HibernateUtil.getCurrentSession()
		    .createCriteria(Alarm.class);

	    Integer[] intTypes = new Integer[types.length];
	    int intTypesIndex = 0;
	    for (int t : types) {
		Integer intType = new Integer(t);
		intTypes[intTypesIndex] = intType;
		intTypesIndex++;
	    }
	    criteria.add(Restrictions.in("type", intTypes));
	    // This adds the acknowledged equals false condition to the type filter, so both conditions
	    // must hold.
	    criteria.add(Restrictions.eq("acknowledged", false));

	    results = (List<Alarm>) (criteria.list());
	}
	return results;
    }

    @SuppressWarnings("unchecked")
    public List<Alarm> getUnacknowledgedAlarms() {

	final Criteria criteria = HibernateUtil.getCurrentSession()
		.createCriteria(Alarm.class);

	criteria.add(Restrictions.eq("acknowledged", false));

	List<Alarm> results = (List<Alarm>) (criteria.list());

	return results;
    }

    @SuppressWarnings("unchecked")
    public List<Alarm> getAlarmsOrderedByCreateDate() {
	List<Alarm> results = new ArrayList<Alarm>();
	final Criteria criteria = HibernateUtil.getCurrentSession()
		.createCriteria(Alarm.class);

	// Ascending dateCreated puts the oldest alarm first.
	criteria.addOrder(Order.asc("dateCreated"));
	results = (List<Alarm>) (criteria.list());

	return results;
    }

    @SuppressWarnings("unchecked")
    public List<Alarm> getAlarmsBySourceBci(String sourceBCI) {
	List<Alarm> results = new ArrayList<Alarm>();
	final Criteria criteria = HibernateUtil.getCurrentSession()
		.createCriteria(Alarm.class);
	// sourceBCI is matched exactly against the given string.
	criteria.add(Restrictions.eq("sourceBCI", sourceBCI));
	results = (List<Alarm>) (criteria.list());
	return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Alarm getLatestExternalCommAlarmBySource(
	    BciAlarmSourceEnum source) {
	List<Alarm> results = new ArrayList<Alarm>();
	final Criteria criteria = HibernateUtil.getCurrentSession()
		.createCriteria(Alarm.class);
	// The enum's code is compared with sourceBCI, so a null source throws before any query runs.
	criteria.add(Restrictions.eq("sourceBCI", source.getCode()));
	// Newest first, so element 0 is the latest alarm. All matching alarms are loaded, and an empty
	// result gives null.
	criteria.addOrder(Order.desc("dateCreated"));
	results = (List<Alarm>) (criteria.list());
	return CollectionUtils.isEmpty(results) ? null : results.get(0);
    }

    @Override
    public long countAlarms() {
	final Session session = HibernateUtil.getCurrentSession();
	final Query query = session
		.createQuery("select count(*) from Alarm ");
	// count(*) comes back as a Long and is unboxed into the long result.
	long count = (Long) query.uniqueResult();
	return count;
    }

    @Override
    public long countUnacknowledgedAlarms() {
	final Session session = HibernateUtil.getCurrentSession();
	final Query query = session
		.createQuery("select count(*) from Alarm where acknowledged = 'false' ");
	long count = (Long) query.uniqueResult();
	return count;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean hasDOUDeliveryAlarms() {
	// The like pattern matches "DOU" anywhere in sourceCore. new map returns a single row keyed by
	// the alias alarmCnt.
	String queryString = "Select new map(count(alarm) as alarmCnt) from Alarm alarm where alarm.sourceCore like '%"
		+ this.DOU + "%'";
	Query query = HibernateUtil.getCurrentSession().createQuery(
		queryString);
	Map<String, Object> results = (Map<String, Object>) query
		.uniqueResult();
	Long count = (Long) results.get("alarmCnt");
	// For example, two alarms with sourceCore values containing "DOU" give a count of 2, which
	// returns true, and zero returns false.
	return (count > 0);
    }
}
