/*
 * Runs a long-lived listener thread that receives HL7 test-order messages over a server socket,
 * one connection per message, and answers each with an acknowledgement. The run loop binds the
 * listening socket, accepts a connection, reads one message through the helper, passes it to
 * consume, then closes every stream and socket before looping again. start and suspendThread flip
 * hl7Mode, and the lock object parks or wakes the loop. consume unmarshals the message, checks it
 * and routes on its action code to new, cancel or discontinue handling; each branch builds its
 * reply by rewriting the code inside the original message text. Failures raise an alarm, echo a
 * rejection of the raw message and reset per-connection state, so the loop keeps serving.
 */
package com.melvetor.ren.ds.hls;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.exception.DeleteDSException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.message.SystemMessage;
import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyRequestXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.TestOrderXT;
import com.melvetor.ren.bs.bci.protocol.TaskLockObject;
import com.melvetor.ren.bs.config.GeneralConfigBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBS;
import com.melvetor.ren.bs.externalization.sessionaudit.RenSessionAuditBSException;
import com.melvetor.ren.bs.hls.HlsSystemMessageCode;
import com.melvetor.ren.common.enums.Hl7TestRequestActionCodeEnum;
import com.melvetor.ren.common.enums.OrganismSourceEnum;
import com.melvetor.ren.common.enums.bci.BciAlarmSourceEnum;
import com.melvetor.ren.common.enums.externalization.sessionaudit.ApplicationEventEnum;
import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldValueException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.common.value.bci.entity.OrganismInfo;
import com.melvetor.ren.common.value.bci.entity.TestRequestInfo;
import com.melvetor.ren.domain.hls.TestRequestTypeEncoding;
import com.melvetor.ren.ds.alarm.AlarmDS;
import com.melvetor.ren.ds.bci.DataDownloadUpdateHelper;
import com.melvetor.ren.ds.fmlait.AbstractFmlaUnmarshaller;
import com.melvetor.ren.ds.fmlait.FmlaUnmarshallerFactory;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBException;

import org.apache.commons.lang.StringUtils;

public class HlsDownloadMessageConsumer extends Thread {

  /**
   * Uses a named logger shared by all HL7 message handling rather than the class name; full
   * message bodies are written to it.
   */
  private static final Logger LOGGER = Logger.getLogger("HL7MessageLog");

  private DataDownloadUpdateHelper dataDownloadUpdateHelper;
  /**
   * Listening socket: bound lazily by setUpServerSocket whenever it is null or closed, and closed
   * and nulled by closeCommunication after every message, so each message gets a freshly bound
   * socket.
   */
  ServerSocket mirthSocket;
  /**
   * Accepted connection for the current message; fromMirth and toMirth are its streams and live
   * exactly as long as it does.
   */
  private Socket workingSession;
  private BufferedReader fromMirth;
  private BufferedOutputStream toMirth;
  private AlarmDS alarmDS;
  private TestRequestDS testRequestDS;
  /**
   * Checked by the run loop on every iteration: true after start, false after suspendThread.
   */
  private boolean hl7Mode = false;
  /**
   * Monitor the run loop waits on while suspended; start notifies it to resume.
   */
  private final TaskLockObject lockObject = new TaskLockObject();
  /**
   * Last alarm message recorded while handling the current message. run's catch adds its generic
   * alarm only while this is still null, so a specific alarm already raised is not followed by a
   * second one. closeCommunication clears it.
   */
  private SystemMessage systemMessage;
  private RenSessionAuditBS renSessionAuditBS;
  AbstractFmlaUnmarshaller unmarshaller;
  /**
   * Identifier of the current message, cached by getXmlIdentifers and cleared by
   * closeCommunication so it never carries over to the next message.
   */
  String xmlIdentifiers;
  HlsComHelper helper = new HlsComHelper();
  private GeneralConfigBS generalConfigBS;

  /**
   * Placeholder written by updatePatient into a blank first or last name.
   */
  private static final String UNKNOWN_PATIENT_NAME_STRING = "< >";

  /**
   * Start the HlsMessageConsumer. If the thread is not alive call {@code Thread.start()} otherwise
   * wakeup thread to continue processing messages.
   */
  @Override
  public synchronized void start() {
    // Set before starting or notifying, so the loop sees true as soon as it runs or wakes.
    hl7Mode = true;
    // Thread.start may be called only once, so a thread that is already running, possibly parked
    // in waitLockObject, is woken instead.
    if (!isAlive()) {
      super.start();
    } else {
      notifyLockObject();
    }
  }

  /**
   * Thread loop for this class should not exit until the application ends. If HL7 processing is
   * suspended, this thread waits until it is started again.
   */
  @Override
  public void run() {
    // Declared outside the loop so the catch blocks and the final log can include the text read;
    // it keeps the previous message until a new one is read.
    String message = "";

    try {
      setThreadUser();
      // The returned port is not used here; if generalConfigBS is not set, this throws before the
      // loop, and the outer catch ends the listener.
      getPort();
      // Never exits normally: per-message failures are handled inside, and only something escaping
      // that inner catch block reaches the outer catch and ends the thread.
      while (true) {
        try {
          // only do WORK if activated, else just chill..
          if (!hl7Mode) {
            // The continue re-checks hl7Mode after any wakeup, so a wakeup while still suspended
            // just waits again.
            waitLockObject();
            continue;
          }
          // Needed on every pass because closeCommunication closes the listening socket after each
          // message.
          setUpServerSocket();
          // this hangs until a connection is accepted
          acceptConnection();
          // this hangs until StartOfBlock is received
          message = helper.getMessage(fromMirth);
          consume(message);
          // One message per connection: the sender must connect again for the next one.
          closeCommunication();
        } catch (Throwable t) {
          LOGGER.log(Level.WARNING, "Unable to process HL7 message. " + message, t);
          try {
            // Adds the generic alarm only if no more specific alarm was recorded for this message.
            if (systemMessage == null) {
              systemMessage = new SystemMessage(
                  HlsSystemMessageCode.UNABLE_TO_PROCESS_DOWNLOADED_MESSAGE,
                  new Serializable[] {HlsComHelper.getAccessionNumber(message)});
              addAlarm(systemMessage);
            }
          } catch (Throwable t1) {
            LOGGER.log(Level.WARNING, "Unable to Add alarm. " + message, t1);
          }
          try {
            // Sends the raw message back with a rejection code and the exception text as the
            // reason.
            rejectRawMessage(message, t.getMessage());
          } catch (Throwable t2) {
            LOGGER.log(Level.WARNING, "Unable to acknowledge failed message. " + message, t2);
          }
          try {
            closeCommunication();
          } catch (Exception e) {
            LOGGER.log(Level.WARNING,
                "Unable to close communication channels. " + message, e);
          }
        }
      }
    } catch (Throwable t) {
      LOGGER.log(Level.WARNING,
          "Unable to process HL7 message.  Listener exiting. " + message, t);
      // Reaching here means the thread is about to end, so the alarm reports the listener as
      // unable to connect.
      addAlarm(new SystemMessage(HlsSystemMessageCode.UNABLE_TO_CONNECT));
    } finally {
      LOGGER.log(Level.WARNING,
          "Closing reader and writer on port during exit. " + getPort());
      // Skipped when the listening socket was already released by an earlier closeCommunication.
      if (mirthSocket != null) {
        try {
          closeCommunication();
        } catch (Throwable e) {
          // ignore issues here.
        }
      }
    }
  }

  /**
   * Close the communication with Mirth and its streams. Set members to null.
   * 
   * @throws IOException
   */
  void closeCommunication() throws IOException {
    LOGGER.log(Level.INFO, "Closing reader and writer on port " + getPort());
    // Closes reader, writer, accepted socket, then listening socket. Every one must be non-null: a
    // null one throws before the later closes and the resets below run.
    fromMirth.close();
    toMirth.close();
    workingSession.close();
    mirthSocket.close();
    // reset members.
    fromMirth = null;
    toMirth = null;
    workingSession = null;
    mirthSocket = null;
    unmarshaller = null;
    xmlIdentifiers = null;
    systemMessage = null;
  }

  /**
   * Reject a raw message from HL7 by sending it back to Mirth with a rejection code.
   * 
   * @param message
   * @param msg
   */
  void rejectRawMessage(String message, String msg) {
    // Nothing to send back when no message text was read, for example when accept failed.
    if (message == null || message.isEmpty()) {
      return;
    }
    try {
      // The rejection reply is the incoming message itself, with its code rewritten by the helper
      // and msg carried as the reason.
      message = HlsComHelper.setCodeToRejectIncomingRawMsg(message, msg);
      writeAcknowledgement(message);
    } catch (Throwable t) {
      // Write failures are only logged, so the caller goes on to close the connection.
      LOGGER.log(Level.WARNING,
          "Unable to acknowledge HL7 message is invalid.", t);
    }
  }

  /**
   * Create socket to listen for incoming message from Mirth
   */
  void setUpServerSocket() {
    try {
      // Reuses an open listener and binds only when none is open.
      if (mirthSocket == null || mirthSocket.isClosed()) {
        mirthSocket = new ServerSocket(getPort());
        LOGGER.log(Level.INFO, "ServerSocket for HL7 on port " + getPort());
      }
    } catch (IOException e) {
      // Bind failures are logged and not rethrown; the following accept then fails and is handled
      // by the run loop's catch.
      LOGGER.log(Level.WARNING, "UNABLE to listen on port " + getPort(), e);
      workingSession = null;
    }
  }

  /**
   * accept incoming connection on the socket and set streams
   * 
   * @throws IOException
   */
  void acceptConnection() throws IOException {
    try {
      workingSession = mirthSocket.accept();
      LOGGER.log(Level.INFO, "Accepted HL7 connection on port " + getPort());
      // No charset is given, so incoming bytes are decoded with the platform default charset.
      fromMirth = new BufferedReader(new InputStreamReader(workingSession.getInputStream()));
      toMirth = new BufferedOutputStream(workingSession.getOutputStream());
    } catch (Exception e) {
      LOGGER.log(Level.WARNING, "Accept connection FAILED on port " + getPort(), e);
      // Releases the channels on failure; anything thrown while doing so propagates to the run
      // loop's catch.
      closeCommunication();
    }
  }

  /**
   * Process the message and send back the acknowledgement.
   * 
   * @param message
   * @throws InvalidFieldValueException
   * @throws SystemException
   * @throws IOException
   * @throws JAXBException
   */
  void consume(String message) throws InvalidFieldValueException, SystemException, IOException,
      JAXBException {
    LOGGER.log(Level.INFO, "consuming :" + message);
    try {
      // determine if new or cancelled. convert message to TestRequestInfo,
      // then take corresponding action on ds (new)/ cancel
      String ackResponse = processMessage(message);
      // Only reached when processMessage returned a reply; its other failures propagate to run
      // unchanged.
      writeAcknowledgement(ackResponse);
    } catch (JAXBException e) {
      LOGGER.log(Level.WARNING, "consume - Error unmarshalling HL7 message: " + message, e);
      // Replaces any alarm recorded earlier for this message with the parse alarm. Because
      // systemMessage is then non-null, run's catch adds no generic alarm after the rethrow.
      systemMessage = new SystemMessage(HlsSystemMessageCode.UNABLE_TO_PARSE_DOWNLOAD_MESSAGE,
          new Serializable[] {HlsComHelper.getAccessionNumber(message)});
      addAlarm(systemMessage);
      // Rethrown so run also rejects the raw message and closes the connection.
      throw e;
    }
  }

  /**
   * Write acknowledgement (response) from consumed message to mirth using the mirth socket.
   * 
   * @param ackResponse
   * @throws SystemException
   */
  void writeAcknowledgement(String ackResponse) throws SystemException {
    // An empty reply or an unconnected session records an alarm and sends nothing; the caller gets
    // no exception.
    if (StringUtils.isEmpty(ackResponse) || !workingSession.isConnected()) {
      LOGGER.log(Level.INFO, "writeAcknowledgement - Unable to connect to HL7 ");
      systemMessage = new SystemMessage(HlsSystemMessageCode.UNABLE_TO_SEND_ACK_MSG);
      addAlarm(systemMessage);
      return;
    }

    LOGGER.log(Level.INFO,
        "writeAcknowledgement - Sending back ack from VITEK to Mirth: " + ackResponse);

    // maintain termination characters.
    try {
      // Writes byte 11, the reply encoded in the platform default charset, then byte 10 twice. The
      // flush makes the reply leave before run closes the connection.
      toMirth.write(11);
      toMirth.write(ackResponse.getBytes());
      toMirth.write(10);
      toMirth.write(10);
      toMirth.flush();
    } catch (IOException e) {
      LOGGER.log(Level.WARNING,
          "writeAcknowledgement - Unable to send acknowledge message to Mirth : " + ackResponse, e);
      systemMessage = new SystemMessage(HlsSystemMessageCode.UNABLE_TO_SEND_ACK_MSG);
      addAlarm(systemMessage);
      // Rethrown so run's catch attempts a rejection and closes the connection; the alarm recorded
      // here keeps that catch from adding the generic one.
      throw new SystemException(systemMessage);
    }
  }

  /**
   * Wait until notified.
   */
  protected void waitLockObject() {
    synchronized (lockObject) {
      try {
        // wait requires holding the monitor, hence the synchronized block. There is no loop here;
        // run's continue does the re-check of hl7Mode.
        lockObject.wait();
      } catch (final Throwable t) {
        // An interrupt is logged and swallowed, and run then loops back to check hl7Mode.
        LOGGER.log(Level.WARNING, "Could not wait", t);
      }
    }
  }

  /**
   * notify run thread to proceed.
   */
  protected void notifyLockObject() {
    synchronized (lockObject) {
      try {
        // Wakes the single waiting run thread. If it is not waiting yet, the notification is lost,
        // but hl7Mode is already true, so the loop does not park.
        lockObject.notify();
      } catch (final Throwable t) {
        LOGGER.log(Level.WARNING, "Could not notify", t);
      }
    }
  }

  /**
   * Suspend actions for this thread.
   */
  public void suspendThread() {
    // Does not interrupt a blocked accept or read; the loop parks only after the current message
    // finishes.
    hl7Mode = false;
  }

  /**
   * set thread source to download.
   */
  void setThreadUser() {
    RequestSourceIdentifier.instance().setUsername("Download");
  }

  /**
   * @param systemMessage - system message of the alarm to add.
   */
  void addAlarm(SystemMessage systemMessage) {
    // Defaults to alarm type 2; processRequestForNew passes 1 for its invalid-isolate alarm.
    addAlarm(systemMessage, 2);
  }

  /**
   * Add system message into AlarmDS.
   * 
   * @param systemMessage - system message of the alarm to add.
   * @param renAlarmConst - ren alarm constants of alarm type
   */
  void addAlarm(SystemMessage systemMessage, int renAlarmConst) {
    // add alarm
    try {
      // Failures of the alarm store are only logged, so raising an alarm never interrupts message
      // handling.
      alarmDS.addHlsAlarm(systemMessage, renAlarmConst);
    } catch (RenDSInternalException e) {
      LOGGER.log(Level.WARNING, "Could not add an alarm", e);
    }
  }

  /**
   * Returns the reply to send: the incoming text with its action code replaced by a success or
   * rejection code. It throws for empty text, unparseable XML, or a missing test order or action
   * code, and leaves the rejection to run.
   */
  String processMessage(String message) throws JAXBException, InvalidFieldValueException,
      SystemException {

    // The reply starts as the incoming text. A valid action code that matches none of the three
    // branches returns the message unchanged.
    String response = message;
    if (StringUtils.isEmpty(message)) {
      LOGGER.log(Level.WARNING, "Received empty message from HL7. " + message);
      systemMessage = new SystemMessage(HlsSystemMessageCode.DOWNLOADED_MESSAGE_EMPTY);
      addAlarm(systemMessage);
      throw new SystemException(systemMessage);
    }

    // Both calls use the same unmarshaller, created on demand for this connection.
    FmlaitAnyAnyRequestXT requestXT = getUnmarshaller().unmarshal(message);
    DataManagementDownloadInfo info = getUnmarshaller().transform(requestXT);
    TestOrderXT testOrderXT = null;
    String actionCode = null;

    // The info argument is not checked. It throws when the test order or its action code is
    // missing, so the next two lines can dereference them.
    validateRequest(requestXT, info, message);
    testOrderXT = requestXT.getTestOrder();
    actionCode = testOrderXT.getActionCode().getCode();

    if (HlsComHelper.isActionCodeValid(actionCode)) {
      if (Hl7TestRequestActionCodeEnum.NEW.getCode().equalsIgnoreCase(actionCode)) {
        response =
            processRequestForNew(message, response, getXmlIdentifers(message), info, testOrderXT);
      } else if (Hl7TestRequestActionCodeEnum.CANCELATION.getCode().equalsIgnoreCase(actionCode)) {
        response = processRequestToCancel(testOrderXT, info.getTestRequestInfo(), response);
      } else if (Hl7TestRequestActionCodeEnum.DISCONTINUED.getCode().equalsIgnoreCase(actionCode)) {
        // Discontinued orders are acknowledged as successful without changing any stored data.
        response = HlsComHelper.setActionCode(
            HlsComHelper.getMessageProcessingSuccessCodeForAck(testOrderXT), response);
      }
    } else {
      LOGGER.log(Level.INFO, "processMessage - Invalid action code, not able to process: " + message);
      // An unknown code is not thrown: an alarm is raised and a rejection reply is returned
      // normally.
      systemMessage =
          new SystemMessage(HlsSystemMessageCode.INVALID_TEST_REQUEST_ACTION_CODE, new Serializable[] {actionCode,
                  HlsComHelper.getAccessionNumber(message)});
      addAlarm(systemMessage);
      response = HlsComHelper.setActionCode(
          HlsComHelper.getMessageProcessingRejectionCodeForAck(testOrderXT), response);
    }
    return response;
  }

  private void validateRequest(FmlaitAnyAnyRequestXT requestXT, DataManagementDownloadInfo info, String message)
      throws SystemException {
    if (null == requestXT || null == requestXT.getTestOrder()
        || null == requestXT.getTestOrder().getActionCode()) {
      // systemMessage is set without calling addAlarm. Because run's catch adds its alarm only
      // when systemMessage is null, this failure produces the rejection reply and no alarm.
      systemMessage =
          new SystemMessage(HlsSystemMessageCode.UNABLE_TO_PROCESS_DOWNLOADED_MESSAGE, new Serializable[] {HlsComHelper.getAccessionNumber(message)});
      throw new SystemException(systemMessage);
    }
  }

  /**
   * Builds the reply for a NEW order. Unknown test types and non-acceptable requests are rejected.
   * Otherwise patient and isolate data are updated, and the request is saved unless the patient or
   * isolate checks below fail.
   */
  String processRequestForNew(String message, String response, String xmlIdentifier,
      DataManagementDownloadInfo info, TestOrderXT testOrderXT) throws IsolateOptimisticLockException, SystemException {
    boolean isValidIsolate = true;
    boolean isTestRequestToBeSaved = true;
    boolean isPatientSpecimenValid = true;
    // The type lookup comes first: without an encoding there is no classification to set, and the
    // request is rejected before anything is stored.
    TestRequestTypeEncoding typeEncoding = testRequestDS.getTestRequestTypeEncodingByOrderXT(testOrderXT);
    if (null == typeEncoding) {
      systemMessage =
          new SystemMessage(HlsSystemMessageCode.INVALID_TEST_REQUEST_TYPE,
              new Serializable[] {getTestRequestTypeCode(testOrderXT), getTestRequestPlacerOrderNumber(testOrderXT)});
      LOGGER.log(Level.INFO, "Test order is unacceptable: " + message);
      addAlarm(systemMessage);

      return HlsComHelper.setActionCode(
          HlsComHelper.getMessageProcessingRejectionCodeForAck(testOrderXT), response);
    }
    
    // Populate the TestRequest classification with the one returned from encoding table
    TestRequestInfo  testRequestInfo = info.getTestRequestInfo();
    // Must be set before isTestRequestAcceptable and addTestRequest, which receive this same
    // object.
    testRequestInfo.setClassification(typeEncoding.getTestTypeClassification());

    // A false result here is reported as a duplicate test request.
    if (testRequestDS.isTestRequestAcceptable(testRequestInfo)) {
      LOGGER.log(Level.INFO, "processMessage - processing: " + message);
      // Also fills blank names. A marshalling failure is reported there and comes back as false
      // rather than an exception.
      isPatientSpecimenValid = updatePatient(info, message, xmlIdentifier);
      isValidIsolate = isIsolateValid(info);
      // Isolate data is written only when the patient update succeeded. An isolate failing
      // isIsolateValid is still written in that case.
      if (isPatientSpecimenValid) {
        // Only the first organism is tagged with the HL7 origin before its codes are resolved.
        if (info.getDownloadIsolateInfo() != null
            && info.getDownloadIsolateInfo().getOrganismInfos().size() > 0) {
          ((OrganismInfo) info.getDownloadIsolateInfo().getOrganismInfos().get(0))
              .setOrganismOrigin(OrganismSourceEnum.HL7);
          testRequestDS.resolveDownloadOrganismCodes(info.getDownloadIsolateInfo());
        }
        dataDownloadUpdateHelper.updateIsolate(info.getDownloadIsolateInfo(), true,
            5, BciAlarmSourceEnum.HL7.getCode(), BciAlarmSourceEnum.HL7,
            message);
      }

      // Outcomes: patient present but update failed, not saved; patient present and updated,
      // saved, with an alarm of type 1 if the isolate is invalid; no patient and valid isolate,
      // saved; no patient and invalid isolate, not saved, with an alarm. Example: no patient,
      // offline tests available and a blank isolate number give a rejection reply.
      if (info.hasPatient() && !isPatientSpecimenValid) {
        isTestRequestToBeSaved = false;
      } else if (info.hasPatient() && isPatientSpecimenValid) {
        if (!isValidIsolate) {
          addAlarm(new SystemMessage(HlsSystemMessageCode.MESSAGE_PROCESSED_WITH_INVALID_ISOLATE_INFO, new Serializable[] {HlsComHelper.getAccessionNumber(message)}), 1);
        }
        isTestRequestToBeSaved = true;
      } else if (!info.hasPatient() && isValidIsolate) {
        isTestRequestToBeSaved = true;
      } else if (!info.hasPatient() && !isValidIsolate) {
        isTestRequestToBeSaved = false;
        addAlarm(new SystemMessage(RenSystemMessageCode.DOWNLOAD_ORGANISM_MISSING_ISOLATE_NUMBER, new Serializable[] {BciAlarmSourceEnum.HL7, StringUtils.trim(getXmlIdentifers(message))}));
      }

      if (isTestRequestToBeSaved) {
        // The request is stored before the success code is set, so a failure here propagates
        // instead of acknowledging.
        testRequestDS.addTestRequest(info.getTestRequestInfo());
        response = HlsComHelper.setActionCode(
            HlsComHelper.getMessageProcessingSuccessCodeForAck(testOrderXT), response);
      } else {
        response = HlsComHelper.setActionCode(
            HlsComHelper.getMessageProcessingRejectionCodeForAck(testOrderXT), response);
      }
    } else {
      LOGGER.log(Level.INFO, "Test order is unacceptable: " + message);
      // The alarm reads info.getPatientInfo().getName(), so this path expects patient info to be
      // present.
      systemMessage =
          new SystemMessage(HlsSystemMessageCode.DUPLICATE_TEST_REQUEST, new Serializable[] {
              HlsComHelper.getAccessionNumber(message), info.getPatientInfo().getName(),
              testRequestInfo.getPlacerOrderNumber()});

      addAlarm(systemMessage);
      response = HlsComHelper.setActionCode(
          HlsComHelper.getMessageProcessingRejectionCodeForAck(testOrderXT), response);
    }
    return response;
  }

  private String getTestRequestTypeCode(TestOrderXT testOrderXT) {
    // Returns an empty string rather than null when any part of the path is missing, so the alarm
    // arguments are never null.
    String code = "";
    if (testOrderXT != null && testOrderXT.getUniversalTestID() != null
        && testOrderXT.getUniversalTestID().getTest() != null) {
      code = StringUtils.trim(testOrderXT.getUniversalTestID().getTest().getCode());
    }
    return code;
  }

  private String getTestRequestPlacerOrderNumber(TestOrderXT testOrderXT) {
    // Same null-guarded walk as getTestRequestTypeCode, reading the order token's uuid.
    String orderNumber = "";
    if (testOrderXT != null 
        && testOrderXT.getUniversalTestID() != null 
        && testOrderXT.getUniversalTestID().getTestOrderToken() != null) {
      orderNumber = StringUtils.trim(testOrderXT.getUniversalTestID().getTestOrderToken().getUuid());
    }
    return orderNumber;
  }

  /**
   * Verify isolate is valid
   * 
   * @param info
   * @return false if offline tests are available but the isolate number is blank
   */
  boolean isIsolateValid(DataManagementDownloadInfo info) {
    boolean isIsolateValid = true;
    // Example: offline tests available and an isolate number of "  " give false; without offline
    // tests the result is true whatever the number.
    if (info.getTestRequestInfo().isOfflineTestsAvailable()
        && StringUtils.isBlank(info.getTestRequestInfo().getIsolateNumber())) {
      isIsolateValid = false;
    }
    return isIsolateValid;
  }

  /**
   * Cancel the test request and set the matching action code on the response.
   * 
   * @param testOrderXT
   * @param testInfo
   * @param response
   * @return the response with its action code set
   */
  String processRequestToCancel(TestOrderXT testOrderXT, TestRequestInfo testInfo, String response) {
    try {
      // A null result is treated as success. A returned message supplies the code for the
      // rejection alarm and the text for the audit entry.
      systemMessage = testRequestDS.cancelTestRequest(testInfo);
      if (systemMessage == null) {
        response = HlsComHelper.setActionCode(
            HlsComHelper.getMessageProcessingSuccessCodeForAck(testOrderXT), response);
        // Runs after the success reply is set, so an audit failure caught below still returns
        // success.
        createAuditForCancelledOrder(testInfo);
      } else {
        logRejection(testInfo);
        response = HlsComHelper.setActionCode(
            HlsComHelper.getMessageProcessingRejectionCodeForAck(testOrderXT), response);
        // Reuses only the code of the returned message, with getAccessionNumber of the request as
        // its argument.
        addAlarm(new SystemMessage(systemMessage.getMessageCode(), new Serializable[] {getAccessionNumber(testInfo)}));
        // A failure here also lands in the audit catch, which returns the rejection reply already
        // set.
        renSessionAuditBS.addApplicationEntry(
            ApplicationEventEnum.HLS_UNABLE_TO_CANCEL_TEST_ORDER,
            testInfo.getPlacerOrderNumber(), "", systemMessage.toString());
      }
    } catch (DeleteDSException e) {
      // A delete failure gives a rejection reply with no alarm and no audit entry.
      logRejection(testInfo);
      response = HlsComHelper.setActionCode(
          HlsComHelper.getMessageProcessingRejectionCodeForAck(testOrderXT), response);
    } catch (RenSessionAuditBSException e) {
      LOGGER.log(Level.INFO, "Unable to create system audit for order cancellation");
    }
    return response;
  }

  private void createAuditForCancelledOrder(TestRequestInfo testInfo) throws RenSessionAuditBSException {
    String auditComment;
    // Example: placer order number 42 gives "Order: 42 was cancelled".
    auditComment = "Order: " + testInfo.getPlacerOrderNumber() + " was cancelled";
    renSessionAuditBS.addApplicationEntry(ApplicationEventEnum.TEST_REQUEST_CANCELED,
      testInfo.getPlacerOrderNumber(), "", auditComment);
  }

  /**
   * Log rejected request that wasn't added to DB due to incorrect information
   * 
   * @param requestInfo
   */
  void logRejection(TestRequestInfo requestInfo) {
    // Only writes a warning log line: it raises no alarm and changes no state. The serviceId is
    // reported as the request type code.
    String awos = requestInfo.getPlacerOrderNumber();
    String labId = requestInfo.getLabId();
    String isolateNumber = requestInfo.getIsolateNumber();
    String requestTypeCode = requestInfo.getServiceId();
    String actionCode = requestInfo.getActionCode();
    LOGGER.log(Level.WARNING, "New request is unacceptable.  AWOS: " + awos + " LabId: " + labId
        + " Isolate Number: " + isolateNumber + " requestTypeCode: " + requestTypeCode
        + " actionCode: " + actionCode);
  }

  /**
   * Update the patient of the downloaded info, filling blank names with a placeholder.
   * 
   * @param info
   * @param message
   * @param xmlIdentifier
   * @return false if the patient could not be updated
   * @throws IsolateOptimisticLockException
   * @throws SystemException
   */
  protected boolean updatePatient(DataManagementDownloadInfo info, String message,
      String xmlIdentifier) throws IsolateOptimisticLockException, SystemException {
    boolean isPatientSpecimenValid = true;
    try {
      // Blank covers null, empty and whitespace. Example: a last name of " " becomes the
      // placeholder, while a non-blank first name is kept.
      if ((info != null && info.getPatientInfo() != null) && (StringUtils.isBlank(info
          .getPatientInfo().getLastName()))) {
        info.getPatientInfo().setLastName(UNKNOWN_PATIENT_NAME_STRING);
      }
      if ((info != null && info.getPatientInfo() != null) && (StringUtils.isBlank(info
          .getPatientInfo().getFirstName()))) {
        info.getPatientInfo().setFirstName(UNKNOWN_PATIENT_NAME_STRING);
      }
      // Names are filled first, so the helper receives non-blank names whenever patient info
      // exists.
      dataDownloadUpdateHelper.updatePatient(info, BciAlarmSourceEnum.HL7);
    } catch (BciMarshallingException e) {
      // Attaches this message's identifier to the exception before reporting it, so the failure
      // can be traced to the message.
      HlsComHelper.addHlsInfoToBciMarshallingException(e, xmlIdentifier);
      dataDownloadUpdateHelper.reportDownloadFailure(e);
      isPatientSpecimenValid = false;
    }
    return isPatientSpecimenValid;
  }

  /**
   * Collaborators are injected through these setters and must all be set before start; none is
   * checked for null.
   */
  public void setAlarmDS(AlarmDS alarmDS) {
    this.alarmDS = alarmDS;
  }

  public void setDataDownloadUpdateHelper(DataDownloadUpdateHelper dataDownloadUpdateHelper) {
    this.dataDownloadUpdateHelper = dataDownloadUpdateHelper;
  }

  public void setTestRequestDS(TestRequestDS testRequestDS) {
    this.testRequestDS = testRequestDS;
  }

  /**
   * Package-private socket and stream accessors let code in this package replace the connection
   * objects that run normally creates.
   */
  void setMirthSocket(ServerSocket mirthSocket) {
    this.mirthSocket = mirthSocket;
  }

  ServerSocket getMirthSocket() {
    return mirthSocket;
  }

  Socket getWorkingSession() {
    return workingSession;
  }

  void setWorkingSession(Socket workingSession) {
    this.workingSession = workingSession;
  }

  BufferedReader getFromMirth() {
    return fromMirth;
  }

  void setFromMirth(BufferedReader fromMirth) {
    this.fromMirth = fromMirth;
  }

  BufferedOutputStream getToMirth() {
    return toMirth;
  }

  void setToMirth(BufferedOutputStream toMirth) {
    this.toMirth = toMirth;
  }

  String getXmlIdentifers(String message) {
    // Computed on first use per connection. An empty result is not cached, so the next call
    // computes it again.
    if (StringUtils.isEmpty(xmlIdentifiers)) {
      setXmlIdentifiers(getUnmarshaller().getXmlIdentifier(message));
    }
    return xmlIdentifiers;
  }

  void setXmlIdentifiers(String xmlIdentifiers) {
    this.xmlIdentifiers = xmlIdentifiers;
  }

  AbstractFmlaUnmarshaller<FmlaitAnyAnyRequestXT, DataManagementDownloadInfo> getUnmarshaller() {
    // One unmarshaller per connection: created here on demand and dropped by closeCommunication.
    if (unmarshaller == null) {
      unmarshaller = FmlaUnmarshallerFactory.getInstance().getHlsRequestUnmarshaller();
    }
    return unmarshaller;
  }

  void setUnmarshaller(
      AbstractFmlaUnmarshaller<FmlaitAnyAnyRequestXT, DataManagementDownloadInfo> unmarshaller) {
    this.unmarshaller = unmarshaller;
  }

  public Integer getPort() {
    // Read from configuration on every call, so a changed port takes effect the next time the
    // listening socket is bound.
    return generalConfigBS.getHL7LisMessagePort();
  }

  public void setSessionAuditBS(RenSessionAuditBS renSessionAuditBS) {
    this.renSessionAuditBS = renSessionAuditBS;
  }

  public void setGeneralConfigBS(GeneralConfigBS generalConfigBS) {
    this.generalConfigBS = generalConfigBS;
  }

  public String getAccessionNumber(TestRequestInfo testInfo) {
    // Example: lab id " L1 " and isolate number "7" give "L1-7"; a null testInfo gives an empty
    // string.
    return testInfo != null ? StringUtils.trim(testInfo.getLabId()) + "-"
        + StringUtils.trim(testInfo.getIsolateNumber()) : "";

  }

}
