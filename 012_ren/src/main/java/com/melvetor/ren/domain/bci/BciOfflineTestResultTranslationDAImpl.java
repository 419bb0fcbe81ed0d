package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDAImpl;

/**
 * This class implements the DAO operations required for the BciOfflineTestResult Translation business object.
 */
public class BciOfflineTestResultTranslationDAImpl extends GenericDAImpl<BciOfflineTestResultTranslation, Long>
		implements BciOfflineTestResultTranslationDA {

}
