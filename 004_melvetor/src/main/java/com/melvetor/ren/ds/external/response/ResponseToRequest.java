/*
 * Carries the outcome of a request as a message: a response type, a DONE or FAILED status, a
 * session id and free-form string properties. Callers build it with the type constructor or the
 * setters, then add properties by key. Readers get an empty string for any missing or null key
 * instead of null. toString renders type, status and every property, with placeholders where type
 * or status is unset.
 */
package com.melvetor.ren.ds.external.response;

import com.melvetor.ren.common.value.messaging.Message;
import com.melvetor.ren.ds.external.request.RequestStatus;

import java.util.HashMap;
import java.util.Map;

/**
 *  Response to requests
 */
public class ResponseToRequest implements Message {

    private static final long serialVersionUID = 1L;

    public static final String PACKAGE_NAME_KEY = "packageName";

    private ResponseToRequestType type;
    private RequestStatus status;
    private Map<String, String> properties = new HashMap<>();
    private long sessionId;

    public ResponseToRequest() {
    }

    public ResponseToRequest(ResponseToRequestType type) {
        this.type = type;
    }

    public ResponseToRequestType getType() {
        return this.type;
    }

    public void setType(ResponseToRequestType type) {
        this.type = type;
    }

    public void setStatus(RequestStatus status) {
        this.status = status;
    }

    public RequestStatus getStatus() {
        return this.status;
    }

    public void setProperty(String key, String value) {
        this.properties.put(key, value);
    }

    /**
     * A property stored with a null value also reads back as an empty string, because the map
     * lookup returns null in both cases.
     */
    public String getProperty(String key) {
    	if(key==null) {
    		return "";
    	}
        String value = this.properties.get(key);
        return (value == null) ? "" : value;
    }

    @Override
    public String toString() {
        // Properties print in HashMap iteration order, which is unspecified, and a null value
        // prints as null.
        StringBuffer formatted = new StringBuffer();
        formatted.append((this.type == null) ? "type=NULL " : this.type).
        		append((this.status == null) ? "status=NULL " : this.status).
        		append(" properties: ");
        for (String key : this.properties.keySet()) {
            String objVal = this.properties.get(key);
            String val = (objVal == null) ? "null" : objVal;
            formatted.append(key).append("=").append(val).append(" ");
        }

        return formatted.toString();
    }

    public long getSessionId() {
        return this.sessionId;
    }

    /**
     * Links the response to a session.
     * @param sessionId the id of the session
     */
    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }
}
