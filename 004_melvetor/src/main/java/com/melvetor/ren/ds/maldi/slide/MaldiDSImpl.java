/*
 * Backs the plate service by sending parameter reads and writes to the data-access object and file
 * creation to the builder. Runtime exceptions and errors from data access are wrapped in
 * RenDSInternalException, so callers handle a single checked type. The builder reads its
 * parameters through its own MaldiDS reference rather than receiving them from savePlate.
 */
package com.melvetor.ren.ds.maldi.slide;

import com.melvetor.ren.common.exceptions.RenDSInternalException;
import com.melvetor.ren.domain.maldi.slide.MaldiDA;
import com.melvetor.ren.domain.maldi.slide.MaldiFileParameters;
import com.melvetor.ren.domain.maldi.slide.MaldiPlateInfo;
import com.melvetor.ren.domain.maldi.slide.MaldiSendPlateResponse;

import fr.melvetor.pepito.fwk.bs.AbstractBS;

import java.io.IOException;
import java.util.List;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Maldi Business service.
 *
 */
public class MaldiDSImpl extends AbstractBS implements MaldiDS {
	
	/** Data access */
    private MaldiDA maldiDA;
	/** Builder */
    private MaldiFileBuilder builder;

    /**
	 * Get paramater for creating Maldi file
	 * @throws RenDSInternalException 
	 */
	@Override
    @Transactional(propagation = Propagation.REQUIRED)
	public MaldiFileParameters getFileParameters() throws RenDSInternalException {
        // Catching Error as well means even severe JVM errors raised during the read reach callers
        // as RenDSInternalException.
        try {
			return maldiDA.getFileParameters();
        } catch (RuntimeException | Error e) {
            throw new RenDSInternalException(e);
        }
	}
	
	/**
	 * Set paramater for creating Maldi file
	 * @throws RenDSInternalException 
	 */
	@Override
    @Transactional(
            propagation = Propagation.REQUIRED,
            rollbackFor = Exception.class)
	public void setFileParameters(MaldiFileParameters params) throws RenDSInternalException {
        // With rollbackFor set to Exception, Spring also rolls back when the checked
        // RenDSInternalException below is thrown, not only on unchecked exceptions.
        try {
			maldiDA.setFileParameters(params);
        } catch (RuntimeException | Error e) {
            throw new RenDSInternalException(e);
        }
	}
	
	/**
	 * Create a maldi file.
	 * @throws RenDSInternalException 
	 */
	@Override
	public MaldiSendPlateResponse savePlate(String plateId, List<MaldiPlateInfo> info) throws IOException, RenDSInternalException {
		// The response is returned as is: a non-empty message means a parameter check failed and
		// no file was written.
		MaldiSendPlateResponse response = builder.init(plateId, info);
		return response;
	}

	/* Getter/Setter */
	public MaldiDA getMaldiDA() {
        return maldiDA;
    }

    public void setMaldiDA(MaldiDA maldiDA) {
        this.maldiDA = maldiDA;
    }

	public MaldiFileBuilder getBuilder() {
		return builder;
	}

	public void setBuilder(MaldiFileBuilder builder) {
		this.builder = builder;
	}
}
