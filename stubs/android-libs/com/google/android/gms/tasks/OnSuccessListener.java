// Stand-in for Google Play services' tasks OnSuccessListener (the served tasks package brings the real basement classes).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
