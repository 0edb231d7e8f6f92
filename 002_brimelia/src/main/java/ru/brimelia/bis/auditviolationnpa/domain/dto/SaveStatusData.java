/*
 * Outcome of a save: a success flag plus an optional Long returned with it. The no-argument
 * constructor leaves succeeded false and newProtoValue null.
 */
package ru.brimelia.bis.auditviolationnpa.domain.dto;

public class SaveStatusData {
    private boolean succeeded;

    private Long newProtoValue;

    public SaveStatusData() {
    }

    public SaveStatusData(boolean succeeded, Long newProtoValue) {
        this.succeeded = succeeded;
        this.newProtoValue = newProtoValue;
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public Long getNewProtoValue() {
        return newProtoValue;
    }

    public void setNewProtoValue(Long newProtoValue) {
        this.newProtoValue = newProtoValue;
    }
}
