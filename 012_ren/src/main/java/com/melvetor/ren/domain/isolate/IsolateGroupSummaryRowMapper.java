package com.melvetor.ren.domain.isolate;

import com.melvetor.common.util.StringUtil;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.config.ViewPrelimResultsEnum;
import com.melvetor.ren.common.value.isolate.IsolateGroupSummary;
import com.melvetor.ren.common.value.isolate.IsolateGroupSummary.IsolateGroupSummaryTestInfo;
import com.melvetor.ren.common.value.isolate.PagedIsolateGroupSummaries.SelectedIsolate;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.springframework.jdbc.core.RowMapper;

/**
 * This is a RowMapper for the results of FindIsolateGroupsQuery
 */
public class IsolateGroupSummaryRowMapper implements RowMapper {

	private static final Logger LOGGER = Logger.getLogger(IsolateGroupSummaryRowMapper.class.getName());
	private final List<IsolateGroupSummary> grpSummaries;
	private final List<Long> selectedIsolateIds;
	/**
	 * This state spans calls to mapRow, so each instance serves a single query.
	 */
	private IsolateGroupSummary lastGrp = null;
	private List<SelectedIsolate> selectedIsolates = new ArrayList<SelectedIsolate>();
	/**
	 * Counts groups, not rows, and counts every group whether selected or not. With groups A, B, C
	 * and only B selected, B is recorded at index 1.
	 */
	private int index = 0;

	/**
	 * IsolateGroupSummaryRowMapper constructor. Request related 
	 * parameters for the query are captured.
	 * 
	 * @param pageSize - number of records desired per page
	 * @param selectedIsolateIds - list of isolateIds being requested
	 */
	public IsolateGroupSummaryRowMapper(int pageSize, List<Long> selectedIsolateIds) {
		// pageSize is only the initial capacity; the list is not capped at it.
		this.grpSummaries = new ArrayList<IsolateGroupSummary>(pageSize);
		// Must not be null, since contains is called on it for each new group.
		this.selectedIsolateIds = selectedIsolateIds;
	}

	/*
	 * (non-Javadoc)
	 * @see org.springframework.jdbc.core.RowMapper#mapRow(java.sql.ResultSet, int)
	 */
	@Override
	public Object mapRow(ResultSet resultSet, int rowNum) throws SQLException {

		IsolateGroupSummary summary;
		long isolateHandleId = IsolateMapUtil.getIsolateHandleId(resultSet);

		// check if last summary can accept the assay info of the current row
		if ((lastGrp != null) && (isolateHandleId == lastGrp.getIsolateHandleId())) {
			summary = lastGrp;

		// build new IsolateGroupSummary and add it to the list.
		} else {
			summary = buildIsolateGroupSummary(resultSet, isolateHandleId);
			grpSummaries.add(summary);
		}

		// build test information
		IsolateGroupSummaryTestInfo test = buildTestInfo(resultSet);
		summary.addTestInfo(test);
		lastGrp = summary;
		// The same summary is returned for every row of its group, so the list Spring builds has
		// repeats. getGrpSummaries holds one entry per group.
		return summary;
	}

	/**
	 * Map a ResultSet element onto a new IsolateGroupSummary
	 * 
	 * @param resultSet - jdbc ResultSet
	 * @param isolateHandleId - SQL primary key
	 * @return {@link IsolateGroupSummary}
	 * @throws SQLException
	 */
	private IsolateGroupSummary buildIsolateGroupSummary(ResultSet resultSet, long isolateHandleId) throws SQLException {
		IsolateGroupSummary isg = new IsolateGroupSummary();

		boolean qcIsolate = IsolateMapUtil.isQcIsolate(resultSet);
		isg.setIsolateHandleId(isolateHandleId);

		// determine if this isolate has been selected (keep track of which isolates are selected)
		if (this.selectedIsolateIds.contains(isolateHandleId)) {
			isg.setSelected(true);
			selectedIsolates.add(new SelectedIsolate(isolateHandleId, index, qcIsolate));
		}
		index++;

		isg.setIsolateVersion(IsolateMapUtil.getIsolateVersion(resultSet));
		isg.setIsolateNum(IsolateMapUtil.getIsolateNum(resultSet));
		isg.setLabID(IsolateMapUtil.getLabId(resultSet, true));

		isg.setIsolateState(IsolateMapUtil.getIsolateState(resultSet));

		// viewPrelimResultsMode is set to the code of the enum constant
		ViewPrelimResultsEnum viewPrelim = IsolateMapUtil.getViewPrelim(resultSet);
		isg.setViewPrelimResultsMode((viewPrelim == null) ? null : viewPrelim.getCode());

		isg.setIsolateCreationDate(IsolateMapUtil.getIsolateCreationDate(resultSet));
		isg.setBenchName(IsolateMapUtil.getBenchName(resultSet, true));

		isg.setDuplicate(IsolateMapUtil.isDuplicate(resultSet));
		isg.setArchived(IsolateMapUtil.isArchived(resultSet));
		isg.setQcIsolate(qcIsolate);

		// QC isolates get only the QC columns and others get only the organism columns. The unused
		// fields keep their defaults.
		if (qcIsolate) {
			isg.setQcOrgCode(IsolateMapUtil.getQcOrgCode(resultSet));
			isg.setQcExpectedOrgShortname(IsolateMapUtil.getQcExpectedOrgShortname(resultSet));
			isg.setQcDeviation(IsolateMapUtil.isQcDeviation(resultSet));
		} else {
			String shortName = IsolateMapUtil.getOrganismShortName(resultSet);
			String aol = IsolateMapUtil.getAol(resultSet);
			// A short name "ABC" with aol "1" becomes "ABC (1)".
			if (StringUtil.isNotEmpty(aol)) {
				shortName += " (" + aol + ")";
			}
			isg.setOrganismShortName(shortName);
			isg.setOrgOrigin(IsolateMapUtil.getOrgOrigin(resultSet));
			isg.setBioARTAlert(IsolateMapUtil.isBioArtAlert(resultSet));
			isg.setAesConfidence(IsolateMapUtil.getAesConfidence(resultSet));
			isg.setProviderInfo(IsolateMapUtil.getProviderInfo(resultSet, true));
			isg.setDiscrepant(IsolateMapUtil.isDiscrepant(resultSet));
		}

		// this variable is used twice, so do the assignment here for convenience.
		final Float mcFarland = IsolateMapUtil.getMcFarland(resultSet);
		isg.setMcFarland(mcFarland);

		// The range and the value come from the first row of the group; later rows of the same
		// isolate do not change them.
		final McFarlandRange mcFarlandRange = IsolateMapUtil.buildMcFarlandRangeFromCard(resultSet);
		isg.setMcFarlandInRange(mcFarlandRange.isInRange(mcFarland));

		return isg;
	}

	/**
	 * Map a ResultSet onto an assay/test. 
	 * 
	 * @param resultSet - jdbc ResultSet
	 * @return IsolateGroupSummaryTestInfo
	 * @throws SQLException
	 */
	private IsolateGroupSummaryTestInfo buildTestInfo(ResultSet resultSet) throws SQLException {
		IsolateGroupSummaryTestInfo test = new IsolateGroupSummaryTestInfo();

		test.setAssayId(IsolateMapUtil.getAssayId(resultSet));
		test.setBarcodeSuffix(IsolateMapUtil.getBarcodeSuffix(resultSet));
		// getCardType must not return null, or this throws NullPointerException.
		test.setCardClass(IsolateMapUtil.getCardType(resultSet).getCode());
		test.setCardName(IsolateMapUtil.getCardName(resultSet));

		String techName = IsolateMapUtil.getTechnologistName(resultSet, true);
		String techId = IsolateMapUtil.getTechnologistUserId(resultSet, true);
		test.setTechnologistUserId(new UserInfo(techId, techName).getDisplay());

		test.setTestStatus(IsolateMapUtil.getTestStatus(resultSet));
		test.setLotNumber(IsolateMapUtil.getLotNumber(resultSet));
		// The stored flag is the inverse of the column value.
		test.setQcNotPerformed(!IsolateMapUtil.isQcPerformed(resultSet));

		return test;
	}

	/**
	 * Retrieve the processed isolate groups
	 * 
	 * @return List of IsolateGroupSummary
	 */
	public List<IsolateGroupSummary> getGrpSummaries() {
		return grpSummaries;
	}

	/**
	 * Returns selected isolates. An isolate is considered 'selected' if it is in the current page
	 * and its id is among the requested selected isolate IDs.
	 * 
	 * @return List of SelectedIsolate
	 */
	public List<SelectedIsolate> getSelectedIsolates() {
		return this.selectedIsolates;
	}

}
