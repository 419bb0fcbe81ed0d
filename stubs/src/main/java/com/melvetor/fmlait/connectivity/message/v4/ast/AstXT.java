// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v4
// susceptibility (AST) result.
package com.melvetor.fmlait.connectivity.message.v4.ast;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.shared.CommentsXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v4_ast_astXT", propOrder = { "antibioticList", "userAstComments" })
public class AstXT {

    private AntibioticsXT antibioticList;
    private CommentsXT userAstComments;

    public AntibioticsXT getAntibioticList() {
        return antibioticList;
    }

    public void setAntibioticList(AntibioticsXT antibioticList) {
        this.antibioticList = antibioticList;
    }

    public CommentsXT getUserAstComments() {
        return userAstComments;
    }

    public void setUserAstComments(CommentsXT userAstComments) {
        this.userAstComments = userAstComments;
    }
}
