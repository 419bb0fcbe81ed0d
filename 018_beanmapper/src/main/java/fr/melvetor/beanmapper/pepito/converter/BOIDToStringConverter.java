/*
 * Converts business-object ids to a four-field comma-separated string and back. The fields are the
 * id class name, the root identifier, the value type ("String" or "int") and the id value, for
 * example "p.IntId,3,int,42". Parsing loads the class by name, calls its one-argument constructor
 * with the typed value, and then sets the root identifier.
 */
package fr.melvetor.beanmapper.pepito.converter;

import fr.melvetor.beanmapper.pepito.NotImplementedException;
import fr.melvetor.pepito.fwk.bo.BOId;
import fr.melvetor.pepito.fwk.bo.DefaultIntBOId;
import fr.melvetor.pepito.fwk.bo.DefaultStringBOId;
import fr.melvetor.pepito.fwk.cs.ImplementationManager;
import fr.melvetor.pepito.fwk.cs.persistence.poet.PoetDatabase;

import java.lang.reflect.Constructor;
import java.util.StringTokenizer;

import org.ralrera.BeanConverter;
import org.ralrera.BeanMappingException;
import org.ralrera.MappingContext;
import org.ralrera.PropertyMappingException;

public class BOIDToStringConverter implements BeanConverter {

	private static final long serialVersionUID = -3354208521916600356L;

	public Object convert(Class type, Object value, MappingContext context)
			throws PropertyMappingException, BeanMappingException {
		if (value == null) {
			return null;
		}
		// Direction depends on both value and target: a BOId goes only to exactly String, and a
		// String goes to any BOId subtype. Other pairs throw, including a BOId targeted at Object.
		if (value instanceof BOId
				&& String.class.equals(type)) {
			return convertToString((BOId) value, context);
		} else if (value instanceof String
				&& BOId.class.isAssignableFrom(type)) {
			return convertToBOId((String) value);
		} else {
			throw new BeanMappingException(this.getClass().getName()
					+ " converter does not support instance of "
					+ value.getClass().getName());
		}
	}

	protected String convertToString(BOId id, MappingContext context) {
		// A null id falls back to the database's numeric object id of the source object on top of
		// the context. That string is just the number, without class, root or type fields.
		if(id == null) {
			Object database = ImplementationManager.getImplementation()
			.getDatabase();
			// get persisted id
			long stringId = ((PoetDatabase) database)
					.getObjectIdAsLong(context.peekSourceObject());
			return Long.toString(stringId);	
		} else {
			String idClazz = id.getClass().getName();
			StringBuffer stringId = new StringBuffer(idClazz);
			stringId.append(",").append(id.getIdRootIdentifier());
			// String ids are checked before int ids, and any other BOId class throws
			// NotImplementedException.
			if (DefaultStringBOId.class.isAssignableFrom(id.getClass())) {
				return stringId.append(",String").append(",").append(
						((DefaultStringBOId) id).getId()).toString();
			} else if (DefaultIntBOId.class.isAssignableFrom(id.getClass())) {
				return stringId.append(",int").append(",").append(
						Integer.toString(((DefaultIntBOId) id).getId()))
						.toString();
			} else {
				throw new NotImplementedException("Mapper for BOId "
						+ idClazz + " has not been implemented in class "
						+ BOIDToStringConverter.class.getName());
			}
		}	

	}

	protected BOId convertToBOId(String id) throws PropertyMappingException {

		StringTokenizer tokenizer = new StringTokenizer(id, ",");
		String idClazz;
		String type;
		String value;
		String rootIdentifier;
		Object idValue = null;
		Class idType = null;
		// Anything other than exactly four tokens returns null instead of failing. StringTokenizer
		// merges adjacent commas, so "C,,int,1" has three tokens, and a String id value containing
		// a comma adds tokens; both yield null.
		if (tokenizer.countTokens() != 4) {
			// string doit avoir 4 elements (classe BOId , root Id, type
			// Identifiant, identifiant)
			return null;
		}
		idClazz = tokenizer.nextToken();
		rootIdentifier = tokenizer.nextToken();
		type = tokenizer.nextToken();
		value = tokenizer.nextToken();
		BOId boid = null;
		try {
			Class<?> clazz = Class.forName(idClazz);
			if (type.equals("String")) {
				idValue = value;
				idType = String.class;
			} else if (type.equals("int")) {
				idValue = new Integer(value);
				// The lookup uses the primitive int.class, so the id class needs a constructor
				// taking int, not Integer.
				idType = int.class;
			} else {
				throw new NotImplementedException("Mapper for BOId " + type
						+ " has not been implemented in class "
						+ this.getClass().getName());
			}
			Constructor<?> constructor = clazz.getConstructor(idType);
			boid = (BOId) constructor.newInstance(idValue);
			boid.setIdRootIdentifier(Integer.parseInt(rootIdentifier));

		} catch (NotImplementedException e) {
			throw e;
		} catch (Exception e) {
			throw new PropertyMappingException(
					"StringToBOIdConverter exception !", e);
		}
		return boid;
	}
}
