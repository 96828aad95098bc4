/*
 * Robolectric tests that drive the start screen and the code-guessing game screen through their
 * real views and check what they show. The helpers find keys by tag and click them, read the
 * answer field, read the labels on the keys and read the picture's resource id. Each game test
 * builds a fresh GameActivity into the shared field before it uses a helper. The level is checked
 * both on screen and in default shared preferences, where it is stored zero-based, so level 0
 * shows apic1.
 */
package com.belvaren.secretcodes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.am.adlib.AdTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

    private GameActivity game;

    @Before
    public void setUp() {
        AdTestSupport.resetAd();
    }

    /**
     * Clicks the keys in the order given. Each key is found by its tag, such as "11", "R" or "C",
     * not by the letter it shows.
     */
    private void press(String... tags) {
        LinearLayout keys = game.findViewById(R.id.keyLayout);
        for (String tag : tags) keys.findViewWithTag(tag).performClick();
    }

    private String code() {
        return ((EditText) game.findViewById(R.id.editText)).getText().toString();
    }

    /**
     * The letter on a key depends on the level. For example, key "1" shows S at level 0, K at
     * level 1 and G at level 4.
     */
    private String label(String tag) {
        return ((Button) game.findViewById(R.id.keyLayout).findViewWithTag(tag)).getText().toString();
    }

    /**
     * Uses the shadow of the drawable to get the resource it was built from, so each level can be
     * identified by its apicN picture.
     */
    private int picture() {
        return shadowOf(((ImageView) game.findViewById(R.id.imageView1)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns -1 when no level has been saved yet.
     */
    private int savedLevel() {
        return PreferenceManager.getDefaultSharedPreferences(game).getInt("com.cool.secretcodes_level", -1);
    }

    @Test
    public void startScreenShowsPlayOverTheSpacerAndPlayStartsTheGame() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), main.getPackageManager()
                .getLaunchIntentForPackage(main.getPackageName()).getComponent().getClassName());

        LinearLayout start = main.findViewById(R.id.startLayout);
        View spacer = start.getChildAt(start.getChildCount() - 1);
        int width = main.getResources().getDisplayMetrics().widthPixels;
        // The spacer height scales with screen width in a ratio of 50 to 320. For example, a
        // screen 480 pixels wide gives a spacer 75 pixels high.
        assertEquals(width * 50 / 320, spacer.getLayoutParams().height);
        Button play = main.findViewById(R.id.play);
        assertEquals("Play", play.getText().toString());
        assertEquals(50, play.getLayoutParams().height);

        play.performClick();
        assertEquals(GameActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "ldpi")
    public void atLowDensityPlayIs40PixelsHigh() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(40, main.findViewById(R.id.play).getLayoutParams().height);
    }

    @Test
    public void keysAppendTheirLabelsRDeletesAndCClears() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(R.drawable.apic1, picture());
        press("1", "0", "11");
        assertEquals("SIP", code());
        press("R");
        assertEquals("SI", code());
        press("C");
        assertEquals("", code());
        // Pressing R on an empty field leaves it empty rather than failing.
        press("R");
        assertEquals("", code());
    }

    @Test
    public void rightCodeMovesToTheNextLevelAndWrongCodeKeepsIt() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        press("3", "6", "7", "2");
        assertEquals("CODE", code());
        game.findViewById(R.id.buttonCheck).performClick();
        assertEquals("Right", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.apic2, picture());
        // A correct answer relabels the keys for the new level and clears the field.
        assertEquals("K", label("1"));
        assertEquals("", code());
        assertEquals(1, savedLevel());

        press("1");
        game.findViewById(R.id.buttonCheck).performClick();
        assertEquals("Wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.apic2, picture());
        assertEquals(1, savedLevel());
    }

    @Test
    public void savedLevelShowsOnOpenAndThePastLastLevelWrapsToTheFirst() {
        // Saving the level with commit before the activity is built ensures that the activity's
        // startup reads level 4.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("com.cool.secretcodes_level", 4).commit();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        assertEquals(R.drawable.apic5, picture());
        assertEquals("G", label("1"));

        press("7", "8", "4", "10");
        game.findViewById(R.id.buttonCheck).performClick();
        assertEquals("Right", ShadowToast.getTextOfLatestToast());
        // Solving level 4 wraps back to level 0, which shows apic1, and 0 is saved.
        assertEquals(R.drawable.apic1, picture());
        assertEquals("S", label("1"));
        assertEquals(0, savedLevel());
    }
}
