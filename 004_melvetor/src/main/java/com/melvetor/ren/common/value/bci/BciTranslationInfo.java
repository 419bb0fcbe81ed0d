/*
 * Identifies a translatable value by id and entity type, and carries its code, name, source type,
 * an AES-use flag and, for offline test results, a changeable result string. equals and hashCode
 * use only the id and the entity type, which lets these objects key the host-code maps in
 * BciTranslationMapInfo.
 */
package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.bci.EntityTypeEnum;
import com.melvetor.ren.common.enums.bci.SourceTypeEnum;

/**
 * A value the BCI link translates to a host code: a drug, organism, offline test (result) or
 * organism quantity, with its code, name and id, where it comes from and whether AES uses it. Two
 * infos for the same kind of entity and the same id are equal (the translation maps are keyed by
 * them).
 */
public class BciTranslationInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private final String bmxCode;
    private final String name;
    private final long id;
    private final EntityTypeEnum entityType;
    private final SourceTypeEnum sourceType;
    private final boolean usedByAes;
    /**
     * Not part of equality, so setting it while the object is a map key does not move or break the
     * entry.
     */
    private String result;

    public BciTranslationInfo(String bmxCode, String name, long id, EntityTypeEnum entityType, SourceTypeEnum sourceType, boolean usedByAes) {
        this.bmxCode = bmxCode;
        this.name = name;
        this.id = id;
        this.entityType = entityType;
        this.sourceType = sourceType;
        this.usedByAes = usedByAes;
    }

    /** The id of the translated entity. */
    public long getBciTranslationId() {
        return id;
    }

    /** For an offline test result: the result translated. */
    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof BciTranslationInfo)) {
            return false;
        }
        BciTranslationInfo that = (BciTranslationInfo) other;
        // Two infos with id 7 and the same entity type are equal even if their names or codes
        // differ; id 7 under two different entity types is not. Two null entity types match.
        return id == that.id && (entityType == null ? that.entityType == null : entityType.equals(that.entityType));
    }

    @Override
    public int hashCode() {
        // Combines the same two fields equals uses, so equal objects always hash alike; a null
        // entity type adds 0.
        return Long.valueOf(id).hashCode() * 31 + (entityType == null ? 0 : entityType.hashCode());
    }
}
