// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v5 result
// known to the middleware.
package com.melvetor.fmlait.connectivity.message.v5.results;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

import com.melvetor.fmlait.connectivity.message.v4.ident.IdentificationsXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.fmlait.connectivity.message.v5.simple.SimpleResultsXT;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v5_results_resultXT", propOrder = { "modifiedTestOrder", "identifications", "simple" })
public class ResultXT {

    private TestOrderXT modifiedTestOrder;
    private IdentificationsXT identifications;
    private SimpleResultsXT simple;

    public TestOrderXT getModifiedTestOrder() {
        return modifiedTestOrder;
    }

    public void setModifiedTestOrder(TestOrderXT modifiedTestOrder) {
        this.modifiedTestOrder = modifiedTestOrder;
    }

    public IdentificationsXT getIdentifications() {
        return identifications;
    }

    public void setIdentifications(IdentificationsXT identifications) {
        this.identifications = identifications;
    }

    public SimpleResultsXT getSimple() {
        return simple;
    }

    public void setSimple(SimpleResultsXT simple) {
        this.simple = simple;
    }
}
