// Stand-in for the maker's common library (com.melvetor.common): a configured report: its extractor, its renderer and the renderer's current version.
package com.melvetor.common.reporting.session;

import com.melvetor.common.reporting.extractor.ExtractionResults;
import com.melvetor.common.reporting.extractor.Extractor;
import com.melvetor.common.reporting.extractor.query.ExtractionQuery;

public class ReportingSession {

    private String name;
    private String sessionType;
    private Extractor extractor;
    private Class<? extends Extractor> extractorClass;
    private String rendererName;
    private String currentRendererVersion;

    public ReportingSession() {
    }

    /** Extracts the report data for the query. */
    public ExtractionResults getReportData(ExtractionQuery query) throws Exception {
        return getExtractor().extract(query);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The kind of report (the session name unless set). */
    public String getSessionType() {
        return sessionType == null ? name : sessionType;
    }

    public void setSessionType(String sessionType) {
        this.sessionType = sessionType;
    }

    /** The extractor; one given by its class is made on first use. */
    public synchronized Extractor getExtractor() throws ReflectiveOperationException {
        if (extractor == null && extractorClass != null) {
            extractor = extractorClass.getDeclaredConstructor().newInstance();
        }
        if (extractor == null) {
            throw new IllegalStateException("Reporting session " + name + " has no extractor");
        }
        return extractor;
    }

    public void setExtractor(Extractor extractor) {
        this.extractor = extractor;
    }

    /**
     * The extractor by its class, made (no-argument constructor) when the session is first used,
     * for extractors that read the lookups of the running services when they are made.
     */
    public void setExtractorClass(Class<? extends Extractor> extractorClass) {
        this.extractorClass = extractorClass;
    }

    public String getRendererName() {
        return rendererName;
    }

    public void setRendererName(String rendererName) {
        this.rendererName = rendererName;
    }

    public String getCurrentRendererVersion() {
        return currentRendererVersion;
    }

    public void setCurrentRendererVersion(String currentRendererVersion) {
        this.currentRendererVersion = currentRendererVersion;
    }
}
