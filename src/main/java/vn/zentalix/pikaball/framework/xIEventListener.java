/*
 * Callback contract for widget events: onEvent gets source, widget id, event code and data, and
 * returns an EVT_RESULT code.
 */
package vn.zentalix.pikaball.framework;

public interface xIEventListener {

    int EVT_RESULT_ERROR = 0;
    int EVT_RESULT_OK = 1;
    int EVT_RESULT_WRONG_DATA = 2;
    int EVT_RESULT_EVT_UNSUPPORTED = 3;
    int EVT_RESULT_INVALID_PARAM = 4;
    int EVT_RESULT_LISTCTRL_NOT_PROCESS = 5;

    int onEvent(Object obj, int idWidget, int evt, Object data);

}
