/*
 * A code-guessing game screen. Levels are read from the asset in.txt: each line is a semicolon
 * list of answers, paired with a drawable named after that line's number. A keypad fills an
 * EditText, and the Check button compares it with the level's last answer. A correct answer
 * advances the level, which is saved to shared preferences and restored on the next create. The
 * screen also shows a banner ad, binds to FocusService between onStart and onStop, and adds a
 * spacer sized to the screen width.
 */
package com.belvaren.secretcodes;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.am.adlib.Ad;
import com.am.adlib.AdWebView;
import com.am.adlib.FocusService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class GameActivity extends Activity {
    private AdWebView adWebView;
    /**
     * Both callbacks are empty; the same instance is passed to bindService in onStart and to
     * unbindService in onStop.
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder iBinder) {
        }

        public void onServiceDisconnected(ComponentName comp) {

        }
    };
    private ImageView mImageView;
    private Button mCheck;
    private Button mButton10;
    private Button mButton12;
    private EditText mEditText;
    private LinearLayout mKeyLayout;
    private ArrayList<Level> mLevels;
    private SharedPreferences mSharedPref;
    /**
     * Index into mLevels; it is 0 unless a saved level is restored in onCreate.
     */
    private int mCurrentLevel = 0;
    private final String mShPrefTitle = "com.cool.secretcodes_level";
    private View.OnClickListener mButtonListener;
    private LinearLayout mMainLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adWebView = Ad.getInstance(this).loadBanner(R.layout.game);
        // These lookups expect loadBanner to have put the game layout on screen; otherwise
        // findViewById finds nothing.
        mKeyLayout = (LinearLayout)findViewById(R.id.keyLayout);
        mEditText = (EditText)findViewById(R.id.editText);
        mMainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        mImageView = (ImageView)findViewById(R.id.imageView1);
        mButton10 = (Button)findViewById(R.id.button10);
        mButton12 = (Button)findViewById(R.id.button12);
        mCheck = (Button)findViewById(R.id.buttonCheck);
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        mLevels = new ArrayList<Level>();
        // Levels must be loaded before the saved level is restored below, because setLevel indexes
        // mLevels.
        readDataAndInit();
        mButtonListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Keys are told apart by their tag: C clears, R deletes the last character, and
                // any other tag appends the button's label, not its tag.
                String tag = (String)v.getTag();
                if (tag.equals("C")) {
                    mEditText.setText("");
                }else if(tag.equals("R")){
                    String s = mEditText.getText().toString();
                    if (s.length() > 0) {
                        mEditText.setText(s.substring(0,s.length() - 1));
                    }
                }else{
                    Button b = (Button)v;
                    mEditText.setText(mEditText.getText().toString() + b.getText());
                }
                // Puts the cursor back at the end of the text after each edit.
                mEditText.setSelection(mEditText.getText().toString().length());
            }
        };
        mKeyLayout.findViewWithTag("R").setOnClickListener(mButtonListener);
        mKeyLayout.findViewWithTag("C").setOnClickListener(mButtonListener);
        // Tags "0" to "11" name the twelve answer keys whose labels setLevel fills.
        for(int i = 0; i <= 11; i++){
            mKeyLayout.findViewWithTag("" + i).setOnClickListener(mButtonListener);
        }
        mCheck.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                boolean right = false;
                String[] ans = mLevels.get(mCurrentLevel).getAnswers();
                // Only the last answer entry counts as the code. For a line a;b;...;x the input
                // must equal x exactly, case and spaces included.
                if(ans[ans.length - 1].equals(mEditText.getText().toString())){
                    right = true;
                    // This can reach mLevels.size(); setLevel wraps that back to 0.
                    mCurrentLevel++;
                    setLevel();
                }
                if (right) {
                    Toast.makeText(getApplicationContext(), "Right", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(getApplicationContext(), "Wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
        int savedLevel = mSharedPref.getInt(mShPrefTitle, -1);
        // -1 means no level was saved. In that case setLevel is not called, so the keys keep their
        // layout labels while Check still tests level 0.
        if (savedLevel != -1) {
            mCurrentLevel = savedLevel;
            setLevel();
        }
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int w = metrics.widthPixels;
        // The spacer height keeps a 320:50 ratio to screen width, e.g. 480 px wide gives 75 px.
        int h = (w*50)/320;
        View view = new View(this);
        LinearLayout.LayoutParams viewParams =
                new LinearLayout.LayoutParams(w, h);
        view.setLayoutParams(viewParams);
        // The spacer is appended after everything else in the main layout.
        mMainLayout.addView(view);
    }
    public void setLevel(){
        // Wraps past the last level: with 50 levels, index 50 becomes 0.
        if (mCurrentLevel == mLevels.size()) {
            mCurrentLevel = 0;
        }
        // Saves before the views are updated, so the stored index is already the wrapped one.
        saveToSharedPref();
        mImageView.setImageResource(mLevels.get(mCurrentLevel).getPicId());
        String[] ans = mLevels.get(mCurrentLevel).getAnswers();
        // A level needs at least twelve answer entries: entries 0 to 9 label keys 1 to 10, entry
        // 10 labels key 0, and entry 11 labels key 11.
        for(int i = 1; i <= 10; i++){
            Button b = (Button)mKeyLayout.findViewWithTag(""+i);
            b.setText(ans[i - 1]);
        }
        Button b = (Button)mKeyLayout.findViewWithTag("0");
        b.setText(ans[10]);
        b = (Button)mKeyLayout.findViewWithTag("11");
        b.setText(ans[11]);
        mEditText.setText("");
    }
    public void saveToSharedPref(){
        mSharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor ed = mSharedPref.edit();
        ed.putInt(mShPrefTitle,mCurrentLevel);
        // commit writes synchronously, and its boolean result is ignored.
        ed.commit();
    }
    public void readDataAndInit() {
        try (InputStream in = getAssets().open("in.txt");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in))) {
            String line;
            int counter = 1;
            while ((line = reader.readLine()) != null) {
                if (line.trim().length() > 0) {
                    Level l;
                    String[] answers;
                    answers = line.trim().split(";");
                    // Looks the drawable up by name and returns 0 when none exists.
                    int picId = getResources().getIdentifier("apic" + counter, "drawable", getPackageName());
                    l = new Level(picId,answers);
                    mLevels.add(l);
                }
                counter++;
            }
        } catch (Exception ex) {
            // Any read error is printed and swallowed, leaving mLevels with whatever was loaded
            // before it.
            ex.printStackTrace();
        }
    }
    @Override
    protected void onStart() {
            super.onStart();
            // BIND_AUTO_CREATE starts the service if it is not already running while the screen is
            // bound.
            bindService(new Intent(this, FocusService.class),
                            mConnection,
                            Context.BIND_AUTO_CREATE);
    }
    @Override
    protected void onStop() {
            super.onStop();
            unbindService(mConnection);
    }
    @Override
    protected void onDestroy() {
        // The null check and the clearing keep destroy from running twice on the same ad view.
        if (adWebView != null) {
            adWebView.destroy();
            adWebView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adWebView != null) {
            // Reloads the banner each time the screen returns to the foreground.
            adWebView.refresh();
        }
    }

}
