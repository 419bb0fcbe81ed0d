package com.melvetor.ren.domain.isolate;

import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.common.value.isolate.FilterFieldsOptions;
import com.melvetor.ren.common.value.isolate.IsolateSummary;
import com.melvetor.ren.common.value.isolate.PagedIsolateGroupSummaries;

import java.util.List;
import java.util.Map;

/**
 * Reads isolate summaries: unfiltered lists, options for the filter fields, and filtered pages
 * limited to the group handles the user has rights to.
 */
public interface IsolateSummaryDA {

	List<IsolateSummary> getActiveCommittedNonQCIsolates();

	/**
	 * @param organismHandles the Organism handle
	 * @return the list of isolate summaries for the handle
	 */
	List<IsolateSummary> getIsolateSummariesForHandle(BOHandle organismHandles);




	/**
	 *
	 * @param showOnlyQcAES If true load just QC AES list else load everything
	 * @return the FilterFieldsOptions object
	 */
	FilterFieldsOptions getFilterFieldsOptions(boolean showOnlyQcAES);

	/**
	 *
	 * @param filters the filters to run query
	 * @param startRow the number of the start row
	 * @param pageSize the number of rows per page
	 * @param sortOn list of column filters to sort on
	 * @param sortAscendingFlag the flag for ascending sorting. Otherwise descending
	 * @param groupHandles the instruments/locations handles for which user has rights
	 * @return the filtered isolate group summaries
	 */
	PagedIsolateGroupSummaries getFilteredIsolateGroupSummaries(Map<IsolateSummaryFilter, List<String>> filters, int startRow,
			int pageSize,List<IsolateSummaryFilter> sortOn, boolean sortAscendingFlag, List<Long> groupHandles, boolean isOnlyQcAES, boolean showArchived);
}
