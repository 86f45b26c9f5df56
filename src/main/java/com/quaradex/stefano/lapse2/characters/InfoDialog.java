package com.quaradex.stefano.lapse2.characters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.quaradex.stefano.lapse2.R;
import com.quaradex.stefano.lapse2.game_elements.TypefaceLoader;

/**
 * Shows the game's information: a title, a short text and a close button.
 */
public class InfoDialog {

    /**
     * Same dialog as open gives, with the info text also set in the game's font.
     */
    public void show(Activity activity) {
        Dialog dialog = open(activity, R.layout.dialog_info);
        ((TextView) dialog.findViewById(R.id.info_text)).setTypeface(TypefaceLoader.loadTypeface(activity));
        dialog.show();
    }

    /**
     * Builds a dialog from the layout, with its title in the game's font and a close button that
     * plays the closing sound when EFFECTS is on.
     */
    static Dialog open(final Activity activity, int layoutId) {
        final Dialog dialog = new Dialog(activity, R.style.DialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and touches outside do not close the dialog; only the close button does.
        dialog.setCancelable(false);
        dialog.setContentView(layoutId);
        ((TextView) dialog.findViewById(R.id.title)).setTypeface(TypefaceLoader.loadTypeface(activity));
        dialog.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EFFECTS defaults to true.
                if (activity.getSharedPreferences("SharedPref", Context.MODE_PRIVATE).getBoolean("EFFECTS", true)) {
                    // The sound releases itself when it ends. The dialog is dismissed at once
                    // rather than after the sound.
                    MediaPlayer closeSound = MediaPlayer.create(activity, R.raw.closing_options);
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
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
