// Stand-in for the BCI server client library (fr.melvetor.bcinet): an alarm reported by the BCI server, either
// operational (about the server or a link) or transactional (about a message).
package fr.melvetor.bcinet.rest.commons;

import java.util.Date;

public class BciRestAlarm {

    private final String text;
    private final Date dateTime;
    private final boolean error;
    private final boolean isOperational;

    public BciRestAlarm(String text, Date dateTime, boolean error, boolean isOperational) {
        this.text = text;
        this.dateTime = dateTime == null ? null : new Date(dateTime.getTime());
        this.error = error;
        this.isOperational = isOperational;
    }

    public String getText() {
        return text;
    }

    public Date getDateTime() {
        return dateTime == null ? null : new Date(dateTime.getTime());
    }

    public boolean isError() {
        return error;
    }

    public boolean isIsOperational() {
        return isOperational;
    }

    @Override
    public String toString() {
        return (isOperational ? "operational" : "transactional") + (error ? " error" : " warning") + " alarm at " + dateTime
                + ": " + text;
    }
}
