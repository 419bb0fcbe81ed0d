/*
 * Finds, lists and creates Bench records; name lookups load the candidate benches and match names
 * in memory, and creation saves a new Bench with either a given ID or one generated from the name.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.BenchIDGenerationStrategy;
import com.melvetor.ren.DefaultBenchIDGenerationStrategy;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class BenchDAImpl extends GenericDAImpl<Bench, Long> implements BenchDA {
	@Override
	public Bench findOrCreate(String benchID, String name,
			String description, boolean delete) {
		// Deleted and active benches are searched alike, so a deleted bench with this name is
		// returned rather than a new one created.
		Bench bench = findBench(name);
		if (bench == null) {
			bench = createBench(benchID, name, description, delete);
		}

		return bench;
	}

	@Override
	public Bench findOrCreateFromActive(String benchID, String name,
			String description, boolean delete) {
		Bench bench = findBench("name", name, true);
		if (bench == null) {
			bench = createBench(benchID, name, description, delete);
		}

		return bench;
	}

	@Override
	public Bench findBench(String name) {
		return findBench("name", name, false);
	}

	protected Bench findBench(String field, String value, boolean activeOnly) {
		Session session = getSession();

		Criteria criteria = session.createCriteria(Bench.class);
		List<Bench> benches = new ArrayList<Bench>();
		if (activeOnly) {
			// activeOnly true adds delete = false; when it is false no filter is added, so
			// getBench(name, false) searches every bench.
			criteria.add(Restrictions.eq("delete", !activeOnly));
		}
		// Names are compared trimmed and case insensitive
		if (!field.equals("name")) {
			// Fields other than name are matched exactly and must match at most one row for
			// uniqueResult.
			return (Bench) criteria.add(Restrictions.eq(field, value))
					.uniqueResult();
		} else {
			benches = criteria.list();
			for (Bench bn : benches) {
				// Example: stored name " Blood " matches value "blood"; the first match in list
				// order wins, and null follows when none match.
				if (bn.getName().trim().toLowerCase()
						.equals(value.trim().toLowerCase()))
					return bn;
			}
		}

		return null;
	}

	@Override
	public List<Bench> getBenches(boolean isActive) {
		Criteria criteria = HibernateUtil.getCurrentSession().createCriteria(
				Bench.class);
		// Unlike findBench, isActive false here returns only benches flagged deleted.
		criteria.add(Restrictions.eq("delete", !isActive));
		return criteria.list();
	}

	@Override
	public Bench createBench(String name, String description,
			boolean deleteFlag) {
		BenchIDGenerationStrategy benchIDGenerationStrategy = new DefaultBenchIDGenerationStrategy();
		// The ID is derived from the name by the default strategy, then the private overload
		// builds and saves the bench.
		String benchId = benchIDGenerationStrategy.createBenchId(name);
		Bench bench = createBench(benchId, name, description, deleteFlag);
		return bench;
	}

	@Override
	public Bench getBench(String benchName, boolean isActive) {
		Bench bench = findBench("name", benchName, isActive);
		return bench;
	}

	private Bench createBench(String benchID, String name, String description,
			boolean deleteFlag) {
		// The constructor takes ID, delete flag, description and name in that order, unlike this
		// method's parameters.
		Bench newBench = new Bench(benchID, deleteFlag, description, name);
		return save(newBench);
	}
}
