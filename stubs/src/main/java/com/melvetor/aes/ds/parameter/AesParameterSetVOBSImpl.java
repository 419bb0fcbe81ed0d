// Stand-in for the expert system API (com.melvetor.aes): the parameter sets, held in memory.
package com.melvetor.aes.ds.parameter;

import com.melvetor.aes.vo.parameter.AesParameterSetVO;
import com.melvetor.common.exception.DSException;
import com.melvetor.common.util.authentication.SubjectLocalisationWO;
import com.melvetor.microbio.antibiogram.ds.document.AtbgGuidelineVOBS;
import com.melvetor.microbio.antibiogram.vo.document.AtbgGuidelineVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameter sets the stand-in expert system is configured with and those created since. One
 * of them is active; it cannot be deleted. Names are unique; a new set takes the next free key and
 * the guidelines and parameters of the set it is based on.
 */
public class AesParameterSetVOBSImpl implements AesParameterSetVOBS {

    private final List<AesParameterSetVO> parameterSets;
    private final AtbgGuidelineVOBS guidelines;
    private int activatedKey;

    public AesParameterSetVOBSImpl(List<AesParameterSetVO> parameterSets, int activatedKey, AtbgGuidelineVOBS guidelines) {
        this.parameterSets = new ArrayList<AesParameterSetVO>(parameterSets);
        this.activatedKey = activatedKey;
        this.guidelines = guidelines;
    }

    @Override
    public synchronized List<AesParameterSetVO> getParameterSetList() {
        return new ArrayList<AesParameterSetVO>(parameterSets);
    }

    @Override
    public synchronized AesParameterSetVO getParameterSet(int key) {
        for (AesParameterSetVO parameterSet : parameterSets) {
            if (parameterSet.getKey() == key) {
                return parameterSet;
            }
        }
        return null;
    }

    @Override
    public synchronized AesParameterSetVO getActivated() throws DSException {
        AesParameterSetVO activated = getParameterSet(activatedKey);
        if (activated == null) {
            throw new DSException("No parameter set is active");
        }
        return activated;
    }

    @Override
    public synchronized void activateParameterSet(AesParameterSetVO parameterSet, SubjectLocalisationWO subject)
            throws DSException {
        activatedKey = existing(parameterSet).getKey();
    }

    @Override
    public synchronized void deleteParameterSet(AesParameterSetVO parameterSet, SubjectLocalisationWO subject)
            throws DSException {
        AesParameterSetVO existing = existing(parameterSet);
        if (existing.getKey() == activatedKey) {
            throw new DSException("The active parameter set " + existing.getName() + " cannot be deleted");
        }
        parameterSets.remove(existing);
    }

    @Override
    public synchronized AesParameterSetVO createParameterSet(AesParameterSetVO basedOn, String name, String description,
            SubjectLocalisationWO subject) throws DSException {
        return add(basedOn, name, description, basedOn.getMICGuideline());
    }

    @Override
    public synchronized AesParameterSetVO createParameterSetAndMICGuideline(AesParameterSetVO basedOn, String name,
            String description, AtbgGuidelineVO basedOnMICGuideline, String guidelineName, SubjectLocalisationWO subject)
            throws DSException {
        checkNameIsFree(name);
        return add(basedOn, name, description, guidelines.createGuideline(basedOnMICGuideline, guidelineName));
    }

    private AesParameterSetVO add(AesParameterSetVO basedOn, String name, String description, AtbgGuidelineVO micGuideline)
            throws DSException {
        checkNameIsFree(name);
        AesParameterSetVO base = existing(basedOn);
        int key = 1;
        for (AesParameterSetVO parameterSet : parameterSets) {
            key = Math.max(key, parameterSet.getKey() + 1);
        }
        AesParameterSetVO created = new AesParameterSetVO(key, name, description, micGuideline, base.getThGuideline(),
                base, base.getActivationMap());
        parameterSets.add(created);
        return created;
    }

    private AesParameterSetVO existing(AesParameterSetVO parameterSet) throws DSException {
        AesParameterSetVO existing = parameterSet == null ? null : getParameterSet(parameterSet.getKey());
        if (existing == null) {
            throw new DSException("Unknown parameter set " + parameterSet);
        }
        return existing;
    }

    private void checkNameIsFree(String name) throws DSException {
        for (AesParameterSetVO parameterSet : parameterSets) {
            if (parameterSet.getName().equals(name)) {
                throw new DSException("A parameter set is already named " + name);
            }
        }
    }
}
