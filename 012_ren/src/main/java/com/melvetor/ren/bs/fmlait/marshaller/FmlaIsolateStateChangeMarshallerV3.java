/*
 * Reports an isolate's current state as a v3 info-data worklist message, marshalled to an XML
 * string. createStatusInfoMessage adds one worklist item per assay, each made of the isolate's
 * base fields plus the assay barcode. If the isolate has no assays, it adds a single item without
 * a barcode. The base item carries the lab ID, the isolate number, the isolate id as the relative
 * test, and the state code.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.fmlait.connectivity.message.v3.FmlaitAnyAnyInfoDataXT;
import com.melvetor.fmlait.connectivity.message.v3.info.InfoWorklistItemXT;
import com.melvetor.fmlait.connectivity.message.v3.info.InfoWorklistXT;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;

import javax.xml.bind.JAXBException;

public class FmlaIsolateStateChangeMarshallerV3 extends AbstractFmlaMarshaller<Isolate> {
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String marshal(final Isolate isolate) throws JAXBException {
        return getXmlHelper().marshal(createStatusInfoMessage(isolate));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessageType() {
        return "fmlait_any_any_InfoData";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getMessageVersion() {
        return "v3";
    }

    
    protected FmlaitAnyAnyInfoDataXT createStatusInfoMessage(final Isolate isolate) {
        final FmlaitAnyAnyInfoDataXT statusInfoMsg = new FmlaitAnyAnyInfoDataXT();
        final InfoWorklistXT infoWorklist = new InfoWorklistXT();
        
        // Example: an isolate with two assays yields two items that differ only in disposable
        // identifier; with no assays, one item still reports the state. getAssays must not return
        // null.
        if (isolate.getAssays().isEmpty()) {
            infoWorklist.getWorklistItem().add(createIsolateStatusInfoWorklistItemXT(isolate));
        }
        else {
            for (final Assay assay : isolate.getAssays()) {
                infoWorklist.getWorklistItem().add(createStatusInfoWorklistItemXT(isolate, assay));
            }
        }
        
        statusInfoMsg.setWorklist(infoWorklist);
        
        return statusInfoMsg;
    }
    
    private InfoWorklistItemXT createIsolateStatusInfoWorklistItemXT(final Isolate isolate) {
        final InfoWorklistItemXT infoWorklistItem = new InfoWorklistItemXT();
        
        infoWorklistItem.setSpecimenID(isolate.getLabId());
        infoWorklistItem.setIsolateNumber(isolate.getIsolateNum());
        // The isolate id is sent as its string form in the relative-test field.
        infoWorklistItem.setRelativeTest(String.valueOf(isolate.getId()));
        // v3 sends only the state code as a plain string, without any localized text.
        infoWorklistItem.setStatus(isolate.getState().getCode());
        
        return infoWorklistItem;
    }
    
    private InfoWorklistItemXT createStatusInfoWorklistItemXT(final Isolate isolate, final Assay assay) {
        // Each call starts from a freshly built base item, so no two worklist items share an
        // object.
        final InfoWorklistItemXT infoWorklistItem = createIsolateStatusInfoWorklistItemXT(isolate);
        
        infoWorklistItem.setDisposableIdentifier(assay.getBarCode());
        
        return infoWorklistItem;
    }

}
