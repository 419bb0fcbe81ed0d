/*
 * Has no members; an implementing class gets nothing from it.
 */
package com.melvetor.ren.reporting.renderer.aes;

public interface AESDetailReportConstants {
}
