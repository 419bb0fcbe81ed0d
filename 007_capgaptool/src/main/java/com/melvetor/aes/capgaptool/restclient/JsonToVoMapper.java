/*
 * Turns JSON text into lists of transfer objects with an injected Jackson ObjectMapper. Both read
 * methods share that mapper and pass parse or mapping failures up as checked exceptions.
 */
package com.melvetor.aes.capgaptool.restclient;

import com.melvetor.aes.rs.to.AesParameterSetTO;
import com.melvetor.aes.rs.to.AtbgBreakpointSetTO;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Mapper for Json format to VOs
 */
public class JsonToVoMapper {
	@Autowired
	private ObjectMapper mapper;

	public List<AesParameterSetTO> getAesParameterSets(String aesParameterSetsJson)
			throws JsonParseException, JsonMappingException, IOException {
		// The anonymous TypeReference keeps the generic element type, so Jackson builds
		// AesParameterSetTO elements instead of plain maps.
		return mapper.readValue(aesParameterSetsJson, new TypeReference<List<AesParameterSetTO>>(){});
	}
	
	public List<AtbgBreakpointSetTO> getBreakpointSets(String breakpointSetsJson)
			throws JsonParseException, JsonMappingException, IOException {
		return mapper.readValue(breakpointSetsJson, new TypeReference<List<AtbgBreakpointSetTO>>(){});
	}
	
	/**
	 * Runs once after injection, before the read methods are used. It changes the injected mapper
	 * instance itself, so anything else using that same instance also ignores unknown properties.
	 */
	@PostConstruct
	private void configMapper() {
		// forbid exception when json contains fields not matching object fields
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}
}
