/*
 * Holds one pending SOAP call for RequestQueue: the action name, its arguments in order, and the
 * listener that SoapCallTask notifies when the call ends.
 */
package syreno.esound.com.sbeaconscanner.soap;

import java.util.ArrayList;
import java.util.List;

class QueuedRequest {
    private String actionName;
    private Object[] args = null;
    ResponseListener callback = null;

    /**
     * Copies the arguments in order into a new array. An Iterable is stored whole, and
     * SoapCallTask expands it later.
     */
    public QueuedRequest(String actionName, ResponseListener callback, Object... params) {
        this.actionName = actionName;
        List<Object> listParams = new ArrayList<>();
        for(Object obj : params) {
            if(obj instanceof Iterable) {
                listParams.add(obj);
            }
            else listParams.add(obj);
        }
        args = listParams.toArray();
        this.callback = callback;
    }

    public String getActionName() {
        return actionName;
    }
    public Object[] getArgs() {
        return args;
    }
}
