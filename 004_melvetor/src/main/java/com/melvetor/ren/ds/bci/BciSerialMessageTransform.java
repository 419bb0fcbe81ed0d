/*
 * Turns a message received on a serial link into a DataManagementDownloadInfo in two stages:
 * decode with the character set the link configuration names, then parse with a
 * DownloadUnmarshaller built from that configuration. A decode failure becomes a new
 * BciMarshallingException with a CHAR_ENCODING_ERROR message and the BCI_SERIAL alarm source. A
 * parse failure keeps the unmarshaller's exception but adds the charset, direction, raw and
 * decoded text, link name and BCI_SERIAL source before rethrowing it.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;
import com.melvetor.ren.bs.bci.protocol.DefaultCharSetTranslator;
import com.melvetor.ren.bs.bci.wo.BciMarshallingExceptionListener;
import com.melvetor.ren.bs.bci.wo.CharSetTranslator;
import com.melvetor.ren.bs.bci.wo.download.DownloadUnmarshaller;
import com.melvetor.ren.bs.bci.wo.download.Unmarshaller;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciMessage;

import java.io.Serializable;
import java.nio.charset.CharacterCodingException;

class BciSerialMessageTransform {

    private static final CommonLogger LOG = new CommonLogger(BciSerialMessageTransform.class);

    /**
     * Errors the unmarshaller reports through this listener are dropped; only exceptions it throws
     * reach the catch in transform.
     */
    private static final BciMarshallingExceptionListener DO_NOTHING_LISTENER =
        new BciMarshallingExceptionListener() {
            public void onError(final BciMarshallingException ex) {
            }
        };


    DataManagementDownloadInfo transform(final BciMessage bciMessage, final BciConfiguration configDM)
        throws BciMarshallingException {
        // One translator serves both decoding and, on failure, the charset name stored in the
        // exception.
        CharSetTranslator translator = new DefaultCharSetTranslator(configDM.getCharacterSet().getCode());

        // A decode failure throws here before any parsing, so the parse error handling below
        // always has decoded text to record.
        String decodedMessage = decode(bciMessage, translator, configDM);

        // The whole decoded message is written to the log at info level on every call.
        LOG.info("onMessage", "Parsing decodedMessage = " + decodedMessage);
        // A new unmarshaller is built per call from this link's configuration, unlike the single
        // shared one on the network path.
        Unmarshaller unmarshaller = new DownloadUnmarshaller(configDM);

        try {
            final DataManagementDownloadInfo dmInfo = unmarshaller.unmarshall(decodedMessage, DO_NOTHING_LISTENER);
            dmInfo.setUpdateDuplicateDemographics(configDM.isUpdateDuplicateDemographics());

            return dmInfo;

        } catch (BciMarshallingException e) {
            LOG.warning("onMessage()", "Error while parsing message on link " + configDM.getBciLinkName(), e);
            e.setCharEncoding(translator.getCharSetName());
            e.setDirectionality(BciDirectionalityEnum.DOWNLOAD);
            e.setEncodedMessage(bciMessage.getMessage());
            // Since decoding already succeeded, the decoded text is stored next to the raw
            // message.
            e.setUnencodedMessage(decodedMessage);
            e.setLinkName(bciMessage.getBciLinkName());
            e.setBciAlarmSource(BciAlarmSourceEnum.BCI_SERIAL.getCode());
            // The same exception instance is rethrown, so its original message and stack trace
            // stay intact.
            throw e;
        }
    }

    /**
     * Decodes the raw message with the link's character set.
     */
    private String decode(final BciMessage bciMessage, final CharSetTranslator translator,
        final BciConfiguration configDM) throws BciMarshallingException {
        try {
            return translator.decode(bciMessage.getMessage());

        } catch (CharacterCodingException e) {
            // The arguments follow the network path's layout: DOWNLOAD, link name, raw message,
            // null and charset name; the CharacterCodingException is kept as the cause.
            BciMarshallingException bciException = new BciMarshallingException("Decoding of message on link "
                + configDM.getBciLinkName() + " failed: " + bciMessage, new SystemMessage(
                BciSystemMessageCode.CHAR_ENCODING_ERROR, new Serializable[]{BciDirectionalityEnum.DOWNLOAD,
                configDM.getBciLinkName(), bciMessage.getMessage(), null, translator.getCharSetName()}), e);
            bciException.setBciAlarmSource(BciAlarmSourceEnum.BCI_SERIAL.getCode());
            throw bciException;
        }
    }


}
