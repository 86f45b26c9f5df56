/*
 * Stores lists of strings, or of objects turned into JSON with Gson, as one joined string per key
 * in the app's default SharedPreferences. Writes join the items with a fixed separator and reads
 * split on it. An item that contains the separator therefore comes back as several items.
 */
package com.quaradex.stefano.lapse2.game_elements;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

public class PreferenceStore {

    private SharedPreferences preferences;
    private String defaultValue;

    public PreferenceStore(Context context){
        defaultValue = "";
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public ArrayList<String> getStringList(String key){
        // A missing key reads as the empty default, which splits into an empty list.
        return new ArrayList<>(Arrays.asList(TextUtils.split(preferences.getString(key, defaultValue), "‚‗‚")));
    }

    public ArrayList<Object> getObjectList(String key, Class<?> ofClass){
        Gson gson = new Gson();
        ArrayList<String> jsonList = getStringList(key);
        ArrayList<Object> objectList = new ArrayList<>();
        for(String json: jsonList) {
            // Each element is parsed as ofClass; the list holds Object, so callers must cast the
            // entries.
            objectList.add(gson.fromJson(json, ofClass));
        }
        return objectList;
    }

    public void putStringList(String key,ArrayList<String> value){
        requireKey(key);
        String[] myStringList = value.toArray(new String[value.size()]);
        // apply() writes asynchronously and returns at once.
        preferences.edit().putString(key, TextUtils.join("‚‗‚", myStringList)).apply();

    }

    public void putObjectList(String key, ArrayList<Object> list){
        requireKey(key);
        Gson gson = new Gson();
        ArrayList<String> objStrings = new ArrayList<>();
        for(Object obj:list) {
            objStrings.add(gson.toJson(obj));
        }
        putStringList(key, objStrings);
    }

    public void clearAll(){
        // Removes every key in the default preferences, not only the lists written here.
        preferences.edit().clear().apply();
    }

    public void requireKey(String key){
        if(key == null){
            throw new NullPointerException();
        }
    }

}
