/*
 * Pairs whom a sale was lost to with its cause, as two mutable strings; the constructor stores
 * both as given, with no null or empty check.
 */
package com.bravador.nissan.domain;

public class LostSale {

    private String lostTo;
    private String cause;

    public LostSale(String lostTo, String cause) {
        this.lostTo = lostTo;
        this.cause = cause;
    }

    public String getLostTo() {
        return lostTo;
    }

    public void setLostTo(String lostTo) {
        this.lostTo = lostTo;
    }

    public String getCause() {
        return cause;
    }

    public void setCause(String cause) {
        this.cause = cause;
    }

}
