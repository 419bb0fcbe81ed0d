package com.melvetor.aes.dataextractor.sample;

import fr.melvetor.pepito.fwk.bo.BO;

/**
 * Example business object for the extractor: a label with translatable texts. Its factory is
 * LabelBOFactory (the extractor finds it by adding "Factory" to this name).
 */
public interface LabelBO extends BO {
}
