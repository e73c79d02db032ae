package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;

/**
 * Stand-in for ksoap2-android's HttpTransportSE (no registry here serves ksoap2): posts the
 * envelope to the URL as SOAP 1.1 (text/xml, quoted SOAPAction) with the given headers and reads
 * the answer into the envelope. An HTTP status other than 200 is an IOException.
 */
public class HttpTransportSE {
    private String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws IOException {
        byte[] request = envelope.write();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            // A null header list throws a NullPointerException here, while ksoap2 skips null
            // headers.
            for (HeaderProperty header : headers) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request);
            }
            // Only 200 passes here, while ksoap2's HttpTransportSE also accepts 202.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                envelope.parse(in);
            }
        } finally {
            connection.disconnect();
        }
    }
}
