// Stand-in for the expert system API (com.melvetor.aes): runs update steps; the stand-in's knowledge base is not updated.
package com.melvetor.aes.ds.transfer.update;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.tuple.Pair;

/**
 * The update service of the stand-in expert system, whose knowledge base is its start
 * configuration: a step changes nothing and hands back the properties and results it was given.
 */
public class AesUpdateBmxDataDSImpl implements AesUpdateBmxDataDS {

    @Override
    public Pair<Map<String, Object>, Map<String, Object>> execute(File updateFile, String stepClassName,
            Map<String, Object> stepProperties, Map<String, Object> stepResults) {
        return Pair.<Map<String, Object>, Map<String, Object>>of(new HashMap<String, Object>(stepProperties),
                new HashMap<String, Object>(stepResults));
    }
}
