/*
 * A button that, when inflated from a layout, reads extra attributes for a drawable on each side
 * and a font file path. On Lollipop and later the drawables come straight from the attributes; on
 * older versions, AppCompatResources loads them by resource ID. The font comes from
 * TypefaceManager's shared instance, and any text transformation is then removed.
 */
package com.melvato.easyfont;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatButton;

public class Button extends AppCompatButton {

    private String mFontPath;

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs , R.styleable.Button);
            Drawable drawableLeft = null;
            Drawable drawableRight = null;
            Drawable drawableBottom = null;
            Drawable drawableTop = null;
            // Older versions cannot reliably load vector drawables from a TypedArray, so the
            // resource ID is read instead; -1 marks an unset attribute and leaves that side null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawableLeft = array.getDrawable(R.styleable.Button_drawableLeftCompat);
                drawableRight = array.getDrawable(R.styleable.Button_drawableRightCompat);
                drawableBottom = array.getDrawable(R.styleable.Button_drawableBottomCompat);
                drawableTop = array.getDrawable(R.styleable.Button_drawableTopCompat);
            }
            else {
                final int drawableLeftId = array.getResourceId(R.styleable.Button_drawableLeftCompat , -1);
                final int drawableRightId = array.getResourceId(R.styleable.Button_drawableRightCompat , -1);
                final int drawableBottomId = array.getResourceId(R.styleable.Button_drawableBottomCompat , -1);
                final int drawableTopId = array.getResourceId(R.styleable.Button_drawableTopCompat , -1);

                if (drawableLeftId != -1)
                    drawableLeft = AppCompatResources.getDrawable(context , drawableLeftId);
                if (drawableRightId != -1)
                    drawableRight = AppCompatResources.getDrawable(context , drawableRightId);
                if (drawableBottomId != -1)
                    drawableBottom = AppCompatResources.getDrawable(context , drawableBottomId);
                if (drawableTopId != -1)
                    drawableTop = AppCompatResources.getDrawable(context , drawableTopId);
            }
            // Arguments go left, top, right, bottom, which is not the order the locals were
            // declared in; a null side shows nothing.
            this.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);

            mFontPath = array.getString(R.styleable.Button_font_path);
            
            if (mFontPath != null && !mFontPath.isEmpty())
                setTypeface(TypefaceManager.getInstance().getTypeface(context, mFontPath));

            // Recycled only after the font path has been read; the array must not be used after
            // this call.
            array.recycle();

            // Drops the transformation set from XML, such as the all-caps styling buttons often
            // get, so the label shows exactly as written.
            this.setTransformationMethod(null);
        }
    }

}
