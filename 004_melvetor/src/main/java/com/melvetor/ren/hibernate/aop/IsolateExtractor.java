/*
 * Walks a method's arguments and turns each recognized isolate reference into an IsolateSnapshot
 * holding the isolate's id and its current state. Arrays and Iterables are flattened recursively,
 * and nulls and unrecognized objects contribute nothing. Each recognized argument is resolved in
 * one of two ways: by fetching the isolate through FetchIsolateUtil, or, for bar-coded instrument
 * messages, through the assay that AssayBS finds. Both helpers are injected by setters and must be
 * set before extraction. Results are collected into one set per call.
 */
package com.melvetor.ren.hibernate.aop;

import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.isolate.FetchIsolateUtil;
import com.melvetor.ren.common.value.instrument.message.AbstractBarcodeMessage;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.isolate.IsolateSnapshot;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.IsolateIdWrapper;
import com.melvetor.ren.messagebroker.handler.InstrumentMessageHandlerCommandContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IsolateExtractor {

    private static final Logger LOGGER = Logger.getLogger(IsolateExtractor.class.getName());

    private FetchIsolateUtil fetchIsolateUtil;
    private AssayBS assayBS;

    /**
     * Logs when nothing was found but still returns the empty set, so callers see no error.
     * Example: the arguments (handle, null, a list of one IsolateIdWrapper and a String) give a
     * snapshot for the handle and one for the wrapper, while the null and the String are skipped.
     */
    public Set<IsolateSnapshot> extractIsolates(Object[] args, boolean isolateExtractorMethod) {
        Set<IsolateSnapshot> refs = extractIsolatesFromArray(args, isolateExtractorMethod);
        if (refs.size() == 0) {
            LOGGER.info("\"No isolate found on any argument.  Be sure the method accepts at least one recognized parameters (see IsolateUpdateNotification javadocs).  " +
                    "ALL OTHER ARGUMENTS ARE IGNORED!  Also consider manually implementing FMLA-IT and Isolate Watch notifications.\"");
        }
        return refs;
    }

    /**
     * Defaults to the no-version-check fetch for handles; takeSnapshot in
     * IsolateUpdateNotificationSupport uses this form.
     */
    public Set<IsolateSnapshot> extractIsolates(Object[] args) {
        return extractIsolates(args, false);
    }

    private Set<IsolateSnapshot> extractIsolatesFromArray(Object[] args, boolean  isolateExtractorMethod) {
        return extractIsolates(Arrays.asList(args), isolateExtractorMethod);
    }

    private Set<IsolateSnapshot> extractIsolates(Iterable<?> args, boolean isolateExtractorMethod) {
        Set<IsolateSnapshot> refs = new HashSet<IsolateSnapshot>();
        for (Object arg : args) {
            refs.addAll(extractFromObject(arg, isolateExtractorMethod));
        }
        return refs;
    }

    private Set<IsolateSnapshot> extractFromObject(Object arg, boolean isolateExtractorMethod) {
        // Nulls return the empty set here so the loop in extractIsolates can addAll without
        // checks.
        if (arg == null) {
            return Collections.emptySet();
        }

        // Checked before Iterable so nested arrays are flattened the same way as the top-level
        // argument array.
        if (arg instanceof Object[]) {
            return extractIsolatesFromArray((Object[]) arg, isolateExtractorMethod);
        }

        if (arg instanceof Iterable<?>) {
            return extractIsolates((Iterable<?>) arg, isolateExtractorMethod);
        }

        return extractSetFromArg(arg, isolateExtractorMethod);
    }

    private Set<IsolateSnapshot> extractSetFromArg(Object arg, boolean isolateExtractorMethod) {
        IsolateSnapshot isolateRef = extractIsolateSnapshot(arg, isolateExtractorMethod);
        if (isolateRef == null) {
            return Collections.emptySet();
        }

        return Collections.singleton(isolateRef);
    }

    /**
     * The flag only affects IsolateChildIDHandle arguments; the other two kinds ignore it.
     */
    private IsolateSnapshot extractIsolateSnapshot(Object arg, boolean  isolateExtractorMethod) {
    	LOGGER.log(Level.FINE, "Begining extractIsolateSnapshot() method. Perform version check is: " + isolateExtractorMethod);
        if (arg instanceof IsolateChildIDHandle) {
            return extractFromChildHandle((IsolateChildIDHandle) arg, isolateExtractorMethod);
        } else if (arg instanceof InstrumentMessageHandlerCommandContext) {
            return extractFromInstrumentMsgContext((InstrumentMessageHandlerCommandContext<?>) arg);
        } else if (arg instanceof IsolateIdWrapper) {
            return extractFromIdWrapper((IsolateIdWrapper) arg);
        }
        return null;
    }

    private IsolateSnapshot extractFromChildHandle(IsolateChildIDHandle childIdHandle, boolean isolateExtractorMethod) {
        Isolate isolate = getIsolate(childIdHandle, isolateExtractorMethod);
        return new IsolateSnapshot(Long.valueOf(childIdHandle.getIsolateId()), isolate);
    }

    /**
     * True uses fetch, false uses fetchWithNoVersionCheck; both take the same handle.
     */
    public Isolate getIsolate(IsolateChildIDHandle handle, boolean supportsVersionCheck) {
		Isolate isolate = null;
		if(supportsVersionCheck) {
			isolate = fetchIsolateUtil.fetch(handle);
		} else {
			isolate = fetchIsolateUtil.fetchWithNoVersionCheck(handle);
		}
		return isolate;
	}


    /**
     * Only bar-coded messages are resolved, by looking up the assay for the barcode. An unknown
     * barcode still yields a snapshot with null isolate id, assay id and isolate, while any other
     * message yields null and is skipped.
     */
    private IsolateSnapshot extractFromInstrumentMsgContext(InstrumentMessageHandlerCommandContext<?> arg) {
        // for the instrument message handler commands, we don't have access to a handle
        if (arg.getMessage() instanceof AbstractBarcodeMessage) {
            String barCode = ((AbstractBarcodeMessage)arg.getMessage()).getBarcode();
            Assay assay = assayBS.getAssay(barCode);
            if (assay == null) {
                return new IsolateSnapshot(null, null, null);
            }
            return new IsolateSnapshot(assay.getIsolate().getId(), assay.getId(), assay.getIsolate());
        }
        return null;
    }

    /**
     * Fetches by the wrapper's id alone, with no version-check choice.
     */
    private IsolateSnapshot extractFromIdWrapper(IsolateIdWrapper arg) {
        Isolate isolate = fetchIsolateUtil.fetchByIsolateId(arg.getId());
        return new IsolateSnapshot(Long.valueOf(arg.getId()), isolate);

    }

    public void setFetchIsolateUtil(FetchIsolateUtil fetchIsolateUtil) {
        this.fetchIsolateUtil = fetchIsolateUtil;
    }


    public void setAssayBS(AssayBS assayBS) {
        this.assayBS = assayBS;
    }

}
