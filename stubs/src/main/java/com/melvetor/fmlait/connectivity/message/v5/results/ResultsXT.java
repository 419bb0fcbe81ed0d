// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): JAXB bean of the v5 list of
// results known to the middleware.
package com.melvetor.fmlait.connectivity.message.v5.results;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "v5_results_resultsXT", propOrder = { "result" })
public class ResultsXT {

    private List<ResultXT> result;

    public List<ResultXT> getResult() {
        if (result == null) {
            result = new ArrayList<ResultXT>();
        }
        return result;
    }
}
