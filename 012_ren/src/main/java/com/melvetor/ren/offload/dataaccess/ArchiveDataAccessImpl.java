/*
 * Every public query re-reads and parses all data files through archives(). It flattens them into
 * isolate or application-audit elements, converts each element with the text and date helpers, and
 * filters with matches or inRange. Nothing is cached between calls, so each answer reflects the
 * medium at that moment, and one unreadable file fails the whole query. The names below are shared
 * with ArchiveProcessImpl through a static import, so renaming one changes the format both sides
 * use.
 */
package com.melvetor.ren.offload.dataaccess;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.snapshot.util.impl.XMLUtilities;
import com.melvetor.common.util.misc.Wildcard;
import com.melvetor.ren.common.enums.externalization.ExternalizationSystemMessageCode;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.offload.ArchiveException;
import com.melvetor.ren.offload.mediaaccess.FileException;
import com.melvetor.ren.offload.searchcriteria.ArchiveIsolateSearchCriteria;
import com.melvetor.ren.offload.searchcriteria.GeneralAuditSearchCriteria;
import com.melvetor.ren.offload.vo.LabReportVO;
import com.melvetor.ren.offload.vo.OffloadedArchivedIsolateVO;
import com.melvetor.ren.offload.vo.OffloadedAuditEntryVO;
import com.melvetor.ren.offload.vo.ReportBodyVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the archives that {@link ArchiveProcessImpl} writes: besides the archive information file,
 * the medium holds one data file per archive run, {@value #DATA_FILE_PREFIX}&lt;time&gt;.xml, whose
 * root element {@value #ARCHIVE} holds the archived isolates (each with its audit trail and lab
 * reports) and the archived application audit entries. Dates are kept as milliseconds; a value
 * that was null has no attribute.
 */
public class ArchiveDataAccessImpl implements ArchiveDataAccessIntf {

	/**
	 * Data files are recognised by this prefix and suffix alone; any file on the medium lacking
	 * either is ignored.
	 */
	static final String DATA_FILE_PREFIX = "SessionArchive-";
	static final String DATA_FILE_SUFFIX = ".xml";

	static final String ARCHIVE = "sessionArchive";
	static final String ISOLATE = "isolate";
	static final String AUDIT = "audit";
	static final String APPLICATION_AUDIT = "applicationAudit";
	static final String LAB_REPORT = "labReport";

	/**
	 * Attribute names, written by ArchiveProcessImpl.set and read back by text and date.
	 */
	static final String ID = "id";
	static final String LAB_ID = "labId";
	static final String ISOLATE_NUMBER = "isolateNumber";
	static final String QC_REF_ID = "qcRefId";
	static final String TIME = "time";
	static final String ACCESSION_NUMBER = "accessionNumber";
	static final String ORGANISM_MNEMO = "organismMnemo";
	static final String ORGANISM_SHORT_NAME = "organismShortName";
	static final String MEDIA_ID = "mediaId";
	static final String DATE = "date";
	static final String USER_ID = "userId";
	static final String USER_FULL_NAME = "userFullName";
	static final String EVENT_TYPE = "eventType";
	static final String EVENT = "event";
	static final String OLD_VALUE = "oldValue";
	static final String NEW_VALUE = "newValue";
	static final String COMMENT = "comment";
	static final String NAME = "name";
	static final String RENDERER_VERSION = "rendererVersion";
	static final String REPORTING_SESSION = "reportingSession";

	@Override
	public OffloadedArchivedIsolateVO[] getArchivedIsolates(File archiveDir, ArchiveIsolateSearchCriteria criteria)
			throws FileException, ArchiveException {
		// Every isolate of every data file is converted before filtering, so a malformed id or
		// time attribute throws even for isolates the criteria would reject. Results keep file
		// order, oldest file first.
		List<OffloadedArchivedIsolateVO> found = new ArrayList<OffloadedArchivedIsolateVO>();
		for (Element isolate : isolateElements(archiveDir)) {
			OffloadedArchivedIsolateVO vo = toIsolateVO(isolate);
			if (matches(vo, criteria)) {
				found.add(vo);
			}
		}
		return found.toArray(new OffloadedArchivedIsolateVO[found.size()]);
	}

	@Override
	public List<OffloadedAuditEntryVO> getAuditTrail(File archiveDir, OffloadedArchivedIsolateVO[] isolates)
			throws FileException, ArchiveException {
		// Ids are compared as strings because the id attribute is read as text; an id of 42
		// becomes "42", as set() wrote it. Repeated isolates collapse in the set.
		Set<String> ids = new HashSet<String>();
		for (OffloadedArchivedIsolateVO isolate : isolates) {
			ids.add(String.valueOf(IDHandle.getId(isolate.getHandle())));
		}
		List<OffloadedAuditEntryVO> trail = new ArrayList<OffloadedAuditEntryVO>();
		// Entries come out grouped by isolate in archive order, not in the order of the isolates
		// argument. An isolate found in several data files contributes the trail from each.
		for (Element isolate : isolateElements(archiveDir)) {
			if (ids.contains(isolate.getAttribute(ID))) {
				for (Element audit : children(isolate, AUDIT)) {
					trail.add(toAuditVO(audit));
				}
			}
		}
		return trail;
	}

	/**
	 * The entries between from and to (both included, either may be null), of the users the
	 * username wildcard matches and of the event whose code is the criteria's event string (all
	 * users or events when blank).
	 */
	@Override
	public List<OffloadedAuditEntryVO> getArchivedApplicationAudits(File archiveDir, GeneralAuditSearchCriteria criteria)
			throws FileException, ArchiveException {
		// A blank username or event turns that filter off: wildcard() gives null and
		// isBlank(event) is true.
		Wildcard user = wildcard(criteria.getUsername());
		String event = criteria.getEventString();
		List<OffloadedAuditEntryVO> found = new ArrayList<OffloadedAuditEntryVO>();
		for (Element archive : archives(archiveDir)) {
			for (Element audit : children(archive, APPLICATION_AUDIT)) {
				OffloadedAuditEntryVO vo = toAuditVO(audit);
				// inRange needs a non-null date, so each application audit element must carry a
				// date attribute. The event test is exact and case-sensitive against the stored
				// event description code.
				if (inRange(vo.getEventDate(), criteria.getFrom(), criteria.getTo())
						&& (user == null || user.isMatch(vo.getUserId()))
						&& (isBlank(event) || event.equals(vo.getEventDescription()))) {
					found.add(vo);
				}
			}
		}
		return found;
	}

	@Override
	public LabReportVO[] getLabReportSummaries(File archiveDir, String labReportName) throws FileException, ArchiveException {
		List<LabReportVO> reports = new ArrayList<LabReportVO>();
		// Summaries carry only the date; getLabReport later fetches the body by that same date. A
		// report without a date attribute gives a null date.
		for (Element report : labReports(archiveDir, labReportName)) {
			LabReportVO vo = new LabReportVO();
			vo.setReportDate(date(report, DATE));
			reports.add(vo);
		}
		return reports.toArray(new LabReportVO[reports.size()]);
	}

	@Override
	public ReportBodyVO getLabReport(File archiveDir, String labReportName, Object reportDate) throws FileException,
			ArchiveException {
		for (Element report : labReports(archiveDir, labReportName)) {
			// reportDate must be a java.util.Date, because it is cast. It is matched to the exact
			// millisecond against the stored attribute, so a date cut to whole seconds finds
			// nothing. The first match, oldest file first, wins.
			if (String.valueOf(((Date) reportDate).getTime()).equals(report.getAttribute(DATE))) {
				ReportBodyVO body = new ReportBodyVO();
				// The body is the element's text content, which is where ArchiveProcessImpl puts
				// the report data.
				body.setSourceXML(report.getTextContent());
				body.setRendererVersion(text(report, RENDERER_VERSION));
				body.setReportingSessionName(text(report, REPORTING_SESSION));
				return body;
			}
		}
		// No matching version is reported as a missing file, naming the report and the date asked
		// for.
		throw new ArchiveException(new SystemMessage(
				ExternalizationSystemMessageCode.FILE_NOT_FOUND_WITH_PATH, labReportName + " " + reportDate));
	}

	@Override
	public boolean isIsolateOnMedia(File archiveDir, IDHandle isolateHandle) throws FileException, ArchiveException {
		for (Element isolate : isolateElements(archiveDir)) {
			// The handle's id is compared as text against every isolate of every data file.
			if (String.valueOf(isolateHandle.getId()).equals(isolate.getAttribute(ID))) {
				return true;
			}
		}
		return false;
	}

	/** The root elements of the data files of the archive, oldest first. */
	private List<Element> archives(File archiveDir) throws FileException, ArchiveException {
		// listFiles gives null when archiveDir is not a readable directory, which becomes a
		// FileException rather than an empty result.
		File[] files = archiveDir.listFiles((dir, name) -> name.startsWith(DATA_FILE_PREFIX) && name.endsWith(DATA_FILE_SUFFIX));
		if (files == null) {
			throw new FileException("Cannot read the archive " + archiveDir, new FileNotFoundException(archiveDir.getPath()));
		}
		// Files sort by name, and the timestamp in each name has fixed-width fields from year down
		// to milliseconds, so name order is oldest first.
		Arrays.sort(files);
		List<Element> archives = new ArrayList<Element>();
		for (File file : files) {
			// A read failure becomes FileException, and malformed XML or parser setup becomes
			// ArchiveException; either aborts the whole list.
			try {
				Document document = XMLUtilities.createDocBuilder().parse(file);
				archives.add(document.getDocumentElement());
			} catch (IOException e) {
				throw new FileException("Cannot read " + file, e);
			} catch (SAXException | ParserConfigurationException e) {
				throw new ArchiveException(new SystemMessage(
						ExternalizationSystemMessageCode.XML_PARSING_EXCEPTION), e);
			}
		}
		return archives;
	}

	private List<Element> isolateElements(File archiveDir) throws FileException, ArchiveException {
		List<Element> isolates = new ArrayList<Element>();
		for (Element archive : archives(archiveDir)) {
			isolates.addAll(children(archive, ISOLATE));
		}
		return isolates;
	}

	private List<Element> labReports(File archiveDir, String labReportName) throws FileException, ArchiveException {
		List<Element> reports = new ArrayList<Element>();
		for (Element isolate : isolateElements(archiveDir)) {
			for (Element report : children(isolate, LAB_REPORT)) {
				if (labReportName.equals(report.getAttribute(NAME))) {
					reports.add(report);
				}
			}
		}
		return reports;
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> children = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			// Only direct children with that exact node name are kept; the whitespace text nodes
			// from the indented output fail the Element test.
			if (nodes.item(i) instanceof Element && name.equals(nodes.item(i).getNodeName())) {
				children.add((Element) nodes.item(i));
			}
		}
		return children;
	}

	private static OffloadedArchivedIsolateVO toIsolateVO(Element isolate) {
		OffloadedArchivedIsolateVO vo = new OffloadedArchivedIsolateVO();
		// The id attribute is required; without it parseLong throws NumberFormatException. All
		// other fields are null when their attribute is absent.
		vo.setHandle(new IDHandle(Long.parseLong(isolate.getAttribute(ID))));
		vo.setLabId(text(isolate, LAB_ID));
		vo.setIsolateNumber(text(isolate, ISOLATE_NUMBER));
		vo.setQcRefId(text(isolate, QC_REF_ID));
		vo.setTime(date(isolate, TIME));
		vo.setAccessionNumber(text(isolate, ACCESSION_NUMBER));
		vo.setOrganismMnemo(text(isolate, ORGANISM_MNEMO));
		vo.setOrganismShortName(text(isolate, ORGANISM_SHORT_NAME));
		// Isolates are direct children of the root element, so the parent is the archive root,
		// whose media id is shared by every isolate in that file.
		Element archive = (Element) isolate.getParentNode();
		vo.setMediaId(text(archive, MEDIA_ID));
		// The name comes from the document URI recorded when archives() parsed the file, so it is
		// the data file's own name.
		vo.setArchiveFileName(new File(URI.create(archive.getOwnerDocument().getDocumentURI())).getName());
		return vo;
	}

	private static OffloadedAuditEntryVO toAuditVO(Element audit) {
		OffloadedAuditEntryVO vo = new OffloadedAuditEntryVO();
		// As for isolates, the id is required and every other field is null when its attribute is
		// absent.
		vo.setId(Long.parseLong(audit.getAttribute(ID)));
		vo.setEventDate(date(audit, DATE));
		vo.setUserId(text(audit, USER_ID));
		vo.setUserFullName(text(audit, USER_FULL_NAME));
		vo.setEventType(text(audit, EVENT_TYPE));
		vo.setEventDescription(text(audit, EVENT));
		vo.setOldVal(text(audit, OLD_VALUE));
		vo.setNewVal(text(audit, NEW_VALUE));
		vo.setComment(text(audit, COMMENT));
		return vo;
	}

	/**
	 * A QC reference id keeps the QC isolates it matches; a lab id or isolate number keeps the
	 * patient isolates they match; the isolate time must be in the range.
	 */
	private static boolean matches(OffloadedArchivedIsolateVO isolate, ArchiveIsolateSearchCriteria criteria) {
		// An isolate counts as QC exactly when it has a QC ref id, which ArchiveProcessImpl writes
		// only for QC isolates.
		boolean qc = isolate.getQcRefId() != null;
		Wildcard qcRefId = wildcard(criteria.getQcRefId());
		Wildcard labId = wildcard(criteria.getLabId());
		Wildcard isolateNumber = wildcard(criteria.getIsolateNumber());
		if (qcRefId != null && !(qc && qcRefId.isMatch(isolate.getQcRefId()))) {
			return false;
		}
		// Any lab id or isolate number criterion rejects QC isolates outright. Otherwise each
		// given pattern must match. For example, with a lab id given and the isolate number blank,
		// a patient isolate passes if its lab id matches. A QC ref id given together with either
		// of these matches nothing, since the first needs a QC isolate and this test rejects one.
		if ((labId != null || isolateNumber != null) && (qc || (labId != null && !labId.isMatch(isolate.getLabId()))
				|| (isolateNumber != null && !isolateNumber.isMatch(isolate.getIsolateNumber())))) {
			return false;
		}
		// An isolate with no time passes whatever the range.
		return isolate.getTime() == null || inRange(isolate.getTime(), criteria.getFrom(), criteria.getTo());
	}

	private static boolean inRange(Date date, Date from, Date to) {
		// Both ends are inclusive, so a date equal to from or to passes, and a null bound is open.
		// date itself must not be null.
		return (from == null || !date.before(from)) && (to == null || !date.after(to));
	}

	private static Wildcard wildcard(String text) {
		// Null means no filter; every caller tests for null before matching.
		return isBlank(text) ? null : new Wildcard(text);
	}

	private static boolean isBlank(String text) {
		// Whitespace-only text counts as blank.
		return text == null || text.trim().length() == 0;
	}

	private static String text(Element element, String attribute) {
		// hasAttribute tells an absent attribute from a present one, so values written as absent
		// because they were null read back as null.
		return element.hasAttribute(attribute) ? element.getAttribute(attribute) : null;
	}

	private static Date date(Element element, String attribute) {
		// Attributes hold epoch milliseconds, so "1000" is one second after the epoch; a
		// non-numeric value throws NumberFormatException.
		return element.hasAttribute(attribute) ? new Date(Long.parseLong(element.getAttribute(attribute))) : null;
	}
}
