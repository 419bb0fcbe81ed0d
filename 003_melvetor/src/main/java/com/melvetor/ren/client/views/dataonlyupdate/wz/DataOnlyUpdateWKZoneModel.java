package com.melvetor.ren.client.views.dataonlyupdate.wz;

import com.melvetor.common.ui.DataChangeListener;
import com.melvetor.dou.DataOnlyUpdateModel;

import java.io.File;

/**
 * The model for the {@link DataOnlyUpdateWKZoneUI}
 */
public class DataOnlyUpdateWKZoneModel implements DataOnlyUpdateWKZoneModelIF {
	
	/**
	 * Every getter delegates to this model, so until setDataOnlyUpdateModel has been called with a
	 * non-null model, calling any getter throws NullPointerException.
	 */
	private DataOnlyUpdateModel model;
	
	/**
	 * @param model the DOU model from which all the data is fetched
	 */
	public void setDataOnlyUpdateModel(DataOnlyUpdateModel model) {
		this.model = model;
	}
	
	/**
	 * @return the knowledge base data file of the DOU
	 */
	public File getKnowledgeBaseDataFile() {
		return model.getKnowledgeBaseDataFile();
	}
	
	/**
	 * @return the DOU release
	 */
	public String getRelease() {
		return model.getRelease();
	}
	
	/**
	 * @return whether the update contains AST changes
	 */
	public boolean hasASTChanges() {
		return model.hasASTChanges();
	}

	/**
	 * @return whether the update contains AES changes
	 */
	public boolean hasAESChanges() {
		return model.hasAESChanges();
	}

	/**
	 * @return whether the update contains AESLib changes
	 */
	public boolean hasAESLibChanges() {
		return model.hasAESLibChanges();
	}
	
	/**
	 * @return whether the update contains ID changes
	 */
	public boolean hasIDChanges() {
		return model.hasIDChanges();
	}
	
	/**
	 * @return whether the update contains changes to breakpoints
	 */
	public boolean hasBreakpointChanges() {
		return model.hasBreakpointChanges();
	}
	
	/**
	 * @return whether the DOU update contains HL7 changes
	 */
	public boolean hasHL7Changes() {
		// The delegate spells this method hasHl7Changes, while this class exposes hasHL7Changes.
		return model.hasHl7Changes();
	}
	
	/**
	 * 
	 * @return whether the DOU update contains translation changes
	 */
	public boolean hasTranslationChanges() {
		return model.hasTranslationChanges();
	}
	
	/**
	 * 
	 * @return whether the DOU update contains a software patch
	 */
	public boolean hasSoftwarePatch() {
		return model.hasSoftwarePatch();
	}

	@Override
	public void addDataChangeListener(DataChangeListener l) {
		// Intentionally empty: this model does not notify listeners of changes, clients should query the model and refresh their views.
	}

	@Override
	public void removeDataChangeListener(DataChangeListener l) {
		// Intentionally empty: this model does not notify listeners of changes, clients should query the model and refresh their views.
	}

	/**
	 * @return whether the update contains BioART changes
	 */
	@Override
	public boolean hasBioARTChanges() {
		return model.hasBioARTChanges();
	} 
}
