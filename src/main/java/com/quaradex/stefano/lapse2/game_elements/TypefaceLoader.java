/*
 * Loads the typewriter typeface from the app's assets for an activity.
 */
package com.quaradex.stefano.lapse2.game_elements;

import android.app.Activity;
import android.graphics.Typeface;

import com.quaradex.stefano.lapse2.R;

public class TypefaceLoader {

    public static Typeface loadTypeface(Activity activity){
        Typeface typeface;
        // The switch has only a default branch, so every prefix value loads the same asset.
        switch (activity.getString(R.string.prefix)) {
            default:
                typeface = Typeface.createFromAsset(activity.getAssets(), "bptypewrite.regular.mine.ttf");
                break;
        }
        return typeface;
    }
}
