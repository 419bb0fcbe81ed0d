/*
 * Reads KnowledgeBaseUpdateSteps.xml from an update package and builds one container step per step
 * element, in document order. Plain step elements instantiate classes through Class.forName.
 * dynamicstep elements use a child-first loader built over the package, which getLoader exposes
 * afterwards. Both paths go through loadParameters, which hands the parameter attribute to
 * AesRemoteDouStep instances.
 */
package com.melvetor.ren.ds.dataonlyupdate;

import com.melvetor.common.util.file.ZipUtil;
import com.melvetor.dou.UpdateStep;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Description :
 * 
 * This loads of list of data only update steps from the steps XML file included in a
 * data only update (.kbu) file.
 * <br>
 * @see DataOnlyUpdateContainerStep
 */
public class DataOnlyUpdateContainerStepLoader {
	
	/**
	 * The xml file containing the steps to run
	 */
	private static final String KNOWLEDGE_BASE_UPDATE_STEPS_XML_FILENAME = "KnowledgeBaseUpdateSteps.xml";
	private static final String FAILURE_CLASS_ATTRIBUTE = "failureClass";
	private static final String CLASS_ATTRIBUTE = "class";
	private static final String PARAMETER_ATTRIBUTE = "parameter";
	private static final String STEP_TAG = "step";
	private static final String DYNAMIC_LOAD_STEP_TAG = "dynamicstep";
	private static final Logger logger = Logger.getLogger(DataOnlyUpdateContainerStepLoader.class.getName());
	
	/**
	 * Replaced on every loadSteps call that finds the steps file; null before then.
	 */
	private URLClassLoader loader;
	
	
	/**
	 * Find all of the steps specified in the steps XML file contained in the 
	 * data only update file
	 * 
	 * @param updateFile - the compressed data only update file
	 * @return a list of update steps to run to apply the data only update
	 * 
	 * @throws IOException
	 * @throws XMLStreamException
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	public List<DataOnlyUpdateContainerStep> loadSteps(File updateFile) throws IOException, XMLStreamException,
		InstantiationException, IllegalAccessException, ClassNotFoundException{
		
		List<DataOnlyUpdateContainerStep> steps = new ArrayList<>();
		XMLInputFactory f = XMLInputFactory.newInstance();
		// Stops the StAX parser from resolving external entities declared in the package's XML.
		f.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		InputStream stepsXMLStream = null;
		
		try {
			stepsXMLStream = ZipUtil.readFile(updateFile,
					KNOWLEDGE_BASE_UPDATE_STEPS_XML_FILENAME);
			if(stepsXMLStream != null){
				// The loader is built only after the steps file is found, so a package without one
				// leaves the loader unchanged.
				loader = DataOnlyUpdateClassLoader.createClassLoader(updateFile);
				XMLEventReader reader = f.createXMLEventReader(stepsXMLStream);
				while(reader.hasNext()){
					XMLEvent event = reader.nextEvent();
					if(event instanceof StartElement){
						StartElement start = (StartElement) event;
						String tag = start.getName().getLocalPart();
						// Only the local name is compared, ignoring case and namespace, so STEP
						// and Step also match.
						if(STEP_TAG.equalsIgnoreCase(tag)) {
							//step without dynamic property loading
							UpdateStep update = getUpdateStep(start, CLASS_ATTRIBUTE);
							UpdateStep failure = getUpdateStep(start, FAILURE_CLASS_ATTRIBUTE);
		
							steps.add(new DataOnlyUpdateContainerStep(update, failure));	
						} else if (DYNAMIC_LOAD_STEP_TAG.equalsIgnoreCase(tag)) {
							//step with dynamic property loading
							UpdateStep update = dynamicallyLoadUpdateStep(start, CLASS_ATTRIBUTE, loader);
							UpdateStep failure = dynamicallyLoadUpdateStep(start, FAILURE_CLASS_ATTRIBUTE, loader);
													
							steps.add(new DataOnlyUpdateContainerStep(update, failure));
						} else {
							// Any other start element, including an enclosing root element,
							// produces only a warning and is skipped.
							logger.warning("Unknown event name: "+tag);
						}
					}
				}
			} else {
				// A package without the steps file fails here instead of returning an empty list.
				throw new IOException("Unable to load steps from zip file (steps file stream was null");
			}
		} finally {
			// Closed in finally so the zip stream is released when parsing or class loading
			// throws.
			if(stepsXMLStream != null)
				stepsXMLStream.close();
		}

		return steps;
	}

	/**
	 * Load the parameter attribute into an AES remote step
	 * @param startElement
	 * @param updateStep
	 * @return updateStep
	 * @throws ClassNotFoundException
	 */
	private UpdateStep loadParameters(StartElement startElement, UpdateStep updateStep)
			throws ClassNotFoundException {
		if (updateStep != null && updateStep instanceof AesRemoteDouStep) {
			logger.info("Parsing parameter for remote step " + updateStep.getClass() + "...");

			// The parameter is read from the same element for both the main and the failure step,
			// so both receive the same value when both are AesRemoteDouStep.
			Attribute attribute = startElement.getAttributeByName(new QName(PARAMETER_ATTRIBUTE));
			if (attribute != null) {
				String remoteStepClassname = attribute.getValue();
				logger.info(String.format("AES Remote update step %s will be applied to step %s.", remoteStepClassname, updateStep.getClass()));
				((AesRemoteDouStep) updateStep).setRemoteStep(remoteStepClassname);
			}
		}

		// Steps of other types, and null, are returned unchanged.
		return updateStep;
	}

	/**
	 * Get the update step from the class corresponding to the attribute
	 * 
	 * @param start - the starting XML element
	 * @param attributeName - the name of the attribute
	 * @return the corresponding update step associated with this attribute
	 * 
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	private UpdateStep getUpdateStep(StartElement start, String attributeName) throws InstantiationException,
	IllegalAccessException, ClassNotFoundException{
		UpdateStep update = null;
		Attribute attribute = start.getAttributeByName(new QName(attributeName));
		if(attribute != null){
			String className = attribute.getValue();
			logger.fine("Creating class=" + className + " for attribute=" + attributeName);
			// Resolves through the loader of this class, so classes inside the package are not
			// visible. newInstance needs an accessible no-argument constructor.
			update = (UpdateStep) Class.forName(className).newInstance();
		}
		return loadParameters(start, update);
	}
	
	/**
	 * Get the update step from the class corresponding to the attribute
	 * 
	 * @param start - the starting XML element
	 * @param attributeName - the name of the attribute
	 * @param loader - the classloader to use to find the class
	 * @return the corresponding update step associated with this attribute
	 * 
	 * @throws InstantiationException
	 * @throws IllegalAccessException
	 * @throws ClassNotFoundException
	 */
	private UpdateStep dynamicallyLoadUpdateStep(StartElement start, String attributeName, ClassLoader loader)
			throws InstantiationException, IllegalAccessException, ClassNotFoundException{
		UpdateStep update = null;
		Attribute attribute = start.getAttributeByName(new QName(attributeName));
		if(attribute != null) {
			String className = attribute.getValue();
			logger.fine("Creating class=" + className + " for attribute=" + attributeName);
			// The loader is passed in rather than read from the field, but loadSteps always passes
			// the field.
			Class<?> loadClass = loader.loadClass(className);
			update = (UpdateStep) loadClass.newInstance();
		}
		return loadParameters(start,update);
	}

	/**
	 * @return the loader
	 */
	public URLClassLoader getLoader() {
		return loader;
	}
}
