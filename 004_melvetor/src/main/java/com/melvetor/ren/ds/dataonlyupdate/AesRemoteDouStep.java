package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.aes.ds.transfer.update.AesUpdateBmxDataDS;
import com.melvetor.dou.DataOnlyUpdateStepException;
import com.melvetor.dou.UpdateStep;
import com.melvetor.ren.aes.util.AESBSLookupUtil;
import com.melvetor.ren.common.value.messaging.Message;
import com.melvetor.ren.common.value.messaging.MessageService;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Forwards UpdateStep requests to the remote AES service, then processes the response to extract any queued messages intended
 * for its internal/local MessageService. Only AES_ prefixed entries are passed to the remote service.
 */
public class AesRemoteDouStep implements UpdateStep {

	private static final Logger logger = Logger.getLogger(AesRemoteDouStep.class.getName());

	private String remoteStepClassname;

	@Override
	public void performUpdate(File pathToKbuFile, MessageService progressReporter, Map<String, Object> configProperties, Map<String, Object> stepResults)
			throws DataOnlyUpdateStepException {

		// Without a remote class name, the step fails before contacting the remote service.
		if (remoteStepClassname != null) {

			// Only filtered copies are sent, so the remote side never sees non-AES_ entries or the
			// caller's own map objects.
			Pair<Map<String, Object>, Map<String, Object>> results =
					getAesUpdateDS().execute(pathToKbuFile, remoteStepClassname, sanitize(configProperties), sanitize(stepResults));

			Map<String, Object> updatedResults = results.getRight();
			Map<String, Object> updatedConfigurations = results.getLeft();

			// The queue is removed before merging so it is not copied into stepResults. Messages
			// are forwarded in list order.
			if (updatedResults.get("AES_MESSAGE_QUEUE") != null) {
				//fetch and forward any messages queued by the remote AES BMX service to the local queue.
				for (Message message : (List<Message>) updatedResults.remove("AES_MESSAGE_QUEUE")) {
					logger.fine("Forward message: " + message);
					progressReporter.send(message);
				}
			}

			//add in the remote results
			stepResults.putAll(updatedResults);
			// Remote entries overwrite any local entries with the same key.
			configProperties.putAll(updatedConfigurations);

		} else {
			throw new DataOnlyUpdateStepException(new javax.jms.IllegalStateException("Missing remote update step classname"));
		}
	}

	// Any entries that do not have an AES_ prefix will be evicted from the specified map.
	private Map<String, Object> sanitize(Map<String, Object> properties) {

		logger.fine("Removing non-AES configuration / result entries...");

		// This builds a new map and leaves the input untouched. Null keys and keys without the
		// case-sensitive AES_ prefix are dropped, so "AES_X" is kept and "BackupFile" is not.
		Map<String, Object> sanitizedProperties = new HashMap<String, Object>(properties.size());
		for (Map.Entry<String, Object> entry : properties.entrySet()) {
			String key = entry.getKey();
			if (key != null && key.startsWith("AES_")) {
				sanitizedProperties.put(entry.getKey(), entry.getValue());
			} else {
				logger.fine("Evicted configuration / result key: " + entry.getKey());
			}
		}

		// The guard avoids building the whole map's string when FINE logging is off.
		if(logger.isLoggable(Level.FINE)) {
			logger.fine("Providing AES remote service with: " + sanitizedProperties.toString());
		}

		return sanitizedProperties;
	}

	public void setRemoteStep(String remoteStepClassname) {

		this.remoteStepClassname = remoteStepClassname;
	}

	private AesUpdateBmxDataDS getAesUpdateDS() {

		return AESBSLookupUtil.getAesUpdateDS();
	}
}
