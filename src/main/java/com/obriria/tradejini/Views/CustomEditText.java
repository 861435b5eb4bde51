package com.obriria.tradejini.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.obriria.tradejini.R;

/**
 * Edit text whose typeface is chosen by a style id from 1 to 5, taken from the view tag or from
 * the CustomEditText styleable.
 */
public class CustomEditText extends AppCompatEditText {

    private static final int LATO_LIGHT = 1;
    private static final int LATO_REGULAR = 2;
    private static final int LATO_BOLD = 3;
    private static final int LATO_THIN = 4;
    private static final int LATO_MEDIUM = 5;
    private AttributeSet attributeSet;

    public CustomEditText(Context context) {
        super(context);
        init(context, null);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setAttributeSet(AttributeSet attributeSet) {
        this.attributeSet = attributeSet;
    }

    public AttributeSet getAttributes() {
        return attributeSet;
    }

    /**
     * The order is an existing tag, then the XML attribute, then LATO_REGULAR. The chosen id is
     * stored back in the tag, so a later init call keeps it. A tag that is not an Integer is
     * ignored.
     */
    public void init(Context ctx, AttributeSet attrs) {
        int styleId = 0;

        // A style already stored in the tag takes precedence over the XML attribute
        if (getTag() instanceof Integer) {
            styleId = (Integer) getTag();
        } else if (attrs != null) {
            setAttributeSet(attrs);
            TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomEditText);
            // If the XML omits the attribute, the style is LATO_LIGHT. Only a view with no attrs
            // at all gets LATO_REGULAR.
            styleId = typedArray.getInteger(0, LATO_LIGHT);
            typedArray.recycle();
        } else {
            styleId = LATO_REGULAR;
        }

        setTag(styleId);

        switch (styleId){
            case LATO_LIGHT:
                setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
                break;
            case LATO_REGULAR:
                setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
                break;
            case LATO_BOLD:
                setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
                break;
                case LATO_THIN:
                setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));
                break;
                case LATO_MEDIUM:
                setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                break;
            // Ids outside 1 to 5 keep the inherited typeface.
            default:
                break;
        }
    }
}
