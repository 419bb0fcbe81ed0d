/*
 * Builds a v6 info-data message that carries one alarm item for an alarm state, and marshals it to
 * an XML string through the inherited helper. The root element comes from the v6 schema package,
 * the alarm list and item from v3, and the level and code-name types from v1. The item is built
 * the same way as in FmlaAlarmStateMarshallerV4; only the root type and the version string differ.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.fmlait.connectivity.message.v1.info.AlarmLevelXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v3.info.InfoAlarmItemXT;
import com.melvetor.fmlait.connectivity.message.v3.info.InfoAlarmsXT;
import com.melvetor.fmlait.connectivity.message.v6.FmlaitAnyAnyInfoDataXT;

import javax.xml.bind.JAXBException;

public class FmlaAlarmStateMarshallerV6 extends AbstractFmlaMarshaller<AlarmStateInfo> {
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String marshal(final AlarmStateInfo alarmStateInfo) throws JAXBException {
        return getXmlHelper().marshal(createAlarmStateInfoXML(alarmStateInfo));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessageType() {
        return "fmlait_any_any_InfoData";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessageVersion() {
        return "v6";
    }

    /**
     * Wraps exactly one alarm item in the alarms list and attaches the list to a new v6 root
     * object, so one call yields one alarm.
     */
    protected FmlaitAnyAnyInfoDataXT createAlarmStateInfoXML(final AlarmStateInfo alarmStateInfo) {
        final FmlaitAnyAnyInfoDataXT fmlaitAnyAnyInfoDataXT = new FmlaitAnyAnyInfoDataXT();
        final InfoAlarmsXT infoAlarms = new InfoAlarmsXT();
        infoAlarms.getAlarm().add(createInfoAlarmItem(alarmStateInfo));
        fmlaitAnyAnyInfoDataXT.setAlarms(infoAlarms);
        return fmlaitAnyAnyInfoDataXT;
    }

    private InfoAlarmItemXT createInfoAlarmItem(final AlarmStateInfo alarmStateInfo) {
        final InfoAlarmItemXT alarmItem = new InfoAlarmItemXT();

        // A true alarm flag gives ERROR and false gives OK; these are the only two levels written.
        alarmItem.setLevel(alarmStateInfo.isAlarmState() ? AlarmLevelXT.ERROR : AlarmLevelXT.OK);

        // The module type becomes the type code, and a fixed label becomes its name. A null module
        // identifier throws NullPointerException here.
        final CodeNameXT codeName = createCodeName(alarmStateInfo.getModuleIdentifierInfo().getModuleType(), "Vitek 2 Alarm");
        alarmItem.setType(codeName);
        alarmItem.setModule(createModule(alarmStateInfo.getModuleIdentifierInfo()));

        return alarmItem;
    }

}
