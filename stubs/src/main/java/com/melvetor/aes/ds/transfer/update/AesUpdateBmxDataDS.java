// Stand-in for the expert system API (com.melvetor.aes): runs a knowledge-base update step inside the expert system.
package com.melvetor.aes.ds.transfer.update;

import java.io.File;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Runs a step of a knowledge-base update inside the expert system.
 */
public interface AesUpdateBmxDataDS {

    /**
     * @param updateFile the update package
     * @param stepClassName the class of the expert system's step to run
     * @return the step properties (left) and step results (right) after the step
     */
    Pair<Map<String, Object>, Map<String, Object>> execute(File updateFile, String stepClassName,
            Map<String, Object> stepProperties, Map<String, Object> stepResults);
}
