/*
 * Robolectric tests for OptionActivity, always opened through open() on page "0". Tests seed
 * "SharedPref" or the PreferenceStore lists first, then click tabs, rows, buttons and the language
 * spinner. Results are read back from the views, the preferences and the latest dialog. Billing is
 * driven without any store: the tests hand BillingResult, Purchase and Inventory objects straight
 * to the activity's purchaseFinishedListener and inventoryFinishedListener.
 */
package com.quaradex.stefano.lapse2.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.quaradex.stefano.lapse2.Host;
import com.quaradex.stefano.lapse2.R;
import com.quaradex.stefano.lapse2.billing.BillingResult;
import com.quaradex.stefano.lapse2.billing.Inventory;
import com.quaradex.stefano.lapse2.billing.Purchase;
import com.quaradex.stefano.lapse2.game_elements.Choice;
import com.quaradex.stefano.lapse2.game_elements.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class OptionActivityTest {

    /**
     * Plain keys such as MUSIC, LANGUAGE, AMOUNT_ITEM_n and PREMIUM_VERSION are read through this
     * handle.
     */
    private SharedPreferences prefs;
    /**
     * Writes the list values "MyEffects" and "MyGoals" that the eye and tower sections display.
     */
    private PreferenceStore store;

    @Before
    public void setUp() {
        Host.install();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        store = new PreferenceStore(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the activity with "page" set to the String "0", which opens the settings section. It
     * then waits one frame so that work posted during setup has run before any assertion.
     */
    private OptionActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionActivity.class).putExtra("page", "0");
        OptionActivity activity = Robolectric.buildActivity(OptionActivity.class, intent).setup().get();
        Host.wait(Host.FRAME);
        return activity;
    }

    /**
     * Takes any root view, so the same helper reads the activity window, dialog windows and
     * adapter rows.
     */
    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsShowTheirSectionAndCloseButtonAndBackClose() {
        OptionActivity activity = open();
        assertEquals("Settings", text(activity.getWindow().getDecorView(), R.id.title));

        // With nothing saved under "MyEffects", the eye tab shows the no_effects placeholder and
        // hides settings_view.
        activity.findViewById(R.id.eye).performClick();
        assertEquals("Effects", text(activity.getWindow().getDecorView(), R.id.title));
        assertTrue(activity.findViewById(R.id.no_effects).isShown());
        assertFalse(activity.findViewById(R.id.settings_view).isShown());

        activity.findViewById(R.id.tower).performClick();
        assertEquals("Progress", text(activity.getWindow().getDecorView(), R.id.title));
        assertTrue(activity.findViewById(R.id.record_title).isShown());

        activity.findViewById(R.id.close_button).performClick();
        assertTrue(activity.isFinishing());
        // Back is checked on a second instance because the first one is already finishing.
        OptionActivity second = open();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void rowsToggleTheirSettingAndTheVersionIsTheManifests() {
        OptionActivity activity = open();
        TextView music = activity.findViewById(R.id.music_text);
        // The enabled colour is captured so the second toggle can be checked to restore exactly
        // it.
        int enabled = music.getCurrentTextColor();
        assertEquals("1.0", text(activity.getWindow().getDecorView(), R.id.version_subtext));

        // Each click flips MUSIC. The first writes false and greys the label with
        // option_text_disabled; the second writes true and brings the original colour back.
        activity.findViewById(R.id.music_view).performClick();
        assertFalse(prefs.getBoolean("MUSIC", true));
        assertEquals(activity.getResources().getColor(R.color.option_text_disabled), music.getCurrentTextColor());
        activity.findViewById(R.id.music_view).performClick();
        assertTrue(prefs.getBoolean("MUSIC", false));
        assertEquals(enabled, music.getCurrentTextColor());

        // The effects and voices rows flip their own keys the same way, from the default true to
        // false.
        activity.findViewById(R.id.effects_view).performClick();
        activity.findViewById(R.id.voices_view).performClick();
        assertFalse(prefs.getBoolean("EFFECTS", true));
        assertFalse(prefs.getBoolean("VOICES", true));
    }

    @Test
    public void choosingItalianRestartsTheAppInItalian() {
        OptionActivity activity = open();
        ((Spinner) activity.findViewById(R.id.language_spinner)).setSelection(1);
        Host.wait(Host.FRAME);

        // The choice is stored as "it" under LANGUAGE, then the activity finishes and starts
        // StartActivity so the app reloads in that language.
        assertEquals("it", prefs.getString("LANGUAGE", null));
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), restart.getComponent().getClassName());
        // Building StartActivity from the restart intent proves the locale took hold, since its
        // loading text comes out in Italian.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, restart).setup().get();
        assertEquals("Tocca per iniziare", text(start.getWindow().getDecorView(), R.id.loading_text));

        // A reopened options screen restores position 1 from LANGUAGE and shows its title in
        // Italian.
        OptionActivity again = open();
        assertEquals(1, ((Spinner) again.findViewById(R.id.language_spinner)).getSelectedItemPosition());
        assertEquals("Impostazioni", text(again.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void infoButtonOpensTheInfoDialog() {
        OptionActivity activity = open();
        activity.findViewById(R.id.info_button).performClick();
        // The info screen is a Dialog fetched as the latest one. Its own close_button is what
        // dismisses it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Info", text(dialog.getWindow().getDecorView(), R.id.title));
        dialog.findViewById(R.id.close_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void purchasesAreCreditedOnlyFromAPaidResult() {
        OptionActivity activity = open();
        // These clicks only begin a purchase. Nothing is credited until a listener reports a
        // result, so both values are still at their defaults.
        activity.findViewById(R.id.item_shop_1x2).performClick();
        activity.findViewById(R.id.upgrade_layout).performClick();
        assertEquals(0, prefs.getInt("AMOUNT_ITEM_1", 0));
        assertFalse(prefs.getBoolean("PREMIUM_VERSION", false));

        BillingResult paid = new BillingResult(BillingResult.OK, "paid");
        // The BILLING_UNAVAILABLE result credits nothing. After the remaining OK calls, item 1
        // holds 10, item 2 holds 1 and item 3 holds 12. The item_amount_3 label shows the last as
        // "Available: 12".
        activity.purchaseFinishedListener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_UNAVAILABLE, "no"), new Purchase("item_1x2"));
        activity.purchaseFinishedListener.onPurchaseFinished(paid, new Purchase("item_1x2"));
        activity.purchaseFinishedListener.onPurchaseFinished(paid, new Purchase("item_2x1"));
        activity.inventoryFinishedListener.onQueryInventoryFinished(paid, new Inventory(new Purchase("item_3x3"), new Purchase("item_1x1")));
        assertEquals(10, prefs.getInt("AMOUNT_ITEM_1", 0));
        assertEquals(1, prefs.getInt("AMOUNT_ITEM_2", 0));
        assertEquals(12, prefs.getInt("AMOUNT_ITEM_3", 0));
        assertEquals("Available: 12", text(activity.getWindow().getDecorView(), R.id.item_amount_3));

        // An OK ads_free_version purchase sets PREMIUM_VERSION and removes the upgrade row from
        // the layout with GONE.
        activity.purchaseFinishedListener.onPurchaseFinished(paid, new Purchase("ads_free_version"));
        assertTrue(prefs.getBoolean("PREMIUM_VERSION", false));
        assertEquals(View.GONE, activity.findViewById(R.id.upgrade_layout).getVisibility());
    }

    @Test
    public void eyeShowsTheFirstFourSavedEffects() {
        // Five choices are saved, but only slots 0 to 3 are checked. Slots follow list order:
        // Choice(1), Choice(4), Choice(11), Choice(2).
        store.putObjectList("MyEffects", new ArrayList<Object>(Arrays.asList(new Choice(1), new Choice(4), new Choice(11), new Choice(2), new Choice(3))));
        OptionActivity activity = open();
        View root = activity.getWindow().getDecorView();
        assertEquals(View.GONE, activity.findViewById(R.id.no_effects).getVisibility());
        assertEquals("Oracle", text(root, R.id.titleEffect0));
        assertEquals("Warehouse", text(root, R.id.titleEffect1));
        assertEquals("The lover effect is active", text(root, R.id.detailsEffect2));
        assertEquals("Slaves", text(root, R.id.titleEffect3));
        // Slot 0's icon is checked by the drawable resource it was created from, not by pixels.
        assertEquals(R.drawable.icon_ra_short, shadowOf(((ImageView) activity.findViewById(R.id.imageEffect0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void towerShowsRecordsProgressCharactersAndStoryline() {
        // Only record 2 gets a text, so record 1 shows the "No record" fallback. CHAR_NUM 5 sets
        // the characters bar, and CHAR_1 alone unlocks the first card.
        prefs.edit().putString("RECORD_2_TEXT", "12 years").putInt("CHAR_NUM", 5).putBoolean("CHAR_1", true).apply();
        // Goals with status 2, 1 and 0 are stored as JSON strings. The storyline bar gets max 3,
        // the goal count, and progress 1, counting only the status-2 goal.
        store.putStringList("MyGoals", new ArrayList<>(Arrays.asList(
                "{\"id\":901,\"status\":2,\"title\":\"Sun\",\"description\":\"Lit the sun\",\"hint\":\"A shrine\"}",
                "{\"id\":902,\"status\":1,\"title\":\"Moon\",\"description\":\"Lit the moon\",\"hint\":\"Another shrine\"}",
                "{\"id\":903,\"status\":0,\"title\":\"Third\",\"description\":\"d\",\"hint\":\"h\"}")));
        OptionActivity activity = open();
        assertEquals("12 years", text(activity.getWindow().getDecorView(), R.id.record_2_text));
        assertEquals("No record", text(activity.getWindow().getDecorView(), R.id.record_1_text));
        assertEquals(5, ((ProgressBar) activity.findViewById(R.id.progressbar_characters)).getProgress());
        ProgressBar storyline = activity.findViewById(R.id.progressbar_storyline);
        assertEquals(3, storyline.getMax());
        assertEquals(1, storyline.getProgress());

        activity.findViewById(R.id.characters_touch).performClick();
        Dialog characters = ShadowDialog.getLatestDialog();
        // The unlocked card shows its name and a real image. The locked second card shows "???"
        // and empty_card.
        assertEquals("Character 1", text(characters.getWindow().getDecorView(), R.id.character_text_01));
        assertEquals("???", text(characters.getWindow().getDecorView(), R.id.character_text_02));
        assertEquals(R.drawable.empty_card, shadowOf(((ImageView) characters.findViewById(R.id.character_image_02)).getDrawable()).getCreatedFromResId());
        assertNotEquals(R.drawable.empty_card, shadowOf(((ImageView) characters.findViewById(R.id.character_image_01)).getDrawable()).getCreatedFromResId());
        characters.findViewById(R.id.close_button).performClick();

        activity.findViewById(R.id.storyline_touch).performClick();
        Dialog storylineDialog = ShadowDialog.getLatestDialog();
        ListView goals = storylineDialog.findViewById(R.id.goal_list);
        // A row's subtitle follows its status: 2 shows the description, 1 the hint, and 0 shows "?
        // ? ?".
        assertEquals(3, goals.getAdapter().getCount());
        assertEquals("Lit the sun", text(goals.getAdapter().getView(0, null, goals), R.id.subtitle));
        assertEquals("Another shrine", text(goals.getAdapter().getView(1, null, goals), R.id.subtitle));
        assertEquals("? ? ?", text(goals.getAdapter().getView(2, null, goals), R.id.subtitle));
        storylineDialog.findViewById(R.id.close_button).performClick();
        assertFalse(storylineDialog.isShowing());
    }
}
