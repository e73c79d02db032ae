/*
 * Runs SOAP calls one at a time, in the order they are enqueued. When the queue is idle,
 * processNext launches a SoapCallTask for the head, which stays in the list while its call runs so
 * that currentRequest names the request in flight. After the callback, completeCurrent drops the
 * head and then either starts the next request or clears busy. The fields have no synchronization,
 * and completeCurrent runs from AsyncTask.onPostExecute on the main thread.
 */
package syreno.esound.com.sbeaconscanner.soap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.PropertyInfo;

public class RequestQueue {
    private Boolean ready = false, busy = false;
    private List<String> supportedActions = new ArrayList<>();
    /**
     * Maps each action to its ordered argument definitions. SoapCallTask reads this map, not
     * supportedActions, to name arguments and to refuse calls that have more arguments than
     * definitions.
     */
    Map<String, List<RequestParameter>> paramsByAction = new HashMap<>();
    private LinkedList<QueuedRequest> pendingRequests = new LinkedList<>();
    String url;
    public RequestQueue(String url) {
        this.url = url;

        supportedActions.add("requestAD");
        supportedActions.add("syncADBeaconType");
        supportedActions.add("usageReport");
        supportedActions.add("usageReportBatch");

        List<RequestParameter> tmpParams = new ArrayList<>();
        tmpParams.add(new RequestParameter("deviceID", String.class.getClass()));
        tmpParams.add(new RequestParameter("beaconType", int.class.getClass()));
        tmpParams.add(new RequestParameter("beaconID", int.class.getClass()));
        paramsByAction.put("requestAD", tmpParams);

        tmpParams = new ArrayList<>();
        tmpParams.add(new RequestParameter("timestamp", int.class.getClass()));
        paramsByAction.put("syncADBeaconType", tmpParams);

        tmpParams = new ArrayList<>();
        tmpParams.add(new RequestParameter("beaconType", int.class.getClass()));
        tmpParams.add(new RequestParameter("beaconID", int.class.getClass()));
        tmpParams.add(new RequestParameter("battery",  int.class.getClass()));
        tmpParams.add(new RequestParameter("temperature",  int.class.getClass()));
        tmpParams.add(new RequestParameter("hasMoved",  int.class.getClass()));
        tmpParams.add(new RequestParameter("beaconTimestamp", String.class.getClass(), true));
        tmpParams.add(new RequestParameter("usageTimestamp", String.class.getClass(), true));
        paramsByAction.put("usageReport", tmpParams);

        tmpParams = new ArrayList<>();
        // A PropertyInfo argument keeps its own name, and an Iterable becomes repeated item
        // elements, so these names label only plain arguments.
        tmpParams.add(new RequestParameter("Equipment", PropertyInfo.class.getClass()));
        tmpParams.add(new RequestParameter("sdkKey", String.class.getClass()));
        tmpParams.add(new RequestParameter("deviceID", String.class.getClass()));
        paramsByAction.put("usageReportBatch", tmpParams);

        tmpParams = new ArrayList<>();
        tmpParams.add(new RequestParameter("mapID", String.class.getClass()));
        tmpParams.add(new RequestParameter("timestamp", String.class.getClass()));
        paramsByAction.put("syncMapBasePoint", tmpParams);

        // The queue is still empty at this point, so processNext only sets busy to false.
        ready = true;
        processNext();

    }

    public void enqueue(String actionName, ResponseListener callback, Object... params) {
        QueuedRequest r = new QueuedRequest(actionName, callback, params);
        pendingRequests.add(r);
        // While a call runs, busy stays true and the new request waits. For example, B enqueued
        // during A starts only when A's completeCurrent removes A.
        if(busy == false) {
            busy = true;
            processNext();
        }
    }

    private void processNext() {
        if(ready) {
            QueuedRequest r = currentRequest();
            if(r != null) {
                if(r.getActionName() != null) {
                    SoapCallTask task = new SoapCallTask(this, r.getActionName());
                    task.execute(r.getArgs());
                }
            }
            else busy = false;
        }
    }
    /**
     * With two or more entries, the finished head is removed and the next one starts; with one
     * entry, the head is removed and the queue goes idle.
     */
    final void completeCurrent() {
        if(pendingRequests.size() > 1) {
            pendingRequests.removeFirst();
            processNext();
        }
        else if(pendingRequests.size() == 1) {
            pendingRequests.removeFirst();
            busy = false;
        }
        else busy = false;
    }
    final QueuedRequest currentRequest() { return pendingRequests.size() > 0 ? pendingRequests.getFirst() : null; }
}
