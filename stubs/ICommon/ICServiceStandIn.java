/*
 * request() must run before send(), since only request() stores the client that send() notifies;
 * GarvoFen_2's connect ping does this.
 */
package ICommon;

import ICommon.tools.ICS_Log;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the head unit's system service "ICService" (package com.autochips.ICS), a host
 * program that is not rebuilt here. It answers CMD_PING_SERVICE with CMD_SERVICE_REPLY, answers any
 * other request with a CMD_SERVICE_REPLY carrying the request's value and data back, keeps a copy
 * of each request it got, and keeps the last IClient it was handed so that send() can reach the
 * app through IClient.notify().
 */
public class ICServiceStandIn extends IService.Stub {
    private static final String TAG = "ICServiceStandIn";

    private IClient mClient = null;
    private final List<ICMessage> mRequests = new CopyOnWriteArrayList<ICMessage>();

    @Override
    public ICMessage request(IClient client, ICMessage m) throws RemoteException {
        mClient = client;
        // The caller recycles m once this returns, so a copy is kept.
        mRequests.add((ICMessage) m.clone());
        ICS_Log.i(TAG, "request(), CMD:" + m.getCMD());

        ICMessage ret = ICMessage.obtain().setCMD(ICMessage.CMD_SERVICE_REPLY);
        if(m.getCMD() != ICMessage.CMD_PING_SERVICE) {
            ret.setInteger(m.getInteger()).setData((Bundle) m.getData().clone());
        }
        return ret;
    }

    /**
     * Sends m to the app that last made a request, and returns its reply.
     */
    public ICMessage send(ICMessage m) throws RemoteException {
        return mClient.notify(m);
    }

    public List<ICMessage> getRequests() {
        return mRequests;
    }
}
