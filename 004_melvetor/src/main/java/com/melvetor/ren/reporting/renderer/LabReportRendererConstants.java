/*
 * Empty interface: it declares nothing for implementing classes to inherit.
 */
package com.melvetor.ren.reporting.renderer;

public interface LabReportRendererConstants {
}
