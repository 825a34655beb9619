/*
 * One coaching note entry: its identifier, note text, date and creator, each held as a String with
 * a plain getter and setter and null until set.
 */
package com.solvotra.tcmaps.JSONMapper.JSONSubMapper;

public class CoachingNotesList {

    String idt_coaching_note;
    String coaching_note;
    /**
     * The date stays text, so any ordering or formatting of notes by date has to happen outside
     * this class.
     */
    String notedate;
    String notecreator;

    public String getIdt_coaching_note() {
        return idt_coaching_note;
    }

    public void setIdt_coaching_note(String idt_coaching_note) {
        this.idt_coaching_note = idt_coaching_note;
    }

    public String getCoaching_note() {
        return coaching_note;
    }

    public void setCoaching_note(String coaching_note) {
        this.coaching_note = coaching_note;
    }

    public String getNotedate() {
        return notedate;
    }

    public void setNotedate(String notedate) {
        this.notedate = notedate;
    }

    public String getNotecreator() {
        return notecreator;
    }

    public void setNotecreator(String notecreator) {
        this.notecreator = notecreator;
    }

}
