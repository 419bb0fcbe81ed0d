// Stand-in for the maker's common library (com.melvetor.common): names shared by the report extractors and renderers.
package com.melvetor.common.reporting;

public interface ResultConstants {
}
