// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 module
// identification message; root element of the v1 message "fmlait_any_fmlait_ModuleIdentification".
package com.melvetor.fmlait.connectivity.message.v1;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.module.ModuleXT;

@XmlRootElement(name = "fmlait_any_fmlait_ModuleIdentification", namespace = "urn:fmlait:message:v1")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_fmlaitAnyFmlaitModuleIdentificationXT", propOrder = { "module" })
public class FmlaitAnyFmlaitModuleIdentificationXT {

    private ModuleXT module;

    public ModuleXT getModule() {
        return module;
    }

    public void setModule(ModuleXT module) {
        this.module = module;
    }
}
