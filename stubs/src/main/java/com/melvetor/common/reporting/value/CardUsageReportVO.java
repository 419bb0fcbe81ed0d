// Stand-in for the maker's common library (com.melvetor.common): the data of the card usage report.
package com.melvetor.common.reporting.value;

import java.io.Serializable;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class CardUsageReportVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<?> detailVOs;
    private final DefaultMutableTreeNode detailTree;
    private final List<?> summaryVOs;
    private final DefaultMutableTreeNode summaryTree;
    private final Serializable searchCriteria;
    private String facilityName;
    private String customerNumber;
    private String systemNumber;
    private String productVersion;
    private String requesterId;

    public CardUsageReportVO(List<?> detailVOs, DefaultMutableTreeNode detailTree, List<?> summaryVOs,
            DefaultMutableTreeNode summaryTree, Serializable searchCriteria) {
        this.detailVOs = detailVOs;
        this.detailTree = detailTree;
        this.summaryVOs = summaryVOs;
        this.summaryTree = summaryTree;
        this.searchCriteria = searchCriteria;
    }

    public List<?> getCardUsageDetailsVOs() {
        return detailVOs;
    }

    public DefaultMutableTreeNode getCardUsageDetailsTreeNode() {
        return detailTree;
    }

    public List<?> getCardUsageSummaryVOs() {
        return summaryVOs;
    }

    public DefaultMutableTreeNode getCardUsageSummaryTreeNode() {
        return summaryTree;
    }

    public Serializable getCardUsageSearchCriteriaVO() {
        return searchCriteria;
    }

    public String getFacilityName() {
        return facilityName;
    }

    public void setFacilityName(String facilityName) {
        this.facilityName = facilityName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getSystemNumber() {
        return systemNumber;
    }

    public void setSystemNumber(String systemNumber) {
        this.systemNumber = systemNumber;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getRequesterId() {
        return requesterId;
    }

    public void setRequesterId(String requesterId) {
        this.requesterId = requesterId;
    }
}
