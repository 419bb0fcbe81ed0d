package com.melvetor.ren.domain.bci;

import com.melvetor.ren.domain.GenericDAImpl;

/**
 * This class implements the DAO operations required for the BciOfflineTest Translation business object.
 */
public class BciOfflineTestTranslationDAImpl extends GenericDAImpl<BciOfflineTestTranslation, Long> implements
		BciOfflineTestTranslationDA {

}
