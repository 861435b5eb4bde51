/*
 * Base fragment that takes the results of both kinds of connection callback. Each callback only
 * logs the caller's name and ignores the object and activity, so subclasses override them to act
 * on results.
 */
package com.obriria.tradejini.Fragments;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.obriria.tradejini.KIFSConstants.ConnectionConstants;
import com.obriria.tradejini.delegates.ListenerFragments;

import org.RequestType;

public class CCFragment extends Fragment implements ListenerFragments {

    @Override
    public void receivedCallback(Object object, Activity mActivity, ConnectionConstants.WEBSERVICE_CALLER mCallBy) {
        // A null mCallBy makes toString throw here.
        Log.e("CCFragmemt", mCallBy.toString());
    }

    @Override
    public void receivedITSCallback(Object object, Activity mActivity, RequestType mCallBy) {
        Log.e("CCFragmemt",mCallBy.toString());
    }
}
