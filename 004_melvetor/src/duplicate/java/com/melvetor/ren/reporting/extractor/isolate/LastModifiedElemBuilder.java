/*
 * Builds a LastModified report element for an isolate from its session audit trail. buildElements
 * fetches the isolate's audit entries, scans them from the end for a modification made by a user
 * other than the system user, and hands that entry's user, comment and formatted timestamp to
 * buildLastModifiedElement. With no such entry it returns an empty array instead of an element.
 */
package com.melvetor.ren.reporting.extractor.isolate;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.value.BOHandle;
import com.melvetor.common.value.RenSessionAuditEntryVO;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventTypeEnum;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.ds.DSLookupUtil;

import java.util.Date;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class LastModifiedElemBuilder extends AbstractResultElemBuilder {
	private static final CommonLogger logger = new CommonLogger(LastModifiedElemBuilder.class);

	/**
	 * Builds:
	 * 	LastModified
	 */
	public Element[] buildElements(BOHandle isolateHandle) throws SystemException {
		Element oLastModifiedElem = null;
		// Use DS/DAO implementation to return the session audit entries for a given isolate
		Date timeStamp = null;
		String sUsername="";
		String sComment="";
		RenSessionAuditEntryVO vo = null;
		IsolateSessionAuditEntryVO[] vAudits = 
				DSLookupUtil.getSessionAuditRetrievalDS().getSingleIsolateEntries(isolateHandle);
		// Entries made by this system user id are excluded from the search.
		String systemUser = BSLookupUtil.getSessionAuditBS().getSystemUserId();
		if (vAudits !=null) {
			//Use last audit for user that is not System and that is Modified
			for (int i=vAudits.length-1; i>=0; i--) {
				if (!systemUser.equals(vAudits[i].getUsername()) && vAudits[i].getEventType().equals(IsolateEventTypeEnum.MODIFIED.getLocalizedText())) {
					vo = vAudits[i];
					break;
				}
			}
		}
		// A null audit array or no qualifying entry both end here with an empty array.
		if (vo == null) {
			logger.debug("buildElements", "no audit entry found for last updated info for isolate " + isolateHandle);
			return new Element[0];
		}
		sUsername = vo.getUsername();
		sComment = vo.getComment();
		// getDateString is inherited from AbstractResultElemBuilder.
		String sTimeStamp = getDateString(vo.getTimestamp());
		oLastModifiedElem = buildLastModifiedElement(sUsername , sComment, sTimeStamp);
		logger.debug("buildElements", "last modified by: " +  sUsername + " on " + sTimeStamp);
		return new Element[] { oLastModifiedElem };
	}

	/**
	 * Public so callers can build the element from values they already have; it adds userID,
	 * comment and timeChanged attributes.
	 */
	public Element buildLastModifiedElement(String sUsername, String sComment, String sTimeStamp) {
		Element oLastModifiedElem;
		oLastModifiedElem  = DocumentHelper.createElement("LastModified");
		oLastModifiedElem.addAttribute("userID", sUsername);
		oLastModifiedElem.addAttribute("comment", sComment);
		oLastModifiedElem.addAttribute("timeChanged", sTimeStamp);
		return oLastModifiedElem;
	}

}
