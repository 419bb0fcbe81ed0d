// Stand-in for the FMLA-IT middleware connectivity library (com.melvetor.fmlait): settings of a connector: the
// JMS broker, the emission queue (messages to the middleware), the reception queue (messages from it) and the
// identity of the sending module.
package com.melvetor.fmlait.connectivity.j2se.impl.configuration;

public class FMLAConnectorConfiguration {

    private String brokerUrl = "vm://localhost?broker.persistent=false";
    private String emissionQueue = "fmlait.emission";
    private String receptionQueue = "fmlait.reception";
    private String applicationIdentifier;
    private String moduleType;

    public String getBrokerUrl() {
        return brokerUrl;
    }

    public void setBrokerUrl(String brokerUrl) {
        this.brokerUrl = brokerUrl;
    }

    public String getEmissionQueue() {
        return emissionQueue;
    }

    public void setEmissionQueue(String emissionQueue) {
        this.emissionQueue = emissionQueue;
    }

    public String getReceptionQueue() {
        return receptionQueue;
    }

    public void setReceptionQueue(String receptionQueue) {
        this.receptionQueue = receptionQueue;
    }

    public String getApplicationIdentifier() {
        return applicationIdentifier;
    }

    public void setApplicationIdentifier(String applicationIdentifier) {
        this.applicationIdentifier = applicationIdentifier;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }
}
