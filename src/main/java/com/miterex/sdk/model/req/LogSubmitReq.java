/*
 * Builds the log.submit request, which carries no authCode. getQuery writes the method and app id,
 * then the optional BusinessReq fragment, then a chain of DeviceInfoUtils values. setBusinessReq
 * must be called before getQuery for the log type to be included.
 */
package com.miterex.sdk.model.req;

import com.miterex.sdk.internal.MiteRexSDKConfig;
import com.miterex.sdk.utils.DeviceInfoUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LogSubmitReq extends MiteRexReq {

    private BusinessReq businessReq;

    public LogSubmitReq() {
        super("log", "submit");
    }

    public void setBusinessReq(BusinessReq businessReq) {
        this.businessReq = businessReq;
    }

    /**
     * Returns an empty string, and getQuery never adds an authCode parameter.
     */
    @Override
    protected String getAuthCode() {
        /* log submission is sent without an authCode */
        return "";
    }

    /**
     * A null BusinessReq contributes nothing; a non-empty fragment from it already ends with '&'.
     */
    private String getQueryBusinessModel() throws UnsupportedEncodingException {

        return (businessReq != null) ? businessReq.getQuery() : "";
    }

    @Override
    public String getQuery() throws UnsupportedEncodingException {

        String query = String.format("do=%s&appId=%s",
                URLEncoder.encode(type + "." + method, "UTF-8"),
                URLEncoder.encode(MiteRexSDKConfig.APP_ID, "UTF-8"));

        // DeviceInfoUtils results are inserted as returned and joined by '&', with no URL-encoding
        // here. With no log type the text reads do=log.submit&appId=A&<os type>&<os version>&...
        // and ends with the CPU value, with no extend params.
        return query + "&" + getQueryBusinessModel()
                + DeviceInfoUtils.getOSType() + "&"
                + DeviceInfoUtils.getOSVersion() + "&"
                + DeviceInfoUtils.getIMEI() + "&"
                + DeviceInfoUtils.getMac() + "&"
                + DeviceInfoUtils.getManufacturer() + "&"
                + DeviceInfoUtils.getModel() + "&"
                + DeviceInfoUtils.getHardware() + "&"
                + DeviceInfoUtils.getBoard() + "&"
                + DeviceInfoUtils.getDevice() + "&"
                + DeviceInfoUtils.getBrand() + "&"
                + DeviceInfoUtils.getRam() + "&"
                + DeviceInfoUtils.getNetworkProvider() + "&"
                + DeviceInfoUtils.getPhoneType() + "&"
                + DeviceInfoUtils.getKernel() + "&"
                + DeviceInfoUtils.getOpengl() + "&"
                + DeviceInfoUtils.getSoftwareVersion() + "&"
                + DeviceInfoUtils.getDeviceSize() + "&"
                + DeviceInfoUtils.getChannel() + "&"
                + DeviceInfoUtils.getPackageName() + "&"
                + DeviceInfoUtils.getAppVersion() + "&"
                + DeviceInfoUtils.getVersionSDK() + "&"
                + DeviceInfoUtils.getCpu();
    }
}
