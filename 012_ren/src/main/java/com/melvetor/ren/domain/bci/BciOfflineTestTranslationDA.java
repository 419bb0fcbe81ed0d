package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDA;

/**
 * This interface represents the DAO objects required for operations pertaining to BciOfflineTest Translations.
 */
public interface BciOfflineTestTranslationDA extends GenericDA<BciOfflineTestTranslation, Long> {

}
