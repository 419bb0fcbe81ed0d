/*
 * Turns a raw download message string into a DataManagementDownloadInfo. It strips control
 * characters, splits on pipes and cuts each piece into a two-character code and its value. It then
 * applies the configured transforms in order: filtering, then string-to-object conversion. Finally
 * it hands the result to DownloadFieldMapperImpl together with the isolate flag read from
 * configuration.
 */
package com.melvetor.ren.bs.bci.wo.download;

import com.melvetor.ren.bs.bci.wo.BciMarshallingExceptionListener;
import com.melvetor.ren.bs.bci.wo.FieldValueList;
import com.melvetor.ren.common.enums.bci.BciDirectionalityEnum;
import com.melvetor.ren.common.exceptions.bci.BciMarshallingException;
import com.melvetor.ren.common.exceptions.bci.InvalidFieldException;
import com.melvetor.ren.common.value.bci.entity.DataManagementDownloadInfo;
import com.melvetor.ren.domain.bci.BciConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class DownloadUnmarshaller implements Unmarshaller {

	/**
	 * Order matters: filtering runs before conversion, so removed fields are never formatted.
	 */
	private List<FieldListTransform> fieldTransforms = new ArrayList<FieldListTransform>();
	
	private boolean downloadIsolateEnabled;
	

	public DownloadUnmarshaller(BciConfiguration bciConfig) {
		// Filtering uses only the configurations for the download direction.
		fieldTransforms.add(new FieldFilterTransform(bciConfig.getBciFieldConfigurations(BciDirectionalityEnum.DOWNLOAD)));
		fieldTransforms.add(new FieldListStringToObjectTransform(bciConfig));
		downloadIsolateEnabled = bciConfig.isDownloadIsolateEnabled();
	}

	@Override
	public DataManagementDownloadInfo unmarshall(String message, BciMarshallingExceptionListener listener) throws BciMarshallingException {
		String messageWithoutControlChars = removeControlCharacters(message);
		Pattern pattern = Pattern.compile("[|]"); // fields are separated by a literal pipe
		String[] fieldContents = pattern.split(messageWithoutControlChars);
		FieldValueList fieldList = new FieldValueList();
		for (int i = 0; i < fieldContents.length; i++) {
			String fieldContent =  fieldContents[i];
			// An empty piece between two pipes, or an empty message (which splits into one empty
			// string), fails here with its field index.
			if (fieldContent.length() < 2) {
				throw new InvalidFieldException("BCI field is less than minimum length 2 for field  #" + i + " of message :" + messageWithoutControlChars, fieldContent);
			}
			// For example, "ab123" gives code "ab" and value "123"; a piece of exactly two
			// characters gives an empty value.
			String fieldCode = fieldContent.substring(0, 2);

			String value = null;
			if (fieldContent.length() >= 2) {
				value = fieldContent.substring(2);
			}
			fieldList.addField(fieldCode, value);

		}
		
		FieldValueList transformedFields = fieldList;
		for (FieldListTransform transform : fieldTransforms) {
			// Each transform receives the previous transform's output; conversion errors go to the
			// listener.
			transformedFields = transform.filter(transformedFields, listener );
		}
		
		DataManagementDownloadInfo downloadInfo = new DownloadFieldMapperImpl().populateDownloadInfo(transformedFields, downloadIsolateEnabled);

		return downloadInfo;
	}

	private static String removeControlCharacters(String message) {
		// Control characters are removed, not replaced, so "a\rb" becomes "ab"; the leading or
		// trailing empty pieces this creates add nothing when joined.
		String[] splits = message.split("\\p{Cntrl}"); // all control chars
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < splits.length; i++) {
			String split = splits[i];
			buf.append(split);
		}
		return buf.toString();
	}

}
