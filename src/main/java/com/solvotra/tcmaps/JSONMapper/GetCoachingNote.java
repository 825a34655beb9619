/*
 * Top-level holder for a coaching-note response: a result string, a title date string and a list
 * of CoachingNotesBody objects, each of which holds CoachingNotesList entries.
 */
package com.solvotra.tcmaps.JSONMapper;

import java.util.List;

public class GetCoachingNote {

    String result;
    String titleDate;

    List<CoachingNotesBody> body;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTitleDate() {
        return titleDate;
    }

    public void setTitleDate(String titleDate) {
        this.titleDate = titleDate;
    }

    public List<CoachingNotesBody> getBody() {
        return body;
    }

    public void setBody(List<CoachingNotesBody> body) {
        this.body = body;
    }

}
