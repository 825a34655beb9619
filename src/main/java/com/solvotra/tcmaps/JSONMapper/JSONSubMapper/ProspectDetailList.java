/*
 * Holds one prospect row of three Strings, prostarget, proshot and proswarm, with no name or sort
 * order field; each value stays null until set.
 */
package com.solvotra.tcmaps.JSONMapper.JSONSubMapper;

public class ProspectDetailList {

    private String prostarget,proshot,proswarm;

    public String getProstarget() {
        return prostarget;
    }

    public void setProstarget(String prostarget) {
        this.prostarget = prostarget;
    }

    public String getProshot() {
        return proshot;
    }

    public void setProshot(String proshot) {
        this.proshot = proshot;
    }

    public String getProswarm() {
        return proswarm;
    }

    public void setProswarm(String proswarm) {
        this.proswarm = proswarm;
    }
}
