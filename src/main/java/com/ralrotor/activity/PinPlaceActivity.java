/*
 * Creates or edits a pinned place and can delete an existing one. onCreate reads the address,
 * coordinates and an optional Pin from the starting Intent and builds one checkbox row per entry
 * of the day array. When a Pin is given, it switches to update mode and fills the form with the
 * pin's values. The post button validates the form and sends its fields as a map through
 * TaskPostToServer, and the delete menu action posts the pin id. respondFromTask receives the
 * server reply; on an ok status it returns RESULT_OK to the caller and closes.
 */
package com.ralrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralrotor.R;
import com.ralrotor.api.API;
import com.ralrotor.entities.Pin;
import com.ralrotor.task.TaskPostToServer;
import com.ralrotor.utils.PrefManager;

import java.util.HashMap;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PinPlaceActivity extends BaseActivity {

    @Bind(R.id.edName)
    EditText edName;
    @Bind(R.id.edPhone)
    EditText edPhone;
    @Bind(R.id.edType)
    EditText edType;
    @Bind(R.id.edtime)
    EditText edTime;
    @Bind(R.id.btnPost)
    Button btnPost;
    Double lat, lng;
    /**
     * Stays -1 for a new pin. Any other value marks an existing pin, whose id is sent as p_id on
     * save and as id on delete.
     */
    int pinID=-1;
    public static int TRACK_NEW_PIN=1110;
    public static int DELETE_PIN=1110;
    String url;
    String token;
    String place_id;
    boolean isUpdate;

    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_place);

        ButterKnife.bind(this);
        prefManager = new PrefManager(this);
        token = prefManager.getAllUsetInfor().getToken();
        Intent intent = getIntent();
        String address = intent.getStringExtra("address");
        // Both coordinates default to -1 when the caller supplies no lat or lng extra, and those
        // values are still posted as they are.
        lat = intent.getDoubleExtra("lat", -1);
        lng = intent.getDoubleExtra("lng", -1);
        Pin pin = (Pin) intent.getSerializableExtra("pin");
        if (address != null && !address.isEmpty()) {
            setCustomeTitle(address);
        }

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.llDay);
        String[] listDay = getResources().getStringArray(R.array.arr_day);
        // These arrays are sized from the day resource, but the click handler and setDataToView
        // index positions 0 to 6, so the resource needs at least seven entries.
        checkBoxes = new CheckBox[listDay.length];
        view = new View[listDay.length];
        tv = new TextView[listDay.length];
        for (int i = 0; i < listDay.length; i++) {
            LayoutInflater inflater = LayoutInflater.from(this);
            view[i] = inflater.inflate(R.layout.item_report_checkbox, null);
            linearLayout.addView(view[i]);
            checkBoxes[i] = (CheckBox) view[i].findViewById(R.id.checkBox);
            // Rows start unchecked. In update mode setDataToView then sets them from the pin,
            // which is why it runs only after this loop.
            checkBoxes[i].setChecked(false);
            tv[i] = (TextView) view[i].findViewById(R.id.textReport);
            tv[i].setText(listDay[i]);
        }
        if (pin != null) {
            isUpdate = true;
            btnPost.setText(getString(R.string.btn_update));
            place_id = pin.getPlaceId();
            pinID=pin.getPId();
            setDataToView(pin);
            // The save handler reuses this url on every click, so the mode chosen here fixes the
            // endpoint for the life of the screen.
            url = API.POST_UPDATE_PIN + token;
            Log.wtf("PIN", "" + pin.getName());
        } else {
            isUpdate = false;
            btnPost.setText(getString(R.string.btn_save_pin));
            url = API.POST_NEW_PIN + token;
            // Concatenates two random numbers in the range 0 to 9999 as text, so 42 and 7 give
            // "427"; the result has two to eight digits.
            place_id = "" + new Random().nextInt(10000) + new Random().nextInt(10000);
        }
        btnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone is optional; name, type and opening time must be non-empty, as checked by
                // checkValidData.
                if (checkValidData()) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("name", edName.getText().toString());
                    hashMap.put("phone", edPhone.getText().toString());
                    hashMap.put("type", edType.getText().toString());
                    hashMap.put("time_open", edTime.getText().toString());

                    // Each day flag is sent as the string "1" when checked and "0" otherwise, with
                    // one key per checkbox in resource order.
                    hashMap.put("is_day1", "" + (checkBoxes[0].isChecked() ? 1 : 0));
                    hashMap.put("is_day2", "" + (checkBoxes[1].isChecked() ? 1 : 0));
                    hashMap.put("is_day3", "" + (checkBoxes[2].isChecked() ? 1 : 0));
                    hashMap.put("is_day4", "" + (checkBoxes[3].isChecked() ? 1 : 0));
                    hashMap.put("is_day5", "" + (checkBoxes[4].isChecked() ? 1 : 0));
                    hashMap.put("is_day6", "" + (checkBoxes[5].isChecked() ? 1 : 0));
                    hashMap.put("is_day7", "" + (checkBoxes[6].isChecked() ? 1 : 0));

                    hashMap.put("lat", "" + lat);
                    hashMap.put("lng", "" + lng);
                    hashMap.put("place_id",  place_id);
                    if(pinID!=-1)
                    hashMap.put("p_id", ""+pinID);
                    new TaskPostToServer(PinPlaceActivity.this, url, hashMap, TRACK_NEW_PIN).execute();

                } else {
                    // The time message wins whenever time is empty, even if name or type are also
                    // blank; otherwise the generic not-empty message is shown.
                    if (edTime.getText().toString().isEmpty()) {
                        showSnackbar("Time can't be blank", false, Snackbar.LENGTH_SHORT);
                    } else
                        showSnackbar(getString(R.string.err_not_empty), false, Snackbar.LENGTH_SHORT);
                }
            }
        });


    }

    /**
     * The delete item appears only for an existing pin. Returning true lets the menu be shown even
     * when nothing was inflated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(isUpdate)
            getMenuInflater().inflate(R.menu.menu_pin_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_delete:
                // Deletion waits for confirmation. Only the positive button sends a request, and
                // its reply comes back through respondFromTask.
                new MaterialDialog.Builder(this)
                        .content(R.string.ask_delete_pin)
                        .positiveText(R.string.ok)
                        .negativeText(R.string.cancel)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // Local, so the save button keeps its own endpoint.
                                String url = API.POST_DELETE_PIN + token;
                                HashMap<String, String> hashMap = new HashMap<String, String>();
                                hashMap.put("id", ""+pinID);
                                new TaskPostToServer(PinPlaceActivity.this, url, hashMap, DELETE_PIN).execute();

                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })

                        .show();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private boolean checkValidData() {
        return (!edName.getText().toString().isEmpty()
                && !edType.getText().toString().isEmpty()
                && !edTime.getText().toString().isEmpty());
    }

    /**
     * Copies the pin into the form. A day's box is checked only when its flag equals 1, so any
     * other value leaves the box clear.
     */
    private void setDataToView(Pin pin) {
        edName.setText(pin.getName());
        edPhone.setText(pin.getPhone());
        edType.setText(pin.getType());
        edTime.setText(pin.getTimeOpen());
        int[] list = {pin.getIsDay1(), pin.getIsDay2(), pin.getIsDay3(), pin.getIsDay4(), pin.getIsDay5(), pin.getIsDay6(), pin.getIsDay7()};
        for (int i = 0; i < list.length; i++) {
            if (list[i] == 1) {
                checkBoxes[i].setChecked(true);
            } else {
                checkBoxes[i].setChecked(false);
            }
        }
    }


    /**
     * Built in onCreate and read by the click handler and setDataToView. The arrays line up by
     * index, with one row view, checkbox and label per day.
     */
    private CheckBox[] checkBoxes;
    private View[] view;
    private TextView[] tv;

    @Override
    public void respondFromTask(JSONObject respond, final int TRACK) {
        // Handles both save and delete replies; any other track code is ignored.
        if (TRACK == this.TRACK_NEW_PIN||TRACK==DELETE_PIN) {
            try {
                // A missing status key throws a JSONException, which is only logged, so the screen
                // stays open with no message.
                if (respond.getString("status").equalsIgnoreCase("ok")) {
                    showSnackbar(respond.getString("status"), true, Snackbar.LENGTH_SHORT);
                    // Leaves the success snackbar on screen for 500 ms before the activity returns
                    // its result and finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent returnIntent = new Intent();
                            if(TRACK== TRACK_NEW_PIN)
                                returnIntent.putExtra("isUpdate", isUpdate);
                            setResult(RESULT_OK, returnIntent);
                            finish();
                        }
                    }, 500);

                } else {
                    showSnackbar(respond.getString("status"), false, Snackbar.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                Log.wtf(TAG, e.toString() + "--");
                e.printStackTrace();
            }
        }
    }
}
