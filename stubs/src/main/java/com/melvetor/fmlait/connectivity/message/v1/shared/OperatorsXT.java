// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the list of
// operators.
package com.melvetor.fmlait.connectivity.message.v1.shared;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v1_shared_operatorsXT", propOrder = { "operator" })
public class OperatorsXT {

    private List<OperatorXT> operator;

    public List<OperatorXT> getOperator() {
        if (operator == null) {
            operator = new ArrayList<OperatorXT>();
        }
        return operator;
    }
}
