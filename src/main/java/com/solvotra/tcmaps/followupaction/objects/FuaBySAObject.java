/*
 * Carries one follow-up action record as seven strings with getters and setters, declared in the
 * same order as the columns FuaRepo's queries select.
 */
package com.solvotra.tcmaps.followupaction.objects;

public class FuaBySAObject {
    /**
     * Every value is a string, including the dates, so nothing is parsed or validated here.
     */
    String custid;
    String leadno;
    String custname;
    String tgtbookdate;
    String followupaction;
    /**
     * Kept as text; FuaRepo treats the exact value '1900-01-01 00:00:00.0' as not yet completed,
     * so any other spelling of that moment counts as complete.
     */
    String completiondate;
    String followupid;

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getLeadno() {
        return leadno;
    }

    public void setLeadno(String leadno) {
        this.leadno = leadno;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public String getTgtbookdate() {
        return tgtbookdate;
    }

    public void setTgtbookdate(String tgtbookdate) {
        this.tgtbookdate = tgtbookdate;
    }

    public String getFollowupaction() {
        return followupaction;
    }

    public void setFollowupaction(String followupaction) {
        this.followupaction = followupaction;
    }

    public String getCompletiondate() {
        return completiondate;
    }

    public void setCompletiondate(String completiondate) {
        this.completiondate = completiondate;
    }

    public String getFollowupid() {
        return followupid;
    }

    public void setFollowupid(String followupid) {
        this.followupid = followupid;
    }
}
