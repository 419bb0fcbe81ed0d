/*
 * Contract for turning a report value object into an XML string and back; XML_ENCODING is the
 * charset both directions use between strings and bytes.
 */
package com.melvetor.ren.reporting.converters;

import com.melvetor.common.value.AbstractValueObject;

public interface AbstractConverterInterface {

    public static final String XML_ENCODING = "UTF-8";

    // This method converts the Value Object into a XML String
    public String VOtoXML(AbstractValueObject abstractReport) throws ReportReadingException;

    // This method obtains the Value Object from the Source XML String
    public AbstractValueObject XMLtoVO(String xmlString) throws ReportWritingException;

}
