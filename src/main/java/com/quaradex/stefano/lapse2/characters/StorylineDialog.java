/*
 * Opens the shared info-style dialog with the storyline layout and fills its list with the goals
 * read from preferences, one row per goal.
 */
package com.quaradex.stefano.lapse2.characters;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.quaradex.stefano.lapse2.R;
import com.quaradex.stefano.lapse2.game_elements.Goal;
import com.quaradex.stefano.lapse2.game_elements.GoalRowAdapter;
import com.quaradex.stefano.lapse2.game_elements.PreferenceStore;

import java.util.ArrayList;

/**
 * Lists the goals saved under "MyGoals", each row showing what its status reveals.
 */
public class StorylineDialog {

    @SuppressWarnings("unchecked")
    public void show(Activity activity) {
        Dialog dialog = InfoDialog.open(activity, R.layout.dialog_storyline);
        ArrayList<Object> goals = new PreferenceStore(activity).getObjectList("MyGoals", Goal.class);
        ListView goalList = dialog.findViewById(R.id.goal_list);
        // The cast through a raw ArrayList reuses the same list as ArrayList<Goal> and checks no
        // element, so each entry must already be a Goal when a row reads it.
        goalList.setAdapter(new GoalRowAdapter((ArrayList<Goal>) (ArrayList) goals, activity));
        dialog.show();
    }
}
