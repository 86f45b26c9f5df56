/*
 * Shows a full-width, non-cancelable dialog listing 31 character slots (indices 0–26 and 30–33).
 * Each slot is shown or hidden according to a per-character unlock flag read from shared
 * preferences. Locked slots get an empty card image and an unknown-character label. The only way
 * out is the close button, which may play a sound. Window flags are set in a fixed order around
 * show() so that the dialog shares the activity's system UI state.
 */
package com.quaradex.stefano.lapse2.characters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaradex.stefano.lapse2.R;
import com.quaradex.stefano.lapse2.game_elements.TypefaceLoader;

/**
 * Each call to showCharacters builds a new dialog and refills these arrays and fields. An instance
 * therefore only holds the state of its most recent dialog.
 */
public class CharacterDialog {
    /**
     * Replaced on every close click; the completion listener releases whichever player it is
     * attached to.
     */
    private MediaPlayer closeSound;
    /**
     * Indexed by character number. Slots 27–29 are never assigned and stay null, and the display
     * loop relies on that null check to skip them.
     */
    private ImageView[] characterImages = new ImageView[34];
    /**
     * Every entry starts false; entries 27–29 are never read from preferences, so they stay false.
     */
    private boolean[] characterUnlocked = new boolean[34];
    private TextView[] characterTexts = new TextView[34];
    /**
     * One loaded typeface shared by the title and every slot label.
     */
    private Typeface typeface;
    private SharedPreferences preferences;

    public void showCharacters(final Activity activity) {

        // Init dialog
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_characters);
        // The same preferences object is read again inside the close listener for the EFFECTS
        // setting.
        preferences = activity.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        // The window starts non-focusable and stays that way until after show(); the flag is
        // cleared in the last step of this method.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Copying the current attributes first means only width and height change, and every other
        // window setting is kept.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Width is the display width in pixels (for example 1080 on a 1080×1920 screen). The
        // height fills the parent.
        lp.width = size.x;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        TextView title = dialog.findViewById(R.id.title);
        typeface = TypefaceLoader.loadTypeface(activity);
        title.setTypeface(typeface);

        // Read unlock states
        characterUnlocked[0] = preferences.getBoolean("CHAR_0", false);
        // Keys are "CHAR_" plus the unpadded index (e.g. "CHAR_1"). The default is false, so a key
        // that was never written reads as locked.
        characterUnlocked[1] = preferences.getBoolean("CHAR_1", false);
        characterUnlocked[2] = preferences.getBoolean("CHAR_2", false);
        characterUnlocked[3] = preferences.getBoolean("CHAR_3", false);
        characterUnlocked[4] = preferences.getBoolean("CHAR_4", false);
        characterUnlocked[5] = preferences.getBoolean("CHAR_5", false);
        characterUnlocked[6] = preferences.getBoolean("CHAR_6", false);
        characterUnlocked[7] = preferences.getBoolean("CHAR_7", false);
        characterUnlocked[8] = preferences.getBoolean("CHAR_8", false);
        characterUnlocked[9] = preferences.getBoolean("CHAR_9", false);
        characterUnlocked[10] = preferences.getBoolean("CHAR_10", false);
        characterUnlocked[11] = preferences.getBoolean("CHAR_11", false);
        characterUnlocked[12] = preferences.getBoolean("CHAR_12", false);
        characterUnlocked[13] = preferences.getBoolean("CHAR_13", false);
        characterUnlocked[14] = preferences.getBoolean("CHAR_14", false);
        characterUnlocked[15] = preferences.getBoolean("CHAR_15", false);
        characterUnlocked[16] = preferences.getBoolean("CHAR_16", false);
        characterUnlocked[17] = preferences.getBoolean("CHAR_17", false);
        characterUnlocked[18] = preferences.getBoolean("CHAR_18", false);
        characterUnlocked[19] = preferences.getBoolean("CHAR_19", false);
        characterUnlocked[20] = preferences.getBoolean("CHAR_20", false);
        characterUnlocked[21] = preferences.getBoolean("CHAR_21", false);
        characterUnlocked[22] = preferences.getBoolean("CHAR_22", false);
        characterUnlocked[23] = preferences.getBoolean("CHAR_23", false);
        characterUnlocked[24] = preferences.getBoolean("CHAR_24", false);
        characterUnlocked[25] = preferences.getBoolean("CHAR_25", false);
        characterUnlocked[26] = preferences.getBoolean("CHAR_26", false);
        // The jump from 26 to 30 means indices 27–29 are never loaded.
        characterUnlocked[30] = preferences.getBoolean("CHAR_30", false);
        characterUnlocked[31] = preferences.getBoolean("CHAR_31", false);
        characterUnlocked[32] = preferences.getBoolean("CHAR_32", false);
        characterUnlocked[33] = preferences.getBoolean("CHAR_33", false);

        // Init images
        characterImages[0] = dialog.findViewById(R.id.character_image_00);
        // Layout ids use two-digit numbers (01, 02 …), unlike the unpadded preference keys.
        characterImages[1] = dialog.findViewById(R.id.character_image_01);
        characterImages[2] = dialog.findViewById(R.id.character_image_02);
        characterImages[3] = dialog.findViewById(R.id.character_image_03);
        characterImages[4] = dialog.findViewById(R.id.character_image_04);
        characterImages[5] = dialog.findViewById(R.id.character_image_05);
        characterImages[6] = dialog.findViewById(R.id.character_image_06);
        characterImages[7] = dialog.findViewById(R.id.character_image_07);
        characterImages[8] = dialog.findViewById(R.id.character_image_08);
        characterImages[9] = dialog.findViewById(R.id.character_image_09);
        characterImages[10] = dialog.findViewById(R.id.character_image_10);
        characterImages[11] = dialog.findViewById(R.id.character_image_11);
        characterImages[12] = dialog.findViewById(R.id.character_image_12);
        characterImages[13] = dialog.findViewById(R.id.character_image_13);
        characterImages[14] = dialog.findViewById(R.id.character_image_14);
        characterImages[15] = dialog.findViewById(R.id.character_image_15);
        characterImages[16] = dialog.findViewById(R.id.character_image_16);
        characterImages[17] = dialog.findViewById(R.id.character_image_17);
        characterImages[18] = dialog.findViewById(R.id.character_image_18);
        characterImages[19] = dialog.findViewById(R.id.character_image_19);
        characterImages[20] = dialog.findViewById(R.id.character_image_20);
        characterImages[21] = dialog.findViewById(R.id.character_image_21);
        characterImages[22] = dialog.findViewById(R.id.character_image_22);
        characterImages[23] = dialog.findViewById(R.id.character_image_23);
        characterImages[24] = dialog.findViewById(R.id.character_image_24);
        characterImages[25] = dialog.findViewById(R.id.character_image_25);
        characterImages[26] = dialog.findViewById(R.id.character_image_26);
        // No images are looked up for 27–29, so those array entries remain null.
        characterImages[30] = dialog.findViewById(R.id.character_image_30);
        characterImages[31] = dialog.findViewById(R.id.character_image_31);
        characterImages[32] = dialog.findViewById(R.id.character_image_32);
        characterImages[33] = dialog.findViewById(R.id.character_image_33);

        // Init texts
        characterTexts[0] = dialog.findViewById(R.id.character_text_00);
        characterTexts[1] = dialog.findViewById(R.id.character_text_01);
        characterTexts[2] = dialog.findViewById(R.id.character_text_02);
        characterTexts[3] = dialog.findViewById(R.id.character_text_03);
        characterTexts[4] = dialog.findViewById(R.id.character_text_04);
        characterTexts[5] = dialog.findViewById(R.id.character_text_05);
        characterTexts[6] = dialog.findViewById(R.id.character_text_06);
        characterTexts[7] = dialog.findViewById(R.id.character_text_07);
        characterTexts[8] = dialog.findViewById(R.id.character_text_08);
        characterTexts[9] = dialog.findViewById(R.id.character_text_09);
        characterTexts[10] = dialog.findViewById(R.id.character_text_10);
        characterTexts[11] = dialog.findViewById(R.id.character_text_11);
        characterTexts[12] = dialog.findViewById(R.id.character_text_12);
        characterTexts[13] = dialog.findViewById(R.id.character_text_13);
        characterTexts[14] = dialog.findViewById(R.id.character_text_14);
        characterTexts[15] = dialog.findViewById(R.id.character_text_15);
        characterTexts[16] = dialog.findViewById(R.id.character_text_16);
        characterTexts[17] = dialog.findViewById(R.id.character_text_17);
        characterTexts[18] = dialog.findViewById(R.id.character_text_18);
        characterTexts[19] = dialog.findViewById(R.id.character_text_19);
        characterTexts[20] = dialog.findViewById(R.id.character_text_20);
        characterTexts[21] = dialog.findViewById(R.id.character_text_21);
        characterTexts[22] = dialog.findViewById(R.id.character_text_22);
        characterTexts[23] = dialog.findViewById(R.id.character_text_23);
        characterTexts[24] = dialog.findViewById(R.id.character_text_24);
        characterTexts[25] = dialog.findViewById(R.id.character_text_25);
        characterTexts[26] = dialog.findViewById(R.id.character_text_26);
        // Text entries 27–29 are likewise left null. The loop below only touches a text when the
        // image at the same index is non-null.
        characterTexts[30] = dialog.findViewById(R.id.character_text_30);
        characterTexts[31] = dialog.findViewById(R.id.character_text_31);
        characterTexts[32] = dialog.findViewById(R.id.character_text_32);
        characterTexts[33] = dialog.findViewById(R.id.character_text_33);

        // Walks all 34 indices and skips any slot without an image. A locked slot has its image
        // and label replaced. An unlocked slot keeps whatever the layout defines. Every present
        // label gets the typeface, locked or not.
        for (int i = 0; i < characterImages.length; i++) {
            if (characterImages[i] != null) {
                if (!characterUnlocked[i]) {
                    characterImages[i].setImageDrawable(activity.getResources().getDrawable(R.drawable.empty_card));
                    // This assumes a text view exists for every index that has an image. If a text
                    // id were missing from the layout, this line would throw a
                    // NullPointerException.
                    characterTexts[i].setText(R.string.unknown_character);
                }
                characterTexts[i].setTypeface(typeface);
            }
        }

        // This runs after the loop, so it overrides slot 4's label, keyed on the unlock flag at
        // index 5 rather than index 4. For example, if index 4 is unlocked and index 5 is locked,
        // slot 4 shows its own image but the unknown-character label.
        if (characterUnlocked[5]) {
            characterTexts[4].setText(R.string.character_04_short);
        } else {
            characterTexts[4].setText(R.string.unknown_character);
        }

        // Because setCancelable(false) was called, the back key does not dismiss the dialog, and
        // this button is the only exit.
        ImageView closeButton = dialog.findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EFFECTS defaults to true, so the sound plays when the setting has never been
                // saved.
                if (preferences.getBoolean("EFFECTS", true)) {
                    closeSound = MediaPlayer.create(activity, R.raw.closing_options);
                    // The player created per click is stopped, reset and released once playback
                    // completes.
                    closeSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.stop();
                            mp.reset();
                            mp.release();
                        }
                    });
                    closeSound.start();
                }
                // Dismissal happens right after start() without waiting for the sound. The player
                // is not tied to the dialog, so playback continues after it closes.
                dialog.dismiss();
            }
        });
        // The decor-view changes below run after show(), once the dialog's window is on screen.
        dialog.show();
        // Copies the activity's system UI visibility flags onto the dialog. Whatever bar state the
        // activity uses (for example hidden navigation) then applies to the dialog too.
        dialog.getWindow().getDecorView().setSystemUiVisibility(
                activity.getWindow().getDecorView().getSystemUiVisibility());
        // With the window shown and the UI flags copied, the dialog is allowed to take input focus
        // again.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }
}
