/*
 * Serializes a QCIDCardDetails to a java.beans XML string and reads one back. VOtoXML builds an
 * XMLEncoder over a byte buffer, registers the XmlEncoderHelper delegates, validates the input,
 * writes it and returns the buffer decoded with XML_ENCODING. XMLtoVO turns the string into
 * XML_ENCODING bytes and reads the object back with XMLDecoder. Problems become
 * ReportReadingException from VOtoXML and ReportWritingException from XMLtoVO, each logged through
 * logger.throwing before being thrown.
 */
package com.melvetor.ren.reporting.converters;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.XmlEncoderHelper;
import com.melvetor.ren.common.value.reporting.QCIDCardDetails;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class QCIDCardDetailsConverter implements AbstractConverterInterface {

    private static final CommonLogger logger = new CommonLogger(QCIDCardDetailsConverter.class);

    // This method converts an QCIDCardDetails Object into an XML String
    @Override
    public String VOtoXML(AbstractValueObject abstractReport) throws ReportReadingException {

        final String methodName = "VOtoXML()";
        String xmlString = null;

        // Instantiate a new object for Out stream
        final ByteArrayOutputStream byteoutarraystream = new ByteArrayOutputStream();

        // Setup the object to be serialized to the stream
        final XMLEncoder xmlencoder = new XMLEncoder(byteoutarraystream);
        // Registered straight after construction and before the input is checked, so the delegates
        // are in place for writeObject below.
        XmlEncoderHelper.registerDelegates(xmlencoder);
        if (abstractReport == null) {
            ReportReadingException reportReadingException = new ReportReadingException(
                    "QCIDCardDetails Value Object is null");
            logger.throwing("", methodName, reportReadingException);
            throw (reportReadingException);
        }

        // Subclasses of QCIDCardDetails are accepted; any other value object is refused.
        if (!(abstractReport instanceof QCIDCardDetails)) {
            ReportReadingException reportReadingException = new ReportReadingException(
                    "Class is Not of QCIDCardDetails Type");
            logger.throwing("", methodName, reportReadingException);
            throw (reportReadingException);

        }

        try {
            final QCIDCardDetails qcidcardreport = (QCIDCardDetails) abstractReport;

            xmlencoder.writeObject(qcidcardreport);

            // Flush the data onto the underlying stream
            byteoutarraystream.flush();
            xmlencoder.flush();

            // The closing root element is written by close, so the buffer must be read after this
            // call to get a complete document.
            xmlencoder.close();

            // Close the stream
            byteoutarraystream.close();

            // XMLEncoder writes UTF-8 by default, matching XML_ENCODING, so this yields the same
            // text that was encoded.
            xmlString = byteoutarraystream.toString(XML_ENCODING);
        }

        catch (IOException ioException) {
            ReportReadingException reportReadingException = new ReportReadingException(
                    "Unable to read QCIDCardDetails Value Object", ioException);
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

    // This method genereates a QCIDCardDetails Object from Source XML String
    @Override
    public AbstractValueObject XMLtoVO(String xmlString) throws ReportWritingException {
        final String methodName = "XMLtoVO()";

        QCIDCardDetails qcidcardreport = null;

        // Empty input, as judged by StringUtil.isEmpty, is refused before any bytes are built.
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
            // Reads the first top-level object and casts it; a document holding another type fails
            // the cast inside the try.
            qcidcardreport = (QCIDCardDetails) xmldecoder.readObject();
        }

        catch (Exception ioException) {
            // Because every Exception is caught, a failed cast, an unsupported charset and a
            // decoding error all become ReportWritingException with the original cause attached.
            ReportWritingException reportWritingException = new ReportWritingException(
                    "Unable to write QCIDCardDetails value Object", ioException);
            logger.throwing("", methodName, reportWritingException);
            throw (reportWritingException);
        }

        // A first object that decodes to null passes the cast, so this check is what refuses it.
        if (qcidcardreport == null) {
            ReportWritingException reportWritingException = new ReportWritingException(
                    "Obtained QCIDCardDetails is null");
            logger.throwing("", methodName, reportWritingException);
            throw (reportWritingException);
        }

        return qcidcardreport;
    }
}
