/*
 * Mutable pair of ints, fID and result. It has getters, setters and a toString for logging.
 */
package com.ralrotor.entities;

public class NotiOffline {
    /**
     * Both fields are primitives, so neither one can be null.
     */
    private int fID;
    private int result;

    public NotiOffline(int fID, int result) {
        this.fID = fID;
        this.result = result;
    }

    public int getfID() {
        return fID;
    }

    public void setfID(int fID) {
        this.fID = fID;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "NotiOffline{" +
                "fID=" + fID +
                ", result=" + result +
                '}';
    }
}
