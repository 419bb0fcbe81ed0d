// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1 list of
// sub-modules.
package com.melvetor.fmlait.connectivity.message.v1.module;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_module_subModulesXT", propOrder = { "module" })
public class SubModulesXT {

    private List<ModuleXT> module;

    public List<ModuleXT> getModule() {
        if (module == null) {
            module = new ArrayList<ModuleXT>();
        }
        return module;
    }
}
