/*
 * Turns a message received over the network link into a DataManagementDownloadInfo: the message is
 * decoded as UTF-8, parsed by one shared XML unmarshaller and tagged with the link's
 * duplicate-demographics option. A decode or parse failure is logged and rethrown as a
 * BciMarshallingException carrying the link name, the raw message, the DOWNLOAD direction and the
 * BCI_NET alarm source. An IOException is wrapped in a new exception, while one thrown by the
 * unmarshaller is filled in and rethrown as the same instance.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;
import com.melvetor.ren.bs.bci.protocol.DefaultCharSetTranslator;
import com.melvetor.ren.bs.bci.wo.CharSetTranslator;
import com.melvetor.ren.bs.bci.wo.download.XMLUnMarshaller;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.enums.bci.CharacterSetEnum;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciMessage;

import java.io.IOException;
import java.io.Serializable;

/**
 * Parses an XML structure transmitted over bci net to the internal BCI object model.
 */
class BciNetMessageTransform {

    private static final CommonLogger LOG = new CommonLogger(BciNetMessageTransform.class);

    /**
     * Created once and used by every transform call on every instance; the link's isolate flag is
     * passed on each call rather than set on it.
     */
    private static final XMLUnMarshaller UNMARSHALLER = new XMLUnMarshaller();

    /**
     * Unmarshalls the binary message according to the configuration for the specified link
     *
     * @param bciMessage the message received on the link
     * @param configDM the DM configuration for the link
     * @return The parsed BCI message
     */
    DataManagementDownloadInfo transform(final BciMessage bciMessage, final BciConfiguration configDM)
            throws BciMarshallingException {

        try {
            // Decoding here always uses UTF-8, whatever character set the link configuration
            // names; the error paths below report the configured set's name instead.
            CharSetTranslator charSetTranslator = new DefaultCharSetTranslator(CharacterSetEnum.UTF_8.getCode());

            DataManagementDownloadInfo dmInfo = UNMARSHALLER.unmarshall(charSetTranslator.decode(bciMessage.getMessage()),
                configDM.isDownloadIsolateEnabled());

            // Only the isolate flag reaches the unmarshaller, so the duplicate-demographics option
            // is copied from the configuration onto the result for the later update steps.
            dmInfo.setUpdateDuplicateDemographics(configDM.isUpdateDuplicateDemographics());
            return dmInfo;

        } catch (IOException e) {
            // CharacterCodingException is an IOException, so a failed UTF-8 decode lands here as
            // well as any I/O failure inside the unmarshaller.
            LOG.warning("transform()", "Error while parsing message on link [" + configDM.getBciLinkName() + "] message = ["
                + bciMessage.getMessage() + "]", e);
            throw wrap(e, bciMessage, configDM);
        } catch (BciMarshallingException e) {
            LOG.warning("transform()", "Error while parsing message on link [" + configDM.getBciLinkName() + "] message = ["
                + bciMessage.getMessage() + "]", e);
            // The exception is not replaced: populate adds link and message details to the same
            // instance before it is rethrown.
            throw populate(e, bciMessage, configDM);
        }

    }

    /**
     * Wraps a parsing failure into a BciMarshallingException carrying a decoding error message.
     */
    private BciMarshallingException wrap(final Exception e, BciMessage bciMessage, final BciConfiguration configDM) {
        // Used only for its character set name, taken from the link configuration, which becomes
        // the last system message argument.
        CharSetTranslator charSetTranslator = new DefaultCharSetTranslator(configDM.getCharacterSet().getCode());

        // The DECODING_ERROR arguments are, in order: DOWNLOAD, link name, raw message, null and
        // the character set name; the IOException stays attached as the cause.
        BciMarshallingException bciException =
            new BciMarshallingException("Unmarshalling of message on link " + configDM.getBciLinkName() + " failed: "
                + bciMessage.getMessage(), new SystemMessage(BciSystemMessageCode.DECODING_ERROR, new Serializable[]{
                BciDirectionalityEnum.DOWNLOAD, configDM.getBciLinkName(), bciMessage.getMessage(), null,
                charSetTranslator.getCharSetName()}), e);
        // DataDownloadUpdateHelper.reportDownloadFailure reads this code back to choose the alarm
        // source for the raised alarm.
        bciException.setBciAlarmSource(BciAlarmSourceEnum.BCI_NET.getCode());
        return bciException;
    }

    /**
     * Fills the link and message details into an existing BciMarshallingException.
     */
    private BciMarshallingException populate(final BciMarshallingException e, BciMessage bciMessage,
        final BciConfiguration configDM) {
        CharSetTranslator charSetTranslator = new DefaultCharSetTranslator(configDM.getCharacterSet().getCode());
        e.setCharEncoding(charSetTranslator.getCharSetName());
        e.setDirectionality(BciDirectionalityEnum.DOWNLOAD);
        e.setEncodedMessage(bciMessage.getMessage());
        // The link name here comes from the message itself, while the log line and wrap take it
        // from the configuration.
        e.setLinkName(bciMessage.getBciLinkName());
        e.setBciAlarmSource(BciAlarmSourceEnum.BCI_NET.getCode());

        return e;
    }
}
