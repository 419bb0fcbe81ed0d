/*
 * Groups the identification settings: an eject time, the srfEnabled flag, the slashline organisms
 * and the ID card configurations, all fixed by the constructor. Only the slashline list can be
 * read back, and it is the same array the caller passed.
 */
package com.melvetor.ren.common.value.config;

import com.melvetor.common.value.AbstractValueObject;

public class IDConfigInfo extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private SlashlineOrgInfo[] slashlineOrgList;
    private EjectTimeEnum ejectEnum;
    private boolean srfEnabled;
    private IdCardConfigInfo[] idCardConfigs;

    public IDConfigInfo(EjectTimeEnum ejectEnum, boolean srfEnabled, SlashlineOrgInfo[] slashlineOrgList, IdCardConfigInfo[] idCardConfigs) {
        this.ejectEnum = ejectEnum;
        this.srfEnabled = srfEnabled;
        this.slashlineOrgList = slashlineOrgList;
        this.idCardConfigs = idCardConfigs;
    }

    public SlashlineOrgInfo[] getSlashlineOrgList() {
        return slashlineOrgList;
    }
}
