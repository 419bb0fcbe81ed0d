package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDA;

/**
 * This interface represents the DAO objects required for operations pertaining to BciOfflineTestResult Translations.
 */
public interface BciOfflineTestResultTranslationDA extends GenericDA<BciOfflineTestResultTranslation, Long> {

}
