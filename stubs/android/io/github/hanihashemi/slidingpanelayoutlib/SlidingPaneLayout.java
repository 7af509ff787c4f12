// Stand-in for io.github.hanihashemi.slidingpanelayoutlib.SlidingPaneLayout (not served): the side menu, on androidx's.
// The slide is also stepped from the message loop, so it finishes where nothing draws (Robolectric).
package io.github.hanihashemi.slidingpanelayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SlidingPaneLayout extends androidx.slidingpanelayout.widget.SlidingPaneLayout {

    private boolean settling;
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (settling && isAttachedToWindow()) {
                computeScroll();
                postOnAnimation(this);
            }
        }
    };

    public SlidingPaneLayout(Context context) {
        this(context, null);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPanelSlideListener(new SimplePanelSlideListener() {
            @Override
            public void onPanelOpened(View panel) {
                settling = false;
            }

            @Override
            public void onPanelClosed(View panel) {
                settling = false;
            }
        });
    }

    @Override
    public boolean openPane() {
        return settle(super.openPane());
    }

    @Override
    public boolean closePane() {
        return settle(super.closePane());
    }

    /**
     * Unlike the library, whose slide moves only as frames are drawn, this also steps
     * computeScroll on each animation tick until the opened or closed callback clears settling.
     */
    private boolean settle(boolean moving) {
        if (moving && isLaidOut() && !settling) {
            settling = true;
            postOnAnimation(settle);
        }
        return moving;
    }
}
