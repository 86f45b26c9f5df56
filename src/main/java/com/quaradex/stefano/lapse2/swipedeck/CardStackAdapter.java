package com.quaradex.stefano.lapse2.swipedeck;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaradex.stefano.lapse2.R;
import com.quaradex.stefano.lapse2.game_elements.Scene;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The adapter for creating new cards based on scenes and exiting it so other scenes can be displayed. Also sets up the symbol card.
 */
public class CardStackAdapter extends BaseAdapter {
    private Context context;
    private List<Scene> cards;
    private TextView characterText;


    /**
     * The context is cast to Activity, and the activity layout must contain character_text, which
     * is written on every bind.
     */
    public CardStackAdapter(List<Scene> cardStack, Context context){
        this.cards = cardStack;
        this.context = context;
        characterText = ((Activity) context).findViewById(R.id.character_text);

    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a scene if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.test_card2, parent, false);
        }

        // fall back to an error card when there is no scene at this position
        Scene scene = cards.get(position);
        // A null entry shows an error card instead. The position must still be within the list, or
        // get throws.
        if (scene == null) {
            scene = new Scene(-404, R.string.empty_string, R.string.error_card_404_title, R.drawable.event_text_card, R.string.error_card_404_desc, new int[][]{{0,0,0,0},{0,0,0,0}});
        }

        TextView leftText = convertView.findViewById(R.id.left_image);
        TextView rightText = convertView.findViewById(R.id.right_image);
        ImageView offerImage = convertView.findViewById(R.id.offer_image);

        //create a background for a card (this basically creates the card itself)
        Picasso.with(context).load(scene.getImageRes()).fit().centerCrop().into(offerImage);

        //set typeface for the card texts
        Typeface customType = Typeface.createFromAsset(context.getAssets(), "bptypewrite.regular.mine.ttf");

        // This and main_text belong to the activity, not the card. Each bind overwrites them, so
        // the last bound position wins.
        characterText.setText(context.getResources().getString(scene.getCharacterNameRes()));


        TextView eventCardText = convertView.findViewById(R.id.event_card_text);

        ImageView symbolCardIcon = convertView.findViewById(R.id.card_effect_symbol);

        TextView symbolCardText = convertView.findViewById(R.id.card_effect_title);

        TextView symbolCardSecondaryText = convertView.findViewById(R.id.card_effect_description);

        //set option buttons
        rightText.setText(context.getResources().getString(scene.getRightChoiceRes()));
        leftText.setText(context.getResources().getString(scene.getLeftChoiceRes()));

        //EVENTCARD - if scene has an event card text, set it as this cards text
        if (scene.getTitleRes() != 0){
            eventCardText.setText(context.getResources().getString(scene.getTitleRes()));

        }

        //SYMBOLCARD - if scene has a symbolcard set it up (scene doesn't have more than one symbolcard
        if (scene.getSymbolRes() != 0){
            symbolCardIcon.setImageResource(scene.getSymbolRes());
            symbolCardText.setText(context.getResources().getString(scene.getSymbolTitleRes()));

            symbolCardSecondaryText.setText(context.getResources().getString(scene.getSymbolDescriptionRes()));
        }

        leftText.setTypeface(customType);
        rightText.setTypeface(customType);
        eventCardText.setTypeface(customType);
        symbolCardText.setTypeface(customType);
        symbolCardSecondaryText.setTypeface(customType);


        TextView mainText = ((Activity)context).findViewById(R.id.main_text);
        mainText.setText(context.getResources().getString(scene.getTextRes()));

        System.out.println("Current card: " + position);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only logs the view's layer type next to the hardware constant for
                // comparison.
                Log.i("Layer type: ", Integer.toString(v.getLayerType()));
                Log.i("Hardware Accel type:", Integer.toString(View.LAYER_TYPE_HARDWARE));
            }
        });


        return convertView;
    }

}
