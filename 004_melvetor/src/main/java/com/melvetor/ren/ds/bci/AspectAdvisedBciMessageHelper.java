/*
 * Reads pending download messages and deletes one message, each call under a Spring transaction
 * set by annotation; the constructor builds the data-access object itself.
 */
package com.melvetor.ren.ds.bci;

import com.melvetor.ren.domain.bci.BciMessage;
import com.melvetor.ren.domain.bci.BciMessageDAImpl;

import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

class AspectAdvisedBciMessageHelper implements IBciMessageHelper {
    private BciMessageDAImpl bciMessageDA;
    
    AspectAdvisedBciMessageHelper() {
        bciMessageDA = new BciMessageDAImpl();
    }
    
    @Transactional(readOnly=true,propagation=Propagation.REQUIRED)
    public List<BciMessage> getDownloadMessages() {
        return bciMessageDA.getDownloadMessages();
    }
    
    @Transactional(readOnly=false,propagation=Propagation.REQUIRED,rollbackFor=Exception.class)
    public void delete(BciMessage bciMessage) {
        // The message is loaded again by id inside this write transaction, and that loaded
        // instance, not the caller's object, is the one passed to delete.
        BciMessage reattached = (BciMessage)bciMessageDA.getById(bciMessage.getId());
        bciMessageDA.delete(reattached);
    }
}
