// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 alarm
// item.
package com.melvetor.fmlait.connectivity.message.v1.info;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.module.ModuleXT;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_info_infoAlarmItemXT", propOrder = { "level", "type", "module" })
public class InfoAlarmItemXT {

    private AlarmLevelXT level;
    private CodeNameXT type;
    private ModuleXT module;

    public AlarmLevelXT getLevel() {
        return level;
    }

    public void setLevel(AlarmLevelXT level) {
        this.level = level;
    }

    public CodeNameXT getType() {
        return type;
    }

    public void setType(CodeNameXT type) {
        this.type = type;
    }

    public ModuleXT getModule() {
        return module;
    }

    public void setModule(ModuleXT module) {
        this.module = module;
    }
}
