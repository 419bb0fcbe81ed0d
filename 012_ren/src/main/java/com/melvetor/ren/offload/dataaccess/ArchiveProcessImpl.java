/*
 * archive() builds the whole XML document in memory from the isolates loaded through isolateDA and
 * the application audits in the input. It then writes the data file and, on a fresh medium, the
 * information file. Only after both writes does it change the database. Element and attribute
 * names come from ArchiveDataAccessImpl by static import, so writer and reader stay in step.
 */
package com.melvetor.ren.offload.dataaccess;

import static com.melvetor.ren.offload.dataaccess.ArchiveDataAccessImpl.*;

import com.melvetor.common.snapshot.util.impl.XMLUtilities;
import com.melvetor.ren.common.enums.ArchiveStateEnum;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.domain.ApplicationSessionAuditEntry;
import com.melvetor.ren.domain.IsolateSessionAuditEntry;
import com.melvetor.ren.domain.LabReport;
import com.melvetor.ren.domain.SessionAuditEntry;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.domain.isolate.IsolateDA;
import com.melvetor.ren.domain.result.TaxonResult;
import com.melvetor.ren.hibernate.IDHandle;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.offload.ArchiveException;
import com.melvetor.ren.offload.mediaaccess.FileException;
import com.melvetor.ren.offload.utilities.ArchiveHelper;
import com.melvetor.ren.offload.vo.ArchiveInputVO;
import com.melvetor.ren.offload.vo.OffloadArchiveResultVO;
import com.melvetor.ren.offload.vo.OffloadedArchivedIsolateVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Archives the isolates ready for archive, with their audit trails and lab reports, and the
 * application audit entries ready for archive, into one data file of the archive medium (the
 * layout {@link ArchiveDataAccessImpl} reads, archive version {@value #ARCHIVE_VERSION}). A medium
 * that holds no archive yet gets its archive information file and a new medium id. The archived
 * isolates are then in the archive state COMPLETED and the audit entries archived, all in the
 * caller's transaction.
 */
public class ArchiveProcessImpl implements ArchiveProcessIntf {

	/**
	 * Stored under the version key of the information file written for a new medium.
	 */
	public static final String ARCHIVE_VERSION = "V201";

	/** Room an archived lab report takes, about: its source XML. */
	private static final long BYTES_PER_LAB_REPORT = 16 * 1024;

	/** Room an archived audit entry takes, about. */
	private static final long BYTES_PER_AUDIT_ENTRY = 512;

	private IsolateDA isolateDA;
	private ArchiveHelper archiveHelper;

	@Override
	public long estimateSpaceRequired(int isolateLabReportCount, int isolateAuditCount, int appAuditCount) {
		// The int counts are promoted to long before multiplying and adding, so large counts do
		// not overflow int. For example, 3 reports, 10 isolate audits and 5 application audits
		// give 3 × 16384 + 15 × 512 = 49152 + 7680 = 56832 bytes.
		return isolateLabReportCount * BYTES_PER_LAB_REPORT + (isolateAuditCount + (long) appAuditCount) * BYTES_PER_AUDIT_ENTRY;
	}

	@Override
	public OffloadArchiveResultVO archive(File archiveDir, ArchiveInputVO input, String userId, String userName)
			throws FileException, ArchiveException {
		// An existing information file supplies the media id, so later runs on the same medium
		// share it; otherwise a random UUID starts a new medium.
		String mediaId = new File(archiveDir, ArchiveHelper.ARCHIVE_INFO_FILE).isFile() ? archiveHelper.getMediaId(archiveDir)
				: UUID.randomUUID().toString();
		Date now = new Date();
		// One file per run, named to the millisecond with fixed-width fields so that name order is
		// time order, which the reader relies on to go oldest first.
		File dataFile = new File(archiveDir, DATA_FILE_PREFIX + new SimpleDateFormat("yyyyMMdd-HHmmssSSS").format(now)
				+ DATA_FILE_SUFFIX);
		Document document;
		try {
			document = XMLUtilities.createDocBuilder().newDocument();
		} catch (ParserConfigurationException e) {
			throw new ArchiveException(e);
		}
		Element root = document.createElement(ARCHIVE);
		set(root, MEDIA_ID, mediaId);
		set(root, DATE, now);
		set(root, USER_ID, userId);
		set(root, USER_FULL_NAME, userName);
		// The root records who archived, when and on which medium; the reader takes each isolate's
		// media id from here.
		document.appendChild(root);

		List<Isolate> isolates = new ArrayList<Isolate>();
		List<OffloadedArchivedIsolateVO> archived = new ArrayList<OffloadedArchivedIsolateVO>();
		// Each isolate is converted once, and the same VO feeds both its XML element and the
		// returned result, so the caller sees exactly what was written.
		for (Long id : input.getIsolateIds()) {
			Isolate isolate = isolateDA.getById(id);
			OffloadedArchivedIsolateVO vo = toIsolateVO(isolate, mediaId, dataFile.getName());
			root.appendChild(isolateElement(document, isolate, vo));
			isolates.add(isolate);
			archived.add(vo);
		}
		List<Long> auditIds = new ArrayList<Long>();
		for (ApplicationSessionAuditEntry audit : input.getApplicationAudits()) {
			root.appendChild(auditElement(document, APPLICATION_AUDIT, audit, audit.getEventDescriptionCode(),
					audit.getOldValue(), audit.getNewValue(), audit.getUserFullName()));
			auditIds.add(audit.getId());
		}

		// Files are written before any database change, so an I/O failure throws with no isolate
		// marked and no audit flagged.
		write(document, dataFile);
		// Checked again at this point, so the information file is written only on a medium that
		// lacks one and is never overwritten.
		if (!new File(archiveDir, ArchiveHelper.ARCHIVE_INFO_FILE).isFile()) {
			writeArchiveInfo(archiveDir, mediaId);
		}

		for (Isolate isolate : isolates) {
			// This changes only the loaded isolates; persisting them is left to the caller's
			// transaction.
			isolate.setArchiveState(ArchiveStateEnum.COMPLETED);
		}
		// The update is skipped when there are no entries, so the in list is never empty. The bulk
		// update goes straight to the database and leaves the entry objects in input unchanged in
		// memory.
		if (!auditIds.isEmpty()) {
			HibernateUtil.getCurrentSession()
					.createQuery("update ApplicationSessionAuditEntry set isArchived = true where id in (:ids)")
					.setParameterList("ids", auditIds).executeUpdate();
		}

		OffloadArchiveResultVO result = new OffloadArchiveResultVO();
		result.setArchivedIsolates(archived.toArray(new OffloadedArchivedIsolateVO[archived.size()]));
		// Any failure throws instead of being collected, so a returned result is always finished
		// and holds no exceptions.
		result.setFinished(true);
		result.setExceptions(new ArchiveException[0]);
		return result;
	}

	private static OffloadedArchivedIsolateVO toIsolateVO(Isolate isolate, String mediaId, String archiveFileName) {
		OffloadedArchivedIsolateVO vo = new OffloadedArchivedIsolateVO();
		vo.setHandle(new IDHandle(isolate.getId()));
		// QC isolates get only the QC ref id, others only the lab id and isolate number; the
		// reader treats a present QC ref id as the mark of a QC isolate.
		if (isolate.isQCIsolate()) {
			vo.setQcRefId(isolate.getQcRefId());
		} else {
			vo.setLabId(isolate.getLabId());
			vo.setIsolateNumber(isolate.getIsolateNum());
		}
		vo.setTime(isolate.getCreationDate());
		vo.setAccessionNumber(isolate.getAccessionNumber());
		TaxonResult taxon = isolate.getTaxon();
		// Without a taxon the organism fields stay null and are left out of the XML.
		if (taxon != null) {
			vo.setOrganismMnemo(taxon.getMnemo());
			vo.setOrganismShortName(taxon.getShortName());
		}
		vo.setMediaId(mediaId);
		vo.setArchiveFileName(archiveFileName);
		return vo;
	}

	private Element isolateElement(Document document, Isolate isolate, OffloadedArchivedIsolateVO vo) {
		Element element = document.createElement(ISOLATE);
		set(element, ID, isolate.getId());
		set(element, LAB_ID, vo.getLabId());
		set(element, ISOLATE_NUMBER, vo.getIsolateNumber());
		set(element, QC_REF_ID, vo.getQcRefId());
		set(element, TIME, vo.getTime());
		set(element, ACCESSION_NUMBER, vo.getAccessionNumber());
		set(element, ORGANISM_MNEMO, vo.getOrganismMnemo());
		set(element, ORGANISM_SHORT_NAME, vo.getOrganismShortName());
		// Isolate audit entries nest inside their isolate element, which is how getAuditTrail
		// finds them by isolate id.
		for (IsolateSessionAuditEntry audit : isolate.getIsolateAuditEntryList()) {
			element.appendChild(auditElement(document, AUDIT, audit, audit.getEventDescriptionCode(), audit.getOldValue(),
					audit.getNewValue(), audit.getUserFullName()));
		}
		// The name is computed once from the VO and shared by every report of the isolate; the
		// reader looks reports up by this name plus their date.
		String labReportName = archiveHelper.getLabReportName(new ArchivedIsolateVO(vo));
		for (LabReport report : isolate.getLabReportList()) {
			Element reportElement = document.createElement(LAB_REPORT);
			set(reportElement, NAME, labReportName);
			set(reportElement, DATE, report.getReportDate());
			set(reportElement, RENDERER_VERSION, report.getRendererVersion());
			set(reportElement, REPORTING_SESSION, report.getReportingSessionName());
			// Report data goes in as a text node, which the serializer escapes, and the reader
			// gets it back through getTextContent.
			if (report.getData() != null) {
				reportElement.appendChild(document.createTextNode(report.getData()));
			}
			element.appendChild(reportElement);
		}
		return element;
	}

	/**
	 * Serves both isolate and application audits: the element name decides where the entry is read
	 * back from, and values whose getters differ are passed in. The entry must have a context
	 * type, whose code is stored as the event type.
	 */
	private static Element auditElement(Document document, String name, SessionAuditEntry audit, String event,
			String oldValue, String newValue, String userFullName) {
		Element element = document.createElement(name);
		set(element, ID, audit.getId());
		set(element, DATE, audit.getTimestamp());
		set(element, USER_ID, audit.getUsername());
		set(element, USER_FULL_NAME, userFullName);
		set(element, EVENT_TYPE, audit.getContextType().getCode());
		set(element, EVENT, event);
		set(element, OLD_VALUE, oldValue);
		set(element, NEW_VALUE, newValue);
		set(element, COMMENT, audit.getComment());
		return element;
	}

	private static void set(Element element, String attribute, Object value) {
		// Null values become absent attributes, which text() and date() read back as null. Dates
		// become epoch milliseconds and anything else its toString, so a Long id 42 becomes "42".
		if (value != null) {
			element.setAttribute(attribute, value instanceof Date ? String.valueOf(((Date) value).getTime()) : value.toString());
		}
	}

	private static void write(Document document, File file) throws FileException {
		try (OutputStream out = new FileOutputStream(file)) {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// Indenting adds whitespace text nodes between elements, which the reader's children()
			// skips.
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(document), new StreamResult(out));
		} catch (IOException | TransformerException e) {
			throw new FileException("Cannot write " + file, e);
		}
	}

	private static void writeArchiveInfo(File archiveDir, String mediaId) throws FileException {
		// The information file holds only the media id and the archive version, in Properties
		// format, under ArchiveHelper's keys.
		Properties info = new Properties();
		info.setProperty(ArchiveHelper.MEDIA_ID_KEY, mediaId);
		info.setProperty(ArchiveHelper.ARCHIVE_VERSION_KEY, ARCHIVE_VERSION);
		File infoFile = new File(archiveDir, ArchiveHelper.ARCHIVE_INFO_FILE);
		try (OutputStream out = new FileOutputStream(infoFile)) {
			info.store(out, null);
		} catch (IOException e) {
			throw new FileException("Cannot write " + infoFile, e);
		}
	}

	/**
	 * Both setters must be called before archive(): isolateDA loads the isolates, and
	 * archiveHelper supplies the existing media id and the lab report names.
	 */
	public void setIsolateDA(IsolateDA isolateDA) {
		this.isolateDA = isolateDA;
	}

	public void setArchiveHelper(ArchiveHelper archiveHelper) {
		this.archiveHelper = archiveHelper;
	}
}
