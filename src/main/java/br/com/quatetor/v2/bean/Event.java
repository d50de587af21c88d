/*
 * Carries one event reported for a receiver: a message, several codes held as strings, a long data
 * value, an optional EventType, an index and a picture flag. Objects are built either with just
 * data, message and receiver or with nearly every field, and the rest is filled through setters.
 * No equals or hashCode is defined, so two events compare equal only when they are the same
 * object.
 */
package br.com.quatetor.v2.bean;

import java.io.Serializable;

public class Event implements Serializable {

    /**
     * Per-instance simple name of the runtime class; not transient, so it travels with the
     * serialized object.
     */
    public final String TAG = getClass().getSimpleName();
    private static final long serialVersionUID = -7572560087191829824L;

    private Integer id;
    private Integer receiverId;
    private String message;
    private String internalEvent;
    private String zoneUserNumber;
    private String partition;
    private String programmedEvent;
    /**
     * Primitive, so an event built without it holds 0 rather than null.
     */
    private long data;
    private EventType eventType;

    /**
     * No constructor sets this; it stays 0 until setEventIndex is called.
     */
    private int eventIndex;

    private boolean picture;

    public Event() {
    }

    /**
     * Only receiverId, message and data are set; id, the code strings and eventType stay null and
     * picture stays false.
     */
    public Event(long data, String message, Integer receiverId) {
        this.receiverId = receiverId;
        this.message = message;
        this.data = data;
    }

    /**
     * eventType is stored as the given reference, so later changes to that EventType object show
     * through this event.
     */
    public Event(Integer id, Integer receiverId, String message, String internalEvent, String zoneUserNumber, String partition, String programmedEvent, long data, boolean picture, EventType eventType) {
        this.id = id;
        this.receiverId = receiverId;
        this.message = message;
        this.internalEvent = internalEvent;
        this.zoneUserNumber = zoneUserNumber;
        this.partition = partition;
        this.programmedEvent = programmedEvent;
        this.data = data;
        this.picture = picture;
        this.eventType = eventType;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getReceiverId() {
        return receiverId;
    }

    public void setReceiverId(Integer receiverId) {
        this.receiverId = receiverId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInternalEvent() {
        return internalEvent;
    }

    public void setInternalEvent(String internalEvent) {
        this.internalEvent = internalEvent;
    }

    public String getZoneUserNumber() {
        return zoneUserNumber;
    }

    public void setZoneUserNumber(String zoneUserNumber) {
        this.zoneUserNumber = zoneUserNumber;
    }

    public String getPartition() {
        return partition;
    }

    public void setPartition(String partition) {
        this.partition = partition;
    }

    public String getProgrammedEvent() {
        return programmedEvent;
    }

    public void setProgrammedEvent(String programmedEvent) {
        this.programmedEvent = programmedEvent;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public boolean isPicture() {
        return picture;
    }

    public void setPicture(boolean picture) {
        this.picture = picture;
    }

    public EventType getEventType() {
        return eventType;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public int getEventIndex () {
        return eventIndex;
    }

    public void setEventIndex (int eventIndex) {
        this.eventIndex = eventIndex;
    }
}
