/*
 * Plain holder for one day's label and four totals, all kept as Strings with no parsing or checks;
 * with only a no-argument constructor, every field stays null until its setter is called.
 */
package com.solvotra.tcmaps.Planner.Objects;

public class DailyActivities {
    /**
     * Package-private fields, so same-package code can read or write them without going through
     * the accessors.
     */
    String day, totalfi, totalbook, totalpros, totallead;

    public DailyActivities() {
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getTotalfi() {
        return totalfi;
    }

    public void setTotalfi(String totalfi) {
        this.totalfi = totalfi;
    }

    public String getTotalbook() {
        return totalbook;
    }

    public void setTotalbook(String totalbook) {
        this.totalbook = totalbook;
    }

    public String getTotalpros() {
        return totalpros;
    }

    public void setTotalpros(String totalpros) {
        this.totalpros = totalpros;
    }

    public String getTotallead() {
        return totallead;
    }

    public void setTotallead(String totallead) {
        this.totallead = totallead;
    }
}
