/*
 * Builds the game's options screen: three tabbed sections with sound toggles, a language picker,
 * upgrade and shop buttons, the active effects, records and progress bars. Nearly all state lives
 * in the "SharedPref" preferences and is read once in onCreate; each toggle, purchase or language
 * change writes it back. onCreate also starts billing setup, and a successful setup queries the
 * inventory. The purchase and inventory listeners then credit item counts through addItemAmount,
 * consume those purchases, and hide the upgrade views once the premium flag is set. A language
 * change stores the locale and relaunches the app, and attachBaseContext applies that locale to
 * this screen's resources.
 */
package com.quaradex.stefano.lapse2.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quaradex.stefano.lapse2.R;
import com.quaradex.stefano.lapse2.characters.CharacterDialog;
import com.quaradex.stefano.lapse2.characters.InfoDialog;
import com.quaradex.stefano.lapse2.characters.StorylineDialog;
import com.quaradex.stefano.lapse2.billing.BillingHelper;
import com.quaradex.stefano.lapse2.billing.BillingResult;
import com.quaradex.stefano.lapse2.billing.Inventory;
import com.quaradex.stefano.lapse2.billing.Purchase;
import com.quaradex.stefano.lapse2.game_elements.Choice;
import com.quaradex.stefano.lapse2.game_elements.Goal;
import com.quaradex.stefano.lapse2.game_elements.PreferenceStore;
import com.quaradex.stefano.lapse2.game_elements.TypefaceLoader;
import com.quaradex.stefano.lapse2.utilities.LocaleHelper;

import java.util.ArrayList;

/**
 * Every view reference and counter is filled in onCreate, so the listeners and helper methods
 * assume onCreate has already run.
 */
public class OptionActivity extends Activity {

    private RelativeLayout settingsSection;
    private RelativeLayout eyeSection;
    private RelativeLayout towerSection;
    private ImageView settingsTab;
    private ImageView eyeTab;
    private ImageView towerTab;
    private TextView titleText;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * Loads the stored effect and goal lists that feed the effect slots and the storyline progress
     * bar.
     */
    private PreferenceStore dataStore;
    /**
     * Stored effects as raw Objects; getEffectTypes casts each one to Choice to read its id.
     */
    private ArrayList<Object> effects;
    View adsDivider;
    Button infoButton;
    Spinner languageSpinner;
    View upgradeLayout;
    View upgradeEffectsLayout;
    BillingHelper billingHelper;
    Typeface typeface;
    boolean musicEnabled;
    boolean effectsEnabled;
    boolean voicesEnabled;
    /**
     * Points at this instance so the anonymous listeners can pass the activity to billing, toasts
     * and dialogs.
     */
    private Activity activity;
    /**
     * Owned item counts, loaded from AMOUNT_ITEM_1..3 in onCreate and changed only through
     * addItemAmount, which saves them back.
     */
    private int item1Amount;
    private int item2Amount;
    private int item3Amount;
    private TextView item1Availability;
    private TextView item2Availability;
    private TextView item3Availability;
    /**
     * Holds the most recently created sound player; each playSound call replaces it, and each
     * player releases itself when it finishes.
     */
    private MediaPlayer player;

    /**
     * Four effect slots: getEffectTypes returns exactly four ids, one per slot, so these arrays
     * must stay the same length.
     */
    private View[] effectViews = new View[4];
    private TextView[] effectTitles = new TextView[4];
    private TextView[] effectDetails = new TextView[4];
    private ImageView[] effectImages = new ImageView[4];

    /**
     * Index 0 is settings, 1 is the eye section and 2 is the tower section; the tab listeners and
     * showSection rely on the same order.
     */
    private RelativeLayout[] sectionLayouts = new RelativeLayout[3];
    private ImageView[] sectionTabs = new ImageView[3];
    private String[] sectionTitles = new String[3];

    private CharacterDialog charactersDialog = new CharacterDialog();
    private StorylineDialog storylineDialog = new StorylineDialog();
    private InfoDialog infoDialog = new InfoDialog();

    /**
     * Starts false, is replaced by the stored PREMIUM_VERSION value in onCreate, and is set true
     * by an ads_free_version purchase or inventory entry; no code sets it back to false.
     */
    boolean premiumVersion = false;

    /**
     * Shared by all shop views: the clicked view's id picks the product SKU, and every flow uses
     * request code 10001, which onActivityResult hands back to billingHelper. Any exception while
     * launching, such as a null billingHelper after a failed setup, only shows a short error
     * toast.
     */
    private View.OnClickListener itemShopClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.item_shop_1x1:
                        billingHelper.launchPurchaseFlow(activity, "item_1x1", 10001,
                                purchaseFinishedListener, "mypurchasetoken");
                        break;

                    case R.id.item_shop_1x2:
                        billingHelper.launchPurchaseFlow(activity, "item_1x2", 10001,
                                purchaseFinishedListener, "mypurchasetoken");
                        break;

                    case R.id.item_shop_1x3:
                        billingHelper.launchPurchaseFlow(activity, "item_1x3", 10001,
                                purchaseFinishedListener, "mypurchasetoken");
                        break;

                    case R.id.item_shop_2x1:
                        billingHelper.launchPurchaseFlow(activity, "item_2x1", 10001,
                                purchaseFinishedListener, "mypurchasetoken");
                        break;

                    case R.id.item_shop_3x1:
                        billingHelper.launchPurchaseFlow(activity, "item_3x1", 10001,
                                purchaseFinishedListener, "mypurchasetoken");
                        break;

                    case R.id.item_shop_3x2:
                        billingHelper.launchPurchaseFlow(activity, "item_3x2", 10001,
                                purchaseFinishedListener, "mypurchasetoken");
                        break;

                    case R.id.item_shop_3x3:
                        billingHelper.launchPurchaseFlow(activity, "item_3x3", 10001,
                                purchaseFinishedListener, "mypurchasetoken");
                        break;
                }
            } catch (Exception E) {
                Toast.makeText(activity, "Error launchPurchaseFlow", Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Runs when a purchase flow ends. A failure is only logged. On success the SKU decides what is
     * granted, and every consumable SKU is consumed so it can be bought again.
     */
    BillingHelper.OnPurchaseFinishedListener purchaseFinishedListener = new BillingHelper.OnPurchaseFinishedListener() {
        @Override
        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
            if (result.isFailure()) {
                System.out.println("OnIabPurchaseFinishedListener Error");
            } else if (purchase.getSku().equals("android.test.purchased")) {
                billingHelper.consume(purchase, consumeFinishedListener);
            } else if (purchase.getSku().equals("ads_free_version")) {
                premiumVersion = true;
                editor = preferences.edit();
                editor.putBoolean("PREMIUM_VERSION", premiumVersion);
                editor.apply();
                if (premiumVersion) {
                    RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) infoButton.getLayoutParams();
                    layoutParam.addRule(RelativeLayout.BELOW, R.id.language_layout);
                    upgradeLayout.setVisibility(View.GONE);
                    upgradeEffectsLayout.setVisibility(View.GONE);
                    adsDivider.setVisibility(View.INVISIBLE);
                }
                Toast.makeText(activity, getString(R.string.ads_removed), Toast.LENGTH_SHORT).show();
            } else if (purchase.getSku().equals("item_1x1")) {
                billingHelper.consume(purchase, consumeFinishedListener);
                addItemAmount(1, 3);
                Toast.makeText(activity, getResources().getString(R.string.active_effect_next_game), Toast.LENGTH_LONG).show();
            } else if (purchase.getSku().equals("item_1x2")) {
                billingHelper.consume(purchase, consumeFinishedListener);
                addItemAmount(1, 7);
                Toast.makeText(activity, getResources().getString(R.string.active_effect_next_game), Toast.LENGTH_LONG).show();
            } else if (purchase.getSku().equals("item_1x3")) {
                billingHelper.consume(purchase, consumeFinishedListener);
                addItemAmount(1, 12);
                Toast.makeText(activity, getResources().getString(R.string.active_effect_next_game), Toast.LENGTH_LONG).show();
            } else if (purchase.getSku().equals("item_2x1")) {
                billingHelper.consume(purchase, consumeFinishedListener);
                addItemAmount(2, 1);
                Toast.makeText(activity, getResources().getString(R.string.active_effect_next_game), Toast.LENGTH_LONG).show();
            } else if (purchase.getSku().equals("item_3x1")) {
                billingHelper.consume(purchase, consumeFinishedListener);
                addItemAmount(3, 3);
                Toast.makeText(activity, getResources().getString(R.string.active_effect_next_game), Toast.LENGTH_LONG).show();
            } else if (purchase.getSku().equals("item_3x2")) {
                billingHelper.consume(purchase, consumeFinishedListener);
                addItemAmount(3, 7);
                Toast.makeText(activity, getResources().getString(R.string.active_effect_next_game), Toast.LENGTH_LONG).show();
            } else if (purchase.getSku().equals("item_3x3")) {
                billingHelper.consume(purchase, consumeFinishedListener);
                addItemAmount(3, 12);
                Toast.makeText(activity, getResources().getString(R.string.active_effect_next_game), Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Runs after billing setup succeeds. It restores the premium flag and credits any consumable
     * purchases still in the inventory before consuming them, so a purchase that was paid but
     * never consumed is granted when this screen next opens. Exceptions are swallowed.
     */
    BillingHelper.OnInventoryFinishedListener inventoryFinishedListener = new BillingHelper.OnInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            try {
                if (result.isFailure()) {
                    System.out.println("QueryInventoryFinishedListener Error");
                } else {
                    Purchase adsPurchase = inventory.getPurchase("ads_free_version");
                    adsPurchase = adsPurchase == null ? inventory.getPurchase("ads_free_version") : adsPurchase;
                    // Only raises the flag, so a true value from preferences or an earlier
                    // purchase survives an inventory without the ads_free_version purchase.
                    if (!premiumVersion)
                        premiumVersion = adsPurchase != null;
                    editor = preferences.edit();
                    editor.putBoolean("PREMIUM_VERSION", premiumVersion);
                    editor.apply();
                    if (premiumVersion) {
                        RelativeLayout.LayoutParams layoutParam = (RelativeLayout.LayoutParams) infoButton.getLayoutParams();
                        layoutParam.addRule(RelativeLayout.BELOW, R.id.language_layout);
                        upgradeLayout.setVisibility(View.GONE);
                        upgradeEffectsLayout.setVisibility(View.GONE);
                        adsDivider.setVisibility(View.INVISIBLE);
                    }
                    // Each SKU is credited with the same amounts as in purchaseFinishedListener
                    // before its consume is requested.
                    if (inventory.getPurchase("item_1x1") != null) {
                        addItemAmount(1, 3);
                        billingHelper.consume(inventory.getPurchase("item_1x1"), consumeFinishedListener);
                    }
                    if (inventory.getPurchase("item_1x2") != null) {
                        addItemAmount(1, 7);
                        billingHelper.consume(inventory.getPurchase("item_1x2"), consumeFinishedListener);
                    }
                    if (inventory.getPurchase("item_1x3") != null) {
                        addItemAmount(1, 12);
                        billingHelper.consume(inventory.getPurchase("item_1x3"), consumeFinishedListener);
                    }
                    if (inventory.getPurchase("item_2x1") != null) {
                        addItemAmount(2, 1);
                        billingHelper.consume(inventory.getPurchase("item_2x1"), consumeFinishedListener);
                    }
                    if (inventory.getPurchase("item_3x1") != null) {
                        addItemAmount(3, 3);
                        billingHelper.consume(inventory.getPurchase("item_3x1"), consumeFinishedListener);
                    }
                    if (inventory.getPurchase("item_3x2") != null) {
                        addItemAmount(3, 7);
                        billingHelper.consume(inventory.getPurchase("item_3x2"), consumeFinishedListener);
                    }
                    if (inventory.getPurchase("item_3x3") != null) {
                        addItemAmount(3, 12);
                        billingHelper.consume(inventory.getPurchase("item_3x3"), consumeFinishedListener);
                    }
                }
            } catch (Exception e) {
            }
        }
    };
    /**
     * Consumption results are not used; each item is credited before consume is even requested.
     */
    BillingHelper.OnConsumeFinishedListener consumeFinishedListener = new BillingHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, BillingResult result) {
        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // requestFeature must come before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Hides the status and navigation bars in sticky immersive mode; onWindowFocusChanged
        // applies the same flags again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        setContentView(R.layout.activity_option);
        // getAppPackageInfo returns null when the package lookup fails, and the next line would
        // then throw.
        PackageInfo pInfo = getAppPackageInfo();
        String version = pInfo.versionName;
        // The caller must pass "page" as a numeric string: a missing extra or non-numeric text
        // makes parseInt throw. The value picks the section that showSection opens at the end of
        // onCreate.
        int pagePosition = Integer.parseInt(getIntent().getStringExtra("page"));
        // Setup runs asynchronously and any exception is swallowed, so billingHelper may stay
        // null; the purchase listeners and onActivityResult catch the errors that follow.
        try {
            String base64Encoded = "YOUR_BASE64_PUBLIC_KEY";
            billingHelper = new BillingHelper(this, base64Encoded);
            billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
                @Override
                public void onSetupFinished(BillingResult result) {
                    if (!result.isSuccess()) {
                        Log.d("inappbilling", "In-app Billing setup failed: " + result);

                    } else {
                        Log.d("inappbilling", "In-app Billing is set up OK");
                        billingHelper.queryInventory(inventoryFinishedListener);
                    }
                }
            });
        } catch (Exception E) {
        }
        sectionTitles[0] = getString(R.string.settings);
        sectionTitles[1] = getString(R.string.effects);
        sectionTitles[2] = getString(R.string.progress);
        preferences = getSharedPreferences("SharedPref", Context.MODE_PRIVATE);
        musicEnabled = preferences.getBoolean("MUSIC", true);
        effectsEnabled = preferences.getBoolean("EFFECTS", true);
        voicesEnabled = preferences.getBoolean("VOICES", true);
        // The field's own value (false) is the default, so the premium flag is only true here if a
        // purchase was stored earlier.
        premiumVersion = preferences.getBoolean("PREMIUM_VERSION", premiumVersion);
        settingsSection = findViewById(R.id.settings_view);
        eyeSection = findViewById(R.id.eye_view);
        towerSection = findViewById(R.id.tower_view);
        settingsTab = findViewById(R.id.settings);
        // The three tab listeners share one pattern: play the switch sound, then show the section
        // at their index.
        settingsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(R.raw.switching_options);
                showSection(0);
            }
        });
        eyeTab = findViewById(R.id.eye);
        eyeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(R.raw.switching_options);
                showSection(1);
            }
        });
        towerTab = findViewById(R.id.tower);
        towerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(R.raw.switching_options);
                showSection(2);
            }
        });

        sectionLayouts[0] = settingsSection;
        sectionLayouts[1] = eyeSection;
        sectionLayouts[2] = towerSection;
        sectionTabs[0] = settingsTab;
        sectionTabs[1] = eyeTab;
        sectionTabs[2] = towerTab;

        // Both upgrade views start the same ads_free_version flow with request code 10001.
        upgradeLayout = findViewById(R.id.upgrade_layout);
        upgradeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    billingHelper.launchPurchaseFlow(activity, "ads_free_version", 10001,
                            purchaseFinishedListener, "mypurchasetoken");
                } catch (Exception ignored) {
                    Toast.makeText(activity, "Error launchPurchaseFlow", Toast.LENGTH_SHORT).show();
                }
            }
        });
        upgradeEffectsLayout = findViewById(R.id.upgrade_layout_effects);
        upgradeEffectsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    billingHelper.launchPurchaseFlow(activity, "ads_free_version", 10001,
                            purchaseFinishedListener, "mypurchasetoken");
                } catch (Exception ignored) {
                    Toast.makeText(activity, "Error launchPurchaseFlow", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Copies the current window attributes, then sets the width to the display's full pixel
        // width and the height to MATCH_PARENT.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        lp.width = size.x;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView versionSubtext = findViewById(R.id.version_subtext);
        versionSubtext.setText(version);

        titleText = findViewById(R.id.title);
        TextView versionText = findViewById(R.id.version_text);
        typeface = TypefaceLoader.loadTypeface(this);
        versionSubtext.setTypeface(typeface);
        titleText.setTypeface(typeface);
        versionText.setTypeface(typeface);

        adsDivider = findViewById(R.id.divider_ads_info);

        TextView languageText = findViewById(R.id.language_title);
        languageText.setTypeface(typeface);
        languageSpinner = findViewById(R.id.language_spinner);
        // A one-element array, so the spinner listener can change the counter from inside the
        // anonymous class.
        final int[] count = {0};
        // Item views get the game typeface, and dropdown rows get the main text colour on the
        // enabled-option background.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                R.layout.spinner_item,
                getResources().getStringArray(R.array.languages_list)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                ((TextView) v).setTypeface(typeface);
                return v;
            }

            @Override
            public View getDropDownView(int position, View convertView,
                                        ViewGroup parent) {
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTextColor(getResources().getColor(R.color.main_text));
                v.setBackgroundColor(getResources().getColor(R.color.option_text_enabled));
                return v;
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);
        // The prefix string comes from resources already wrapped by attachBaseContext, so the
        // spinner starts on the active language; a prefix other than "en" or "it" leaves the
        // default selection.
        switch (activity.getString(R.string.prefix)) {
            case "en":
                languageSpinner.setSelection(0);
                count[0] = 0;
                break;
            case "it":
                languageSpinner.setSelection(1);
                count[0] = 0;
                break;
        }
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The first selection event comes from the initial selection, not from the user
                count[0] = count[0] + 1;
                // Acts only from the second event on, for example count 0 → initial event makes 1
                // (ignored) → user pick makes 2 (applied).
                if (count[0] > 1) {
                    switch (i) {
                        case 0:
                            LocaleHelper.setLanguage(OptionActivity.this, "en");
                            count[0] = 0;
                            restartApp();
                            break;
                        case 1:
                            LocaleHelper.setLanguage(OptionActivity.this, "it");
                            restartApp();
                            break;
                    }
                    int pos = languageSpinner.getSelectedItemPosition();
                    // commit writes synchronously, so LANG_POS is saved even though restartApp has
                    // already called finish.
                    preferences.edit().putInt("LANG_POS", pos).commit();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Both stored lists are read as generic objects and cast later: effects in getEffectTypes,
        // goals in the loop below.
        dataStore = new PreferenceStore(activity);
        effects = dataStore.getObjectList("MyEffects", Choice.class);
        ArrayList<Object> goals = dataStore.getObjectList("MyGoals", Goal.class);

        View storylineTouch = findViewById(R.id.storyline_touch);
        View charactersTouch = findViewById(R.id.characters_touch);
        TextView storyText = findViewById(R.id.story_text);
        TextView charactersText = findViewById(R.id.characters_text);
        TextView recordTitle = findViewById(R.id.record_title);
        TextView record1Text = findViewById(R.id.record_1_number);
        TextView record1Time = findViewById(R.id.record_1_text);
        TextView record2Text = findViewById(R.id.record_2_number);
        TextView record2Time = findViewById(R.id.record_2_text);
        TextView record3Text = findViewById(R.id.record_3_number);
        TextView record3Time = findViewById(R.id.record_3_text);
        storyText.setTypeface(typeface);
        charactersText.setTypeface(typeface);
        recordTitle.setTypeface(typeface);
        record1Text.setTypeface(typeface);
        record1Time.setTypeface(typeface);
        record2Text.setTypeface(typeface);
        record2Time.setTypeface(typeface);
        record3Text.setTypeface(typeface);
        record3Time.setTypeface(typeface);

        // Each record falls back to the no_record text when no record string has been saved under
        // its key.
        String recordText1 = preferences.getString("RECORD_1_TEXT", getString(R.string.no_record));
        String recordText2 = preferences.getString("RECORD_2_TEXT", getString(R.string.no_record));
        String recordText3 = preferences.getString("RECORD_3_TEXT", getString(R.string.no_record));

        record1Time.setText(recordText1);
        record2Time.setText(recordText2);
        record3Time.setText(recordText3);

        charactersTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(R.raw.switching_options);
                charactersDialog.showCharacters(activity);
            }
        });

        storylineTouch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(R.raw.switching_options);
                storylineDialog.show(activity);
            }
        });

        // Counts the goals whose status is 2. With 10 stored goals and 4 at status 2, the
        // storyline bar shows 4 of 10.
        int reachedGoals = 0;
        for (Goal goal : (ArrayList<Goal>) (ArrayList) goals) {
            if (goal.getStatus() == 2) {
                reachedGoals++;
            }
        }
        ProgressBar characters = findViewById(R.id.progressbar_characters);
        // Only the maximum of the storyline bar is set here; the characters bar keeps the maximum
        // from its layout.
        characters.setProgress(preferences.getInt("CHAR_NUM", 0));
        ProgressBar storyline = findViewById(R.id.progressbar_storyline);
        storyline.setMax(goals.size());
        storyline.setProgress(reachedGoals);

        effectViews[0] = findViewById(R.id.view_effect_0);
        effectViews[1] = findViewById(R.id.view_effect_1);
        effectViews[2] = findViewById(R.id.view_effect_2);
        effectViews[3] = findViewById(R.id.view_effect_3);

        TextView noEffects = findViewById(R.id.no_effects);
        noEffects.setTypeface(typeface);

        effectTitles[0] = findViewById(R.id.titleEffect0);
        effectTitles[0].setTypeface(typeface);
        effectTitles[1] = findViewById(R.id.titleEffect1);
        effectTitles[1].setTypeface(typeface);
        effectTitles[2] = findViewById(R.id.titleEffect2);
        effectTitles[2].setTypeface(typeface);
        effectTitles[3] = findViewById(R.id.titleEffect3);
        effectTitles[3].setTypeface(typeface);

        effectDetails[0] = findViewById(R.id.detailsEffect0);
        effectDetails[0].setTypeface(typeface);
        effectDetails[1] = findViewById(R.id.detailsEffect1);
        effectDetails[1].setTypeface(typeface);
        effectDetails[2] = findViewById(R.id.detailsEffect2);
        effectDetails[2].setTypeface(typeface);
        effectDetails[3] = findViewById(R.id.detailsEffect3);
        effectDetails[3].setTypeface(typeface);

        effectImages[0] = findViewById(R.id.imageEffect0);
        effectImages[1] = findViewById(R.id.imageEffect1);
        effectImages[2] = findViewById(R.id.imageEffect2);
        effectImages[3] = findViewById(R.id.imageEffect3);
        // Each slot's id picks its title, details and icon. Id 0, or an id outside 1..11, hides
        // the slot. The noEffects text is hidden only when at least one slot shows an effect, e.g.
        // {3, 7, 0, 0} shows two slots and hides the rest.
        int[] effectTypes = getEffectTypes();
        for (int i = 0; i < effectViews.length; i++) {
            switch (effectTypes[i]) {
                case 0:
                    effectViews[i].setVisibility(View.GONE);
                    break;
                case 1:
                    noEffects.setVisibility(View.GONE);
                    effectViews[i].setVisibility(View.VISIBLE);
                    effectTitles[i].setText(getResources().getString(R.string.effect_oracle_title));
                    effectDetails[i].setText(getResources().getString(R.string.effect_oracle_details));
                    effectImages[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_ra_short));
                    break;
                case 2:
                    noEffects.setVisibility(View.GONE);
                    effectViews[i].setVisibility(View.VISIBLE);
                    effectTitles[i].setText(getResources().getString(R.string.effect_slaves_title));
                    effectDetails[i].setText(getResources().getString(R.string.effect_slaves_details));
                    effectImages[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_slave_short));
                    break;
                case 3:
                    noEffects.setVisibility(View.GONE);
                    effectViews[i].setVisibility(View.VISIBLE);
                    effectTitles[i].setText(getResources().getString(R.string.effect_temple_title));
                    effectDetails[i].setText(getResources().getString(R.string.effect_temple_details));
                    effectImages[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_temple_short));
                    break;
                case 4:
                    noEffects.setVisibility(View.GONE);
                    effectViews[i].setVisibility(View.VISIBLE);
                    effectTitles[i].setText(getResources().getString(R.string.effect_warehouse_title));
                    effectDetails[i].setText(getResources().getString(R.string.effect_warehouse_details));
                    effectImages[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_warehouse_short));
                    break;
                case 5:
                    noEffects.setVisibility(View.GONE);
                    effectViews[i].setVisibility(View.VISIBLE);
                    effectTitles[i].setText(getResources().getString(R.string.effect_jaar_title));
                    effectDetails[i].setText(getResources().getString(R.string.effect_jaar_details));
                    effectImages[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_jaar_short));
                    break;
                case 6:
                    noEffects.setVisibility(View.GONE);
                    effectViews[i].setVisibility(View.VISIBLE);
                    effectTitles[i].setText(getResources().getString(R.string.effect_killer_title));
                    effectDetails[i].setText(getResources().getString(R.string.effect_killer_details));
                    effectImages[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_killer_short));
                    break;
                case 7:
                    noEffects.setVisibility(View.GONE);
                    effectViews[i].setVisibility(View.VISIBLE);
                    effectTitles[i].setText(getResources().getString(R.string.effect_invasion_title));
                    effectDetails[i].setText(getResources().getString(R.string.effect_invasion_details));
                    effectImages[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_war_short));
                    break;
                case 8:
                    noEffects.setVisibility(View.GONE);
                    effectViews[i].setVisibility(View.VISIBLE);
                    effectTitles[i].setText(getResources().getString(R.string.effect_potion_title));
                    effectDetails[i].setText(getResources().getString(R.string.effect_potion_details));
                    effectImages[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_potion_short));
                    break;
                case 9:
                    noEffects.setVisibility(View.GONE);
                    effectViews[i].setVisibility(View.VISIBLE);
                    effectTitles[i].setText(getResources().getString(R.string.effect_pestilence_title));
                    effectDetails[i].setText(getResources().getString(R.string.effect_pestilence_details));
                    effectImages[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_pestilence_short));
                    break;
                case 10:
                    noEffects.setVisibility(View.GONE);
                    effectViews[i].setVisibility(View.VISIBLE);
                    effectTitles[i].setText(getResources().getString(R.string.effect_key_title));
                    effectDetails[i].setText(getResources().getString(R.string.effect_key_details));
                    effectImages[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_key_short));
                    break;
                case 11:
                    noEffects.setVisibility(View.GONE);
                    effectViews[i].setVisibility(View.VISIBLE);
                    effectTitles[i].setText(getResources().getString(R.string.effect_lover_title));
                    effectDetails[i].setText(getResources().getString(R.string.effect_lover_details));
                    effectImages[i].setImageDrawable(getResources().getDrawable(R.drawable.icon_lover_short));
                    break;
                default:
                    effectViews[i].setVisibility(View.GONE);
                    break;
            }
        }

        TextView shopTitle = findViewById(R.id.shop_title);
        shopTitle.setTypeface(typeface);

        TextView item1Title = findViewById(R.id.item_title_1);
        TextView item1Description = findViewById(R.id.item_description_1);
        item1Availability = findViewById(R.id.item_amount_1);
        TextView item1Shop1 = findViewById(R.id.item_shop_1x1);
        TextView item1Shop2 = findViewById(R.id.item_shop_1x2);
        TextView item1Shop3 = findViewById(R.id.item_shop_1x3);
        item1Shop1.setOnClickListener(itemShopClickListener);
        item1Shop2.setOnClickListener(itemShopClickListener);
        item1Shop3.setOnClickListener(itemShopClickListener);

        item1Title.setTypeface(typeface);
        item1Description.setTypeface(typeface);
        item1Availability.setTypeface(typeface);
        item1Shop1.setTypeface(typeface);
        item1Shop2.setTypeface(typeface);
        item1Shop3.setTypeface(typeface);

        TextView item2Title = findViewById(R.id.item_title_2);
        TextView item2Description = findViewById(R.id.item_description_2);
        item2Availability = findViewById(R.id.item_amount_2);
        TextView item2Shop1 = findViewById(R.id.item_shop_2x1);
        TextView item2Shop2 = findViewById(R.id.item_shop_2x2);
        TextView item2Shop3 = findViewById(R.id.item_shop_2x3);
        item2Shop1.setOnClickListener(itemShopClickListener);
        item2Shop2.setOnClickListener(itemShopClickListener);
        item2Shop3.setOnClickListener(itemShopClickListener);

        item2Title.setTypeface(typeface);
        item2Description.setTypeface(typeface);
        item2Availability.setTypeface(typeface);
        item2Shop1.setTypeface(typeface);
        item2Shop2.setTypeface(typeface);
        item2Shop3.setTypeface(typeface);

        TextView item3Title = findViewById(R.id.item_title_3);
        TextView item3Description = findViewById(R.id.item_description_3);
        item3Availability = findViewById(R.id.item_amount_3);
        TextView item3Shop1 = findViewById(R.id.item_shop_3x1);
        TextView item3Shop2 = findViewById(R.id.item_shop_3x2);
        TextView item3Shop3 = findViewById(R.id.item_shop_3x3);
        item3Shop1.setOnClickListener(itemShopClickListener);
        item3Shop2.setOnClickListener(itemShopClickListener);
        item3Shop3.setOnClickListener(itemShopClickListener);

        item3Title.setTypeface(typeface);
        item3Description.setTypeface(typeface);
        item3Availability.setTypeface(typeface);
        item3Shop1.setTypeface(typeface);
        item3Shop2.setTypeface(typeface);
        item3Shop3.setTypeface(typeface);

        // Counts default to 0 when nothing is stored, and each label shows the availability text
        // followed by the number.
        item1Amount = preferences.getInt("AMOUNT_ITEM_1", 0);
        item2Amount = preferences.getInt("AMOUNT_ITEM_2", 0);
        item3Amount = preferences.getInt("AMOUNT_ITEM_3", 0);

        item1Availability.setText(getString(R.string.availability) + item1Amount);
        item2Availability.setText(getString(R.string.availability) + item2Amount);
        item3Availability.setText(getString(R.string.availability) + item3Amount);

        final TextView musicText = findViewById(R.id.music_text);
        musicText.setTypeface(typeface);
        final TextView effectsText = findViewById(R.id.effects_text);
        effectsText.setTypeface(typeface);
        final TextView voicesText = findViewById(R.id.voices_text);
        voicesText.setTypeface(typeface);

        // A switch shown as off gets the disabled colour here; no enabled colour is set at
        // startup, so an "on" switch keeps its layout colours until first toggled.
        final AppCompatImageView musicSwitch = findViewById(R.id.music_switch);
        if (!musicEnabled) {
            musicSwitch.setColorFilter(getResources().getColor(R.color.option_text_disabled));
            musicText.setTextColor(getResources().getColor(R.color.option_text_disabled));
        }
        // Each toggle flips its field, recolours its icon and label, and saves the new value under
        // its key (MUSIC, EFFECTS or VOICES); playSound reads EFFECTS directly from preferences.
        findViewById(R.id.music_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (musicEnabled) {
                    musicSwitch.setColorFilter(getResources().getColor(R.color.option_text_disabled));
                    musicText.setTextColor(getResources().getColor(R.color.option_text_disabled));
                    musicEnabled = false;
                    editor = preferences.edit();
                    editor.putBoolean("MUSIC", false);
                    editor.apply();
                } else {
                    musicSwitch.setColorFilter(getResources().getColor(R.color.option_text_enabled));
                    musicText.setTextColor(getResources().getColor(R.color.option_text_enabled));
                    musicEnabled = true;
                    editor = preferences.edit();
                    editor.putBoolean("MUSIC", true);
                    editor.apply();
                }
            }
        });

        final AppCompatImageView effectsSwitch = findViewById(R.id.effects_switch);
        if (!effectsEnabled) {
            effectsSwitch.setColorFilter(getResources().getColor(R.color.option_text_disabled));
            effectsText.setTextColor(getResources().getColor(R.color.option_text_disabled));
        }
        findViewById(R.id.effects_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (effectsEnabled) {
                    effectsSwitch.setColorFilter(getResources().getColor(R.color.option_text_disabled));
                    effectsText.setTextColor(getResources().getColor(R.color.option_text_disabled));
                    effectsEnabled = false;
                    editor = preferences.edit();
                    editor.putBoolean("EFFECTS", false);
                    editor.apply();
                } else {
                    effectsSwitch.setColorFilter(getResources().getColor(R.color.option_text_enabled));
                    effectsText.setTextColor(getResources().getColor(R.color.option_text_enabled));
                    effectsEnabled = true;
                    editor = preferences.edit();
                    editor.putBoolean("EFFECTS", true);
                    editor.apply();
                }
            }
        });

        final AppCompatImageView voicesSwitch = findViewById(R.id.voices_switch);
        if (!voicesEnabled) {
            voicesSwitch.setColorFilter(getResources().getColor(R.color.option_text_disabled));
            voicesText.setTextColor(getResources().getColor(R.color.option_text_disabled));
        }
        findViewById(R.id.voices_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (voicesEnabled) {
                    voicesSwitch.setColorFilter(getResources().getColor(R.color.option_text_disabled));
                    voicesText.setTextColor(getResources().getColor(R.color.option_text_disabled));
                    voicesEnabled = false;
                    editor = preferences.edit();
                    editor.putBoolean("VOICES", false);
                    editor.apply();
                } else {
                    voicesSwitch.setColorFilter(getResources().getColor(R.color.option_text_enabled));
                    voicesText.setTextColor(getResources().getColor(R.color.option_text_enabled));
                    voicesEnabled = true;
                    editor = preferences.edit();
                    editor.putBoolean("VOICES", true);
                    editor.apply();
                }
            }
        });

        infoButton = findViewById(R.id.info_button);
        infoButton.setTypeface(typeface);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(R.raw.switching_options);
                infoDialog.show(activity);
            }
        });

        ImageView closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound(R.raw.closing_options);
                finish();
            }
        });
        // Runs last, because showSection needs titleText and the section arrays filled in above.
        showSection(pagePosition);
    }

    /**
     * Shows the section at pos and hides the other two with INVISIBLE (they keep their layout
     * space). It also highlights that tab and sets the title. A pos outside 0..2 hides all three
     * and leaves the title unchanged.
     */
    public void showSection(int pos) {
        for (int i = 0; i < 3; i++) {
            if (i == pos) {
                sectionLayouts[i].setVisibility(View.VISIBLE);
                sectionTabs[i].setColorFilter(getResources().getColor(R.color.option_text_enabled));
                titleText.setText(sectionTitles[i]);
            } else {
                sectionLayouts[i].setVisibility(View.INVISIBLE);
                sectionTabs[i].setColorFilter(getResources().getColor(R.color.colorAccent));
            }
        }
    }

    /**
     * Plays nothing when the EFFECTS preference is off or the id is 0. MediaPlayer.create returns
     * null on failure, and the resulting exception is swallowed.
     */
    public void playSound(int rawResId) {
        if (preferences.getBoolean("EFFECTS", true)) {
            if (rawResId != 0)
                try {
                    player = MediaPlayer.create(getApplicationContext(), rawResId);
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer player) {
                            player.stop();
                            player.reset();
                            player.release();
                        }
                    });
                    player.start();
                } catch (Exception ex) {
                }
        }
    }

    /**
     * Copies the ids of the first four stored effects into a zero-filled array: stored ids 5 and 9
     * give {5, 9, 0, 0}, and any effects past the fourth are ignored.
     */
    public int[] getEffectTypes() {
        int[] effectTypes = new int[]{0, 0, 0, 0};
        for (int i = 0; i < effects.size(); i++) {
            if (i < 4)
                effectTypes[i] = ((Choice) effects.get(i)).getId();
        }
        return effectTypes;
    }

    @SuppressLint("SetTextI18n")
    public void addItemAmount(int itemNum, int addAmount) {
        editor = preferences.edit();
        switch (itemNum) {
            case 1:
                item1Amount += addAmount;
                editor.putInt("AMOUNT_ITEM_1", item1Amount);
                break;
            case 2:
                item2Amount += addAmount;
                editor.putInt("AMOUNT_ITEM_2", item2Amount);
                break;
            case 3:
                item3Amount += addAmount;
                editor.putInt("AMOUNT_ITEM_3", item3Amount);
                break;
        }
        item1Availability.setText("" + getResources().getText(R.string.availability) + item1Amount);
        item2Availability.setText("" + getResources().getText(R.string.availability) + item2Amount);
        item3Availability.setText("" + getResources().getText(R.string.availability) + item3Amount);
        editor.apply();
    }

    /**
     * Looks up this app's own package; on NameNotFoundException it prints the trace and returns
     * null.
     */
    public PackageInfo getAppPackageInfo() {
        PackageInfo p = null;
        try {
            p = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return p;
    }

    /**
     * Applies the immersive flags again whenever the window regains focus, for example after a
     * dialog closes, since the system can clear them while focus is elsewhere.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onBackPressed() {
        // Billing is disposed in onDestroy, which the framework calls after finish.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Set to null after dispose.
            if (billingHelper != null) {
                billingHelper.dispose();
                billingHelper = null;
            }
        } catch (Exception ex) {
            System.out.println("OptionActivity onDestroy, Exception: " + ex);
        }
    }

    /**
     * Gives billingHelper the first chance at every result and passes it to the framework only
     * when billingHelper reports that it did not handle it. After onDestroy has cleared
     * billingHelper, the exception is swallowed and the result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Finishes this screen, then starts the app's launch activity with FLAG_ACTIVITY_CLEAR_TOP, so
     * the app restarts and picks up the newly stored language.
     */
    private void restartApp() {
        Intent launchIntent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        if (launchIntent != null) {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.finish();
        activity.startActivity(launchIntent);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.wrap(newBase, newBase.getString(R.string.prefix)));
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
