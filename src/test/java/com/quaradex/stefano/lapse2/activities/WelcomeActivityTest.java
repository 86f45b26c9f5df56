/*
 * Robolectric test of WelcomeActivity's got_it_button. Pressing it moves from the spoiler and
 * thank-you messages to the tutorial, then starts HomeActivity.
 */
package com.quaradex.stefano.lapse2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.quaradex.stefano.lapse2.Host;
import com.quaradex.stefano.lapse2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    public void firstTapShowsTheTutorialAndTheNextOpensHome() {
        Host.install();
        WelcomeActivity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The spoiler message shows at launch.
        TextView spoiler = activity.findViewById(R.id.spoiler_message);
        assertTrue(spoiler.getText().toString().startsWith("Spoiler alert:"));

        // Two presses in quick succession still leave the tutorial showing after 1100 ms. Nothing
        // has started, so the second press does not skip past it.
        activity.findViewById(R.id.got_it_button).performClick();
        activity.findViewById(R.id.got_it_button).performClick();
        Host.wait(1_100);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, spoiler.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.thank_message).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tutorial_message).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animation_tutorial).getVisibility());

        // Once the tutorial is showing, a further press opens HomeActivity.
        activity.findViewById(R.id.got_it_button).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
