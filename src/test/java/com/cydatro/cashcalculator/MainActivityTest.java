/*
 * Robolectric tests that launch MainActivity, drive its views the way a user would, and check what
 * those views then show. They cover the count totals, the clear button, the clock, screenshot
 * saving and sharing. Each test gets a fresh activity from launch(), so no counts, files or toasts
 * carry over between tests.
 */
package com.cydatro.cashcalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/** Launches MainActivity on its real layout, as Android's launcher would, and runs each job. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void launch() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // listeners and timers are live before any test runs.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Types like a person: one key at a time, so the field passes through each prefix. */
    private void type(int id, String keys) {
        // Appending one character at a time fires the field's text listeners once per keystroke,
        // so typing "12" shows "1" and then "12".
        for (char key : keys.toCharArray()) {
            ((EditText) activity.findViewById(id)).append(String.valueOf(key));
        }
    }

    private static String clock() {
        Calendar cal = Calendar.getInstance();
        // Builds the expected time as an unpadded 12-hour H:M:S string, with no AM/PM marker.
        return cal.get(Calendar.HOUR) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND);
    }

    @Test
    public void startHidesTheActionBarAndShowsTheDateAndTime() {
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(new SimpleDateFormat("dd/MMM/yyyy").format(new Date()), text(R.id.tv_cur_date));

        // Samples the clock on both sides of a one-second idle, so the test still passes if a
        // second ticks over between reads.
        String before = clock();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String after = clock();
        String shown = text(R.id.tv_cur_time);
        assertTrue(shown + " not in " + before + ".." + after, shown.equals(before) || shown.equals(after));
    }

    @Test
    public void countTotalsEachRowAndTheirSum() {
        type(R.id.ed_500, "12");
        // "12" notes of 500 gives 12 × 500 = 6000, and since it is the only row, the grand total
        // is also 6000.
        assertEquals("6000", text(R.id.total_500));
        assertEquals("6000", text(R.id.tv_total));

        type(R.id.ed_2000, "3");
        // 3 × 2000 = 6000 is added to the 500 row's 6000, giving 12000.
        assertEquals("12000", text(R.id.tv_total));

        ((EditText) activity.findViewById(R.id.ed_500)).setText("");
        // Emptying a count leaves its row total blank rather than "0". The grand total drops back
        // to the 2000 row's 6000 alone.
        assertEquals("", text(R.id.total_500));
        assertEquals("6000", text(R.id.tv_total));
    }

    @Test
    public void clearBlanksEverythingAndCountsStartFromZero() {
        type(R.id.ed_100, "4");
        type(R.id.ed_5, "7");
        activity.findViewById(R.id.iv_clear).performClick();

        int[] blanked = {R.id.ed_2000, R.id.ed_500, R.id.ed_200, R.id.ed_100, R.id.ed_50, R.id.ed_20,
                R.id.ed_10, R.id.ed_5, R.id.ed_2, R.id.ed_1, R.id.total_2000, R.id.total_500,
                R.id.total_200, R.id.total_100, R.id.total_50, R.id.total_20, R.id.total_10,
                R.id.total_5, R.id.total_2, R.id.total_1, R.id.tv_total};
        for (int id : blanked) {
            assertEquals("", text(id));
        }

        type(R.id.ed_2, "3");
        // 3 × 2 = 6 shows that the counts entered before the clear (4 hundreds, 7 fives) no longer
        // add to the sum.
        assertEquals("6", text(R.id.tv_total));
    }

    @Test
    public void screenshotSavesAJpegInExternalStorage() throws Exception {
        activity.findViewById(R.id.iv_ss).performClick();

        File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith("Devil.jpeg"));
        assertEquals(1, saved.length);
        // The name must be "Don", then a yyyy-MM-dd_HH-mm-ss timestamp, then the suffix.
        assertTrue(saved[0].getName(), saved[0].getName().matches("Don\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\dDevil\\.jpeg"));
        try (FileInputStream in = new FileInputStream(saved[0])) {
            // The bytes 0xFF 0xD8 are the JPEG start-of-image marker, which proves the content is
            // JPEG and not just the name.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
        assertEquals("Screenshot Captured", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenshotThatCannotBeSavedShowsNoSuccessToast() {
        // Removing the storage directory makes the save fail. The assert checks that the directory
        // really was deleted.
        assertTrue(Environment.getExternalStorageDirectory().delete());
        activity.findViewById(R.id.iv_ss).performClick();

        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensAChooserOverAPlainTextSend() {
        activity.findViewById(R.id.btn_share).performClick();

        // The click must start a chooser that wraps the send intent, not the send intent directly.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Download this Cash Calculator App", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only a prefix is checked because the text ends with the app's package id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("\nDownload this Cash Calculator App\n\n"
                + "Now Count Cash with using CashCalculator App\n\nhttps://play.google.com/store/apps/details?id="));
    }
}
