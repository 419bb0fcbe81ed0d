/*
 * Adapts an NduImport to the ContextProvider calls used by the processor. Counting, persisting and
 * both mapping calls are passed straight to the importer, while the serialization hooks do nothing
 * here.
 */
package com.melvetor.ren.ndu;

import com.melvetor.ren.ndu.util.NduExtent;

public class ImportContextProvider implements ContextProvider {

    /**
     * The importer that receives every forwarded call; it is set once by the constructor.
     */
    protected NduImport importer;

    public ImportContextProvider(NduImport ni) {
        importer = ni;
    }

    @Override
    public void incCount(NduExtent tboClass) {
        importer.incCount(tboClass);
    }

    @Override
    public void persist(Object newObject) {
        importer.persist(newObject);
    }

    @Override
    public Object mapToToVo(NduExtent extentConfig, Object sourceObject) {
        return importer.mapToToVo(extentConfig, sourceObject);
    }

    @Override
    public Object mapToToTbo(NduExtent tboClass, Object sourceObject) {
        return importer.mapToToTbo(tboClass, sourceObject);
    }

    public void closeSerialization() {
        /* no impl */
    }

    /**
     * this is a no-op in this implementation.
     */
    public void writeObject(NduExtent extent, Object s, Object to) {
    }

    /**
     * this is a no-op in this implementation.
     */
    public void initSerializer() {
        /* noop here */
    }

}
