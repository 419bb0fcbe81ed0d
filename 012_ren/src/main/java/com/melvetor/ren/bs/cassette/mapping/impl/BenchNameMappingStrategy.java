package com.melvetor.ren.bs.cassette.mapping.impl;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.cassette.AbstractCassetteMappingStrategy;
import com.melvetor.ren.bs.cassette.mapping.BenchMappingQuery;
import com.melvetor.ren.bs.cassette.mapping.CassetteMappingInfo;
import com.melvetor.ren.domain.Bench;
import com.melvetor.ren.domain.BenchDA;
import com.melvetor.ren.domain.BenchDAImpl;
import com.melvetor.ren.domain.cassette.Cassette;

/**
 * The goal is to set the bench for the cassette. SCS Concentrator can
 * send us a bench name that does not match any of the benches we define in the 
 * General Configuration. In that case, or when the bench name is missing,
 * we assign the Unknown Bench.
 */

public class BenchNameMappingStrategy extends AbstractCassetteMappingStrategy {
	
	public static final String UNKNOWN_BENCH_DESC = "A special bench for SCS workflow"; //$NON-NLS-1$
	
	private static final CommonLogger logger = new CommonLogger(BenchNameMappingStrategy.class);
	
	private BenchDA benchDA = new BenchDAImpl();
	private BenchMappingQuery mappingQuery;

	public void setBenchMappingQuery(BenchMappingQuery mappingQuery) {
		this.mappingQuery = mappingQuery;
	}

	/**
	 * This does nothing when benches are disabled, leaving the cassette's bench unchanged.
	 * Otherwise the cassette always gets a bench, falling back to the unknown bench.
	 */
	@Override
	public void mapCassetteInfo(final Cassette cassette, final CassetteMappingInfo mappingInfo) {

		if(!configBS.getEnableBench()) {
			return;
		}

		Bench b = getMappedBench(mappingInfo.getBenchName());

		if (b == null) {
			b = getUnknownBench();
		}

		cassette.setBench(b);
		
	}

	/**
	 * Returns the bench mapped by the bench name provided by the scs, or null
	 * if the name is missing or does not map a bench.
	 * 
	 * @param benchName
	 * @return {@link Bench}
	 */
	protected Bench getMappedBench(String benchName) {

		Bench bench = null;

		// Null, empty and whitespace-only names all count as missing.
		if (benchName == null || benchName.trim().isEmpty()) {
			logger.debug("validateCassette", "Bench name is missing. Current user is: " + getCurrentUser());
		} else {

			// The name is trimmed before lookup, so " Bench A " is looked up as "Bench A".
			bench = mappingQuery.getBench(benchName.trim());

			if (bench == null) {// Unsupported bench name
				logger.debug("validateCassette", "SCS bench name does not map a bench name defined in "
						+ "General Configuration." + "Current user is: " + getCurrentUser());
			} else {
				logger.debug("getMappedBench", "found " + benchName + " in the database with id : " + bench.getId());
			}
		}

		return bench;
	}

	/**
	 * This is find-or-create by name. The unknown bench is created the first time it is needed and
	 * found by name on later calls.
	 */
	protected Bench getUnknownBench() {
		String benchName = "???";

		Bench bench = this.benchDA.getBench(benchName, false);

		if(bench == null) {
			bench = this.benchDA.createBench(benchName, UNKNOWN_BENCH_DESC, true);
		}

		return bench;
	}

	public void setDa(BenchDA da) {
		this.benchDA = da;
	}

}
