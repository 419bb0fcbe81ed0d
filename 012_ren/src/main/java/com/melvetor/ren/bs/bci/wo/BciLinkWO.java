/*
 * Wraps one configured BCI link and sends work orders over it. The public constructor runs init.
 * For serial links init picks the upload marshaller with the configured character set; otherwise
 * it picks the XML marshaller with UTF-8. Either way it builds a message selector from the
 * configuration. send then dispatches on the link type and passes the work order through the
 * selector. An accepted work order is marshalled into one or more strings, which are encoded and
 * written to a connection that the factory creates on first use. Marshalling, encoding and I/O
 * failures are wrapped in BciMarshallingException or DataManagementIOException, each carrying a
 * SystemMessage.
 */
package com.melvetor.ren.bs.bci.wo;

import com.melvetor.common.message.SystemMessage;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bci.common.message.BciSystemMessageCode;
import com.melvetor.ren.bs.bci.BciMessageSelector;
import com.melvetor.ren.bs.bci.DefaultBciMessageSelector;
import com.melvetor.ren.bs.bci.protocol.BciConnection;
import com.melvetor.ren.bs.bci.protocol.BciConnectionFactory;
import com.melvetor.ren.bs.bci.protocol.BciConnectionSpec;
import com.melvetor.ren.bs.bci.protocol.DefaultCharSetTranslator;
import com.melvetor.ren.bs.bci.wo.upload.UploadMarshaller;
import com.melvetor.ren.bs.bci.wo.upload.XMLMarshaller;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.enums.bci.BciLinkTypeEnum;
import com.melvetor.ren.common.enums.bci.CharacterSetEnum;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.exceptions.bci.DataManagementIOException;
import com.melvetor.ren.common.exceptions.bci.comm.BciIOException;
import com.melvetor.ren.common.exceptions.bci.comm.ResourceException;
import com.melvetor.ren.common.value.bci.entity.DataManagementUpdateInfo;
import com.melvetor.ren.domain.bci.BciConfiguration;

import java.io.Serializable;
import java.nio.charset.CharacterCodingException;
import java.util.Collection;

import javax.xml.stream.XMLStreamException;

/**
 * Interface to a unique BCI link (either BCINet or BCISerial, also represented
 * by a {@link com.melvetor.ren.domain.bci.BciConfiguration}).
 */
public class BciLinkWO
{
	private static final CommonLogger logger = new CommonLogger(BciLinkWO.class);

	/**
	 * Passed only to the XML marshaller, which serves links that are not BCI_SERIAL.
	 */
	private String analysisSystemName;
	private BciConfiguration bciConfiguration;
	/**
	 * Decides for each work order whether it is sent at all; it is built from the
	 * automatic-transfer and send-preliminary-results settings.
	 */
	private BciMessageSelector messageSelector;

	// Marshalling supported for either BCI serial or BCINet but not both
	private UploadMarshaller uploadMarshaller;
	private XMLMarshaller xmlMarshaller;
	// communication protocol
	private BciConnection connection;
	/**
	 * Source of the connection; it stays null when the protected constructor is used.
	 */
	private BciConnectionFactory connectionFactory;
	private CharSetTranslator charSetTranslator;

	/**
	 * Holds the callbacks added through registerCallback and removed through unregisterCallback,
	 * in a synchronized set.
	 */
	private final DataManagementCallbackSupport callbackSupport = new DataManagementCallbackSupport();

	/**
	 * Creates a new <code>BciLinkWO</code> instance based on the given
	 * configuration.
	 * 
	 * @param bciConfiguration the configuration for the new BCI link
	 * @param connectionFactory
	 */
	public BciLinkWO(BciConfiguration bciConfiguration,String analysisSystemName, BciConnectionFactory connectionFactory)
	{
		this.bciConfiguration = bciConfiguration;
		this.analysisSystemName = analysisSystemName;
		this.connectionFactory = connectionFactory;
		init();
	}


	/**
	 * Stores only the configuration; init is not run, so the marshallers, the translator, the
	 * selector and the factory stay null.
	 */
	protected BciLinkWO(BciConfiguration bciConfiguration) {
		this.bciConfiguration = bciConfiguration;
	}

	
	public boolean isUploadEnabled()
	{
		return bciConfiguration.isBciUploadEnabled();
	}

	private void init()
	{
		// created the appropriate marshaller for the BCI link type
		if (BciLinkTypeEnum.BCI_SERIAL.equals(bciConfiguration.getBciLinkType()))
		{
			uploadMarshaller = new UploadMarshaller(bciConfiguration);
			// Serial links encode with the character set from the configuration, while the other
			// path always uses UTF-8.
			charSetTranslator = new DefaultCharSetTranslator(bciConfiguration.getCharacterSet().getCode());
		}
		else
		{
			xmlMarshaller = new XMLMarshaller(analysisSystemName,bciConfiguration);
			charSetTranslator = new DefaultCharSetTranslator(CharacterSetEnum.UTF_8.getCode());
		}

		messageSelector = new DefaultBciMessageSelector(bciConfiguration.isAutomaticTransfer(), bciConfiguration.isSendPreliminaryResults());
	}

	
	private BciConnection getConnection() throws DataManagementIOException
	{
		// The connection is created once and reused; if creation throws, the field stays null and
		// the next call tries again.
		if (connection == null)
		{
			try {
				connection = connectionFactory.createConnection(new BciConnectionSpec(bciConfiguration.getBciLinkName()));
			} catch (ResourceException e) {
				// The SystemMessage arguments are the link name and the communication port.
				throw new DataManagementIOException("Failed to establish connection for link " + bciConfiguration.getBciLinkName(),
						new SystemMessage(BciSystemMessageCode.COMMUNICATION_ERROR, new Serializable[] { bciConfiguration.getBciLinkName(),
								bciConfiguration.getBciCommunicationPort() }), e);
			}
		}

		return connection;
	}

	/**
	 * Registers a callback with the link that will be notified when messages
	 * are received on the link.
	 * 
	 * @param callback
	 */
	public void registerCallback(DataManagementCallback callback)
	{
		callbackSupport.registerCallback(callback);
	}

	public void unregisterCallback(DataManagementCallback callback)
	{
		callbackSupport.unregisterCallback(callback);
	}

	public String getLinkName()
	{
		return bciConfiguration.getBciLinkName();
	}

	/**
	 * Sends a work order.
	 * 
	 * @param updateInfo
	 *            the work order to send
	 */
	public void send(DataManagementUpdateInfo updateInfo) throws BciMarshallingException, DataManagementIOException
	{
		// Any link type other than BCI_SERIAL, including null, takes the BCINet path.
		if (BciLinkTypeEnum.BCI_SERIAL.equals(bciConfiguration.getBciLinkType()))
		{
			sendToBciSerial(updateInfo);
		}
		else
		// BCINet
		{
			sendToBciNet(updateInfo);
		}
	}

	public void sendToBciSerial(DataManagementUpdateInfo updateInfo) throws BciMarshallingException, DataManagementIOException
	{
		if (messageSelector.accept(updateInfo))
		{
			// Create the upload package(s) that contain the contents of the
			// work order
			String[] messages = uploadMarshaller.marshall(updateInfo);

			// Encode the messages before sending
			String[] encodedMessages = new String[messages.length];
			// Every message is encoded before any is sent, so an encoding failure means nothing is
			// sent.
			for (int i = 0; i < messages.length; i++)
			{
				String message = messages[i];
				try
				{
					encodedMessages[i] = charSetTranslator.encode(message);
				}
				catch (CharacterCodingException e)
				{
					throw new BciMarshallingException("Encoding of upload message on link " + bciConfiguration.getBciLinkName() + " failed: "
							+ message, new SystemMessage(BciSystemMessageCode.CHAR_ENCODING_ERROR, new Serializable[] { BciDirectionalityEnum.UPLOAD,
							bciConfiguration.getBciLinkName(), message, null, charSetTranslator.getCharSetName() }), e);
				}
			}

			// Messages go out in marshaller order; a failure on one stops the loop, and the
			// earlier messages stay sent.
			for (int i = 0; i < encodedMessages.length; i++)
			{
				try
				{
					getConnection().sendMessage(encodedMessages[i]);
				}
				catch (BciIOException e)
				{
					throw new DataManagementIOException("Failed to send message on link " + bciConfiguration.getBciLinkName(),
							new SystemMessage(BciSystemMessageCode.COMMUNICATION_ERROR, new Serializable[] { bciConfiguration.getBciLinkName(),
									bciConfiguration.getBciCommunicationPort() }), e);
				}
			}
		}
		else
		{
			logger.debug("send()", "Message has been filtered for link " + bciConfiguration.getBciLinkName() + " and will not be sent.");

		}
	}

	public void sendToBciNet(DataManagementUpdateInfo updateInfo) throws BciMarshallingException, DataManagementIOException
	{
		if (messageSelector.accept(updateInfo))
		{
			// Kept for the encoding error report; it stays null if marshalling fails before the
			// first message.
			String curMessage = null;
			try
			{
				// Marshall work order to XML
				Collection<String> xmlMessages = xmlMarshaller.marshall(updateInfo);

				// Send the XML message(s) across the link
				for (String xmlMessage : xmlMessages)
				{
					curMessage = xmlMessage;
					// Unlike the serial path, each message is encoded right before it is sent, so
					// an encoding failure can come after earlier messages have gone out.
					getConnection().sendMessage(charSetTranslator.encode(xmlMessage));

				}
			}
			catch (XMLStreamException e)
			{
				// On this path the SystemMessage carries the link type code where the serial path
				// puts the communication port.
				throw new DataManagementIOException("Error creating XML message on link " + bciConfiguration.getBciLinkName(), new SystemMessage(
						BciSystemMessageCode.COMMUNICATION_ERROR, new Serializable[] { bciConfiguration.getBciLinkName(),
								bciConfiguration.getBciLinkType().getCode() }), e);
			}
			catch (BciIOException e)
			{
				throw new DataManagementIOException("Failed to send message on link " + bciConfiguration.getBciLinkName(), new SystemMessage(
						BciSystemMessageCode.COMMUNICATION_ERROR, new Serializable[] { bciConfiguration.getBciLinkName(),
								bciConfiguration.getBciLinkType().getCode() }), e);
			}
			catch (CharacterCodingException e)
			{
				throw new BciMarshallingException("Encoding of upload message on link " + bciConfiguration.getBciLinkName() + " failed.",
						new SystemMessage(BciSystemMessageCode.CHAR_ENCODING_ERROR, new Serializable[] { BciDirectionalityEnum.UPLOAD,
								bciConfiguration.getBciLinkName(), curMessage, null, charSetTranslator.getCharSetName() }), e);
			}
		}
		else
		{
			logger.debug("send()", "Message has been filtered for link " + bciConfiguration.getBciLinkName() + " and will not be sent.");
		}
	}
}
