package my.com.gi.survey.util;

/**
 * Used for general YES/NO dialog
 */
public interface DialogYesNoResponse {
    public void dialogYes(int from);
    public void dialogNo(int from);
}
