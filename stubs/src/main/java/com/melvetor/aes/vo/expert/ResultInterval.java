// Stand-in for the expert system API (com.melvetor.aes): a drug result as an interval on the drug's dilution scale.
package com.melvetor.aes.vo.expert;

import java.io.Serializable;

/**
 * A drug result given as an interval of positions on the drug's dilution scale.
 */
public interface ResultInterval extends Serializable {

    int getIndexOfMinValueInScale();

    int getIndexOfMaxValueInScale();
}
