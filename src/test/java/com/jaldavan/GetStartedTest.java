/*
 * Launches the app to reach GetStarted, then checks two things: its banner pager must end up
 * showing exactly the three getstarted drawables, and each of its three buttons must start its own
 * screen.
 */
package com.jaldavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import java.util.Set;
import java.util.TreeSet;

public class GetStartedTest extends BackendTestBase {

    /** The resource ids of the slide images the pager shows once they have loaded. */
    private static Set<Integer> slides(ViewPager pager) {
        // A TreeSet keeps the ids sorted, so the comparison with the expected set does not depend
        // on the order of the pages.
        Set<Integer> ids = new TreeSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            Object image = ((ImageView) pager.getChildAt(i)).getDrawable();
            // Pages whose image has not loaded yet hold no BitmapDrawable and are skipped, so the
            // set grows as the slides load. The id is read back through Robolectric's shadow of
            // the bitmap.
            if (image instanceof BitmapDrawable)
                ids.add(shadowOf(((BitmapDrawable) image).getBitmap()).getCreatedFromResId());
        }
        return ids;
    }

    @Test
    public void threeSlidesFromTheDrawablesAndEachButtonOpensItsScreen() {
        GetStarted start = next(LaunchTest.launch(), GetStarted.class);
        // The pager is taken to be the first child of the banner slider.
        ViewPager pager = (ViewPager) start.bannerSlider.getChildAt(0);
        Set<Integer> expected = new TreeSet<>(Set.of(R.drawable.getstarted_bg1, R.drawable.getstarted_bg2, R.drawable.getstarted_bg3));
        waitFor("the slides", () -> slides(pager).size() == 3);
        assertEquals(expected, slides(pager));

        // The same GetStarted instance is used for all three buttons, and next reads each started
        // screen from it in turn.
        click(start.btnLogin);
        next(start, Login.class);
        click(start.btnSignUp);
        next(start, SignUp.class);
        click(start.btnSkip);
        next(start, MasterActivity.class);
    }
}
