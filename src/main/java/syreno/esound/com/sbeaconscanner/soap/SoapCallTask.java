/*
 * Performs one SOAP 1.1 call off the main thread for the head of a RequestQueue. doInBackground
 * builds the request from the arguments and the queue's definitions for the action, then posts it
 * with a Basic Authorization header to the queue's URL. Any Exception inside performCall ends as a
 * null result, so onPostExecute still calls the callback and advances the queue.
 */
package syreno.esound.com.sbeaconscanner.soap;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.kobjects.base64.Base64;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

class SoapCallTask extends AsyncTask {
    final RequestQueue queue;
    private String action;

    public SoapCallTask(RequestQueue queue, String action) {
        this.queue = queue;
        this.action = action;
    }

    @Override
    protected void onPreExecute() {
    }
    @Override
    protected Object doInBackground(Object[] args) {
        return performCall(args);
    }

    @Override
    protected void onPostExecute(Object obj) {
        deliverResult((SoapObject)obj);
    }

    protected SoapObject performCall(Object... params) {
        SoapObject result = null;
        try {
            String NAMESPACE = "http://beacon.webservice.example";

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            SoapObject request = new SoapObject(NAMESPACE, this.action);
            // Unknown elements in the reply are skipped instead of raising an exception, and
            // outgoing values carry no explicit xsi:type attributes.
            envelope.avoidExceptionForUnknownProperty = true;
            envelope.implicitTypes = true;

            List<RequestParameter> paramDefs = queue.paramsByAction.get(this.action);
            // Fewer arguments than definitions are allowed, and the trailing ones are left out:
            // usageReport with five arguments sends the five int fields and no timestamps, while
            // eight arguments send nothing. An action missing from paramsByAction fails here and
            // also yields null.
            if(params == null || params.length > paramDefs.size()) return result;
            int paramCount = params.length;
            for(int i = 0; i < paramDefs.size() && i < paramCount; i++) {
                RequestParameter rp = paramDefs.get(i);
                if(params[i] instanceof PropertyInfo) {
                    request.addProperty((PropertyInfo)params[i]);
                }
                else if(params[i] instanceof Iterable) {
                    for(Object item : (Iterable)params[i])
                        request.addProperty("item", item);
                }
                else request.addProperty(rp.getName(), params[i]);
            }

            // HTTP Basic authentication for the web service, "user:password" from the setting
            // soap.credentials
            List<HeaderProperty> head = new ArrayList<HeaderProperty>();
            // getBytes encodes the credential string in the platform default charset before the
            // Base64 step.
            HeaderProperty header = new HeaderProperty("Authorization","Basic " + Base64.encode(System.getProperty("soap.credentials", "USERNAME:PASSWORD").getBytes()));

            head.add(header);

            envelope.bodyOut = request;

            HttpTransportSE transport = new HttpTransportSE(queue.url);
            try {
                transport.call(NAMESPACE + "/" + this.action, envelope, head);
            } catch (Exception e) {
                // a failed call leaves no usable body; the result stays null
            }

            if (envelope.bodyIn != null) {
                if(envelope.bodyIn instanceof SoapObject)
                    result = (SoapObject) envelope.bodyIn;
            }
        } catch (Exception e) {
        }

        return result;
    }

    protected void deliverResult(SoapObject res) {
        QueuedRequest currentRequest = queue.currentRequest();
        // The head is still the request this task was started for, because only completeCurrent
        // changes it. A callback that enqueues adds to the tail while busy is true, and
        // completeCurrent then starts that request.
        if(currentRequest != null && currentRequest.callback != null) {
            currentRequest.callback.onResponse(res);
        }
        this.queue.completeCurrent();
    }
}
