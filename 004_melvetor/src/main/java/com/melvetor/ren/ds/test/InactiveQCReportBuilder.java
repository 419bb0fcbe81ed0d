/*
 * Builds a revised QC lab report by parsing the XML body of an earlier report into a dom4j
 * Document and swapping out some of its elements. SoftwareInfo, CustomerInfo and ConfigInfo are
 * each replaced by an element that the QCLabReportExtractor builds fresh. CardComment and
 * LastModified are replaced, or appended to IsolateInfo when not found. Every lookup goes through
 * extractNode, which searches the whole document by element name, and extractExactlyOneNode turns
 * a failed lookup into RenDSInternalException. No state is kept between calls, so each method
 * works only on the Document it is given.
 */
package com.melvetor.ren.ds.test;

import com.melvetor.common.exception.ReadDSException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.exception.UpdateDSException;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.offload.vo.QCLabReportVO;
import com.melvetor.ren.reporting.extractor.isolate.LastModifiedElemBuilder;
import com.melvetor.ren.reporting.extractor.qclabreport.QCLabReportExtractor;

import java.io.StringReader;
import java.util.Collection;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/*
 * Creates a new version of a QC lab report from an existing one
 */
public class InactiveQCReportBuilder {

    /**
     * Both kinds of parse failure become RenDSInternalException naming the handle of the source
     * report. The sections are then edited in place in a fixed order, and any failure along the
     * way ends the call without returning the partly edited document.
     */
    public Document createNewQCLabReportFromOld(String comment, String currentUser, Date timeModified,
            QCLabReportVO lastReport, QCLabReportExtractor elementGenerator) throws RenDSInternalException, UpdateDSException {
        Document reportBody = null;
        try {
            // external entities and DTDs are not resolved
            SAXReader reader = new SAXReader();
            // These three features stop the parser from fetching external general entities,
            // external parameter entities and external DTDs while it reads the stored XML. A
            // parser that rejects a feature throws SAXException, which is handled below.
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            reportBody = reader.read(new StringReader(lastReport.getBody().getSourceXML()));
        } catch (DocumentException e) {
            throw new RenDSInternalException(new Exception("Unable to create a Document for QC Lab Report "
                    + lastReport.getHandle()));
        } catch (SAXException e) {
            throw new RenDSInternalException(new Exception("Unable to create a Document for QC Lab Report "
                    + lastReport.getHandle()));
        }

        updateSoftwareInfoElement(elementGenerator, reportBody);
        updateCustomerInfoElement(elementGenerator, reportBody);
        updateConfigInfoElement(elementGenerator, reportBody);
        updateIsolateInfoElement(comment, currentUser, timeModified, elementGenerator, reportBody);
        return reportBody;
    }
    
    /**
     * update CardComment and LastModified elements of the IsolateInfo XML element.
     * @param comment
     * @param currentUser
     * @param timeModified
     * @param elementGenerator
     * @param reportBody
     * @throws RenDSInternalException 
     */
    public void updateIsolateInfoElement(String comment, String currentUser, Date timeModified,
            QCLabReportExtractor elementGenerator, Document reportBody) throws RenDSInternalException {
        // CardComment is handled before LastModified. Because lookups search the whole document,
        // an existing element of either name is replaced under whatever parent holds it, not
        // necessarily IsolateInfo.
        updateCardCommentElement(comment, elementGenerator, reportBody);
        updateLastModifiedElement(currentUser, timeModified, reportBody);
    }

    /**
     * @param currentUser
     * @param timeModified
     * @param reportBody
     * @throws RenDSInternalException 
     */
    public void updateLastModifiedElement(String currentUser, Date timeModified,
            Document reportBody) throws RenDSInternalException {
        // This lookup is lenient, so zero or several LastModified elements both lead to a new one
        // being appended rather than a failure.
        Element oldLastModified = extractNode(reportBody, "LastModified");
        LastModifiedElemBuilder lastModifiedElementCreator = new LastModifiedElemBuilder();
        String timeModifiedString = lastModifiedElementCreator.getDateString(timeModified);
        String modificationComment = "";
        // The new element records the user and the formatted time, with an empty modification
        // comment.
        Element newLastModifiedElement = lastModifiedElementCreator
                .buildLastModifiedElement(currentUser, modificationComment, timeModifiedString);
        if (oldLastModified != null) {
            replaceElement(newLastModifiedElement, oldLastModified);
        } else {
            // we cannot assume that the Last Modified element has existed.
            Element isolateInfo = extractNode(reportBody, "IsolateInfo");
            isolateInfo.add(newLastModifiedElement);
        }
    }

    /**
     * @param comment
     * @param elementGenerator
     * @param reportBody
     * @throws RenDSInternalException 
     */
    public void updateCardCommentElement(String comment, QCLabReportExtractor elementGenerator, Document reportBody)
            throws RenDSInternalException {
        Element oldCardComment = extractNode(reportBody, "CardComment");
        Element newCardComment = elementGenerator.buildCardCommentElement(comment);
        if (oldCardComment != null) {
            replaceElement(newCardComment, oldCardComment);
        } else {
            // we cannot assume that the Card Comment element has existed.
            Element isolateInfo = extractExactlyOneNode(reportBody, "IsolateInfo");
            isolateInfo.add(newCardComment);
        }
        
    }

    /**
     * @param elementGenerator
     * @param reportBody
     * @throws RenDSInternalException 
     * @throws UpdateDSException 
     */
    public void updateConfigInfoElement(QCLabReportExtractor elementGenerator, Document reportBody)
            throws RenDSInternalException, UpdateDSException {
        // ConfigInfo is looked up first, so a report without it fails before the extractor is
        // asked to build anything.
        Element oldConfigInfo = extractExactlyOneNode(reportBody, "ConfigInfo");
        Element newConfigInfo = null;
        try {
            // A read failure while building the section is rethrown as UpdateDSException, the
            // exception this method declares for that case.
            newConfigInfo = elementGenerator.buildConfigInfoElement();
        } catch (ReadDSException e) {
            throw new UpdateDSException(e);
        }
        replaceElement(newConfigInfo, oldConfigInfo);
    }

    /**
     * @param elementGenerator
     * @param reportBody
     * @throws RenDSInternalException 
     */
    public void updateCustomerInfoElement(QCLabReportExtractor elementGenerator, Document reportBody) throws RenDSInternalException {
        // A report that lacks CustomerInfo fails here, before the new element is built.
        Element oldCustomerInfo = extractExactlyOneNode(reportBody, "CustomerInfo");
        Element newCustomerInfo = elementGenerator.buildCustomerInfoElement();
        replaceElement(newCustomerInfo, oldCustomerInfo);        
    }

    /**
     * @param elementGenerator
     * @param reportBody
     * @throws RenDSInternalException 
     * @throws UpdateDSException 
     */
    public void updateSoftwareInfoElement(QCLabReportExtractor elementGenerator, Document reportBody) throws RenDSInternalException, UpdateDSException {
        Element oldSoftwareInfo = extractExactlyOneNode(reportBody, "SoftwareInfo");
        Element newSoftwareInfo = null;
        try {
            // A SystemException from the extractor is wrapped in UpdateDSException, with its cause
            // kept.
            newSoftwareInfo = elementGenerator.buildSoftwareInfoElement();
        } catch (SystemException e) {
            throw new UpdateDSException("Unable to obtain new SoftwareInfo element", e);
        }
        replaceElement(newSoftwareInfo, oldSoftwareInfo);
    }


    /**
     * @param reportBody
     * @param nodeName
     * @return the single matching element, or null if there is none or more than one
     */
    public Element extractNode(Document reportBody, String nodeName) {
        // The name goes into the XPath unchanged, so it must be a plain element name. For example,
        // CardComment becomes //CardComment, which matches that element at any depth.
        XPath path = reportBody.createXPath("//" + nodeName);
        Object possibleResult = path.evaluate(reportBody);
        // A Collection result stands for no match or several matches, and both give null;
        // otherwise the single result is cast to Element.
        if (possibleResult instanceof Collection) {
            return null;
        }
        return (Element) possibleResult;
    }
    
    /**
     * @param reportBody
     * @param nodeName
     * @return the single matching element
     * @throws RenDSInternalException 
     */
    public Element extractExactlyOneNode(Document reportBody, String nodeName) throws RenDSInternalException {
        Element retval = extractNode(reportBody, nodeName);
        if (retval == null) {
            throw new RenDSInternalException(new Exception("Expected 1 node of type " + nodeName + " but did not find any."));
        }
        return retval;
    }

    /**
     * @param newChild
     * @param oldChild
     */
    private void replaceElement(Element newChild, Element oldChild) {
        // The new element is added after the parent's remaining children, so its position can
        // shift: children A, CustomerInfo, B become A, B, CustomerInfo.
        Element parent = oldChild.getParent();
        parent.remove(oldChild);
        parent.add(newChild);
    }

}
