package com.miterex.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.miterex.sdk.internal.MiteRexSDKDebug;

/**
 * Process-wide access to the bound MiteRexService. getInstance has no locking, so it is expected
 * to be called from one thread.
 */
public class MiteRexServiceManager {
    private boolean bounded;
    private static MiteRexServiceManager INSTANCE;
    private MiteRexService miteRexService;

    public static MiteRexServiceManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new MiteRexServiceManager();
        }
        return INSTANCE;
    }

    /**
     * Binding is asynchronous. Until onServiceConnected runs, bounded is false and every
     * show/hide/remove call below does nothing.
     */
    public void initialize() {
        synchronized (this) {
            MiteRexSdkApplication.getMiteRexAppContext().bindService(new Intent(
                    MiteRexSdkApplication.getMiteRexAppContext(), MiteRexService.class),
                    miteRexServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    public void showBubble() {
        if (bounded)
            miteRexService.showBubble();
    }

    public void hideBubble() {
        if (bounded) {
            miteRexService.hideBubble();
        }
    }

    public void showWelcomeMessage() {
        if (bounded) {
            miteRexService.addWelcomeMessage();
        }
    }

    public void removeAllView() {
        if (bounded) {
            miteRexService.removeAllView();
        }
    }

    private ServiceConnection miteRexServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only because the service runs in this process and returns its local
            // MiteRexServiceBinder.
            MiteRexService.MiteRexServiceBinder myBinder = (MiteRexService.MiteRexServiceBinder) service;
            miteRexService = myBinder.getService();
            bounded = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            bounded = false;
        }
    };

    /**
     * Unbinds only while the service still reports a bound client, which avoids unbinding twice.
     * The service is let go either way, so later calls do nothing until initialize binds again.
     * Any exception from unbinding is logged and swallowed.
     */
    public void recycle() {
        try {
            synchronized (this) {
                if (miteRexService != null && miteRexService.checkServiceConnected()) {
                    MiteRexSdkApplication.getMiteRexAppContext().unbindService(miteRexServiceConnection);
                    MiteRexSDKDebug.logMessage("service disconnect");
                }
                bounded = false;
                miteRexService = null;
            }
        } catch (Exception exp) {
            MiteRexSDKDebug.logMessage(exp.getMessage());
        }
    }
}
