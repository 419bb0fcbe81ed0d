// Stand-in for the maker's common library (com.melvetor.common): the rendering service (a Spring bean handed to the product's lookup utility).
package com.melvetor.common.reporting.bs;

public class RendererBS {

    public RendererBS() {
    }
}
