// Stand-in for the maker's common library (com.melvetor.common): a report renderer (the report engine behind it is the product's).
package com.melvetor.common.reporting.renderer;

public interface Renderer {

    /** Takes what the report needs from the parameters; called before {@link #render}. */
    void setRendererParams(RendererParams params) throws Exception;

    /** Renders the report: a {@link Pdf}, a {@link ReportOutput} or what the renderer makes. */
    Object render(RendererParams params) throws Exception;
}
