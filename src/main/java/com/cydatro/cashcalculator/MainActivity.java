/*
 * Counts cash by denomination: the user types how many notes of each value, from 2000 down to 1,
 * they hold, and each row shows count times value while one total sums all rows. One
 * GenericTextWatcher per count field recomputes its row on each text change and swaps that row's
 * old product in total_res for the new one, so total_res tracks the sum of the current row
 * products. onCreate binds views, then attaches the watchers, shows today's date, starts a
 * one-second clock and wires the share, clear and screenshot buttons. onDestroy cancels the clock.
 */
package com.cydatro.cashcalculator;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {

    /**
     * Count inputs, one per denomination; the tot_ views below show each row's product in the same
     * order.
     */
    EditText ed_2000, ed_500, ed_200, ed_100, ed_50, ed_20, ed_10, ed_5, ed_2, ed_1;
    TextView tot_2000, tot_500, tot_200, tot_100, tot_50, tot_20, tot_10, tot_5, tot_2, tot_1, total,cur_date,cur_time;
    ImageView iv_clear, iv_ss;
    Button btn_share;

    /**
     * Shared by all ten watchers: each adds and removes only its own row's share, and the clear
     * button sets it back to zero. It is shown cast to int.
     */
    double total_res = 0.0;
    /**
     * Created in onCreate and cancelled in onDestroy.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_main);

        // Must run before Implementation and before the listeners below, since both dereference
        // the view fields it assigns.
        Initialization();
        Implementation();

        // date fetching
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);
        // Gives a two-digit day, an abbreviated month name and a four-digit year, separated by
        // slashes. It is set once here; only the time below keeps updating.
        SimpleDateFormat df = new SimpleDateFormat("dd/MMM/yyyy");
        String formattedDate = df.format(c);
        cur_date.setText(formattedDate);
        //time fetching

        timer = new CountDownTimer(1000000000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                Calendar cal = Calendar.getInstance();
                // Calendar.HOUR is the 12-hour field (0 to 11) with no AM/PM, and no field is
                // zero-padded, so 13:05:09 shows as "1:5:9".
                cur_time.setText(cal.get(Calendar.HOUR) + ":" + cal.get(Calendar.MINUTE) + ":" + cal.get(Calendar.SECOND));
            }

            @Override
            public void onFinish() {

            }
        }.start();

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain-text ACTION_SEND wrapped in a chooser lets the user pick any app that
                // accepts shared text.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_SUBJECT, "Download this Cash Calculator App");
                String sAux = "\nDownload this Cash Calculator App\n\n";
                sAux = sAux + "Now Count Cash with using CashCalculator App\n\n";
                sAux = sAux + "https://play.google.com/store/apps/details?id=com.dolphinwebsolution.cashcounter \n\n";
                i.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(i, "Share"));
            }
        });

        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each setText("") fires that field's watcher, which on empty text blanks that
                // row's total and takes the row out of total_res.
                ed_2000.setText("");
                ed_500.setText("");
                ed_200.setText("");
                ed_100.setText("");
                ed_50.setText("");
                ed_20.setText("");
                ed_10.setText("");
                ed_5.setText("");
                ed_2.setText("");
                ed_1.setText("");
                tot_2000.setText("");
                tot_500.setText("");
                tot_200.setText("");
                tot_100.setText("");
                tot_50.setText("");
                tot_20.setText("");
                tot_10.setText("");
                tot_5.setText("");
                tot_2.setText("");
                tot_1.setText("");
                total.setText("");
                // The running sum returns to zero here.
                total_res = 0.0;
            }
        });

        iv_ss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toast appears only when takeSnapshot saved the file.
                if (takeSnapshot()) {
                    Toast.makeText(MainActivity.this,"Screenshot Captured",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the ticks so the clock no longer writes to cur_time once the activity is
        // destroyed.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Draws the whole window into a bitmap and writes it as a JPEG to the root of external
     * storage. It returns true only if every step finished, and false after any Throwable.
     */
    private boolean takeSnapshot() {

        Date now = new Date();
        CharSequence stamp = android.text.format.DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);

        try {
            // image naming and path on external storage
            String mPath = Environment.getExternalStorageDirectory().toString() + "/Don" + stamp + "Devil.jpeg";

            // create bitmap screen capture
            View v1 = getWindow().getDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // createBitmap copies the cached bitmap, so turning the cache off on the next line
            // does not affect the pixels being saved.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // Quality 100 is the top of the JPEG scale, which is 0 to 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (Throwable e) {
            // errors may come out with file handling
            e.printStackTrace();
            // A false result means the click handler shows no toast.
            return false;
        }
    }

    /**
     * Binds every field from activity_main. The product views use total_ ids and the grand total
     * uses tv_total.
     */
    private void Initialization() {

        ed_2000 = (EditText) findViewById(R.id.ed_2000);
        ed_500 = (EditText) findViewById(R.id.ed_500);
        ed_200 = (EditText) findViewById(R.id.ed_200);
        ed_100 = (EditText) findViewById(R.id.ed_100);
        ed_50 = (EditText) findViewById(R.id.ed_50);
        ed_20 = (EditText) findViewById(R.id.ed_20);
        ed_10 = (EditText) findViewById(R.id.ed_10);
        ed_5 = (EditText) findViewById(R.id.ed_5);
        ed_2 = (EditText) findViewById(R.id.ed_2);
        ed_1 = (EditText) findViewById(R.id.ed_1);

        tot_2000 = (TextView) findViewById(R.id.total_2000);
        tot_500 = (TextView) findViewById(R.id.total_500);
        tot_200 = (TextView) findViewById(R.id.total_200);
        tot_100 = (TextView) findViewById(R.id.total_100);
        tot_50 = (TextView) findViewById(R.id.total_50);
        tot_20 = (TextView) findViewById(R.id.total_20);
        tot_10 = (TextView) findViewById(R.id.total_10);
        tot_5 = (TextView) findViewById(R.id.total_5);
        tot_2 = (TextView) findViewById(R.id.total_2);
        tot_1 = (TextView) findViewById(R.id.total_1);

        iv_clear = (ImageView) findViewById(R.id.iv_clear);
        iv_ss = (ImageView) findViewById(R.id.iv_ss);

        total = (TextView) findViewById(R.id.tv_total);
        cur_date = (TextView) findViewById(R.id.tv_cur_date);
        cur_time = (TextView) findViewById(R.id.tv_cur_time);

        btn_share = (Button) findViewById(R.id.btn_share);
    }

    private void Implementation() {

        // Each field gets its own watcher instance, so each keeps a separate row_res and touches
        // only its own share of total_res.
        ed_2000.addTextChangedListener(new GenericTextWatcher(ed_2000));
        ed_500.addTextChangedListener(new GenericTextWatcher(ed_500));
        ed_200.addTextChangedListener(new GenericTextWatcher(ed_200));
        ed_100.addTextChangedListener(new GenericTextWatcher(ed_100));
        ed_50.addTextChangedListener(new GenericTextWatcher(ed_50));
        ed_20.addTextChangedListener(new GenericTextWatcher(ed_20));
        ed_10.addTextChangedListener(new GenericTextWatcher(ed_10));
        ed_5.addTextChangedListener(new GenericTextWatcher(ed_5));
        ed_2.addTextChangedListener(new GenericTextWatcher(ed_2));
        ed_1.addTextChangedListener(new GenericTextWatcher(ed_1));

    }

    /**
     * Tied to one count field. It maps that field's id to its denomination and product view, then
     * recomputes the row.
     */
    private class GenericTextWatcher implements TextWatcher {

        /**
         * Used only for its id, which the switch in onTextChanged matches against the ten count
         * fields.
         */
        private View view;
        // The product that this field's row adds to total_res now.
        private double row_res = 0.0;

        private GenericTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Picks the denomination string and product view for this field. An id matching none
            // of the cases does nothing.
            switch (view.getId()) {

                case R.id.ed_2000:

                    if (s.equals("")) {

                    } else {
                        get_edit_Text(ed_2000, "2000", tot_2000);
                        Log.e("ID1", "" + view.getId());
                    }

                    break;

                case R.id.ed_500:

                    if (s.equals("")) {

                    } else {
                        get_edit_Text(ed_500, "500", tot_500);
                        Log.e("ID2", "" + view.getId());
                    }
                    break;
                case R.id.ed_200:

                    if (s.equals("")) {

                    } else {
                        get_edit_Text(ed_200, "200", tot_200);
                    }
                    break;
                case R.id.ed_100:

                    if (s.equals("")) {

                    } else {
                        get_edit_Text(ed_100, "100", tot_100);
                    }
                    break;
                case R.id.ed_50:

                    if (s.equals("")) {

                    } else {
                        get_edit_Text(ed_50, "50", tot_50);
                    }
                    break;
                case R.id.ed_20:

                    if (s.equals("")) {

                    } else {
                        get_edit_Text(ed_20, "20", tot_20);
                    }
                    break;
                case R.id.ed_10:

                    if (s.equals("")) {

                    } else {
                        get_edit_Text(ed_10, "10", tot_10);
                    }
                    break;
                case R.id.ed_5:

                    if (s.equals("")) {

                    } else {
                        get_edit_Text(ed_5, "5", tot_5);
                    }
                    break;
                case R.id.ed_2:

                    if (s.equals("")) {

                    } else {
                        get_edit_Text(ed_2, "2", tot_2);
                    }
                    break;
                case R.id.ed_1:

                    if (s.equals("")) {

                    } else {
                        get_edit_Text(ed_1, "1", tot_1);
                    }
                    break;

            }


        }

        /**
         * Only onTextChanged does work; these two callbacks exist because TextWatcher requires
         * them.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

        /**
         * Reads the count typed in ed, multiplies it by note, shows the product in total_text and
         * puts it in total_res in place of the row's earlier product. Empty text clears total_text
         * and takes the row out of total_res.
         */
        public void get_edit_Text(EditText ed, String note, TextView total_text) {

            // Reads the field again instead of using the CharSequence passed to onTextChanged, so
            // the empty check below sees the field's current text.
            String sval = ed.getText().toString();
            Log.e("edittext_value", "" + sval);
            // The subtraction must come before row_res is reset, or the row's old product would
            // stay in total_res. For example, if 500 goes from "3" to "35", 1500 is removed and
            // then 17500 is added.
            total_res = total_res - row_res;
            row_res = 0.0;

            if (sval.equals("")) {
                Log.e("sval_43", "" + sval);
                total_text.setText("");
            } else {
                // Float.parseFloat also accepts decimals, so "2.5" in the 500 row gives 1250. Text
                // it cannot parse throws here, after the old product has already left total_res.
                double fval = Float.parseFloat(sval);
                double fnote = Float.parseFloat(note);

                double total_note = fval * fnote;
                total_res = total_res + total_note;
                row_res = total_note;

                Log.e("total_res", "" + total_res);

                // The cast truncates, so a count of "1.9" in the 1 row shows "1" while total_res
                // keeps 1.9.
                total_text.setText(String.valueOf((int) total_note));
            }
            // Runs on both branches, so clearing a field also refreshes the grand total.
            total.setText(String.valueOf((int) total_res));
        }

        public void sum(Double total_note) {

            total_res = total_res + total_note;
            Log.e("total_res", "" + total_res);

        }

    }

}
