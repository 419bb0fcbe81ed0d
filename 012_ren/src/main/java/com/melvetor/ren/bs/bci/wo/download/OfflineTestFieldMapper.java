/*
 * Collects offline test fields into one DownloadOfflineTestInfo for the base mapper. The code,
 * name and result code each go to a StatementHandler that names a method, while the OFFLINE_TEST
 * field code gets a NullHandler instead. The create, child and commit hooks are empty, so one
 * instance is reused for the mapper's whole life and nothing is passed to a parent mapper.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.value.bci.entity.DownloadOfflineTestInfo;
import com.melvetor.ren.common.value.bci.entity.EntityInfo;

import java.util.HashMap;
import java.util.Map;

public class OfflineTestFieldMapper extends EntityFieldMapper {

    private DownloadOfflineTestInfo downloadOfflineTestInfo = new DownloadOfflineTestInfo();

    /**
     * Static and filled once at class load, so every instance shares these handlers.
     */
    private static Map<String, Handler> handlerMap = new HashMap<>();

    static {
        handlerMap.put(BciEnums.BciFieldEnum.OFFLINE_TEST.getFieldCode(), new NullHandler());
        handlerMap.put(BciEnums.BciFieldEnum.OFFLINE_TEST_CODE.getFieldCode(), new StatementHandler("setOfflineTestCode"));
        handlerMap.put(BciEnums.BciFieldEnum.OFFLINE_TEST_NAME.getFieldCode(), new StatementHandler("setOfflineTestName"));
        handlerMap.put(BciEnums.BciFieldEnum.OFFLINE_TEST_RESULT_CODE.getFieldCode(), new StatementHandler("setOfflineTestResult"));
    }

    public OfflineTestFieldMapper(EntityFieldMapper nestedEntityMapper) {
        super(nestedEntityMapper);
    }

    public DownloadOfflineTestInfo getDownloadOfflineTestInfo() {
        return downloadOfflineTestInfo;
    }

    @Override
    protected boolean isEntityStartField(String fieldName) {
        // The test code, not the OFFLINE_TEST marker, opens an entity here, whereas
        // SpecimenFieldMapper opens on its marker field.
        return BciEnums.BciFieldEnum.OFFLINE_TEST_CODE.getFieldCode().equals(fieldName);
    }

    @Override
    protected EntityInfo getEntity() {
        return downloadOfflineTestInfo;
    }

    @Override
    protected Map<String, Handler> getHandlerMap() {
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
