/*
 * Empties the outgoing (emission) and incoming (reception) FMLA queues by invoking the JMX "purge"
 * operation on their ActiveMQ queue MBeans. The configuration supplies the two queue names. The
 * broker name and the format string turn each name into an MBean object name. The MBean server is
 * either injected or located once Spring has set the properties, so purgeQueues must run after
 * afterPropertiesSet.
 */
package com.melvetor.ren.bs.fmlait;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.fmlait.connectivity.j2se.impl.configuration.FMLAConnectorConfiguration;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.jmx.support.JmxUtils;

/**
 * Utility class for purging FMLA queues via JMX. Based off a provided {@link FMLAConnectorConfiguration}, manages purging
 * of emission (outgoing) and reception (incoming) messages.
 * @see FMLAConnectorConfiguration
 */
public class FmlaItQueueManager implements InitializingBean {
    private static final CommonLogger LOGGER = new CommonLogger(FmlaItQueueManager.class);
    private static final String PURGE_METHOD = "purge";

    private FMLAConnectorConfiguration configuration;
    private MBeanServer mbeanServer;
    private String brokerName;

    /**
     * Filled by String.format with the queue name first and the broker name second. For example,
     * queue "inQ" and broker "b1" give
     * org.apache.activemq:Type=Queue,Destination=inQ,BrokerName=b1.
     */
    private String objectNameFormat = "org.apache.activemq:Type=Queue,Destination=%s,BrokerName=%s";

    public void afterPropertiesSet() {
        // An injected server is kept; a server is looked up only when none was set.
        if (mbeanServer == null) {
            mbeanServer = JmxUtils.locateMBeanServer();
        }
    }

    public void purgeQueues() {
        try {
            purgeQueue(configuration.getEmissionQueue());
            purgeQueue(configuration.getReceptionQueue());
        } catch (Exception e) {
            // Every failure, including a malformed object name, is rethrown unchecked. If the
            // emission purge throws, the reception queue is left untouched.
            throw new RuntimeException(e);
        }
    }

    private void purgeQueue(String qname) throws Exception {
        LOGGER.warning("Purging queue: " + qname);

        String name = String.format(objectNameFormat, qname, brokerName);
        ObjectName oname = new ObjectName(name);

        if (mbeanServer.isRegistered(oname)) {
            mbeanServer.invoke(oname, PURGE_METHOD, null, null);
        } else {
            // A missing queue is logged rather than thrown. The log also lists every registered
            // ActiveMQ MBean name, so the built name can be compared with the ones that exist.
            LOGGER.warning("Queue not found: " + qname + " with full object name of " + oname);

            LOGGER.warning("Current ActiveMQ beans: ");
            for (ObjectName objectName : mbeanServer.queryNames(new ObjectName("org.apache.activemq:*"), null)) {
                LOGGER.warning(objectName.toString());
            }
        }
    }

    public void setConfiguration(FMLAConnectorConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setMbeanServer(MBeanServer mbeanServer) {
        this.mbeanServer = mbeanServer;
    }

    public void setBrokerName(String brokerName) {
        this.brokerName = brokerName;
    }

    protected void setObjectNameFormat(String objectNameFormat) {
        this.objectNameFormat = objectNameFormat;
    }
}
