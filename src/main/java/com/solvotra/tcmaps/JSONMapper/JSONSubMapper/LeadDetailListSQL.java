/*
 * Row keyed by Source rather than Model, with Target, Actual and Achievement, all Strings set by
 * the constructor and changeable through setters.
 */
package com.solvotra.tcmaps.JSONMapper.JSONSubMapper;

public class LeadDetailListSQL {

    private String Source, Target, Actual, Achievement;

    /**
     * Positional mapping: _leadsource to Source, _leadtarget to Target, _leadactual to Actual;
     * Achievement is stored as passed, with no calculation or check.
     */
    public LeadDetailListSQL(String _leadsource, String _leadtarget, String _leadactual, String _achievement) {
        this.Source = _leadsource;
        this.Target = _leadtarget;
        this.Actual = _leadactual;
        this.Achievement = _achievement;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        Source = source;
    }

    public String getTarget() {
        return Target;
    }

    public void setTarget(String target) {
        Target = target;
    }

    public String getActual() {
        return Actual;
    }

    public void setActual(String actual) {
        Actual = actual;
    }

    public String getAchievement() {
        return Achievement;
    }

    public void setAchievement(String achievement) {
        Achievement = achievement;
    }
}
