// Stand-in for the expert system API (com.melvetor.aes): the value-object service of parameter sets.
package com.melvetor.aes.ds.parameter;

import com.melvetor.aes.vo.parameter.AesParameterSetVO;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.util.authentication.SubjectLocalisationWO;
import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;

import java.util.List;

/**
 * The parameter sets of the expertise: list, read, create, activate and delete them.
 */
public interface AesParameterSetVOBS {

    List<AesParameterSetVO> getParameterSetList() throws DSException;

    /**
     * @return the parameter set with the key, or null when there is none
     */
    AesParameterSetVO getParameterSet(int key);

    AesParameterSetVO getActivated() throws DSException;

    void activateParameterSet(AesParameterSetVO parameterSet, SubjectLocalisationWO subject) throws DSException;

    void deleteParameterSet(AesParameterSetVO parameterSet, SubjectLocalisationWO subject) throws DSException;

    AesParameterSetVO createParameterSet(AesParameterSetVO basedOn, String name, String description,
            SubjectLocalisationWO subject) throws DSException;

    AesParameterSetVO createParameterSetAndMICGuideline(AesParameterSetVO basedOn, String name, String description,
            AtbgGuidelineVO basedOnMICGuideline, String guidelineName, SubjectLocalisationWO subject) throws DSException;
}
