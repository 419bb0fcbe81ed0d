// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1
// susceptibility (AST) result.
package com.melvetor.fmlait.connectivity.message.v1.ast;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_ast_astXT", propOrder = { "antibioticList" })
public class AstXT {

    private AntibioticListXT antibioticList;

    public AntibioticListXT getAntibioticList() {
        return antibioticList;
    }

    public void setAntibioticList(AntibioticListXT antibioticList) {
        this.antibioticList = antibioticList;
    }
}
