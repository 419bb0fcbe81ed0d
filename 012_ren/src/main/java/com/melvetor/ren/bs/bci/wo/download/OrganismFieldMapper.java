/*
 * Maps the organism code and name fields onto one OrganismInfo through StatementHandlers that name
 * a method, and the code field also marks where an entity starts. Because createEntity,
 * addChildEntity and internalCommit are empty, the same OrganismInfo receives every organism field
 * and is never handed to a parent mapper. Callers read it only through getDownloadOrganismInfo.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.ren.bs.bci.wo.upload.BciEnums;
import com.melvetor.ren.common.value.bci.entity.EntityInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;

import java.util.HashMap;
import java.util.Map;

public class OrganismFieldMapper extends EntityFieldMapper {

    private OrganismInfo downloadOrganismInfo = new OrganismInfo();

    /**
     * Shared by all instances and filled once in the static block below.
     */
    private static Map<String, Handler> handlerMap = new HashMap<>();

    static {
        handlerMap.put(BciEnums.BciFieldEnum.ORGANISM_CODE.getFieldCode(), new StatementHandler("setCode"));
        handlerMap.put(BciEnums.BciFieldEnum.ORGANISM_NAME.getFieldCode(), new StatementHandler("setName"));
    }

    public OrganismFieldMapper(EntityFieldMapper nestedEntityMapper) {
        super(nestedEntityMapper);
    }

    public OrganismInfo getDownloadOrganismInfo() {
        return downloadOrganismInfo;
    }

    @Override
    protected boolean isEntityStartField(String fieldName) {
        return BciEnums.BciFieldEnum.ORGANISM_CODE.getFieldCode().equals(fieldName);
    }

    @Override
    protected EntityInfo getEntity() {
        return downloadOrganismInfo;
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
