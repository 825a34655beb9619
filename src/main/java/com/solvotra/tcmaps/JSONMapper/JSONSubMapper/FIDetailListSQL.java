/*
 * Row of Model, Target, Actual and Achievement strings, set together by the constructor and
 * editable one at a time through setters.
 */
package com.solvotra.tcmaps.JSONMapper.JSONSubMapper;

public class FIDetailListSQL {

    private String Model, Target, Actual, Achievement;

    /**
     * By position, _fitarget goes to Target and _fitotal goes to Actual. All four are Strings, so
     * a call site with swapped arguments still compiles. Achievement is kept exactly as passed.
     */
    public FIDetailListSQL(String _model_name, String _fitarget, String _fitotal, String _achievement) {
        this.Model = _model_name;
        this.Target = _fitarget;
        this.Actual = _fitotal;
        this.Achievement = _achievement;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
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
