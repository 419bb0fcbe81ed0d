/*
 * Declares the Spring beans the tool's context is built from. The CSV file creator gets its
 * directory, file name and date patterns, header names and cell texts from placeholders. The data
 * builder, REST client, JSON mapper, Jackson ObjectMapper and RestTemplate are created with no
 * arguments, so the context fills their @Autowired fields. Placeholders resolve against
 * capgaptool.properties on the classpath.
 */
package com.melvetor.aes.capgaptool;

import com.melvetor.aes.capgaptool.csv.CapGapCSVFileCreator;
import com.melvetor.aes.capgaptool.csv.CapGapDataBuilder;
import com.melvetor.aes.capgaptool.restclient.CapGapRestClient;
import com.melvetor.aes.capgaptool.restclient.JsonToVoMapper;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.core.io.ClassPathResource;
import org.springframework.web.client.RestTemplate;

@Configuration
public class CapGapToolConfig {
	
	@Bean
	public CapGapCSVFileCreator capGapCSVFileCreator(
			@Value("${csv.file.directory}") String csvFileDirectory,
			@Value("${csv.file.name.pattern}") String csvFileNamePattern,
			@Value("${csv.file.creation.date.pattern}") String csvFileCreationDatePattern,
			@Value("${csv.field.names}") String csvFieldNames,
			@Value("${csv.field.value.predefined}") String predefined,
			@Value("${csv.field.value.custom}") String custom,
			@Value("${csv.field.value.nocardtype}") String defaultCardTypeText
			) {
		return new CapGapCSVFileCreator(csvFileDirectory, csvFileNamePattern, csvFileCreationDatePattern, csvFieldNames, predefined, custom, defaultCardTypeText);
	}
	
	@Bean
	public CapGapRestClient capGapRestClient() {
		return new CapGapRestClient();
	}
	
	@Bean
	public ObjectMapper objectMapper() {
		return new ObjectMapper();
	}
	
	@Bean
	public JsonToVoMapper JsonToVOMapper() {
		return new JsonToVoMapper();
	}
	
	@Bean
	public CapGapDataBuilder capGapDataBuilder() {
		return new CapGapDataBuilder();
	}
	
	@Bean
	public RestTemplate restTemplate() {
		return new RestTemplate();
	}
	
	@Bean
	public static PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer() {
        PropertySourcesPlaceholderConfigurer propertySourcesPlaceholderConfigurer = new PropertySourcesPlaceholderConfigurer();
        ClassPathResource properties = new ClassPathResource("capgaptool.properties");
        propertySourcesPlaceholderConfigurer.setLocation(properties);
        return propertySourcesPlaceholderConfigurer;
    }

}
