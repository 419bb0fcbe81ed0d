/*
 * Holds a named, timestamped index of isolate entries and application-audit entries, and converts
 * the whole index to and from an XML DOM document. Callers fill the two lists through the add
 * methods, which take ready-made entries or build them from a domain object, a formatter and an
 * archived value object. getEntries merges the lists with isolates first. toXML and fromXML hand
 * off to the nested XMLConverter, which writes one root element carrying name and timestamp, then
 * one child element per entry with nested reference and value-object elements, and reads the same
 * layout back. Equality and hashing depend on the name, the timestamp and both lists in insertion
 * order.
 */
package com.melvetor.ren.bs.externalization.sessionarchive.index.impl;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.common.snapshot.ArchivableFactoryException;
import com.melvetor.common.snapshot.ArchiveSnapshotException;
import com.melvetor.common.snapshot.formatters.ArchiveFormatter;
import com.melvetor.common.snapshot.util.impl.XMLUtilities;
import com.melvetor.common.util.stringifier.ObjectStringifierException;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bo.externalization.index.Timestamped;
import com.melvetor.ren.bo.externalization.index.TimestampedIndexEntry;
import com.melvetor.ren.bs.externalization.sessionarchive.index.ApplicationAuditSessionArchiveIndexEntry;
import com.melvetor.ren.bs.externalization.sessionarchive.index.IsolateSessionArchiveIndexEntry;
import com.melvetor.ren.bs.externalization.sessionarchive.index.SessionArchiveIndex;
import com.melvetor.ren.bs.externalization.util.DateUtilities;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedApplicationAuditVO;
import com.melvetor.ren.common.value.externalization.sessionarchive.ArchivedIsolateVO;
import com.melvetor.ren.domain.SessionAuditEntry;
import com.melvetor.ren.domain.isolate.Isolate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An implementation of the SessionArchiveIndex.
 */
public class SessionArchiveIndexImpl implements SessionArchiveIndex 
{
	/**
	 * Set once by the constructor; equals and hashCode call methods on this and on timestamp, so
	 * both are expected to be non-null.
	 */
	private String indexName 								= null; 
	private Date	timestamp 								= null;
	/**
	 * Raw list that is expected to hold only IsolateSessionArchiveIndexEntry objects, because
	 * getIsolateEntries copies it into an array of that type; insertion order is kept and is the
	 * order written to XML.
	 */
	private List	isolates	 							= new ArrayList();
	/**
	 * Raw list that is expected to hold only ApplicationAuditSessionArchiveIndexEntry objects, for
	 * the same reason as isolates, in insertion order.
	 */
	private List   applicationAuditEntries				= new ArrayList();
	
	/***
	 * Creates a new SessionArchiveIndexImpl with the supplied name which 
	 * is timestamped with the current system time.
	 * @param indexName the name of the index
	 */
	public SessionArchiveIndexImpl (String indexName)
	{
		// The timestamp is taken when the object is constructed, not when it is exported.
		this(indexName, new Date());
	}
	
	/***
	 * Creates a new SessionArchiveIndexImpl with the supplied name which 
	 * is timestamped with the supplied time.
	 * @param indexName the name of the index
	 * @param timestamp the supplied Date
	 */
 	public SessionArchiveIndexImpl (String indexName, Date timestamp)
	{
		// Neither value is checked here; fromXML builds an instance first and only then throws if
		// either was missing from the document.
		this.indexName = indexName;
		this.timestamp = timestamp;
	}
 	
	@Override
	public String getName ()
	{
		return(indexName);
	}

	@Override
	public Date getTimestamp ()
	{
		return(timestamp);
	}

	@Override
	public TimestampedIndexEntry[] getEntries ()
	{
		// Copies isolates first and then audits, so an index with 2 isolates and 1 audit returns
		// the isolates at positions 0 and 1 and the audit at position 2; the array is newly built,
		// so changing it does not alter the index.
		List all = new ArrayList(isolates);
		all.addAll(applicationAuditEntries);
		TimestampedIndexEntry [] retval = (TimestampedIndexEntry[])
							all.toArray(new TimestampedIndexEntry[]{});
		
		return(retval);
	}

	@Override
	public IsolateSessionArchiveIndexEntry [] getIsolateEntries ()
	{
		// toArray fills a new array, so callers may change the array, but the entry objects in it
		// are the ones held by this index.
		return((IsolateSessionArchiveIndexEntry [])
						isolates.toArray(new IsolateSessionArchiveIndexEntry[]{}));
	}

	/***
	 * Add an IsolateSessionArchiveIndexEntry to the list of those to be exported
	 * @param newEntry an IsolateSessionArchiveIndexEntry
	 */
	public void addIsolateEntry (IsolateSessionArchiveIndexEntry newEntry)
	{
		// No null or duplicate check; the same entry added twice appears twice in XML and counts
		// twice in equals.
		isolates.add(newEntry);
	}
	
	/***
	 * Add an multiple IsolateSessionArchiveIndexEntries to the list of those to be exported
	 * @param newEntries multiple IsolateSessionArchiveIndexEntries
	 */
	public void addIsolateEntries (IsolateSessionArchiveIndexEntry [] newEntries)
	{
		// newEntries must not be null, since Arrays.asList does not accept a null array; elements
		// are appended in array order after any existing isolates.
		isolates.addAll(Arrays.asList(newEntries));
	}
	
	/***
	 * Creates and adds a new IsolateSessionArchiveIndexEntry to the list of 
	 * those to be exported.
	 * 
	 * @param sourceIsolate the domain Isolate
	 * @param formatter the ArchiveFormatter used to archive the data snapshot
	 * @param archivedIsolate the archived isolate value object
	 * 
	 * @see #addIsolateEntry (IsolateSessionArchiveIndexEntry)
	 * 
	 * @throws ClassNotFoundException
	 * @throws ArchivableFactoryException
	 * @throws ArchiveSnapshotException
	 */
	public void addIsolateEntry (Isolate sourceIsolate, ArchiveFormatter formatter, 
								 ArchivedIsolateVO archivedIsolate) 
	throws ClassNotFoundException, ArchivableFactoryException, ArchiveSnapshotException
	{
		// If the entry constructor throws, the exception propagates and nothing is added.
		addIsolateEntry( new IsolateSessionArchiveIndexEntryImpl(sourceIsolate,formatter,archivedIsolate));
	}
	
	/***
	 * Creates and adds new IsolateSessionArchiveIndexEntries to the list of 
	 * those to be exported.
	 * 
	 * @param sourceIsolates the domain Isolates
	 * @param formatter the ArchiveFormatter used to archive the data snapshot
	 * @param archivedIsolate the archived isolate value objects
	 * 
	 * @see #addIsolateEntry (Isolate,ArchiveFormatter,ArchivedIsolateVO)
	 * 
	 * @throws ClassNotFoundException
	 * @throws ArchivableFactoryException
	 * @throws ArchiveSnapshotException
	 */
	public void addIsolateEntries (Isolate [] sourceIsolates, ArchiveFormatter formatter, 
							   ArchivedIsolateVO [] archivedIsolate)
	throws ClassNotFoundException, ArchivableFactoryException, ArchiveSnapshotException
	{
		// A null source array adds nothing; an empty array adds nothing too, because the loop
		// never runs.
		if(sourceIsolates == null) return;
		
		// archivedIsolate is read with the same index, so it must have at least as many elements
		// as sourceIsolates; entries added before a failing element stay in the list.
		for(int i=0;i<sourceIsolates.length;i++)
			addIsolateEntry(sourceIsolates[i],formatter,archivedIsolate[i]);
	}
	
	@Override
	public ApplicationAuditSessionArchiveIndexEntry [] getApplicationAuditEntries ()
	{
		// Returns a newly built array in insertion order; the entries in it are the ones held by
		// this index.
		return((ApplicationAuditSessionArchiveIndexEntry [])
						applicationAuditEntries.toArray(new ApplicationAuditSessionArchiveIndexEntry[]{}));
	}
	
	/***
	 * Add an ApplicationAuditSessionArchiveIndexEntry to the list of those to be exported
	 * @param newEntry an ApplicationAuditSessionArchiveIndexEntry
	 */
	public void addApplicationAuditEntry (ApplicationAuditSessionArchiveIndexEntry newEntry)
	{
		// No null or duplicate check, matching addIsolateEntry.
		applicationAuditEntries.add(newEntry);
	}
	
	/***
	 * Add an multiple ApplicationAuditSessionArchiveIndexEntries to the list of those to be exported
	 * @param newEntries multiple ApplicationAuditSessionArchiveIndexEntries
	 */
	public void addApplicationAuditEntries (ApplicationAuditSessionArchiveIndexEntry [] newEntries)
	{
		// newEntries must not be null; elements are appended in array order.
		applicationAuditEntries.addAll(Arrays.asList(newEntries));
	}

	/***
	 * Creates and adds a new ApplicationAuditSessionArchiveIndexEntry to the list of 
	 * those to be exported.
	 * 
	 * @param sourceAudit the domain SessionAuditEntry
	 * @param formatter the ArchiveFormatter used to archive the data snapshot
	 * @param valueObject the archived application audit value object
	 * 
	 * @see #addApplicationAuditEntry (ApplicationAuditSessionArchiveIndexEntry)
	 * 
	 * @throws ClassNotFoundException
	 * @throws ArchivableFactoryException
	 * @throws ArchiveSnapshotException
	 */
	public void addApplicationAuditEntry (SessionAuditEntry sourceAudit, ArchiveFormatter formatter, 
										  ArchivedApplicationAuditVO valueObject) 
	throws ClassNotFoundException, ArchivableFactoryException, ArchiveSnapshotException
	{
		// If the entry constructor throws, nothing is added.
		addApplicationAuditEntry( 
			new ApplicationAuditSessionArchiveIndexEntryImpl(sourceAudit,formatter,valueObject));
	}
	
	/***
	 * Creates and adds new ApplicationAuditSessionArchiveIndexEntries to the list of 
	 * those to be exported.
	 * 
	 * @param sourceAudits the domain SessionAuditEntries
	 * @param formatter the ArchiveFormatter used to archive the data snapshot
	 * @param valueObjects the archived application audit value objects
	 * 
	 * @see #addApplicationAuditEntry (SessionAuditEntry,ArchiveFormatter,ArchivedApplicationAuditVO)
	 * 
	 * @throws ClassNotFoundException
	 * @throws ArchivableFactoryException
	 * @throws ArchiveSnapshotException
	 */
	public void addApplicationAuditEntries (SessionAuditEntry [] sourceAudits, ArchiveFormatter formatter, 
							   				ArchivedApplicationAuditVO [] valueObjects)
	throws ClassNotFoundException, ArchivableFactoryException, ArchiveSnapshotException
	{
		// A null source array adds nothing and returns without reading valueObjects.
		if(sourceAudits == null) return;
		
		// valueObjects is indexed in step with sourceAudits, so it needs at least as many
		// elements; entries added before a failing element are kept.
		for(int i=0;i<sourceAudits.length;i++)
			addApplicationAuditEntry(sourceAudits[i],formatter,valueObjects[i]);
	}
	
	@Override
	public boolean equals (Object rhs)
	{
		boolean retval = false;
		
		// Comparing classes exactly means an instance of a subclass is never equal to an instance
		// of this class.
		if(rhs != null && (getClass() == rhs.getClass()))
		{
			SessionArchiveIndexImpl rhsIndex = (SessionArchiveIndexImpl) rhs;
			// List.equals compares element by element in order, so two indexes holding the same
			// entries added in a different order are not equal; the result also depends on the
			// entries' own equals.
			if(    timestamp.equals(rhsIndex.timestamp) 
			    && indexName.equals(rhsIndex.indexName)
			    && isolates.equals(rhsIndex.isolates)
			    && applicationAuditEntries.equals(rhsIndex.applicationAuditEntries) )
			{
				retval = true;
			}
		}
		
		return(retval);
	}
	
	@Override
	public int hashCode ()
	{
		// XOR of the same four fields that equals compares, so equal indexes give equal hash
		// codes.
		int retval =  timestamp.hashCode() 
    				^ indexName.hashCode() 
    				^ isolates.hashCode()
    				^ applicationAuditEntries.hashCode();
		
		return(retval);
	}
	
	/***
	 * Generates the XML representation of this object
	 * @return a XML Document
	 * 
	 * @throws ObjectStringifierException
	 * @throws ParserConfigurationException
	 * 
	 * @see #fromXML(Document)
	 */
	public Document toXML () 
	throws ObjectStringifierException, ParserConfigurationException
	{
		// The whole document is built by XMLConverter.toXML; this object is only read.
		Document retval = XMLConverter.toXML(this);
		return(retval);
	}
	
	/***
	 * Create a SessionArchiveIndex from the supplied XML representation
	 * @param doc the XML Blob Document
	 * @return a SessionArchiveIndex
	 * @throws ObjectStringifierException
	 */
	public static SessionArchiveIndex fromXML (Document doc) throws ObjectStringifierException
	{
		// The result is a new SessionArchiveIndexImpl returned under its interface type.
		SessionArchiveIndex retval = XMLConverter.fromXML(doc);
		return(retval);
	}
	/**
	 * Static XMLConverter pattern inner class
	 */
	static private class XMLConverter
	{
		/**
		 * These strings are the element and attribute names of the stored format; changing one
		 * means documents written earlier can no longer be read by fromXML.
		 */
		private static final String SESSION_ARCHIVE_INDEX 		= "SessionArchiveIndex";
		private static final String TIMESTAMP 					= "timestamp";
		private static final String NAME 						= "name";
		private static final String VALUE 						= "value";
		private static final String ISOLATE_ENTRY 				= "isolateEntry";
		private static final String ISOLATE_REFERENCE 			= "isolateRef";
		private static final String ISOLATE_LAB_REPORT_REFERENCE = "isolateLabReportRef";
		private static final String ISOLATE_AUDIT_ENTRY_REFERENCE= "isolateAuditEntryRef";
		private static final String APPLICATION_AUDIT_ENTRY 	= "applicationAuditEntry";
		private static final String APPLICATION_AUDIT_REFERENCE = "applicationAuditRef";
		private static final String ISOLATE_VALUE_OBJECT_NODE 	= "isolateValueObject";
		private static final String ISOLATE_VALUE_OBJECT_ACCESSION_NUMBER  
																= "valueObjectAcessionNumber";
		private static final String ISOLATE_VALUE_OBJECT_ARCHIVE_FILE_NAME
																= "valueObjectArchiveFileName";
		private static final String ISOLATE_VALUE_OBJECT_MEDIA_ID="valueObjectMediaId";
		private static final String ISOLATE_VALUE_OBJECT_TIME			
																= "valueObjectTime";
		private static final String ISOLATE_VALUE_OBJECT_ARCHIVE_DATE			
																= "valueObjectArchiveDate";
		private static final String ISOLATE_VALUE_OBJECT_HANDLE
																= "valueObjectHandle";
		private static final String ISOLATE_VALUE_OBJECT_ISOLATE_NUM
																= "valueObjectIsolateNum";
		private static final String ISOLATE_VALUE_OBJECT_ISOLATE_REF
																= "valueObjectIsolateRef";
		private static final String ISOLATE_VALUE_OBJECT_LAB_ID	= "valueObjectLabId";
		private static final String ISOLATE_VALUE_OBJECT_QC_REF_ID
																= "valueObjectQRefId";
		private static final String ISOLATE_VALUE_OBJECT_ORG_AES_CODE
																= "valueObjectOrganismAesCode";
		private static final String ISOLATE_VALUE_OBJECT_ORG_HANDLE
																= "valueObjectOrganismHandle";																
		private static final String ISOLATE_VALUE_OBJECT_ORG_NAME
																= "valueObjectOrganismName";
		private static final String ISOLATE_VALUE_OBJECT_ORG_CODE
																= "valueObjectOrganismCode";
		private static final String ISOLATE_VALUE_OBJECT_ORG_SHORT_NAME
																= "valueObjectOrganismShortName";
		
		private static final String APP_AUDIT_VALUE_OBJECT_NODE	
																= "appAuditValueObject";
		private static final String APP_AUDIT_VALUE_ARCHIVE_FILE_NAME 
																= "appAuditArchiveFileName";
		private static final String APP_AUDIT_VALUE_MEDIA_ID	= "appAuditMediaId";
		private static final String APP_AUDIT_VALUE_TIME		= "appAuditTime";
		private static final String APP_AUDIT_VALUE_EVENT		= "appAuditEvent";
		private static final String APP_AUDIT_VALUE_REF			= "appAuditRef";
		private static final String APP_AUDIT_VALUE_HANDLE		= "appAuditHandle";
		
		
		/**
		 * Builds a new document whose root carries this index's name and timestamp, then appends
		 * one isolateEntry element per isolate, followed by one applicationAuditEntry element per
		 * audit, in list order.
		 */
		public static Document toXML (SessionArchiveIndexImpl index) 
		throws ObjectStringifierException, ParserConfigurationException
		{
			// A new, empty document is created on every call, so repeated calls never share nodes.
			Document retval = XMLUtilities.createDocBuilder().newDocument();
			Element root = retval.createElement(SESSION_ARCHIVE_INDEX);
			retval.appendChild(root);
			// The root is written through the same helper as each entry, so index and entries use
			// the same timestamp and name attributes.
			addTimestampedAttributes(root,index);
			
			// Isolates 
			IsolateSessionArchiveIndexEntry [] isolates = index.getIsolateEntries();
			// getIsolateEntries always returns an array, so the guard only skips the loop when the
			// list is empty.
			if(isolates != null && isolates.length > 0)
			{
				for(int i=0;i<isolates.length;i++)
				{
					IsolateSessionArchiveIndexEntry isolate = isolates[i];
					Element entryElement = retval.createElement(ISOLATE_ENTRY);
					populateElement(retval,entryElement,isolate);
					root.appendChild(entryElement);
				}
			}
			
			// Application Audits 
			ApplicationAuditSessionArchiveIndexEntry [] appAudits = index.getApplicationAuditEntries();
			if(appAudits != null && appAudits.length > 0)
			{
				for(int i=0;i<appAudits.length;i++)
				{
					ApplicationAuditSessionArchiveIndexEntry appAudit = appAudits[i];
					Element entryElement = retval.createElement(APPLICATION_AUDIT_ENTRY);
					populateElement(retval,entryElement,appAudit);
					root.appendChild(entryElement);
				}
			}
			return(retval);
		}
		
		/**
		 * Rebuilds an index from a document in the layout written by toXML; any missing required
		 * attribute or element causes an IllegalStateException, and a missing or malformed time
		 * number causes a NumberFormatException from Long.parseLong.
		 */
		public static SessionArchiveIndex fromXML (Document doc) throws ObjectStringifierException
		{
			Element root = doc.getDocumentElement();
			
			// The timestamp text is expected in the form DateUtilities.toString produced in
			// addTimestampedAttributes.
			Date   indexTimestamp = DateUtilities.toDate(getAttribute(root,TIMESTAMP));
			String indexName      = getAttribute(root,NAME);
			SessionArchiveIndexImpl retval = new SessionArchiveIndexImpl(indexName,indexTimestamp);
			
			// The check runs after construction, so a document without name or timestamp never
			// yields an index.
			if( (indexTimestamp == null) || (indexName == null))
				throw new IllegalStateException("Could not find all expected attributes for the ExportIndex");
		
			// Isolates
			NodeList isolateEntries = root.getElementsByTagName(ISOLATE_ENTRY);
			for(int i=0; i<isolateEntries.getLength();i++)
			{
				Element entry = (Element) isolateEntries.item(i);
				
				Date       timestamp = DateUtilities.toDate(getAttribute(entry,TIMESTAMP));
				String     name      = getAttribute(entry,NAME);
				ArchiveReference isolateRef = null;
				
				// getAttribute already returns null when the attribute is absent; the extra check
				// only avoids building a reference from null.
				if(entry.hasAttribute(ISOLATE_REFERENCE))
					isolateRef = new ArchiveReference(getAttribute(entry,ISOLATE_REFERENCE));
					
				// The name must be present, although the entry below is built from the reference
				// and the timestamp only.
				if( (timestamp == null) || (name == null) || (isolateRef == null))
					throw new IllegalStateException("Could not find all expected attributes " +
													"for the IsolateSessionArchiveIndexEntry");
				
				IsolateSessionArchiveIndexEntryImpl  isolateEntry
					= new IsolateSessionArchiveIndexEntryImpl(isolateRef,timestamp);
				
				// Lab reports
				NodeList labReportsNodes = entry.getElementsByTagName(ISOLATE_LAB_REPORT_REFERENCE);
				for(int jj=0; jj<labReportsNodes.getLength();jj++)
				{
					Element labReportsNode = (Element) labReportsNodes.item(jj);
					// Each reference element must carry a value attribute; one without it stops
					// the whole read.
					if(!labReportsNode.hasAttribute(VALUE))
						throw new IllegalStateException("Expected a value attribute on the "
								+ISOLATE_LAB_REPORT_REFERENCE + " node.");
					
					isolateEntry.addLabReport(new ArchiveReference(getAttribute(labReportsNode,VALUE)));
				}
				
				// Audit Trail
				NodeList auditNodes = entry.getElementsByTagName(ISOLATE_AUDIT_ENTRY_REFERENCE);
				for(int jj=0; jj<auditNodes.getLength();jj++)
				{
					Element auditNode = (Element) auditNodes.item(jj);
					if(!auditNode.hasAttribute(VALUE))
						throw new IllegalStateException("Expected a value attribute on the "
								+ISOLATE_AUDIT_ENTRY_REFERENCE + " node.");
					
					isolateEntry.addAuditEntry(new ArchiveReference(getAttribute(auditNode,VALUE)));
				}
				
				// Value Object
				NodeList valueObjectNodes = entry.getElementsByTagName(ISOLATE_VALUE_OBJECT_NODE);
				// More than one value object under an entry is rejected; none leaves the entry
				// without a value object, although toXML always writes one.
				if(valueObjectNodes.getLength() > 1)
					throw new IllegalStateException("Cannot have more than one " +
							ISOLATE_VALUE_OBJECT_NODE + " node");
				if(valueObjectNodes.getLength() == 1)
				{
					Element valueObject = (Element)valueObjectNodes.item(0);
					String voArchiveFileName = getAttribute(valueObject,ISOLATE_VALUE_OBJECT_ARCHIVE_FILE_NAME);
					String voMediaId = getAttribute(valueObject,ISOLATE_VALUE_OBJECT_MEDIA_ID);
					// The time attribute is required here: Long.parseLong throws
					// NumberFormatException on a missing or non-numeric value. It holds
					// milliseconds since the epoch as written by populateElement, so "1000"
					// becomes one second after the epoch.
					Date   voTime    = new Date(Long.parseLong(getAttribute(valueObject,ISOLATE_VALUE_OBJECT_TIME)));
					
					Date 	  archiveDate = null;
					// The archive date is optional and uses the same millisecond format; when
					// absent it stays null, matching the writer, which omits it when null.
					if(valueObject.hasAttribute(ISOLATE_VALUE_OBJECT_ARCHIVE_DATE))
						archiveDate = new Date(Long.parseLong(getAttribute(valueObject,ISOLATE_VALUE_OBJECT_ARCHIVE_DATE)));
					
					BOHandle  voHandle = null;
					if(valueObject.hasAttribute(ISOLATE_VALUE_OBJECT_HANDLE))
						voHandle = new BOHandle(getAttribute(valueObject,ISOLATE_VALUE_OBJECT_HANDLE));
					
					String voAccessionNum = null;
					if(valueObject.hasAttribute(ISOLATE_VALUE_OBJECT_ACCESSION_NUMBER))
						voAccessionNum = getAttribute(valueObject,ISOLATE_VALUE_OBJECT_ACCESSION_NUMBER);
					
					String voIsolateNum = null;
					if(valueObject.hasAttribute(ISOLATE_VALUE_OBJECT_ISOLATE_NUM))
						voIsolateNum = getAttribute(valueObject,ISOLATE_VALUE_OBJECT_ISOLATE_NUM);
					
					ArchiveReference voIsolateRef = null;
					if(valueObject.hasAttribute(ISOLATE_VALUE_OBJECT_ISOLATE_REF))
						voIsolateRef = new ArchiveReference(getAttribute(valueObject,ISOLATE_VALUE_OBJECT_ISOLATE_REF));
					
					String voLabId = null;
					if(valueObject.hasAttribute(ISOLATE_VALUE_OBJECT_LAB_ID))
						voLabId = getAttribute(valueObject,ISOLATE_VALUE_OBJECT_LAB_ID);
					
					// Inject the QC Specific Part
					String voQCRefId = null;
					if(valueObject.hasAttribute(ISOLATE_VALUE_OBJECT_QC_REF_ID))
						voQCRefId = getAttribute(valueObject,ISOLATE_VALUE_OBJECT_QC_REF_ID);
					
					
					String voOrgCode = null;
					String voOrgShortName = null;
					// If either organism attribute is present both are read; the other one comes
					// back null from getAttribute when absent.
					if(valueObject.hasAttribute(ISOLATE_VALUE_OBJECT_ORG_CODE)
							|| valueObject.hasAttribute(ISOLATE_VALUE_OBJECT_ORG_SHORT_NAME))
					{
						voOrgCode = getAttribute(valueObject,ISOLATE_VALUE_OBJECT_ORG_CODE);
						voOrgShortName = getAttribute(valueObject,ISOLATE_VALUE_OBJECT_ORG_SHORT_NAME);
					}
					
					// The presence of a QC reference selects the constructor. Without it, lab id
					// and isolate number are passed; with it, for example valueObjectQRefId="Q1",
					// the QC constructor is used and any lab id or isolate number read above is
					// not passed on.
					if (voQCRefId == null)
					{
					isolateEntry.setValueObject(new ArchivedIsolateVO(
						voHandle, voIsolateRef,voLabId,voIsolateNum,voTime,archiveDate,
							voAccessionNum,voOrgShortName,voOrgCode,
								voMediaId,voArchiveFileName));
					} else {
					// QC Specific Part - QC Isolate
					isolateEntry.setValueObject(new ArchivedIsolateVO(
						voHandle, voIsolateRef,voQCRefId,voTime,archiveDate,
							voAccessionNum,voOrgShortName,voOrgCode,
								voMediaId,voArchiveFileName));
					}
				}
				
				// Entries are added in document order, so a round trip keeps the isolate order
				// that toXML wrote.
				retval.addIsolateEntry(isolateEntry);
			}
			
			// Application Audits
			NodeList applicationAuditEntries = root.getElementsByTagName(APPLICATION_AUDIT_ENTRY);
			for(int i=0; i<applicationAuditEntries.getLength();i++)
			{
				Element entry = (Element) applicationAuditEntries.item(i);
				
				Date       timestamp = DateUtilities.toDate(getAttribute(entry,TIMESTAMP));
				String     name      = getAttribute(entry,NAME);
				ArchiveReference applicationAuditRef = null;
				
				if(entry.hasAttribute(APPLICATION_AUDIT_REFERENCE))
					applicationAuditRef = new ArchiveReference(getAttribute(entry,APPLICATION_AUDIT_REFERENCE));

				// Unlike isolate entries, an application audit entry must have exactly one value
				// object; none is treated as a missing required part below.
				Element valueObject = null;
				
				NodeList valueObjectNodes = entry.getElementsByTagName(APP_AUDIT_VALUE_OBJECT_NODE);
				if(valueObjectNodes.getLength() > 1)
					throw new IllegalStateException("Cannot have more than one " +
							APP_AUDIT_VALUE_OBJECT_NODE + " node");
				if(valueObjectNodes.getLength() == 1)
					valueObject = (Element)valueObjectNodes.item(0);
					
				// The name must be present, although it is not passed to the entry built below.
				if( (timestamp == null) || (name == null) || (applicationAuditRef == null) || (valueObject == null))
					throw new IllegalStateException("Could not find all expected attributes " +
													"for the ApplicationAuditSessionArchiveIndexEntry");
				
				String voArchiveFileName = getAttribute(valueObject,APP_AUDIT_VALUE_ARCHIVE_FILE_NAME);
				String voMediaId = getAttribute(valueObject,APP_AUDIT_VALUE_MEDIA_ID);
				// The audit time is required and parsed as milliseconds since the epoch; a missing
				// value throws NumberFormatException.
				Date   voTime    = new Date(Long.parseLong(getAttribute(valueObject,APP_AUDIT_VALUE_TIME)));

				
				BOHandle  voHandle = null;
				if(valueObject.hasAttribute(APP_AUDIT_VALUE_HANDLE))
					voHandle = new BOHandle(getAttribute(valueObject,APP_AUDIT_VALUE_HANDLE));
				
				ApplicationEventEnum voEvent = null;
				// The event code written by populateElement is turned back into an enum by
				// ApplicationEventEnum.toEnum; when the attribute is absent the event stays null.
				if(valueObject.hasAttribute(APP_AUDIT_VALUE_EVENT))
					voEvent = ApplicationEventEnum.toEnum(getAttribute(valueObject,APP_AUDIT_VALUE_EVENT));

				ArchiveReference voAuditRef = null;
				if(valueObject.hasAttribute(APP_AUDIT_VALUE_REF))
					voAuditRef = new ArchiveReference(getAttribute(valueObject,APP_AUDIT_VALUE_REF));
				
				
				// Handle, audit reference and event may be null here when their attributes were
				// absent.
				ArchivedApplicationAuditVO appAuditVO =
					new ArchivedApplicationAuditVO(voHandle,voAuditRef,voEvent,
													voTime,voMediaId,voArchiveFileName);
					
				ApplicationAuditSessionArchiveIndexEntryImpl  appAuditEntry 
					= new ApplicationAuditSessionArchiveIndexEntryImpl(applicationAuditRef,timestamp,
																	   appAuditVO);

				// Entries are added in document order.
				retval.addApplicationAuditEntry(appAuditEntry);
			}
			
			return(retval);
		}
			
		/**
		 * DOM getAttribute returns an empty string for a missing attribute; this helper returns
		 * null instead, which the null checks in fromXML rely on to spot missing values.
		 */
		private static String getAttribute (Element element, String attribute) 
		{
			String retval = null;
			if(element.hasAttribute(attribute)) retval = element.getAttribute(attribute);
			return(retval);
		}
		
		/**
		 * Used for the root and for every entry element, each of which supplies getTimestamp and
		 * getName.
		 */
		private static void addTimestampedAttributes (Element target, Timestamped timestamped)
		throws ObjectStringifierException
		{
			target.setAttribute(TIMESTAMP, DateUtilities.toString(timestamped.getTimestamp()));
			target.setAttribute(NAME, timestamped.getName());
		}
		
		/**
		 * Writes the entry's timestamp, name and isolate reference, then one element per lab
		 * report, one per audit-trail reference, and finally the value object element. The entry
		 * must have a value object, because its getters are called without a null check.
		 */
		private static void populateElement (Document doc, Element target, 
											 IsolateSessionArchiveIndexEntry source)
		throws ObjectStringifierException
		{
			addTimestampedAttributes(target,source);
			// The isolate reference is written unconditionally, and fromXML rejects an entry
			// without it.
			target.setAttribute(ISOLATE_REFERENCE,source.getIsolateReference().getReferenceString());
			
			ArchiveReference [] labReports = source.getLabReports();
			for(int i=0;i<labReports.length;i++)
			{
				Element labReportElement = doc.createElement(ISOLATE_LAB_REPORT_REFERENCE);
				labReportElement.setAttribute(VALUE, labReports[i].getReferenceString());
				target.appendChild(labReportElement);
			}
			
			ArchiveReference [] auditEntries = source.getAuditTrail();
			for(int i=0;i<auditEntries.length;i++)
			{
				Element auditElement = doc.createElement(ISOLATE_AUDIT_ENTRY_REFERENCE);
				auditElement.setAttribute(VALUE, auditEntries[i].getReferenceString());
				target.appendChild(auditElement);
			}
			
			ArchivedIsolateVO valueObject = source.getValueObject();
			
			Element valueElement = doc.createElement(ISOLATE_VALUE_OBJECT_NODE);
			valueElement.setAttribute(ISOLATE_VALUE_OBJECT_ARCHIVE_FILE_NAME,valueObject.getArchiveFileName());
			valueElement.setAttribute(ISOLATE_VALUE_OBJECT_MEDIA_ID,valueObject.getMediaId());
			// The time is stored as the millisecond count from Date.getTime, which fromXML parses
			// back with Long.parseLong.
			valueElement.setAttribute(ISOLATE_VALUE_OBJECT_TIME,
						Long.toString(valueObject.getTime().getTime()));
			// Optional fields below are written only when non-null, so the hasAttribute checks in
			// fromXML restore them as null on reading.
			if(valueObject.getArchiveDate() != null)
				valueElement.setAttribute(ISOLATE_VALUE_OBJECT_ARCHIVE_DATE,
						Long.toString(valueObject.getArchiveDate().getTime()));
			if(valueObject.getHandle() != null)
				valueElement.setAttribute(ISOLATE_VALUE_OBJECT_HANDLE,
						valueObject.getHandle().getValue());
			if(valueObject.getAccessionNumber() != null)
				valueElement.setAttribute(ISOLATE_VALUE_OBJECT_ACCESSION_NUMBER,
						valueObject.getAccessionNumber());
			if(valueObject.getIsolateNumber() != null)
				valueElement.setAttribute(ISOLATE_VALUE_OBJECT_ISOLATE_NUM,
						valueObject.getIsolateNumber());
			if(valueObject.getIsolateRef() != null)
				valueElement.setAttribute(ISOLATE_VALUE_OBJECT_ISOLATE_REF,
						valueObject.getIsolateRef().getReferenceString());
			if(valueObject.getLabId() != null)
				valueElement.setAttribute(ISOLATE_VALUE_OBJECT_LAB_ID,
						valueObject.getLabId());
			if(valueObject.getQcRefId() != null)
				valueElement.setAttribute(ISOLATE_VALUE_OBJECT_QC_REF_ID,
						valueObject.getQcRefId());
			// The value from getOrgMnemo is stored under the organism-code attribute, and fromXML
			// passes it back into the constructor's organism-code position.
			if(valueObject.getOrgMnemo() != null)
				valueElement.setAttribute(ISOLATE_VALUE_OBJECT_ORG_CODE,
						valueObject.getOrgMnemo());
			if(valueObject.getOrgShortName() != null)
				valueElement.setAttribute(ISOLATE_VALUE_OBJECT_ORG_SHORT_NAME,
						valueObject.getOrgShortName());

			target.appendChild(valueElement);
		}
		
		
		/**
		 * Writes the audit entry's timestamp, name and audit reference, then a single value object
		 * element; the value object and its event must be non-null, because their getters are
		 * called without checks.
		 */
		private static void populateElement (Document doc, Element target, 
											 ApplicationAuditSessionArchiveIndexEntry source)
		throws ObjectStringifierException
		{
			addTimestampedAttributes(target,source);
			target.setAttribute(APPLICATION_AUDIT_REFERENCE,source.getAuditEntryReference().getReferenceString());
			
			ArchivedApplicationAuditVO valueObject = source.getValueObject();
			
			Element valueElement = doc.createElement(APP_AUDIT_VALUE_OBJECT_NODE);
			valueElement.setAttribute(APP_AUDIT_VALUE_ARCHIVE_FILE_NAME,valueObject.getArchiveFileName());
			valueElement.setAttribute(APP_AUDIT_VALUE_MEDIA_ID,valueObject.getMediaId());
			valueElement.setAttribute(APP_AUDIT_VALUE_TIME,
									  Long.toString(valueObject.getTime().getTime()));
			// The event is always written here as its code, though fromXML treats the attribute as
			// optional.
			valueElement.setAttribute(APP_AUDIT_VALUE_EVENT,valueObject.getEvent().getCode());
			
			// Audit reference and handle are optional and omitted when null, matching the
			// hasAttribute checks in fromXML.
			if(valueObject.getAuditRef() != null)
				valueElement.setAttribute(APP_AUDIT_VALUE_REF,
						valueObject.getAuditRef().getReferenceString());
			if(valueObject.getHandle() != null)
				valueElement.setAttribute(APP_AUDIT_VALUE_HANDLE,
						valueObject.getHandle().getValue());
	
			target.appendChild(valueElement);
		}
			
	}
}
