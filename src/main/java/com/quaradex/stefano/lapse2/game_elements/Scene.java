package com.quaradex.stefano.lapse2.game_elements;

import com.quaradex.stefano.lapse2.R;

/**
 * Holds one scene's placement, grid and saved size; unused fields are filled with
 * R.string.empty_string as a placeholder id.
 */
public class Scene {

    private int kind;
    private int number;
    private int column;
    private int row;
    private int width;
    private int height;
    private int[][] grid;
    private int stage;
    private boolean locked;
    private int[] counts;
    private int titleRes;
    private int descriptionRes;
    private int hintRes;
    private int progress;

    public Scene(int kind, int row, int column, int number, int titleRes, int[][] grid){
        this.kind = kind;
        this.row = row;
        this.column = column;
        this.number = number;
        // width and height hold R.string.empty_string here, not a measured size, until a
        // constructor passing real values is used.
        this.width = R.string.empty_string; // saved width
        this.height = R.string.empty_string; // saved height
        this.grid = grid;
        this.titleRes = titleRes;
        this.stage = 0;
        this.descriptionRes = R.string.empty_string;
        this.hintRes = R.string.empty_string;
        this.locked = false;
        this.counts = new int[2];
        this.progress = 0;
    }

    public Scene(int kind, int row, int column, int number, int height, int width, int[][] grid, int[] counts){
        this.kind = kind;
        this.row = row;
        this.column = column;
        this.number = number;
        this.width = width; // saved width
        this.height = height; // saved height
        this.grid = grid;
        this.titleRes = R.string.empty_string;
        this.stage = 0;
        this.descriptionRes = R.string.empty_string;
        this.hintRes = R.string.empty_string;
        this.locked = false;
        // A null counts falls back to two zeros, so getCount(0) and getCount(1) are always in
        // range.
        if(counts != null) {
            this.counts = counts;
        } else{
            this.counts = new int[] {0,0};
        }
        this.progress = 0;
    }

    public Scene(int kind, int row, int column, int number, int height, int width, int[][] grid, int[] counts, boolean locked){
        this.kind = kind;
        this.row = row;
        this.column = column;
        this.number = number;
        this.width = width; // saved width
        this.height = height; // saved height
        this.grid = grid;
        this.titleRes = R.string.empty_string;
        this.stage = 0;
        this.descriptionRes = R.string.empty_string;
        this.hintRes = R.string.empty_string;
        this.locked = locked;
        if(counts != null) {
            this.counts = counts;
        } else{
            this.counts = new int[] {0,0};
        }
        this.progress = 0;
    }

    public Scene(int kind, int row, int column, int number, int stage, int descriptionRes, int hintRes){
        this.kind = kind;
        this.row = row;
        this.column = column;
        this.number = number;
        this.width = R.string.empty_string; // saved width
        this.height = R.string.empty_string; // saved height
        // Placeholder grid of two rows of four zeros, so getGridRow(0) and getGridRow(1) work for
        // this kind of scene.
        this.grid = new int[][] {{0,0,0,0},{0,0,0,0}};
        this.titleRes = R.string.empty_string;;
        this.stage = stage;
        this.descriptionRes = descriptionRes;
        this.hintRes = hintRes;
        this.locked = false;
        this.counts = new int[2];
        this.progress = 0;
    }

    public int[] getGridRow(int number){
        return grid[number];
    }

    public int getKind(){
        return kind;
    }

    public int getColumn(){
        return column;
    }

    public int getNumber(){
        return number;
    }

    public int getWidth(){
        return width;
    }

    public int getHeight(){
        return height;
    }

    public int getRow(){
        return row;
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
     * Two scenes are equal when kind and column match; row and number are ignored, and hashCode
     * follows the same two fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Scene)) {
            return false;
        }
        return ((this.kind == ((Scene) obj).kind) && (this.column == ((Scene) obj).column));
    }

    @Override
    public int hashCode() {
        return 31 * kind + column;
    }

    public int getStage(){
        return stage;
    }

    public int getDescriptionRes(){
        return descriptionRes;
    }

    public int getHintRes(){
        return hintRes;
    }

    /**
     * Only indexes 0 and 1 exist in counts built by these constructors; a larger number throws.
     */
    public int getCount(int number){
        return counts[number];
    }

    public int getProgress(){
        return progress;
    }

    public void setProgress(int value){
        progress = value;
    }
}
