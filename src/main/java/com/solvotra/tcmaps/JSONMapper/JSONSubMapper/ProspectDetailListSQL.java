/*
 * Row of Target, Total, Hot, Warm and Achievement strings. It has one more column than the other
 * SQL rows and no name column.
 */
package com.solvotra.tcmaps.JSONMapper.JSONSubMapper;

public class ProspectDetailListSQL {

    private String Target, Total, Hot, Warm, Achievement;

    /**
     * Arguments run target, total, hot, warm, achievement. Total has no counterpart in
     * ProspectDetailList and comes only from the caller. Since all five are Strings, misordered
     * arguments compile unnoticed.
     */
    public ProspectDetailListSQL(String _prostarget, String _total, String _proshot, String _proswarm, String _achievement) {

        this.Target = _prostarget;
        this.Total = _total;
        this.Hot = _proshot;
        this.Warm = _proswarm;
        this.Achievement = _achievement;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getTotal() {
        return Total;
    }

    public void setTotal(String total) {
        Total = total;
    }

    public String getHot() {
        return Hot;
    }

    public void setHot(String hot) {
        Hot = hot;
    }

    public String getWarm() {
        return Warm;
    }

    public void setWarm(String warm) {
        Warm = warm;
    }

    public String getAchievement() {
        return Achievement;
    }

    public void setAchievement(String achievement) {
        Achievement = achievement;
    }
}
