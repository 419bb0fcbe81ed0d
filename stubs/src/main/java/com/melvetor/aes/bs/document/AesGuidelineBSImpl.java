// Stand-in for the expert system API (com.melvetor.aes): the guideline service; the stand-in keeps no temporary copies.
package com.melvetor.aes.bs.document;

/**
 * The guideline service of the stand-in expert system. It copies guidelines when a parameter set
 * is created from another, so it keeps no temporary copies ahead of time.
 */
public class AesGuidelineBSImpl implements AesGuidelineBS {

    @Override
    public void createTemporaryGuidelines() {
    }
}
