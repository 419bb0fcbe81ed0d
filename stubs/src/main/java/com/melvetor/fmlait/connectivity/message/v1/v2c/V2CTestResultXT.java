// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v1
// instrument-specific part of a test result.
package com.melvetor.fmlait.connectivity.message.v1.v2c;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v1.ast.AstXT;
import com.melvetor.fmlait.connectivity.message.v1.ident.IdentificationsXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_v2c_v2CTestResultXT", propOrder = { "ast", "expertFindings", "identifications" })
public class V2CTestResultXT {

    private AstXT ast;
    private ExpertFindingsXT expertFindings;
    private IdentificationsXT identifications;

    public AstXT getAst() {
        return ast;
    }

    public void setAst(AstXT ast) {
        this.ast = ast;
    }

    public ExpertFindingsXT getExpertFindings() {
        return expertFindings;
    }

    public void setExpertFindings(ExpertFindingsXT expertFindings) {
        this.expertFindings = expertFindings;
    }

    public IdentificationsXT getIdentifications() {
        return identifications;
    }

    public void setIdentifications(IdentificationsXT identifications) {
        this.identifications = identifications;
    }
}
