/*
 * Writes an audit entry for each offline test result whose new "name value" text differs, ignoring
 * case, from the text of the stored result with the same test name and order. Stored results come
 * from the isolate's first AST assay and its ID assay, through getOldOfflineAssayResultBOs. The
 * session audit service is fetched from the shared IsolateChangerUtils on each change, and all
 * entries from one call share the caller's timestamp and comment.
 */
package com.melvetor.ren.bs.isolate.change;

import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.value.isolate.OfflineResultInfo;
import com.melvetor.ren.domain.assay.ASTAssay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.result.OfflineAssayResult;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OfflineTestResultChangerUtils
{

	/**
	 * Source of the session audit service; it is fetched on each write rather than kept here.
	 */
	private IsolateChangerUtils isolateUtils;

	public OfflineTestResultChangerUtils(IsolateChangerUtils isolateUtils)
	{
		this.isolateUtils = isolateUtils;
	}

	/**
	 * A null info array writes nothing. Each info is compared on its own against the whole old
	 * array, so the order of the two arrays does not have to match.
	 */
	protected void auditOfflineResultChanges(OfflineResultInfo[] offlineResultInfos, String changeComment, Isolate isolateBO, OfflineAssayResult[] oldOfflineResultBOs, Date offlineTestChangeTimestamp) throws RenSessionAuditBSException
	{
		if (offlineResultInfos == null)
		{
			return;
		}

		for (int i = 0; i < offlineResultInfos.length; i++)
		{
			String newOffline = null;
			String oldOffline = null;

			if (offlineResultInfos != null && offlineResultInfos.length > 0)
			{
				newOffline = offlineResultInfos[i].getTestName() + " " + offlineResultInfos[i].getTestValue();
			}

			// With no old results, oldOffline stays null and the comparison below never matches,
			// so every new result is audited with a null old value.
			if (oldOfflineResultBOs != null && oldOfflineResultBOs.length > 0)
			{
				oldOffline = getOldOfflineAssayResultValue(offlineResultInfos[i], oldOfflineResultBOs);
			}

			// Example: new "Oxidase POS" against old "OXIDASE pos" counts as unchanged and writes
			// no entry.
			if (!newOffline.equalsIgnoreCase(oldOffline))
			{
				RenSessionAuditBS renSessionAuditBS = isolateUtils.getSessionAuditBS();
				renSessionAuditBS.addIsolateEntry(isolateBO, renSessionAuditBS.getLoggedInUserId(), IsolateEventEnum.ISOLATE_OFFLINE_TESTS_UPDATED, offlineTestChangeTimestamp, oldOffline, newOffline, changeComment);
			}
		}
	}

	/**
	 * A match needs the exact same name and an equal order; the first match wins. With no match
	 * the result is a single space, so a newly added test is audited against " " and not against
	 * null.
	 */
	private String getOldOfflineAssayResultValue(OfflineResultInfo info, OfflineAssayResult[] oldResults)
	{
		String oldValue = " ";
		if (oldResults != null && oldResults.length > 0)
		{
			for (int i = 0; i < oldResults.length; i++)
			{
				if (oldResults[i].getName().equals(info.getTestName()) && oldResults[i].getOrder() == info.getOrder())
				{
					oldValue = oldResults[i].getName() + " " + oldResults[i].getResult();
					return oldValue;
				}
			}
			return oldValue;
		}
		return oldValue;
	}

	/**
	 * Only the first AST assay's offline results are taken, followed by those of the ID assay; the
	 * array is empty when neither is present.
	 */
	public OfflineAssayResult[] getOldOfflineAssayResultBOs(Isolate isolate)
	{
		List<ASTAssay> astAssays = isolate.getASTAssayList();
		List<OfflineAssayResult> offlist = new ArrayList<>();

		if (astAssays != null && astAssays.size() > 0)
		{
			ASTAssay assay = astAssays.get(0);
			offlist.addAll(assay.getOfflineAncillaryResults());
		}

		IDAssay idAssay = isolate.getIdAssay();
		if (idAssay != null)
		{
			offlist.addAll(idAssay.getOfflineAncillaryResults());
		}

		return offlist.toArray(new OfflineAssayResult[0]);
	}
}
