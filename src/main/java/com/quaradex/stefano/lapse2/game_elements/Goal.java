package com.quaradex.stefano.lapse2.game_elements;

/**
 * A storyline goal, saved with Gson under "MyGoals". Status 0 is not started, 1 in progress and
 * 2 reached.
 */
public class Goal {

    /**
     * Gson fills these fields from the saved JSON by field name. Renaming a field stops it loading
     * from goals already saved.
     */
    private int id;
    private int status;
    private String title;
    private String description;
    private String hint;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Expected to be 0, 1 or 2, as in the class comment.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getHint() {
        return hint;
    }
}
