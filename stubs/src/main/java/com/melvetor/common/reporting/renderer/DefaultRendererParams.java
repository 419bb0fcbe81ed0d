// Stand-in for the maker's common library (com.melvetor.common): renderer parameters as given.
package com.melvetor.common.reporting.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.melvetor.common.reporting.extractor.ExtractionResults;

public class DefaultRendererParams implements RendererParams {

    private static final long serialVersionUID = 1L;

    private final ExtractionResults extractionResult;
    private final String rendererVersion;
    private final String versionData;
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public DefaultRendererParams(ExtractionResults extractionResult) {
        this(extractionResult, null, null);
    }

    public DefaultRendererParams(ExtractionResults extractionResult, String rendererVersion, String versionData) {
        this.extractionResult = extractionResult;
        this.rendererVersion = rendererVersion;
        this.versionData = versionData;
    }

    public ExtractionResults getExtractionResult() {
        return extractionResult;
    }

    public String getRendererVersion() {
        return rendererVersion;
    }

    public String getVersionData() {
        return versionData;
    }

    public void put(String name, String value) {
        parameters.put(name, value);
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
