/*
 * A Button whose constructors work out a typeface code and store it as the view's tag. An existing
 * Integer tag wins. Otherwise the code comes from the first CustomTextView styleable attribute in
 * XML, defaulting to LATO_LIGHT when that attribute is absent. With neither a tag nor attributes,
 * the code is LATO_REGULAR. The AttributeSet is kept only when it was read from XML.
 */
package com.obriria.tradejini.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.obriria.tradejini.R;

public class CustomButton extends Button {

    private static final int LATO_LIGHT = 1;
    private static final int LATO_REGULAR = 2;
    private static final int LATO_BOLD = 3;
    private android.util.AttributeSet attributeSet;

    public CustomButton(Context context) {
        super(context);
        init(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setAttributeSet(AttributeSet attributeSet) {
        this.attributeSet = attributeSet;
    }

    public AttributeSet getAttributes() {
        return attributeSet;
    }

    public void init(Context context, AttributeSet attrs) {
        int typefaceValue = LATO_REGULAR;
        if (this.getTag() != null) {
            // A tag that is not an Integer throws ClassCastException here.
            typefaceValue = (Integer) this.getTag();
        } else if (attrs != null) {
            setAttributeSet(attrs);
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.CustomTextView);
            // Index 0 is the first attribute listed in R.styleable.CustomTextView.
            typefaceValue = typedArray.getInteger(
                    0, LATO_LIGHT);
            // After recycle the TypedArray goes back for reuse and must not be read again.
            typedArray.recycle();
        } else {
            typefaceValue = LATO_REGULAR;
        }
        this.setTag(typefaceValue);
    }
}
