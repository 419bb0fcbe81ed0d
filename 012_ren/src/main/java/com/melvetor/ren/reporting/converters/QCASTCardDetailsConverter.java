/*
 * Serializes a QCASTCardDetails to a java.beans XML string and reads one back. VOtoXML creates an
 * XMLEncoder over an in-memory buffer, registers the XmlEncoderHelper delegates, checks the input
 * and writes it. XMLtoVO decodes the string's XML_ENCODING bytes with XMLDecoder. Input errors
 * surface as ReportReadingException from VOtoXML and ReportWritingException from XMLtoVO, each
 * logged through logger.throwing first.
 */
package com.melvetor.ren.reporting.converters;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.XmlEncoderHelper;
import com.melvetor.ren.common.value.reporting.QCASTCardDetails;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class QCASTCardDetailsConverter implements AbstractConverterInterface {

    private static final CommonLogger logger = new CommonLogger(QCASTCardDetailsConverter.class);

    // This method converts an QCASTCardDetails Object into an XML String
    @Override
    public String VOtoXML(AbstractValueObject abstractReport) throws ReportReadingException {

        final String methodName = "VOtoXML()";
        String xmlString = null;

        // Instantiate a new object for Out stream
        final ByteArrayOutputStream byteoutarraystream = new ByteArrayOutputStream();

        // Setup the object to be serialized to the stream
        final XMLEncoder xmlencoder = new XMLEncoder(byteoutarraystream);

        // Registration happens before the null and type checks, so it runs even for input that is
        // then rejected.
        XmlEncoderHelper.registerDelegates(xmlencoder);
        if (abstractReport == null) {
            ReportReadingException reportReadingException = new ReportReadingException(
                    "QCASTCardDetails Value Object is null");
            logger.throwing("", methodName, reportReadingException);
            throw (reportReadingException);
        }

        // A subclass of QCASTCardDetails passes this check; any other value object is rejected.
        if (!(abstractReport instanceof QCASTCardDetails)) {
            ReportReadingException reportReadingException = new ReportReadingException(
                    "Class is Not of QCASTCardDetails Type");
            logger.throwing("", methodName, reportReadingException);
            throw (reportReadingException);

        }

        try {
            final QCASTCardDetails qcastcardreport = (QCASTCardDetails) abstractReport;

            xmlencoder.writeObject(qcastcardreport);

            // Flush the data onto the underlying stream
            byteoutarraystream.flush();
            xmlencoder.flush();

            // close writes the closing root element, and the buffer is read only after it so the
            // XML is complete.
            xmlencoder.close();

            // Close the stream
            byteoutarraystream.close();

            // Decodes with the same UTF-8 that XMLEncoder writes by default.
            xmlString = byteoutarraystream.toString(XML_ENCODING);
        }

        catch (IOException ioException) {
            ReportReadingException reportReadingException = new ReportReadingException(
                    "Unable to read QCASTCardDetails Value Object", ioException);
            logger.throwing("", methodName, reportReadingException);
            throw (reportReadingException);
        }

        if (xmlString == null) {
            ReportReadingException reportReadingException = new ReportReadingException(
                    "XML String obtained is null");
            logger.throwing("", methodName, reportReadingException);
            throw (reportReadingException);
        }

        return xmlString;
    }

    // This method genereates a QCASTCardDetails Object from Source XML String
    @Override
    public AbstractValueObject XMLtoVO(String xmlString) throws ReportWritingException {
        final String methodName = "XMLtoVO()";

        QCASTCardDetails qcastcardreport = null;

        // Rejects whatever StringUtil.isEmpty reports as empty before decoding.
        if (StringUtil.isEmpty(xmlString)) {
            ReportWritingException reportWritingException = new ReportWritingException(
                    "XML String is of null value");
            logger.throwing("", methodName, reportWritingException);
            throw (reportWritingException);

        }

        try {
            // Create an InputStream of Bytes to read from the source XML string
            final byte[] b = xmlString.getBytes(XML_ENCODING);
            final ByteArrayInputStream byteinarraystream = new ByteArrayInputStream(b);

            // Setup the Xml Decoder with the input stream
            final XMLDecoder xmldecoder = new XMLDecoder(byteinarraystream);
            // Only the first object in the document is read; a document holding another type fails
            // the cast.
            qcastcardreport = (QCASTCardDetails) xmldecoder.readObject();
            byteinarraystream.close();
            xmldecoder.close();

        }

        catch (Exception ioException) {
            // The handler catches every Exception, so a ClassCastException from the cast, an
            // unsupported charset and a decoding failure are all wrapped in ReportWritingException
            // with the cause kept.
            ReportWritingException reportWritingException = new ReportWritingException(
                    "Unable to write QCASTCardDetails value Object", ioException);
            logger.throwing("", methodName, reportWritingException);
            throw (reportWritingException);
        }

        // Covers a document whose first object decodes to null; casting null succeeds, so this
        // check is what rejects it.
        if (qcastcardreport == null) {
            ReportWritingException reportWritingException = new ReportWritingException(
                    "Obtained QCASTCardDetails is null");
            logger.throwing("", methodName, reportWritingException);
            throw (reportWritingException);
        }

        return qcastcardreport;
    }

}
