/*
 * Finds an active bench by name through BenchDA, which defaults to BenchDAImpl and can be replaced
 * through the setter.
 */
package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.mapping.BenchMappingQuery;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.BenchDA;
import com.melvetor.ren.domain.BenchDAImpl;

import java.util.Iterator;
import java.util.List;

public class DefaultBenchMappingQuery implements BenchMappingQuery {
	
	private final static CommonLogger logger = new CommonLogger(DefaultBenchMappingQuery.class);

	private BenchDA benchDA;
	
	public DefaultBenchMappingQuery() {
		benchDA = new BenchDAImpl();
	}
	
	@Override
	public Bench getBench(String benchCode) {
		if (benchCode == null) {
			logger.debug("getBench", "bench code is null");
			return null;
		}
		
		// Queries the DA on every call; nothing is cached.
		List<Bench> benchList = getActiveBenchList();

		for (Iterator<Bench> iter = benchList.iterator(); iter.hasNext();) {
			Bench bench = iter.next();
			// Only the stored name is trimmed and case is ignored, e.g. code bench1 matches name
			// BENCH1 with a trailing space, but a code with a leading space matches nothing; the
			// first match wins.
			if(benchCode.equalsIgnoreCase(bench.getName().trim())) {
				return bench;
			}			
		}

		return null;
	}
	
	protected List<Bench> getActiveBenchList() {
		List<Bench> benchList = benchDA.getBenches(true);
		return benchList;
	}

	public void setBenchDA(BenchDA benchDA) {
		this.benchDA = benchDA;
	}
}
