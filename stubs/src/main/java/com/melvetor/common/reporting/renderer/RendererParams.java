// Stand-in for the maker's common library (com.melvetor.common): what a renderer is given: the extraction results, the renderer version, version data and named parameters.
package com.melvetor.common.reporting.renderer;

import java.io.Serializable;
import java.util.Map;

import com.melvetor.common.reporting.extractor.ExtractionResults;

public interface RendererParams extends Serializable {

    ExtractionResults getExtractionResult();

    /** The renderer version the report was made for (null for the current one). */
    String getRendererVersion();

    /** Extra XML for the renderer (e.g. report version, header info), or null. */
    String getVersionData();

    /** Sets a named parameter for the renderer. */
    void put(String name, String value);

    /** The named parameters set so far. */
    Map<String, String> getParameters();
}
