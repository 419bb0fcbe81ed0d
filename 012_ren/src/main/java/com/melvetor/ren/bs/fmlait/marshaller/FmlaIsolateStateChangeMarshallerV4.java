/*
 * Reports an isolate's current state as a v4 info-data worklist message, marshalled to an XML
 * string. As in v3, there is one worklist item per assay, or a single item when the isolate has no
 * assays. In v4 the relative test sits inside a universal test ID element, and the status is a
 * code-name pair. Each assay adds a disposable element with its barcode, card kind, card name, and
 * the expiration date and lot number read from the barcode.
 */
package com.melvetor.ren.bs.fmlait.marshaller;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.common.ui.DateUtil;
import com.melvetor.fmlait.connectivity.message.v1.shared.CodeNameXT;
import com.melvetor.fmlait.connectivity.message.v4.FmlaitAnyAnyInfoDataXT;
import com.melvetor.fmlait.connectivity.message.v4.disposable.DisposableXT;
import com.melvetor.fmlait.connectivity.message.v4.info.InfoWorklistItemXT;
import com.melvetor.fmlait.connectivity.message.v4.info.InfoWorklistXT;
import com.melvetor.fmlait.connectivity.message.v4.testorder.UniversalTestIDXT;
import com.melvetor.ren.common.enums.CardTypeEnum;
import com.melvetor.ren.common.exceptions.InvalidCardBarcodeException;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.assay.IDAssay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.share.primitives.CardBarCode;

import javax.xml.bind.JAXBException;

public class FmlaIsolateStateChangeMarshallerV4 extends AbstractFmlaMarshaller<Isolate> {

    
    /**
     * Used only to log barcodes that createDisposableXT cannot parse.
     */
    private static final CommonLogger LOGGER = new CommonLogger(FmlaIsolateStateChangeMarshallerV4.class);
    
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
        return "v4";
    }
    
    /**
     * Same branching as in v3: an empty assay collection still produces one status item, otherwise
     * each assay produces its own item. getAssays must not return null.
     */
    protected FmlaitAnyAnyInfoDataXT createStatusInfoMessage(final Isolate isolate) {
        final FmlaitAnyAnyInfoDataXT statusInfoMsg = new FmlaitAnyAnyInfoDataXT();
        final InfoWorklistXT infoWorklist = new InfoWorklistXT();
        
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
        
        // The isolate id, in string form, goes into a universal test ID element instead of
        // directly on the item.
        final UniversalTestIDXT universalTestId = new UniversalTestIDXT();
        universalTestId.setRelativeTest(String.valueOf(isolate.getId()));
        infoWorklistItem.setUniversalTestID(universalTestId);
        
        // The status carries both the state code and its localized text.
        final CodeNameXT codeName = createCodeName(isolate.getState().getCode(), isolate.getState().getLocalizedText());
        infoWorklistItem.setStatus(codeName);
        
        return infoWorklistItem;
    }
    
    private InfoWorklistItemXT createStatusInfoWorklistItemXT(final Isolate isolate, final Assay assay) {
        final InfoWorklistItemXT infoWorklistItem = createIsolateStatusInfoWorklistItemXT(isolate);
        
        // The disposable element replaces the plain barcode field that v3 uses.
        infoWorklistItem.setDisposable(createDisposableXT(assay));
        
        return infoWorklistItem;
    }
    
    private DisposableXT createDisposableXT(final Assay assay) {
        final DisposableXT disposable = new DisposableXT();
        
        disposable.setDisposableIdentifier(assay.getBarCode());
        
        // Any assay that is not an IDAssay is labelled AST. Both the code and the name of the type
        // pair are the card type's LIS name.
        final String disposableTypeCode = assay instanceof IDAssay ? CardTypeEnum.ID.getLisName() : CardTypeEnum.AST.getLisName();
        
        disposable.setDisposableType(createCodeName(disposableTypeCode, disposableTypeCode));
        // The card definition's name fills both the code and the name of the reference; a null
        // card definition throws NullPointerException.
        disposable.setReference(createCodeName(assay.getCardDefinition().getCardName(), assay.getCardDefinition().getCardName()));
        
        // The barcode is parsed for the expiration date and lot number. If
        // InvalidCardBarcodeException is thrown, fields already set stay, the rest of this block
        // is skipped, and a warning naming the barcode is logged. The disposable is still returned
        // with its identifier, type and reference.
        try {
            final CardBarCode barCode = new CardBarCode(assay.getBarCode());
            
            // DateUtil turns the barcode's expiration date into ASTM-formatted text before it is
            // stored.
            disposable.setExpirationDate(DateUtil.getAstmFormattedDate(barCode.getExpirationDate()));
            disposable.setLotNumber(barCode.getLotNumber());
        }
        catch (InvalidCardBarcodeException e) {
            LOGGER.warning("createDisposableXT", "Invalid barcode [" + assay.getBarCode() + "]", e);
        }
        
        return disposable;
    }
    

}
