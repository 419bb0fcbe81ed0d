/*
 * Turns an alarm state into a v1 info-data message holding one alarm item, then returns it as an
 * XML string. marshal builds the message object through createAlarmStateInfoXML, which puts the
 * item from createInfoAlarmItem into an alarm list. It then passes the object to the inherited XML
 * helper. getMessageType and getMessageVersion report the message name and the "v1" layout that
 * this output follows.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.fmlait.connectivity.message.v1.FmlaitAnyFmlaitInfoDataXT;
import com.melvetor.fmlait.connectivity.message.v1.info.AlarmLevelXT;
import com.melvetor.fmlait.connectivity.message.v1.info.InfoAlarmItemXT;
import com.melvetor.fmlait.connectivity.message.v1.info.InfoAlarmsXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

import javax.xml.bind.JAXBException;

public class FmlaAlarmStateMarshallerV1 extends AbstractFmlaMarshaller<AlarmStateInfo>{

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
        return "fmlait_any_fmlait_InfoData";
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessageVersion() {
        return "v1";
    }

    /**
     * The alarms list gets exactly one entry on every call, so one message always reports the
     * state of one module.
     */
    protected FmlaitAnyFmlaitInfoDataXT createAlarmStateInfoXML(final AlarmStateInfo alarmStateInfo) {
        final FmlaitAnyFmlaitInfoDataXT fmlaitAnyAnyInfoDataXT = new FmlaitAnyFmlaitInfoDataXT();
        final InfoAlarmsXT infoAlarms = new InfoAlarmsXT();
        infoAlarms.getAlarm().add(createInfoAlarmItem(alarmStateInfo));
        fmlaitAnyAnyInfoDataXT.setAlarms(infoAlarms);
        return fmlaitAnyAnyInfoDataXT;
    }

    private InfoAlarmItemXT createInfoAlarmItem(final AlarmStateInfo alarmStateInfo) {
        final InfoAlarmItemXT alarmItem = new InfoAlarmItemXT();

        // A true alarm flag maps to ERROR and false maps to OK; no other level is produced here.
        alarmItem.setLevel(alarmStateInfo.isAlarmState() ? AlarmLevelXT.ERROR : AlarmLevelXT.OK);

        // The type code is the module type and the type name is a fixed label. If
        // getModuleIdentifierInfo returns null, this line throws NullPointerException.
        final CodeNameXT codeName = createCodeName(alarmStateInfo.getModuleIdentifierInfo().getModuleType(), "Vitek 2 Alarm");
        alarmItem.setType(codeName);
        alarmItem.setModule(createModule(alarmStateInfo.getModuleIdentifierInfo()));

        return alarmItem;
    }

}
