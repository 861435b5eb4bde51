package com.obriria.tradejini.Connection;

/**
 * Callback pair around unloading an activity: the started call comes first, the finished call once
 * unloading ends.
 */
public interface UnloadFormListener {

    /**
     * This method is called before unloading activity
     */
    public void onUnloadFormStarted();

    /**
     * This method is called when unloading has finished
     */
    public void onUnloadFormFinished();
}
