/*
 * Declares no members, so implementing it adds no constants or methods.
 */
package com.melvetor.ren.reporting.renderer;

public interface ChartReportRendererConstants {
}
