package com.miterex.sdk.internal;

import com.miterex.sdk.model.req.MiteRexReq;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a request's query to its domain and returns the response body. Blocking, so it is called
 * off the main thread (RequestAsyncTask, LogTrackManager).
 */
public class NetworkManager {

    private static final int TIMEOUT = 15000;
    private static NetworkManager instance = null;

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    /**
     * Posts getQuery() as a form body. Returns null when the request fails, which callers treat as
     * a network error.
     */
    public String syncReq(MiteRexReq req) {
        HttpURLConnection connection = null;
        try {
            byte[] body = req.getQuery().getBytes(MiteRexReq.CHARSET);
            connection = (HttpURLConnection) new URL(req.getDomain()).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();

            InputStream in = connection.getInputStream();
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                response.write(buffer, 0, length);
            }
            in.close();
            return response.toString(MiteRexReq.CHARSET);
        } catch (Exception exp) {
            MiteRexSDKDebug.error(this, "syncReq: " + exp.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
