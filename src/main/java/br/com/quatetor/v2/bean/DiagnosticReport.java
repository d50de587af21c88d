/*
 * Only setters exist for the four strings, so their values are read back only by code that reads
 * private fields directly. Any field left unset stays null.
 */
package br.com.quatetor.v2.bean;

/**
 * One diagnostic log entry, serialized to JSON by ShareDiagnosticServiceImpl.
 */
public class DiagnosticReport {

    private String dateTime;
    private String className;
    private String methodName;
    private String message;

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
