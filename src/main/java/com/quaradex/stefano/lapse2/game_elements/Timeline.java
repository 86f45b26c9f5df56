/*
 * Shows a year that counts backward from 1570 as random gaps of days pass, and keeps the running
 * total of days in private SharedPreferences under TIME. The constructor loads the saved total and
 * draws the first date. Each refreshDate call adds 0 to 39 days and updates the views. saveTime
 * adds the days of this session to the saved total.
 */
package com.quaradex.stefano.lapse2.game_elements;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.quaradex.stefano.lapse2.R;

import java.util.Random;

@SuppressLint("SetTextI18n")
public class Timeline {

    private Activity activity;

    private TextView yearView;
    private TextView yearsCountView;
    private TextView yearsLabelView;
    private TextView daysCountView;
    private TextView daysLabelView;

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private int yearsElapsed;
    private int daysInYear;
    private int displayYear;
    private int totalDays;

    public Timeline(Activity activity){
        this.activity = activity;
        preferences = activity.getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        // The session starts at day 1 of year 0; refreshDate keeps daysInYear within 1..365.
        daysInYear = 1;
        yearsElapsed = 0;
        totalDays = preferences.getInt("TIME", 0);
        displayYear = 1570 - (totalDays/365);
        yearView = activity.findViewById(R.id.year_text);
        yearsCountView = activity.findViewById(R.id.years_count);
        yearsLabelView = activity.findViewById(R.id.yeasr_text);
        daysCountView = activity.findViewById(R.id.days_count);
        daysLabelView = activity.findViewById(R.id.days_text);
        refreshDate();
    }

    public void refreshDate(){
        int gap = new Random().nextInt(40);
        System.out.println("Refreshing time: "+displayYear+" "+daysInYear);
        // Rollover example: day 350 plus a gap of 20 passes 365, so yearsElapsed grows by 1 and
        // the day becomes 20 - (365 - 350) = 5.
        if(daysInYear + gap > 365) {
            yearsElapsed = yearsElapsed + 1;
            daysInYear = gap - (365 - daysInYear);
        } else {
            daysInYear = daysInYear + gap;
        }

        // update labels and counts on screen
        if(daysInYear == 1) daysLabelView.setText(" "+activity.getString(R.string.day));
        else daysLabelView.setText(" "+activity.getString(R.string.days));

        if(yearsElapsed > 0) {
            if(yearsElapsed == 1) yearsLabelView.setText(" "+activity.getString(R.string.year)+" ");
            else yearsLabelView.setText(" "+activity.getString(R.string.years)+" ");
            yearsLabelView.setVisibility(View.VISIBLE);
            yearsCountView.setVisibility(View.VISIBLE);
            yearsCountView.setText(""+yearsElapsed);
        } else{
            yearsLabelView.setVisibility(View.GONE);
            yearsCountView.setVisibility(View.GONE);
        }

        daysCountView.setText(""+daysInYear);
        // Counts whole years across saved plus session days: 730 saved days, 0 years and day 30
        // give 760 / 365 = 2, so the year shown is 1568.
        displayYear = 1570 - ((totalDays+(yearsElapsed*365)+daysInYear)/365);
        yearView.setText(""+displayYear);
    }

    public void saveTime(){
        // Adds this session's elapsed days to the saved total.
        totalDays = totalDays+(yearsElapsed*365)+daysInYear;
        editor = preferences.edit();
        editor.putInt("TIME", totalDays);
        editor.apply();
    }

    int getDisplayYear(){
        return displayYear;
    }

    int getElapsedDays(){
        return daysInYear+(yearsElapsed*365);
    }
}
