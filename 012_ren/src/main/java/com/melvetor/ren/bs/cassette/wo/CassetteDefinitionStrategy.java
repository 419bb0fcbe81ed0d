/*
 * Builds a Cassette from a cassette definition work object; initializeDefinitionStrategy supplies
 * that object, the simulation flag and an isolate change listener.
 */
package com.melvetor.ren.bs.cassette.wo;

import com.melvetor.common.exception.SystemException;
import com.melvetor.ren.domain.cassette.Cassette;

public interface CassetteDefinitionStrategy
{

    Cassette defineCassetteFromCassetteWO() throws SystemException;

    void initializeDefinitionStrategy(CassetteDefinitionWO definitionWO, boolean isSimulated, IsolateChangeListener listener);

}
