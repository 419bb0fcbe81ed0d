/*
 * Marker interface with no methods. Its only requirement is that queries be serializable.
 */
package com.melvetor.ren.reporting.extractor.query;

import java.io.Serializable;

public interface ExtractionQuery extends Serializable {

}
