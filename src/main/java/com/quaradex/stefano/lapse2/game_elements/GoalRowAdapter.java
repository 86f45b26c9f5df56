/*
 * Binds a list of Goal objects to rows of the goal_row layout, showing each goal's title and,
 * depending on its status, its description, its hint or a placeholder. Rows are recycled through a
 * ViewHolder stored in the view tag. Every row gets the one typewriter typeface loaded in the
 * constructor.
 */
package com.quaradex.stefano.lapse2.game_elements;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.quaradex.stefano.lapse2.R;

import java.util.ArrayList;

public class GoalRowAdapter extends ArrayAdapter<Goal> {

    private ArrayList<Goal> items;
    private Typeface typeface;
    private Context context;

    private static class ViewHolder {
        TextView titleView;
        TextView subtitleView;
    }

    public GoalRowAdapter(ArrayList<Goal> data, Context context) {
        super(context, R.layout.goal_row, data);
        this.items = data;
        this.context = context;
        // Loaded once per adapter and reused for every row; the asset must exist under exactly
        // this file name.
        typeface = Typeface.createFromAsset(context.getAssets(), "bptypewrite.regular.mine.ttf");
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Get the data item for this position
        Goal dataModel = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag
        View rowView = convertView;

        // No recycled row is available, so one is inflated and its two text views are cached in
        // the tag; later reuse then skips findViewById.
        if (rowView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            rowView = inflater.inflate(R.layout.goal_row, parent, false);
            viewHolder.titleView = rowView.findViewById(R.id.title);
            viewHolder.subtitleView = rowView.findViewById(R.id.subtitle);
            rowView.setTag(viewHolder);

        } else {
            // A recycled row carries the ViewHolder that was stored when it was inflated.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (dataModel != null) {
            viewHolder.titleView.setText(dataModel.getTitle());
            // Status 2 shows the description in the enabled color; status 1 shows the hint, and
            // any other status shows the placeholder, both in the disabled color.
            if (dataModel.getStatus() == 2) {
                viewHolder.subtitleView.setText(dataModel.getDescription());
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.option_text_enabled));
                viewHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.option_text_enabled));
            }
            else if (dataModel.getStatus() == 1) {
                viewHolder.subtitleView.setText(dataModel.getHint());
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.option_text_disabled));
                viewHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.option_text_disabled));
            }
            else{
                viewHolder.subtitleView.setText("? ? ?");
                viewHolder.titleView.setTextColor(context.getResources().getColor(R.color.option_text_disabled));
                viewHolder.subtitleView.setTextColor(context.getResources().getColor(R.color.option_text_disabled));
            }
        }

        // Set on every bind, whether the row is new or recycled.
        viewHolder.titleView.setTypeface(typeface);
        viewHolder.subtitleView.setTypeface(typeface);

        // Return the completed view to render on screen
        return rowView;
    }
}
