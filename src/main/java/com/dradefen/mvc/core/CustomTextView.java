/*
 * Text view that applies one of two bundled asset fonts when it is built from XML attributes. Each
 * constructor passes its attributes to init, which reads the CustomTextView styleable and sets a
 * bold face when that attribute has a value, or a regular face otherwise.
 */
package com.dradefen.mvc.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.dradefen.mvc.R;

public class CustomTextView extends android.support.v7.widget.AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
        // With no attributes, init does nothing, so the default typeface stays.
        init(null);
    }
    public CustomTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * The text and type arguments are not used.
     */
    public CustomTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, CharSequence text, BufferType type) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            // first attribute of the CustomTextView styleable selects the bold font
            String fontName = array.getString(0);

            // If an asset fails to load, the error is printed and the view keeps its current
            // typeface.
            try {
                if (fontName != null) {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/OldStandard-Bold.ttf");
                    setTypeface(typeface);
                } else {
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/OldStandard-Regular.ttf");
                    setTypeface(typeface);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The TypedArray is recycled after either branch, including when loading a font threw.
            array.recycle();
        }
    }
}
