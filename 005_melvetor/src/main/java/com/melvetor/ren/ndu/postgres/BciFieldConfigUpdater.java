/*
 * Makes sure a BCI configuration has a field configuration for every supported upload field and
 * every supported download field. update reconciles upload first and then download. Each pass adds
 * any missing field-and-direction pair and then re-sorts the configuration's whole field list by
 * field sequence.
 */
package com.melvetor.ren.ndu.postgres;

import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.domain.bci.BciConfiguration;
import com.melvetor.ren.domain.bci.BciField;
import com.melvetor.ren.domain.bci.BciFieldConfiguration;
import com.melvetor.ren.domain.bci.BciFieldDA;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BciFieldConfigUpdater implements BciConfigUpdate.Updater {

	private BciFieldDA bciFieldDA;

	public BciFieldConfigUpdater(BciFieldDA bciFieldDA) {
		this.bciFieldDA = bciFieldDA;
	}

	@Override
	public void update(BciConfiguration config) {
		List<BciField> uploadFields = bciFieldDA.getSupportedBciFieldsForUpload();
		reconcile(config, uploadFields, BciDirectionalityEnum.UPLOAD );
		List<BciField> downloadFields = bciFieldDA.getSupportedBciFieldsForDownload();
		reconcile(config, downloadFields, BciDirectionalityEnum.DOWNLOAD);
	}

	private void reconcile(BciConfiguration config, List<BciField> fields, BciDirectionalityEnum direction) {
		addMissingFieldConfigs(config, fields, direction);
		// Sorting runs after each direction, so the list is ordered both after the upload pass and
		// after the download pass.
		reorderFieldConfigs(config);
	}

	private void addMissingFieldConfigs(BciConfiguration config, List<BciField> fields,
			BciDirectionalityEnum direction) {
		
		for(BciField field : fields) {
			addFieldConfigIfMissing(config, direction, field);
		}
	}

	private void addFieldConfigIfMissing(BciConfiguration config, BciDirectionalityEnum direction, BciField field) {
		// Existence is checked per field code and direction, so a field already configured for
		// upload still gets a separate download entry.
		BciFieldConfiguration fieldConfig = config.getBciFieldConfiguration(field.getFieldCode(), direction);
		if(fieldConfig == null) {
			addField(config, direction, field);
		}
	}

	private void addField(BciConfiguration config, BciDirectionalityEnum direction, BciField field) {
		// The new entry takes the field's own selected flag as its initial selection.
		config.getBciFieldConfigurations().add(new BciFieldConfiguration(direction, field.isSelected(), field));
	}

	@SuppressWarnings("unchecked")
	private void reorderFieldConfigs(BciConfiguration config) {
		// Collections.sort is stable, so entries with equal sequence, such as a field's upload and
		// download entries, keep their current relative order. For example, sequences 3,1,2 become
		// 1,2,3.
		Collections.sort(config.getBciFieldConfigurations(), new Comparator<BciFieldConfiguration>() {
			@Override
			public int compare(BciFieldConfiguration first,	BciFieldConfiguration second) {
				return first.getBciField().getSequence() - second.getBciField().getSequence();
			}
		});
	}
}
