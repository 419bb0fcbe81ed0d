/*
 * Works out the organism choices for one isolate. getOrgOriginOptions lists the origins,
 * getOrganismsForOrigin builds the entries one origin offers, and getOrganismForOrigin calls it to
 * pick the entry to preselect. The private helpers read the isolate's identification results and
 * downloaded organisms and turn missing data into empty arrays or lists, so the public methods can
 * loop without null checks. The only state is the list builder; every public method dereferences
 * isolateInfo, so it must not be null.
 */
package com.melvetor.ren.common.isolate.organism;

import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.value.isolate.BCIOrganismInfo;
import com.melvetor.ren.common.value.isolate.IDTestInfo;
import com.melvetor.ren.common.value.isolate.IsolateInfo;
import com.melvetor.ren.common.value.isolate.OrganismInfo;
import com.melvetor.ren.common.value.isolate.OrganismResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Works out where the organism of an isolate may be taken from (its origins) and the organisms
 * each origin offers:
 * <ul>
 * <li>ID: the organisms the identification card found (with their probabilities), when the
 * isolate has an identification result;</li>
 * <li>a host origin (BCI, HL7, MYLA...): the valid organisms downloaded from that host;</li>
 * <li>CUSTOMER: every organism (the user picks one), always offered.</li>
 * </ul>
 */
public class OrganismPopulator {

	/**
	 * Used only by the branch that offers every organism, which drops null organisms on its own.
	 */
	private final DisplayableOrganismListBuilderIF listBuilder = new DisplayableOrganismListBuilder();

	/**
	 * @param isolateInfo the isolate
	 * @param allOrganisms every organism that can be picked
	 * @return the origins offered, in order: ID, host origins (as downloaded), CUSTOMER
	 */
	public List<OrganismSourceEnum> getOrgOriginOptions(IsolateInfo isolateInfo, OrganismInfo[] allOrganisms) {
		List<OrganismSourceEnum> options = new ArrayList<OrganismSourceEnum>();
		// A missing identification test, result or organism result array all count as zero results
		// here, so ID is then not offered.
		if (getIdOrganismResults(isolateInfo).length > 0) {
			options.add(OrganismSourceEnum.ID);
		}
		// Host origins keep first-seen order and each appears once. For example, downloads from
		// HL7, HL7 and BCI give HL7, BCI before CUSTOMER. Downloads with no origin are skipped.
		for (BCIOrganismInfo downloaded : getValidDownloadedOrganisms(isolateInfo)) {
			OrganismSourceEnum origin = downloaded.getOrgOrigin();
			if (origin != null && !options.contains(origin)) {
				options.add(origin);
			}
		}
		options.add(OrganismSourceEnum.CUSTOMER);
		return options;
	}

	/**
	 * @param isolateInfo the isolate
	 * @param allOrganisms every organism that can be picked
	 * @param origin the origin
	 * @return the organisms the origin offers (never null)
	 */
	public DisplayableOrganismIF[] getOrganismsForOrigin(IsolateInfo isolateInfo, OrganismInfo[] allOrganisms,
			OrganismSourceEnum origin) {
		List<DisplayableOrganismIF> organisms = new ArrayList<DisplayableOrganismIF>();
		if (OrganismSourceEnum.ID.equals(origin)) {
			for (OrganismResultInfo result : getIdOrganismResults(isolateInfo)) {
				if (result != null && result.getOrgInfo() != null) {
					// The entry carries the identification probability rounded to a whole percent,
					// which getOrganismForOrigin later ranks on.
					organisms.add(new DisplayableOrganismInfo(result.getOrgInfo(),
							toPercent(result.getNormalizedPercentProbability())));
				}
			}
		} else if (origin != null && origin.isDownloadSource()) {
			for (BCIOrganismInfo downloaded : getValidDownloadedOrganisms(isolateInfo)) {
				// Only downloads from the asked origin that carry an organism become entries.
				if (origin.equals(downloaded.getOrgOrigin()) && downloaded.getOrganismInfo() != null) {
					organisms.add(new DisplayableOrganismInfo(downloaded.getOrganismInfo()));
				}
			}
		} else {
			// Any origin that is neither ID nor a download source, CUSTOMER included, gets the
			// full organism list.
			for (DisplayableOrganismIF organism : listBuilder.createDisplayableOrganisms(allOrganisms)) {
				organisms.add(organism);
			}
		}
		return organisms.toArray(new DisplayableOrganismIF[organisms.size()]);
	}

	/**
	 * @param isolateInfo the isolate
	 * @param allOrganisms every organism that can be picked
	 * @param origin the origin
	 * @return the organism selected for the origin: the isolate's organism when it comes from this
	 *         origin, else the first (most probable) organism the origin offers; null when the
	 *         origin offers none or leaves the choice to the user
	 */
	public DisplayableOrganismIF getOrganismForOrigin(IsolateInfo isolateInfo, OrganismInfo[] allOrganisms,
			OrganismSourceEnum origin) {
		DisplayableOrganismIF[] organisms = getOrganismsForOrigin(isolateInfo, allOrganisms, origin);
		OrganismInfo isolateOrganism = isolateInfo.getIsolateOrganism();
		// When the isolate already holds an organism from this origin, that organism wins. If the
		// origin no longer offers it, it is still returned, wrapped in a new entry without a
		// probability.
		if (origin != null && origin.equals(isolateInfo.getOrgOrigin()) && isolateOrganism != null) {
			for (DisplayableOrganismIF organism : organisms) {
				if (isSameOrganism(organism.getOrganismInfo(), isolateOrganism)) {
					return organism;
				}
			}
			return new DisplayableOrganismInfo(isolateOrganism);
		}
		// CUSTOMER leaves the choice to the user, so nothing is preselected even though it offers
		// every organism.
		if (OrganismSourceEnum.CUSTOMER.equals(origin) || organisms.length == 0) {
			return null;
		}
		DisplayableOrganismIF first = organisms[0];
		// The strict comparison keeps the earliest entry on ties. Probabilities 40, 60, 60 select
		// the second entry.
		for (DisplayableOrganismIF organism : organisms) {
			if (organism.getNormalizedPercentProbability() > first.getNormalizedPercentProbability()) {
				first = organism;
			}
		}
		return first;
	}

	private static boolean isSameOrganism(OrganismInfo o1, OrganismInfo o2) {
		if (o1 == null || o2 == null) {
			return false;
		}
		// Handle ids decide when both organisms have a handle. Otherwise the organism codes must
		// match, and a null code never matches.
		if (o1.getOrganismHandle() != null && o2.getOrganismHandle() != null) {
			return o1.getOrganismHandle().getId() == o2.getOrganismHandle().getId();
		}
		return o1.getOrgCode() != null && o1.getOrgCode().equals(o2.getOrgCode());
	}

	private static OrganismResultInfo[] getIdOrganismResults(IsolateInfo isolateInfo) {
		IDTestInfo idTest = isolateInfo.getIdTest();
		if (idTest == null || idTest.getIdResults() == null || idTest.getIdResults().getOrganismResults() == null) {
			return new OrganismResultInfo[0];
		}
		return idTest.getIdResults().getOrganismResults();
	}

	private static List<BCIOrganismInfo> getValidDownloadedOrganisms(IsolateInfo isolateInfo) {
		List<BCIOrganismInfo> valid = new ArrayList<BCIOrganismInfo>();
		if (isolateInfo.getValidBciOrganismInfos() != null) {
			for (BCIOrganismInfo downloaded : isolateInfo.getValidBciOrganismInfos()) {
				if (downloaded != null) {
					valid.add(downloaded);
				}
			}
		}
		return valid;
	}

	private static int toPercent(Float probability) {
		// Math.round rounds half up, so 49.5 gives 50 and 49.4 gives 49. A missing probability
		// counts as 0.
		return probability == null ? 0 : Math.round(probability.floatValue());
	}
}
