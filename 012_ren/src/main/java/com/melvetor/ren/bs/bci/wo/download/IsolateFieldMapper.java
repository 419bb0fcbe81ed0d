/*
 * Holds one DownloadIsolateInfo and tells the base field mapper which field codes fill it. The
 * specimen identifier and isolate number each go to a StatementHandler that names a method, and
 * the specimen identifier also marks where an isolate starts. The create, child and commit hooks
 * are empty, so every isolate field lands on the same instance, which callers read through
 * getDownloadIsolateInfo.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.value.bci.entity.DownloadIsolateInfo;
import com.melvetor.ren.common.value.bci.entity.EntityInfo;

import java.util.HashMap;
import java.util.Map;

public class IsolateFieldMapper extends EntityFieldMapper {

    private DownloadIsolateInfo downloadIsolateInfo = new DownloadIsolateInfo();
    /**
     * Static, so it is filled once when the class loads and shared by every instance.
     */
    private static Map<String, Handler> handlerMap = new HashMap<>();

    static {
        handlerMap.put(BciEnums.BciFieldEnum.SPECIMEN_IDENTIFIER.getFieldCode(), new StatementHandler("setLabId"));
        handlerMap.put(BciEnums.BciFieldEnum.ISOLATE_NUMBER.getFieldCode(), new StatementHandler("setIsolateNumber"));
    }

    public IsolateFieldMapper(EntityFieldMapper nestedEntityMapper) {
        super(nestedEntityMapper);
    }

    public DownloadIsolateInfo getDownloadIsolateInfo() {
        return downloadIsolateInfo;
    }

    @Override
    protected boolean isEntityStartField(String fieldName) {
        return BciEnums.BciFieldEnum.SPECIMEN_IDENTIFIER.getFieldCode().equals(fieldName);
    }

    @Override
    protected EntityInfo getEntity() {
        return this.downloadIsolateInfo;
    }

    @Override
    protected Map getHandlerMap() {
        return handlerMap;
    }

    @Override
    protected void createEntity() {

    }

    @Override
    protected void addChildEntity(EntityInfo entity) {

    }

    @Override
    protected void internalCommit() {

    }
}
