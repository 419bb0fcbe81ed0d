package com.melvetor.ren.reporting.extractor;

import com.melvetor.common.exception.SystemException;
import com.melvetor.common.i18n.IDateTime;
import com.melvetor.common.i18n.translator.ManualResourceContext;
import com.melvetor.common.i18n.translator.TranslatorFactory;
import com.melvetor.common.reporting.ResultConstants;
import com.melvetor.common.reporting.renderer.XMLUtil;
import com.melvetor.common.util.LocalizedDate;
import com.melvetor.common.value.IDWellResultInfo;
import com.melvetor.common.value.RenSessionAuditEntryVO;
import com.melvetor.ren.bs.BSLookupUtil;
import com.melvetor.ren.bs.assay.IsolateBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditRetrievalBS;
import com.melvetor.ren.common.enums.WellResultEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.AuditTrailSource;
import com.melvetor.ren.common.enums.externalization.sessionaudit.IsolateEventEnum;
import com.melvetor.ren.common.enums.isolate.IsolateStatusEnum;
import com.melvetor.ren.common.enums.isolate.TestStatusEnum;
import com.melvetor.ren.common.value.externalization.sessionaudit.IsolateSessionAuditEntryVO;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.SessionAuditEntry;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Extracts XML from the REN application for the <code>ResultReportExtractor</code>.
 */
public class ResultReportExtractorUtil implements ResultConstants {

    /**
     * Both services are looked up once, in the constructor, and reused by every call.
     */
    private IsolateBS isolateBS;
    private RenSessionAuditRetrievalBS sessionAuditRetrievalBS;

    /**
     * Each map value is a translation key or XML token, not final display text. Enum values not
     * listed here map to null.
     */
    private Map<IsolateStatusEnum, String> isolateStatusMap = new HashMap<IsolateStatusEnum, String>();
    private Map<TestStatusEnum, String> testStatusMap = new HashMap<TestStatusEnum, String>();
    private Map<WellResultEnum, String> reactionMap = new HashMap<WellResultEnum, String>();


    public ResultReportExtractorUtil() {
        this.isolateBS = BSLookupUtil.getIsolateBS();
        this.sessionAuditRetrievalBS = BSLookupUtil.getSessionAuditRetrievalBS();

        isolateStatusMap.put(IsolateStatusEnum.PRELIMINARY, "preliminary");
        isolateStatusMap.put(IsolateStatusEnum.FINAL, "final");
        isolateStatusMap.put(IsolateStatusEnum.TERMINATED, "terminated");
        isolateStatusMap.put(IsolateStatusEnum.DELETED, "deleted");

        testStatusMap.put(TestStatusEnum.PRELIMINARY, "preliminary");
        testStatusMap.put(TestStatusEnum.FINAL, "final");
        testStatusMap.put(TestStatusEnum.TERMINATED, "terminated");
        testStatusMap.put(TestStatusEnum.DELETED, "deleted");

        // NONE is left out on purpose; getReactionString handles it before the lookup.
        reactionMap.put(WellResultEnum.NORMAL_POSITIVE, "positive");
        reactionMap.put(WellResultEnum.NORMAL_NEGATIVE, "negative");
        reactionMap.put(WellResultEnum.QUESTION_POSITIVE, "weakPositive");
        reactionMap.put(WellResultEnum.QUESTION_NEGATIVE, "weakNegative");
        reactionMap.put(WellResultEnum.QUESTION, "unknown");
        reactionMap.put(WellResultEnum.QC_VARIABLE_RESULT, "variable");

    }

    /**
     * Gets the XML string representation of the date given.
     * @param date the date to use.
     * @return a formatted date string.
     */
    public String getDateString(Date date) {
        // A null date gives an empty string rather than null.
        String dateString = "";
        if(date != null) {
            dateString = IDateTime.localizeDTime(date);
        }

        return dateString;
    }

    /**
     * Gets the XML string representation of the isolate status given.
     * @param status the status to use.
     * @return a string value of the status.
     * @throws IllegalArgumentException if an unknown status is given.
     */
    public String getIsolateStatusString(IsolateStatusEnum status) {
        // An unmapped status gives a null key here. The exception below is thrown only when the
        // translator returns null, not when the map lookup fails.
        String isolateStatusValue = isolateStatusMap.get(status);

        // Both status lookups use the same LabReportRenderer resource context, so their keys must
        // exist in that bundle.
        final ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext("report.LabReportRenderer","LabReportRenderer.renderer");
        String isolateStatus = (TranslatorFactory.getInstance().getTranslator()).getText(TRANSLATOR_CONTEXT, isolateStatusValue);
        if(isolateStatus == null) {
            throw new IllegalArgumentException("Unknown isolate status enum" + status);
        }

        return isolateStatus;
    }

    /**
     * Gets the XML string representation of the test status given.
     * @param status the status to use.
     * @return a string value of the status.
     * @throws IllegalArgumentException if an unknown status is given.
     */
    public String getTestStatusString(TestStatusEnum status) {
        String testStatusValue = testStatusMap.get(status);

        final ManualResourceContext TRANSLATOR_CONTEXT = new ManualResourceContext("report.LabReportRenderer","LabReportRenderer.renderer");
        // As with isolate status, the translated text is returned, not the map value.
        String testStatus = (TranslatorFactory.getInstance().getTranslator()).getText(TRANSLATOR_CONTEXT, testStatusValue);

        if(testStatus == null) {
            throw new IllegalArgumentException("Unknown test status enum" + status);
        }

        return testStatus;
    }

    /**
     * Gets the XML string representation of the well result enum given.
     * @param result the result enum to use.
     * @return a string value of the result enum.
     * @throws IllegalArgumentException if an unknown result enum is given.
     */
    public String getReactionString(WellResultEnum result) {

        // NONE must return early: it has no entry in reactionMap and would otherwise cause the
        // exception below.
        if (WellResultEnum.NONE.equals(result)) {
            return ""; //$NON-NLS-1$
        }

        String reaction = reactionMap.get(result);

        if(reaction == null) {
            throw new IllegalArgumentException("Unknown test reaction enum" + result);
        }

        return reaction;
    }

    /**
     * Gets the XML string representation of the well result enum interface given.
     * @param info the result interface to use.
     * @return a string value of the result enum.
     * @throws IllegalArgumentException if an unknown result enum is given.
     */
    public String getReactionString(IDWellResultInfo info) {
        WellResultEnum wenum = info.getBiochemReaction();
        // When no biochemical conversion is requested, "question" is returned whatever the
        // reaction is. That token differs from the "unknown" used for QUESTION in reactionMap.
        if(!info.doBiochemicalReactionConvert()) {
            return "question";
        } else {
            return getReactionString(wenum);
        }
    }

    /**
     * Gets the <code>RenSessionAuditEntryVO</code> representing the organism entry source for the handle.
     * @param isolateHandle the isolate to use.
     * @return the session audit entry
     * @throws SystemException if database access problems occur.
     */
    public RenSessionAuditEntryVO getOrganismEnteredEntry(IsolateChildIDHandle isolateHandle) throws SystemException {

        RenSessionAuditEntryVO source = null;

        // Returns null when no audit entry for the isolate is an organism update, organism link or
        // isolate creation.
        Isolate isolate = isolateBS.getIsolate(isolateHandle.getId());
        List<SessionAuditEntry> auditTrail = sessionAuditRetrievalBS.getSingleIsolateEntries(isolate);
        IsolateSessionAuditEntryVO vos[] = convertToIsolateVOs(auditTrail, AuditTrailSource.DATABASE);
        if (vos != null)
        {
            // scan array backwards, from the last entry to the first
            for (int i = vos.length - 1; i >= 0; i--)
            {
                // Scanning backwards means the last matching entry in list order wins. A later
                // organism update therefore takes precedence over the creation entry.
                if (isOrganismEntrySourceFound(vos[i]))
                {
                    source = vos[i];
                    break;
                }
            }
        }
        return source;
    }

    /**
     * Builds a standalone versionData document and returns it serialized. For version 2 of 3
     * without auto-print it holds version="2", totalVersions="3" and autoPrint="false".
     */
    public String createVersionData(int version, int numberOfReports, boolean isAutoPrint, String printedBy) {
        Document document = XMLUtil.createEmptyDocument();
        Element versionDataElement = document.createElement("versionData"); //$NON-NLS-1$
        document.appendChild(versionDataElement);

        versionDataElement.setAttribute("version", String.valueOf(version)); //$NON-NLS-1$
        // one based...the last version number is equal to the number of versions.
        versionDataElement.setAttribute("totalVersions", String.valueOf(numberOfReports)); //$NON-NLS-1$
        versionDataElement.setAttribute("autoPrint", String.valueOf(isAutoPrint)); //$NON-NLS-1$
        versionDataElement.setAttribute("printedBy", printedBy); //$NON-NLS-1$

        return XMLUtil.writeDocument(document);
    }

    /**
     * Test if an audit entry source was from an organism entry.
     * @param entry the audit entry to target.
     * @return <code>true</code> if the entry is from an organism entry operation.
     */
    protected boolean isOrganismEntrySourceFound(RenSessionAuditEntryVO entry)    {
        // Isolate creation also counts as an organism entry source, so an isolate with no later
        // organism event still reports its creation entry.
        return (
               entry.isEvent(IsolateEventEnum.ISOLATE_ORGANISM_UPDATED) ||
               entry.isEvent(IsolateEventEnum.ISOLATE_ORGANISM_LINKED) ||
               entry.isEvent(IsolateEventEnum.ISOLATE_CREATED)
               );
    }

    /**
     * Converts each session audit entry to an isolate audit VO.
     *
     * @param entries the entries to be converted
     * @param source the audit trail source to set on each VO
     * @return the converted VOs, in the order of the entries
    */
    public IsolateSessionAuditEntryVO[] convertToIsolateVOs(List<SessionAuditEntry> entries, AuditTrailSource source)
    {
        // An empty list gives an empty array. Each element is cast to IsolateSessionAuditEntry, so
        // any other SessionAuditEntry type throws ClassCastException.
        List<IsolateSessionAuditEntryVO> retval = new ArrayList<IsolateSessionAuditEntryVO>();
        for (SessionAuditEntry isolateSessionAuditEntry : entries) {
			retval.add(convertToIsolateVO((IsolateSessionAuditEntry)isolateSessionAuditEntry, source));
		}
        return retval.toArray(new IsolateSessionAuditEntryVO[0]);
    }

    /**
     * Converts an isolate session audit entry to its VO.
     *
     * @param originalEntry the entry to be converted
     * @param source the audit trail source to set on the VO
     * @return the IsolateSessionAuditEntryVO after the conversion
     */
    public IsolateSessionAuditEntryVO convertToIsolateVO(IsolateSessionAuditEntry originalEntry, AuditTrailSource source)
    {
        // The arguments are positional and must follow the VO constructor order. The event code is
        // mapped through IsolateEventEnum.toEnum, and the timestamp is wrapped as a LocalizedDate.
        IsolateSessionAuditEntryVO retval = new IsolateSessionAuditEntryVO(LocalizedDate.getInstance(originalEntry.getTimestamp()),
                                                                          originalEntry.getId(),
                                                                          originalEntry.getUsername(),
                                                                          originalEntry.getUserFullName(),
                                                                          originalEntry.getContextType(),
                                                                          IsolateEventEnum.toEnum(originalEntry.getEventDescriptionCode()),
                                                                          originalEntry.getOldValue(),
                                                                          originalEntry.getNewValue(),
                                                                          originalEntry.getComment(),
                                                                          originalEntry.getAccessionNumber(),
                                                                          originalEntry.getCardBarCode(),
                                                                          originalEntry.getCardName(),
                                                                          source);
        return retval;
    }

}
