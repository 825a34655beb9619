/*
 * Holds the list of follow-up action rows, each a FuaBySAObject, behind a plain getter and setter.
 */
package com.solvotra.tcmaps.followupaction.objects;

import java.util.List;

public class FuaBodyObject {
    List<FuaBySAObject> followUpActionBySA;

    public List<FuaBySAObject> getFollowUpActionBySA() {
        return followUpActionBySA;
    }

    public void setFollowUpActionBySA(List<FuaBySAObject> followUpActionBySA) {
        this.followUpActionBySA = followUpActionBySA;
    }
}
