/*
 * Service that records invocations only when system properties configure it at activation. A
 * logging store is used when the enable-logging property is true, and a per-file store when a
 * storage directory property is set. When both are set, they are combined behind one multiplexing
 * store. With neither set, recording stays disabled and recordInvocation does nothing.
 */
package com.melvetor.ren.simulator.pepito;

import fr.melvetor.pepito.fwk.bs.AbstractBS;
import fr.melvetor.pepito.fwk.bs.BSErrorException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InvocationRecorderBSImpl extends AbstractBS implements InvocationRecorderBS {
    private static final String CLASS_NAME = InvocationRecorderBSImpl.class.getName();
    private InvocationRecorder recorder;
    /**
     * Set only in activateBS, so calls made before activation, or with no store configured, are
     * ignored.
     */
    private boolean enabled = false;
    private boolean enableLogging = false;
    private InvocationRecorderExceptionListener defaultListener;
    public static final String STORAGE_DIRECTORY_PROPERTY_NAME = CLASS_NAME + ".storageDirectory";
    public static final String ENABLE_LOGGING_PROPERTY = CLASS_NAME + ".enableLogging";
    
	@Override
    protected void activateBS() throws BSErrorException {
        super.activateBS();
        // Boolean.getBoolean is true only when the system property equals "true", ignoring case.
        enableLogging = Boolean.getBoolean(ENABLE_LOGGING_PROPERTY);
        
        //Create the storage manager
        String storageDirName = System.getProperty(STORAGE_DIRECTORY_PROPERTY_NAME);
        // One strategy instance is shared by both stores.
        JavaBeanXMLInvocationMarshallingStrategy marshallingStrategy = new JavaBeanXMLInvocationMarshallingStrategy(false);
        List storageManagers = new ArrayList();
        
        // The logging store is added first, so the multiplexer calls it before the file store.
        if (enableLogging) {
        	LoggingInvocationStorageManager logSM = null;
			try {
				logSM = new LoggingInvocationStorageManager(marshallingStrategy);
			} catch (IOException e) {
				throw new BSErrorException(e);
			}
			storageManagers.add(logSM);
        }

        if (storageDirName != null) {
            File storageDir = new File(storageDirName);
            FilePerInvocationStorageManager storageManager = null;
			try {
				storageManager = new FilePerInvocationStorageManager(
				        marshallingStrategy, storageDir);
				storageManagers.add(storageManager);
			} catch (IOException e) {
				// A directory that cannot be created fails activation as BSErrorException. A path
				// naming a regular file throws the constructor's IllegalStateException without
				// wrapping.
				throw new BSErrorException(e);
			}
        }	
        if (storageManagers.size() > 0) {
        	MultiplexingInvocationStorageManager mxSM =  new MultiplexingInvocationStorageManager((InvocationStorageManager[]) storageManagers
                .toArray(new InvocationStorageManager[storageManagers.size()]));
            recorder = new DefaultInvocationRecorder(mxSM);
            enabled = true;
        }
        defaultListener = new DefaultInvocationRecorderExceptionListener();
        
    }

    public void recordInvocation(InvocationRecord record,
            InvocationRecorderExceptionListener listener) {
        if (enabled) {
            try {
                recorder.record(record);
            } catch (Throwable e) {
                listener.onException(e);
            }
        }
    }

    public void recordInvocation(InvocationRecord record) {
        // Uses the debug-logging listener created at activation.
        recordInvocation(record, defaultListener);
    }

}
