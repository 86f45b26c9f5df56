/*
 * Holds the resource ids and numbers that describe one card. It is built through one of four
 * constructors, which take a title, two choices, two choices plus a locked flag, or a symbol.
 * Fields a constructor does not cover get fixed defaults. Equality and hashing use only kind and
 * textRes, so scenes are matched in collections by those two values.
 */
package com.quaradex.stefano.lapse2.game_elements;

import com.quaradex.stefano.lapse2.R;

/**
 * One story card: the speaker's name, the text, the card image and the two choice labels, as
 * resource ids; unused fields are filled with R.string.empty_string as a placeholder id.
 */
public class Scene {

    private int kind;
    private int imageRes;
    private int textRes;
    private int characterNameRes;
    private int rightChoiceRes;
    private int leftChoiceRes;
    /**
     * Rows of ints read through getGridRow; the symbol constructor fills it with two rows of four
     * zeros.
     */
    private int[][] grid;
    /**
     * 0 when unset, unlike the string fields, which default to R.string.empty_string.
     */
    private int symbolRes;
    private boolean locked;
    /**
     * Two counts, read by index through getCount; the default is {0, 0}.
     */
    private int[] counts;
    private int titleRes;
    private int symbolTitleRes;
    private int symbolDescriptionRes;
    /**
     * Starts at 0 in every constructor and changes only through setProgress, which accepts any
     * value.
     */
    private int progress;

    /**
     * Arguments run kind, name, text, image, title, grid; the grid array is stored as passed, not
     * copied.
     */
    public Scene(int kind, int characterNameRes, int textRes, int imageRes, int titleRes, int[][] grid){
        this.kind = kind;
        this.characterNameRes = characterNameRes;
        this.textRes = textRes;
        this.imageRes = imageRes;
        // Both choice labels hold R.string.empty_string here, until a constructor passing real
        // values is used.
        this.rightChoiceRes = R.string.empty_string;
        this.leftChoiceRes = R.string.empty_string;
        this.grid = grid;
        this.titleRes = titleRes;
        this.symbolRes = 0;
        this.symbolTitleRes = R.string.empty_string;
        this.symbolDescriptionRes = R.string.empty_string;
        this.locked = false;
        this.counts = new int[2];
        this.progress = 0;
    }

    /**
     * The choice arguments come left first, then right. A null counts becomes {0, 0}, while a
     * non-null counts array is stored as passed, so later changes the caller makes to it show up
     * here.
     */
    public Scene(int kind, int characterNameRes, int textRes, int imageRes, int leftChoiceRes, int rightChoiceRes, int[][] grid, int[] counts){
        this.kind = kind;
        this.characterNameRes = characterNameRes;
        this.textRes = textRes;
        this.imageRes = imageRes;
        this.rightChoiceRes = rightChoiceRes;
        this.leftChoiceRes = leftChoiceRes;
        this.grid = grid;
        this.titleRes = R.string.empty_string;
        this.symbolRes = 0;
        this.symbolTitleRes = R.string.empty_string;
        this.symbolDescriptionRes = R.string.empty_string;
        this.locked = false;
        if(counts != null) {
            this.counts = counts;
        } else{
            this.counts = new int[] {0,0};
        }
        this.progress = 0;
    }

    /**
     * Same as the previous constructor, plus the initial locked flag.
     */
    public Scene(int kind, int characterNameRes, int textRes, int imageRes, int leftChoiceRes, int rightChoiceRes, int[][] grid, int[] counts, boolean locked){
        this.kind = kind;
        this.characterNameRes = characterNameRes;
        this.textRes = textRes;
        this.imageRes = imageRes;
        this.rightChoiceRes = rightChoiceRes;
        this.leftChoiceRes = leftChoiceRes;
        this.grid = grid;
        this.titleRes = R.string.empty_string;
        this.symbolRes = 0;
        this.symbolTitleRes = R.string.empty_string;
        this.symbolDescriptionRes = R.string.empty_string;
        this.locked = locked;
        if(counts != null) {
            this.counts = counts;
        } else{
            this.counts = new int[] {0,0};
        }
        this.progress = 0;
    }

    /**
     * Has no choices, title or counts, and uses a fixed all-zero grid.
     */
    public Scene(int kind, int characterNameRes, int textRes, int imageRes, int symbolRes, int symbolTitleRes, int symbolDescriptionRes){
        this.kind = kind;
        this.characterNameRes = characterNameRes;
        this.textRes = textRes;
        this.imageRes = imageRes;
        this.rightChoiceRes = R.string.empty_string;
        this.leftChoiceRes = R.string.empty_string;
        this.grid = new int[][] {{0,0,0,0},{0,0,0,0}};
        this.titleRes = R.string.empty_string;
        this.symbolRes = symbolRes;
        this.symbolTitleRes = symbolTitleRes;
        this.symbolDescriptionRes = symbolDescriptionRes;
        this.locked = false;
        this.counts = new int[2];
        this.progress = 0;
    }

    public int[] getGridRow(int index){
        // Returns the stored row itself, so writing into it changes this scene; an index outside
        // the grid throws.
        return grid[index];
    }

    public int getKind(){
        return kind;
    }

    public int getTextRes(){
        return textRes;
    }

    public int getImageRes(){
        return imageRes;
    }

    public int getRightChoiceRes(){
        return rightChoiceRes;
    }

    public int getLeftChoiceRes(){
        return leftChoiceRes;
    }

    public int getCharacterNameRes(){
        return characterNameRes;
    }

    public int getTitleRes(){
        return titleRes;
    }

    public boolean isLocked(){
        return locked;
    }

    public void setLocked(boolean locked){
        this.locked = locked;
    }

    /**
     * Two scenes are equal when kind and textRes match; characterNameRes and imageRes are ignored,
     * and hashCode follows the same two fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Scene)) {
            return false;
        }
        return ((this.kind == ((Scene) obj).kind) && (this.textRes == ((Scene) obj).textRes));
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals by combining the same two fields: kind 2 and textRes 100
        // give 31*2+100 = 162.
        return 31 * kind + textRes;
    }

    public int getSymbolRes(){
        return symbolRes;
    }

    public int getSymbolTitleRes(){
        return symbolTitleRes;
    }

    public int getSymbolDescriptionRes(){
        return symbolDescriptionRes;
    }

    /**
     * Only indexes 0 and 1 exist in counts built by these constructors; a larger index throws.
     */
    public int getCount(int index){
        return counts[index];
    }

    public int getProgress(){
        return progress;
    }

    public void setProgress(int value){
        progress = value;
    }
}
