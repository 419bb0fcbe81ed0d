// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 status
// of a module.
package com.melvetor.fmlait.connectivity.message.v1.info;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v0.shared.PropertiesXT;
import com.melvetor.fmlait.connectivity.message.v1.module.ModuleXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_info_infoStatusXT", propOrder = { "module", "status" })
public class InfoStatusXT {

    private ModuleXT module;
    private PropertiesXT status;

    public ModuleXT getModule() {
        return module;
    }

    public void setModule(ModuleXT module) {
        this.module = module;
    }

    public PropertiesXT getStatus() {
        return status;
    }

    public void setStatus(PropertiesXT status) {
        this.status = status;
    }
}
