/*
 * Carries one page of isolate group summaries with the page size, page number, total count and
 * paging information, plus the isolates the user has selected. The nested SelectedIsolate records
 * one selection and cannot be changed once built. All lists are stored as passed, so the caller's
 * later changes show through.
 */
package com.melvetor.ren.common.value.isolate;

import com.melvetor.common.value.AbstractValueObject;
import java.util.ArrayList;
import java.util.List;

public class PagedIsolateGroupSummaries extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private int pageSize;
    private int totalCount;
    private List<IsolatePagingInfo> pagingInfos;
    private int page;
    private List<IsolateGroupSummary> grpSummaries;
    private List<PagedIsolateGroupSummaries.SelectedIsolate> selectedIsolates;

    /** A page without selected isolates. */
    public PagedIsolateGroupSummaries(int pageSize, int page, int totalCount, List<IsolateGroupSummary> grpSummaries, List<IsolatePagingInfo> pagingInfos) {
        // Passes a fresh empty list, so a page built this way never has a null selectedIsolates.
        this(pageSize, page, totalCount, grpSummaries, pagingInfos, new ArrayList<PagedIsolateGroupSummaries.SelectedIsolate>());
    }

    public PagedIsolateGroupSummaries(int pageSize, int page, int totalCount, List<IsolateGroupSummary> grpSummaries, List<IsolatePagingInfo> pagingInfos, List<PagedIsolateGroupSummaries.SelectedIsolate> selectedIsolates) {
        this.pageSize = pageSize;
        this.page = page;
        this.totalCount = totalCount;
        this.grpSummaries = grpSummaries;
        this.pagingInfos = pagingInfos;
        // Stays null if the six-argument constructor is given null, so readers cannot assume a
        // list.
        this.selectedIsolates = selectedIsolates;
    }

    /** An isolate the user selected: its handle id, its row index in the full list and whether it is a QC isolate. */
    public static class SelectedIsolate implements java.io.Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * The fields are final, so a changed selection needs a new SelectedIsolate.
         */
        private final long isolateHandleId;
        private final int index;
        private final boolean qcIsolate;

        public SelectedIsolate(long isolateHandleId, int index, boolean qcIsolate) {
            this.isolateHandleId = isolateHandleId;
            this.index = index;
            this.qcIsolate = qcIsolate;
        }

        public long getIsolateHandleId() {
            return isolateHandleId;
        }

        public int getIndex() {
            return index;
        }

        public boolean isQcIsolate() {
            return qcIsolate;
        }
    }
}
