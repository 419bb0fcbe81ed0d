/**
 * Puts this package's XML bindings in one shared namespace, and qualified form makes nested
 * elements carry it too.
 */
@XmlSchema(namespace = "http://com.melvetor.dataextractor/config/descriptor", elementFormDefault = XmlNsForm.QUALIFIED)
package com.melvetor.aes.dataextractor.input;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
