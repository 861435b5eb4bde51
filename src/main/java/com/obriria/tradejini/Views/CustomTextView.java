/*
 * Applies one of five typefaces to an AppCompatTextView, chosen by an integer style id and loaded
 * from font files under the app's assets. Each constructor calls init, which resolves the id from
 * the view tag, the XML attribute or a fallback, writes it back into the tag and then sets the
 * typeface, so a second init call reuses the first id.
 */
package com.obriria.tradejini.Views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.obriria.tradejini.R;

public class CustomTextView extends AppCompatTextView {

    private static final int LATO_LIGHT = 1;
    private static final int LATO_REGULAR = 2;
    private static final int LATO_BOLD = 3;
    private static final int LATO_THIN = 4;
    private static final int LATO_MEDIUM = 5;
    private AttributeSet attributeSet;

    public CustomTextView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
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
     * Resolution order is an Integer tag, then the first attribute of R.styleable.CustomTextView,
     * then LATO_REGULAR when no attributes were passed. With attributes present but the value
     * unset, getInteger falls back to LATO_LIGHT, so an XML view gets 1 and a code-built view gets
     * 2.
     */
    public void init(Context ctx, AttributeSet attrs) {
        int styleId = 0;

        // A style already stored in the tag takes precedence over the XML attribute
        if (getTag() instanceof Integer) {
            styleId = (Integer) getTag();
        } else if (attrs != null) {
            setAttributeSet(attrs);
            TypedArray typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            styleId = typedArray.getInteger(0, LATO_LIGHT);
            typedArray.recycle();
        } else {
            styleId = LATO_REGULAR;
        }

        setTag(styleId);

        // Ids outside 1 to 5 hit default and keep the inherited typeface; each matching case reads
        // its .ttf file from assets again on every call.
        switch (styleId) {
            case LATO_LIGHT:
                setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/mont_light.ttf"));
                break;
            case LATO_REGULAR:
                setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/mont_regular.ttf"));
                break;
            case LATO_BOLD:
                setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/mont_bold.ttf"));
                break;
            case LATO_THIN:
                setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/mont_thin.ttf"));
                break;
            case LATO_MEDIUM:
                setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/mont_medium.ttf"));
                break;
            default:
                break;
        }
    }
}
