package com.melvetor.aes.capgaptool.restclient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.RestTemplate;

/**
 * Rest Client for CAPGAP rest services from AES WS
 */
public class CapGapRestClient {
	@Value("${parameter.set.service.url}")
	private String parameterSetRSUrl;

	@Value("${breakpoint.set.service.url.pattern}")
	private String breakpointSetRSUrlPattern;

	@Autowired
	private RestTemplate restTemplate;
	
	public CapGapRestClient() {
		
	}
	
	/**
	 * restTemplate is still set only by injection.
	 */
	public CapGapRestClient(String pParameterSetRSUrl, String pBreakpointSetRSUrlPattern) {
		parameterSetRSUrl = pParameterSetRSUrl;
		breakpointSetRSUrlPattern = pBreakpointSetRSUrlPattern;
	}
	
	/**
	 * Get all parameter sets from AES REST service
	 * @return String containing all parameter sets
	 */
	public String getAllParameterSets() {
		return getJsonData(parameterSetRSUrl);
	}
	
	/**
	 * Get all breakpoint sets from AES REST service for the given guideline id
	 * @return String containing all breakpoint sets
	 */
	public String getBreakpointSets(String guidelineId) {
		// The pattern receives guidelineId as its only format argument, so it should hold one
		// placeholder such as %s; a second placeholder makes String.format throw.
		String breakpointSetRSUrl = String.format(breakpointSetRSUrlPattern, guidelineId);
		return getJsonData(breakpointSetRSUrl);
	}
	
	/**
	 * Fetch json data from Rest URL
	 * @param url the URL to send a GET request to
	 * @return the response body, or an empty string when there is no response
	 */
	protected String getJsonData(String url) {
		// The empty string is returned only when exchange gives back no response; a response
		// without a body yields null.
		String responseData = "";
		ResponseEntity<String> response = restTemplate.exchange(url, HttpMethod.GET, null, String.class);
		if (response != null) {
			responseData = response.getBody();
		}
		return responseData;
	}
}
