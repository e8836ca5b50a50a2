package com.miterex.sdk.internal;

import android.app.Activity;
import android.os.AsyncTask;

import com.miterex.sdk.R;
import com.miterex.sdk.internal.constant.Constant;
import com.miterex.sdk.model.req.MiteRexReq;
import com.miterex.sdk.model.res.ErrorRes;
import com.miterex.sdk.model.res.MiteRexRes;
import com.miterex.sdk.uisdk.base.BaseActivity;
import com.miterex.sdk.utils.Utils;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;

/**
 * This class is used for request data from server, we need this class for
 * retrieve data in background (without UI thread).
 * <p/>
 * The response string is parsed into an instance of the given model class.
 */
public class RequestAsyncTask<R> extends AsyncTask<Object, Void, R> {

    public interface OnRequestResponse<R> {
        void onSuccess(R response);

        void onError(ErrorRes errorRes);
    }

    private boolean showLoading = true;
    private BaseActivity activity;
    private OnRequestResponse listener;
    private Class<R> modelClass;
    private Throwable throwable;

    /**
     * The activity must be a BaseActivity or the cast fails here. The model class must have a
     * public constructor taking the response String.
     */
    public RequestAsyncTask(Activity activity, Class<R> cls, OnRequestResponse listener) {
        this.modelClass = cls;
        this.listener = listener;
        this.activity = (BaseActivity) activity;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public void setOnRequestResponse(OnRequestResponse listener) {
        this.listener = listener;
    }


    @SuppressWarnings("unchecked")
    @Override
    protected R doInBackground(Object... params) {
        try {
            // Only the first parameter is sent, and it must be a MiteRexReq.
            MiteRexReq req = (MiteRexReq) params[0];
            String response = NetworkManager.getInstance().syncReq(req);
            if(response != null && !Utils.isEmpty(response)){
                MiteRexSDKDebug.log(this, "Response:" + response);
            }
               // A null response throws here, so a missing reply is handled like any other
               // exception and ends with a null result.
               return parseResponse(response.toString(), modelClass);
        } catch (Exception throwable) {
            this.throwable = throwable;
            MiteRexSDKDebug.error(this, throwable.getMessage());
        }

        return null;
    }

    private <R> R parseResponse(String response, Class<R> type) throws IllegalAccessException, InstantiationException, JSONException, NoSuchMethodException, InvocationTargetException {
        // Parsing happens inside the model's String constructor, so any parse exception is caught
        // in doInBackground.
        return type.getConstructor(String.class).newInstance(response);
    }

    @Override
    protected void onPreExecute() {
        preNetwork();
    }

    @Override
    protected void onPostExecute(R r) {
        finishNetWork(r);
    }

    private void preNetwork() {
        if (activity != null && showLoading) {
            activity.showProgressDialog(false);
        }
    }

    private void finishNetWork(R res) {
        if (activity != null && showLoading) {
            activity.dismissProgressDialog();
        }
        // A null result or a recorded exception is reported with INTERNAL_ERROR and the network
        // message. A parsed response that the server marks as failed carries the server's own code
        // and message.
        if (res != null && throwable == null) {
            MiteRexRes miteRexRes = (MiteRexRes) res;
            if (miteRexRes != null && miteRexRes.isSuccess()) {
                listener.onSuccess(res);
            } else {
                listener.onError(new ErrorRes(miteRexRes.getReturnCode(), miteRexRes.getReturnMessage(), miteRexRes));
            }

        } else {
            listener.onError(new ErrorRes(Constant.BACKEND_ERROR_CODE.INTERNAL_ERROR, activity.getString(com.miterex.sdk.R.string.check_your_network), null));
        }
    }

}
