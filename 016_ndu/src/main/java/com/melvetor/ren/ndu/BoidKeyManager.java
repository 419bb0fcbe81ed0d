/*
 * Moves sequence-number counters between the framework database and a serialized file in a working
 * directory. exportSequenceNumbers reads the repository root object stored under
 * SequenceNumberFactory's class name in a read-only transaction, copies each key and integer into
 * numberMap and writes that map to the file named SEQUENCE_NUMBER_FILE. In the other direction,
 * initNumberMap reads the map back, and loadSequences writes the mapped value of each listed key
 * into the repository, one transaction per key, then reports map keys the repository lacks.
 * initNumberMap must run before loadSequences, because updateSequence and reportMissingKeys both
 * read numberMap.
 */
package com.melvetor.ren.ndu;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.ndu.util.Serializer;

import fr.melvetor.combo.util.SequenceNumberFactory;
import fr.melvetor.pepito.fwk.cs.Implementation;
import fr.melvetor.pepito.fwk.cs.ImplementationManager;
import fr.melvetor.pepito.fwk.cs.persistence.FWKDatabase;
import fr.melvetor.pepito.fwk.cs.persistence.TransactionManager;
import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKInteger;
import fr.melvetor.pepito.fwk.cs.persistence.util.FWKString;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class BoidKeyManager {

  static final private CommonLogger logger = new CommonLogger(BoidKeyManager.class);

  public final static String SEQUENCE_NUMBER_FILE = "SequenceNumber";

  /**
   * Counts updateSequence calls, skipped keys included; it is only used to number the warning for
   * a skipped key.
   */
  private int currentSequence = 0;

  /**
   * Key-to-value map shared by the export and import paths; it is filled by exportSequenceNumbers
   * or initNumberMap and stays null until one of them runs.
   */
  private Map<String, Integer> numberMap;

  /**
   * Directory handed to every Serializer; setTemp changes it for later calls.
   */
  private String temp;

  public BoidKeyManager(String temp) {
    this.temp = temp;
  }

  static final String SEQUENCE_NUMBER_KEYS[] = new String[] {
};

  /* keys that are allowed to be absent from the repository */
  protected static final Set<String> LEGACY_SEQUENCE_NUMBER_KEYS = new HashSet<>(
      Arrays.asList(
          "DynamicRenCardProductBOFactorySeqNb",
          "RenAESPhenotype",
      "RenAESDeductionMethod"));

  /**
   * Called inside an already begun transaction; exportSequenceNumbers treats a null result as
   * nothing to export.
   */
  protected Map<FWKString, FWKInteger> getSequenceNumberRepository() {
    Implementation impl = ImplementationManager.getImplementation();
    FWKDatabase database = impl.getDatabase();
    Map<FWKString, FWKInteger> repository = (Map<FWKString, FWKInteger>)database.getRootObject(SequenceNumberFactory.class.getName());
    return repository;
  }
  
  protected void reportMissingKeys() {
    UserTransaction t = TransactionManager.getUserTransaction(this);
    try {
      t.begin();
      Map<FWKString, FWKInteger> repository = getSequenceNumberRepository();
      for (String key : numberMap.keySet()) {
        FWKString objKey = new FWKString(key);
        if (repository.get(objKey) == null) {
          // Keys listed in LEGACY_SEQUENCE_NUMBER_KEYS are not printed when absent.
          if (!LEGACY_SEQUENCE_NUMBER_KEYS.contains(key)) {
            System.out.println("missing key: " + key);
          }
        }
      }
      // Rolled back rather than committed because the check only reads the repository.
      t.rollback();
    } catch (Exception e) {
      if (t.isOpen()) {
        t.rollback();
      }
      e.printStackTrace();
    }

  }
  
  protected void updateSequence(String key) {
    currentSequence++;

    UserTransaction t = TransactionManager.getUserTransaction(this);
    try {
      t.begin();
      Map<FWKString, FWKInteger> repository = getSequenceNumberRepository();
      FWKString objKey = new FWKString(key);
      // Only keys present in numberMap are written; a key absent from the map leaves the
      // repository entry untouched and logs a warning instead.
      if (numberMap.get(key) != null) {
        int resetId = numberMap.get(key);
        repository.put(objKey, new FWKInteger(resetId));
        logger.debug("updateSequence", "key " + key + ", value=" + resetId);
      } else {
        logger.warning("Skipping updateSequence " + currentSequence, "key "
            + key);
      }
      t.commit();

    } finally {
      // The transaction is still open here only if commit was not reached, so the partial work is
      // undone while the exception still reaches the caller.
      if (t.isOpen()) {
        t.rollback();
      }
    }
  }

  public void initNumberMap() {
    try {
    Serializer serializer = getSerializer();
    if (!serializer.hasObjects()) {
      throw new RuntimeException("no number map in " + serializer);
    }
    numberMap = (Map<String, Integer>) serializer.nextObject();
    // The assert fires only when assertions are enabled, so the explicit null check below also
    // covers runs without them.
    assert numberMap != null;
    if (numberMap == null) {
      throw new RuntimeException("no sequence number map");
    }
    } catch (IOException e) {
      throw new RuntimeException(e);
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Builds a new Serializer on each call, always for the same file name inside the current temp
   * directory.
   */
  private Serializer getSerializer() {
    return new Serializer(getTemp(), SEQUENCE_NUMBER_FILE);
  }

  public void loadSequences() {
    for (int i = 0; i < SEQUENCE_NUMBER_KEYS.length; i++) {
      String seqNumberKey = SEQUENCE_NUMBER_KEYS[i];
      updateSequence(seqNumberKey);
    }

    /* reports any missing keys */
    reportMissingKeys();
  }

  private String getTemp() {
    return this.temp;
  }

  public void setTemp(String userDir) {
    this.temp = userDir;
  }

  public void exportSequenceNumbers() {
    
    UserTransaction t = TransactionManager.newReadOnlyTransaction();
    try {
      t.begin();

      Map<FWKString, FWKInteger> repository = getSequenceNumberRepository();
      if (repository == null) {
        // skip
      } else {
        numberMap = new HashMap<>();

        for (Map.Entry<FWKString, FWKInteger> entry : repository.entrySet()) {
          String key = entry.getKey().getValue();
          int number = entry.getValue().getValue();
          numberMap.put(key, number);
          logger.debug("exportSequenceNumbers", "key " + key + ", value=" + number);
        }
        Serializer serializer = getSerializer();
        serializer.flushNew();
        serializer.writeObject(numberMap);
        serializer.close();
      }
      // Commit ends the read-only transaction only after the file has been written.
      if (t != null && t.isOpen()) {
        System.out.println("exportSequenceNumbers: t.commit()");
        t.commit();
      }
    } catch (Exception e) {
      e.printStackTrace();
      if (t != null && t.isOpen()) {
        t.rollback();
      }
      // Any failure, file writing included, is rethrown unchecked after the rollback.
      throw new RuntimeException(e);
      
    }
  }

}
