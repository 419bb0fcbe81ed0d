/*
 * Removes from a field list every field whose code is configured as excluded. The excluded codes
 * are computed once from the field configurations when the transform is built. Fields with codes
 * absent from the configuration pass through.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.bci.wo.BciMarshallingExceptionListener;
import com.melvetor.ren.bs.bci.wo.FieldValueList;
import com.melvetor.ren.bs.bci.wo.NamedFieldValue;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.domain.bci.BciFieldConfiguration;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FieldFilterTransform implements FieldListTransform {

	private static final CommonLogger logger = new CommonLogger(FieldFilterTransform.class);

	private Set<String> filteredFieldCodes;

	public FieldFilterTransform(List<BciFieldConfiguration> fieldConfigurations) {
		this.filteredFieldCodes = filteredCodes(fieldConfigurations);
	}

	private Set<String> filteredCodes(List<BciFieldConfiguration> allFieldConfigurations) {
		Set<String> codesOfFieldsToFilter = new HashSet<String>();
		for (BciFieldConfiguration fieldConfiguration : allFieldConfigurations) {
			// && binds tighter than ||, so a field is kept if it is selected, or if it is both
			// required and supported; for example, an unselected, required but unsupported field
			// is filtered out.
			boolean includeField = fieldConfiguration.isSelected() || fieldConfiguration.getBciField().isRequired() && fieldConfiguration.getBciField().isSupported();

			if (!includeField) {
				codesOfFieldsToFilter.add(fieldConfiguration.getBciField().getFieldCode());
			}
		}
		return codesOfFieldsToFilter;
	}

	@Override
	public FieldValueList filter(FieldValueList list, BciMarshallingExceptionListener listener) throws BciMarshallingException {
		// Removal happens on a new list built from the input, not on the input itself.
		FieldValueList filteredFieldList = new FieldValueList(list);
		Iterator<NamedFieldValue> itr = filteredFieldList.iterator();
		while (itr.hasNext()) {
			NamedFieldValue fv = itr.next();
			if (filteredFieldCodes.contains(fv.getName())) {
				logger.finer("Filtering field " + fv.getName());
				// Removal goes through the iterator while walking the list.
				itr.remove();
			}
		}
		return filteredFieldList;
	}

}
