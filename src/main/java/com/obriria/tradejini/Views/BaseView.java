/*
 * A LinearLayout base that holds its activity and a LayoutInflater for subclasses. getNewView
 * inflates a layout resource without attaching it and remembers the result in mViewReference.
 * onClick does nothing, so subclasses can override it.
 */
package com.obriria.tradejini.Views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class BaseView extends LinearLayout implements View.OnClickListener {

    protected int taskId;
    public Activity mActivity;
    protected LayoutInflater mInflater = null;
    protected View mViewReference;

    /**
     * Sets mInflater from the activity.
     */
    public BaseView(Activity context) {
        super(context);
        this.mActivity = context;
        mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Sets mInflater the same way as the single-argument constructor.
     */
    public BaseView(Activity context, AttributeSet attrs) {  
        super(context, attrs);
        this.mActivity = context;
        mInflater = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Even with attachToRoot false, the root supplies LayoutParams; when parent is null, this view
     * plays that role.
     */
    protected View getNewView(int resourceId, ViewGroup parent) {
        if (parent != null) {
            mViewReference = mInflater.inflate(resourceId, parent, false);
        }
        else {
            mViewReference = mInflater.inflate(resourceId, this, false);
        }
        return mViewReference;
    }

    @Override
    public void onClick(View v) {
    }
}
