/*
 * A BioART condition on organism sources, kept as the given list with the id; its short text
 * prints "OrgOrigin: origins=[...]".
 */
package com.melvetor.ren.common.value.config.bioart;

import com.melvetor.ren.common.enums.OrganismSourceEnum;
import java.util.List;

public class BioARTOrgOriginConditionInfo extends BioARTConditionInfo {

    private static final long serialVersionUID = 1L;

    private List<OrganismSourceEnum> origins;

    public BioARTOrgOriginConditionInfo(List<OrganismSourceEnum> origins, long id) {
        this.origins = origins;
        this.id = id;
    }

    public List<OrganismSourceEnum> getOrigins() {
        return origins;
    }
}
