/*
 * Pairs an integer id with a changeable integer value; two choices are equal when their ids match,
 * whatever their values.
 */
package com.quaradex.stefano.lapse2.game_elements;

public class Choice {

    private int id;
    private int value;

    public Choice(int id, int value) {
        this.id = id;
        this.value = value;
    }

    public Choice(int id) {
        this.id = id;
        // -1 marks a value that has not been set yet.
        this.value = -1;
    }

    public int getId(){
        return id;
    }

    public int getValue(){
        return value;
    }

    public void setValue(int value){
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Choice)) {
            return false;
        }
        return this.id == ((Choice) obj).getId();
    }
}
