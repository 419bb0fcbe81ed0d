/*
 * Serializes an AESDetailReportInfo to a java.beans XML string and reads one back. VOtoXML rejects
 * null or wrongly typed input with ReportReadingException, writes through XMLEncoder into an
 * in-memory buffer, and decodes the buffer with XML_ENCODING. XMLtoVO reverses this with
 * XMLDecoder and throws ReportWritingException on empty input or a null result. Every failure is
 * logged through logger.throwing before it is thrown.
 */
package com.melvetor.ren.reporting.converters;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.util.StringUtil;
import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.XmlEncoderHelper;
import com.melvetor.ren.common.value.reporting.AESDetailReportInfo;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class AESDetailReportInfoConverter implements AbstractConverterInterface {

    private static final CommonLogger logger = new CommonLogger(AESDetailReportInfoConverter.class);

    // This method converts an AESDetailReportInfo Object into an XML String
    @Override
    public String VOtoXML(AbstractValueObject abstractReport) throws ReportReadingException {

        final String methodName = "VOtoXML()";
        String xmlString = null;

        // Instantiate a new object for Out stream
        final ByteArrayOutputStream byteoutarraystream = new ByteArrayOutputStream();

        // Setup the object to be serialized to the stream
        final XMLEncoder xmlencoder = new XMLEncoder(byteoutarraystream);

        if (abstractReport == null) {
            ReportReadingException reportReadingException = new ReportReadingException(
                    "AESDetailReportInfo Value Object is null");
            logger.throwing("", methodName, reportReadingException);
            // The encoder was opened before the checks, so each early exit closes it before
            // throwing.
            xmlencoder.close();
            throw (reportReadingException);
        }

        if (!(abstractReport instanceof AESDetailReportInfo)) {
            ReportReadingException reportReadingException = new ReportReadingException(
                    "Class is Not of AESDetailReportInfo Type");
            logger.throwing("", methodName, reportReadingException);
            xmlencoder.close();
            throw (reportReadingException);

        }

        try {
            final AESDetailReportInfo aesdetailreport = (AESDetailReportInfo) abstractReport;

            // This is used to register the Helper Class
            XmlEncoderHelper.registerDelegates(xmlencoder);

            // The delegates are registered before writeObject so they take effect for this object
            // graph.
            xmlencoder.writeObject(aesdetailreport);

            // Flush the data onto the underlying stream
            byteoutarraystream.flush();
            xmlencoder.flush();

            // Closing the encoder writes the closing root element, so the buffer holds complete
            // XML only after this call; reading it earlier would give a truncated document.
            xmlencoder.close();

            // Close the stream
            byteoutarraystream.close();

            // XMLEncoder writes UTF-8 by default, which matches XML_ENCODING, so the bytes decode
            // to the same text.
            xmlString = byteoutarraystream.toString(XML_ENCODING);
        }

        catch (IOException ioException) {
            ReportReadingException reportReadingException = new ReportReadingException(
                    "Unable to read AESDetailReportInfo Value Object", ioException);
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

    // This method genereates a AESDetailReportInfo Object from Source XML String
    @Override
    public AbstractValueObject XMLtoVO(String xmlString) throws ReportWritingException {
        final String methodName = "XMLtoVO()";

        AESDetailReportInfo aesreport = null;

        // Rejects whatever StringUtil.isEmpty reports as empty before any decoding is tried.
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
            // readObject returns the first object in the document. If that object is of another
            // type, the cast throws ClassCastException, which the IOException handler below does
            // not catch, so it reaches the caller unwrapped.
            aesreport = (AESDetailReportInfo) xmldecoder.readObject();
            xmldecoder.close();
            byteinarraystream.close();

        }

        catch (IOException ioException) {
            // This path comes from getBytes with a named charset or from closing the input stream;
            // it is rethrown as ReportWritingException with the cause kept.
            ReportWritingException reportWritingException = new ReportWritingException(
                    "Unable to write AESDetailReport value Object", ioException);
            logger.throwing("", methodName, reportWritingException);
            throw (reportWritingException);
        }

        if (aesreport == null) {
            ReportWritingException reportWritingException = new ReportWritingException(
                    "Obtained AESDetailReportInfo is null");
            logger.throwing("", methodName, reportWritingException);
            throw (reportWritingException);
        }

        return aesreport;
    }

}
