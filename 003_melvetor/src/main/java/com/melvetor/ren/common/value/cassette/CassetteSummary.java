/*
 * Contract for a cassette's summary line; handle, number, label and style can be both set and read
 * here, while status, time stamp, type, bench, tech, instrument and reconciliation flag are set
 * only.
 */
package com.melvetor.ren.common.value.cassette;

import com.melvetor.ren.common.enums.CassetteTypeEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStatusEnum;
import com.melvetor.ren.common.enums.cassette.CassetteStyleEnum;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.hibernate.IDHandle;
import java.util.Date;

public interface CassetteSummary {

    IDHandle getCassetteHandle();
    void setCassetteHandle(IDHandle cassetteHandle);
    String getCassetteNumber();
    void setCassetteNumber(String cassetteNumber);
    String getCassetteLabel();
    void setCassetteLabel(String cassetteLabel);
    CassetteStyleEnum getCassetteStyle();
    void setCassetteStyle(CassetteStyleEnum cassetteStyle);
    /**
     * Setters from here on have no matching getter in this contract.
     */
    void setCassetteStatus(CassetteStatusEnum cassetteStatus);
    void setCassetteTimeStamp(Date cassetteTimeStamp);
    void setType(CassetteTypeEnum type);
    void setBench(String bench);
    void setTech(UserInfo tech);
    void setInstrumentName(String instrumentName);
    void setReconciliationRequired(boolean reconciliationRequired);
    /**
     * The instrument is given by handle here, its name separately by setInstrumentName.
     */
    void setInstrumentHandle(IDHandle instrumentHandle);
}
