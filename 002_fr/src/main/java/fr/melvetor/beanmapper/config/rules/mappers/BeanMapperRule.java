/*
 * Turns each bean-mapper element into a BeanMapper. The constructor reads every mapper profile on
 * the classpath once into MapperDefinitions keyed by profile name. begin picks the definition
 * named by the type attribute and builds a simple or dependent mapper. It pushes the definition on
 * the named "definitions" stack and the mapper on the main stack for the nested rules. end
 * registers the finished mapper in the container and in the list beneath it.
 */
package fr.melvetor.beanmapper.config.rules.mappers;

import fr.melvetor.beanmapper.BeanMappersContainer;
import fr.melvetor.beanmapper.CastUtil;
import fr.melvetor.beanmapper.config.rules.mappings.CommonRule;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.digester.Digester;
import org.ralrera.BeanMapper;
import org.ralrera.BeanMappingException;
import org.xml.sax.Attributes;

public class BeanMapperRule extends CommonRule {	
	
	private Map<String, MapperDefinition> definitions;
	private BeanMappersContainer container;
	
	public BeanMapperRule(BeanMappersContainer container) throws BeanMappingException {
		this.container = container;
		Map<String, URL> profiles = getProfiles();
		
		try {
			definitions = new HashMap<String, MapperDefinition>();
			
			for(Map.Entry<String, URL> entry: profiles.entrySet()) {
				String key = entry.getKey();
				URL url = entry.getValue();
				
				MapperDefinition def = new MapperDefinition();
				Properties props = new Properties();
				props.loadFromXML(url.openStream());
				// The BeanMapper.impl property names the mapper class; asSubclass rejects a class
				// that is not a BeanMapper with ClassCastException.
				String simpleMapper = props.getProperty("BeanMapper.impl");
				
				Class<? extends BeanMapper> simpleMapperClass = Class.forName(simpleMapper).asSubclass(BeanMapper.class);
				def.setSimple(simpleMapperClass);				
				def.setProperties(props);
				definitions.put(key, def);
			}
		} catch (IOException e) {
				throw new BeanMappingException("Unexpected IOException !", e);
		} catch (ClassNotFoundException e) {
				throw new BeanMappingException("Bad configuration !", e);
		}
	}
	
	protected Map<String, URL> getProfiles() {
		Map<String, URL> profiles = new HashMap<String, URL>();
		try {
			// getResources finds every copy of this index on the classpath, so several jars can
			// contribute profiles; each index is an XML properties file mapping profile key to the
			// resource path of that profile.
			Enumeration<URL> urls  = BeanMappersRule.class.getClassLoader().getResources("fr/melvetor/beanmapper/impl/BeanMapperImplementation.xml");
			while(urls.hasMoreElements()) {
				URL url = urls.nextElement();
				
				Properties props = new Properties();
				props.loadFromXML(url.openStream());
				
				for(Map.Entry<Object, Object> prop: props.entrySet()) {
					String key = (String) prop.getKey();
					String value = (String) prop.getValue();
					
					Enumeration<URL> profileUrls = BeanMappersRule.class.getClassLoader().getResources(value);
					// Each profile path must resolve to exactly one resource; none or several
					// abort loading. For a key found in three places, the message lists the second
					// and third locations, each followed by a comma.
					if (!profileUrls.hasMoreElements()) {
						throw new BeanMappingException("No profile " + key + " definition ! This profile is referenced in " + url.getFile());  
					} else {
						profiles.put(key, profileUrls.nextElement());
						if (profileUrls.hasMoreElements()) {
							StringBuffer errors = new StringBuffer("Profile " + key + " is defined in ");
							while(profileUrls.hasMoreElements()) {
								errors.append(profileUrls.nextElement().getFile());
								errors.append(",");
							}
							throw new BeanMappingException("Multiple profile " + key + " definition !" + errors);
						}
					}
				}
			}
			return profiles;
		} catch (IOException e) {
			throw new BeanMappingException("Unexpected IOException !", e);
		}
	}

	public void begin(String namespace, String name, Attributes attributes)	throws Exception {
		String mapperName = attributes.getValue("name");
		String depends = attributes.getValue("depends");
		String type = attributes.getValue("type");		
		

		MapperDefinition def = definitions.get(type);
		
		// Without depends, the mapper comes from the no-arg constructor; with it, the mapper named
		// by depends is fetched from the container and passed in as parent. Mappers of this
		// document enter the container only in end, so depends reaches only those whose element
		// has already closed.
		BeanMapper mapper = (depends == null) ? def.getSimpleBeanMapper() : def.getCompositeBeanMapper(container.getBeanMapper(depends));
		
		mapper.setProperties(def.getProperties());
		mapper.setStopInFailure(isStopOnFailure());
		mapper.setName(mapperName);
		
		// ConfiguratorRule reads profile defaults from this named stack, and the nested rules peek
		// the mapper pushed here.
		getDigester().push("definitions", def);
		getDigester().push(mapper) ;
	}

	@Override
	public void end(String namespace, String name) throws Exception {
		super.end(namespace, name);
		Digester digester = getDigester();
		BeanMapper mapper = (BeanMapper)digester.pop();
		// After the pop, the top of the stack is the list pushed by BeanMappersRule.
		List<BeanMapper> list = CastUtil.castList(BeanMapper.class, digester.peek());
		container.addBeanMapper(mapper);
		list.add(mapper);
	}

} // BeanMapperRule
