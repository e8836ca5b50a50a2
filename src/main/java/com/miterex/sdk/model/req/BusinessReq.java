/*
 * Holds an optional log type and renders it as a query fragment for a log submission.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BusinessReq {

    private String logType;

    public void setLogType(String logType) {
        this.logType = logType;
    }

    /**
     * Returns "type=<encoded>&" when the log type is set and "" otherwise, so the result can be
     * inserted without a check.
     */
    private String getLogType() throws UnsupportedEncodingException {
        return !Utils.isEmpty(logType) ? String.format("type=%s", URLEncoder.encode(logType, "UTF-8")) + "&" : "";
    }

    public String getQuery() throws UnsupportedEncodingException {
        return getLogType();
    }
}
