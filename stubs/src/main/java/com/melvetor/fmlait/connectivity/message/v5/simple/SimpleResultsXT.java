// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v5 list of
// simple results.
package com.melvetor.fmlait.connectivity.message.v5.simple;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v5_simple_simpleResultsXT", propOrder = { "simpleResult" })
public class SimpleResultsXT {

    private List<SimpleResultXT> simpleResult;

    public List<SimpleResultXT> getSimpleResult() {
        if (simpleResult == null) {
            simpleResult = new ArrayList<SimpleResultXT>();
        }
        return simpleResult;
    }
}
