/*
 * Summarises one configured BCI link: its configuration id, position, analysis system name, link
 * name, communication port, FTP accounts, link type and two flags, all set by the constructor.
 * Only the link type, the isolate download flag, the name and the configuration id have getters.
 */
package com.melvetor.ren.common.value.bci;

import com.melvetor.common.value.AbstractValueObject;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import java.util.Collection;

public class BciLinkSummary extends AbstractValueObject {

    private static final long serialVersionUID = 1L;

    private BciLinkTypeEnum bciLinkType;
    private boolean downloadIsolateEnabled;
    private String linkName;
    private long bciConfigId;
    private int position;
    private String analysisSystemName;
    private String bciCommunicationPort;
    /**
     * The collection is kept by reference, not copied, so later changes by its owner show here; it
     * may be null.
     */
    private Collection<FtpAccountInfo> bciNetFtpAccounts;
    private boolean sendingToObserva;

    /**
     * Argument order differs from field order: the id and position come first and the two flags
     * last, so callers must follow this list.
     */
    public BciLinkSummary(long bciConfigId, int position, String analysisSystemName, String linkName, String bciCommunicationPort, Collection<FtpAccountInfo> bciNetFtpAccounts, BciLinkTypeEnum bciLinkType, boolean downloadIsolateEnabled, boolean sendingToObserva) {
        this.bciConfigId = bciConfigId;
        this.position = position;
        this.analysisSystemName = analysisSystemName;
        this.linkName = linkName;
        this.bciCommunicationPort = bciCommunicationPort;
        this.bciNetFtpAccounts = bciNetFtpAccounts;
        this.bciLinkType = bciLinkType;
        this.downloadIsolateEnabled = downloadIsolateEnabled;
        this.sendingToObserva = sendingToObserva;
    }

    public BciLinkTypeEnum getBciLinkType() {
        return bciLinkType;
    }

    public boolean isDownloadIsolateEnabled() {
        return downloadIsolateEnabled;
    }

    public String getLinkName() {
        return linkName;
    }

    public long getBciConfigId() {
        return bciConfigId;
    }
}
