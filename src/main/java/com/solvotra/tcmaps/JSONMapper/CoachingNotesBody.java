/*
 * Holds one list of coaching-note entries behind a getter and setter; GetCoachingNote keeps a list
 * of these as its body.
 */
package com.solvotra.tcmaps.JSONMapper;

import com.solvotra.tcmaps.JSONMapper.JSONSubMapper.CoachingNotesList;

import java.util.List;

public class CoachingNotesBody {

    List<CoachingNotesList> coachingNotesList;

    public List<CoachingNotesList> getCoachingNotesList() {
        return coachingNotesList;
    }

    public void setCoachingNotesList(List<CoachingNotesList> coachingNotesList) {
        this.coachingNotesList = coachingNotesList;
    }

}
