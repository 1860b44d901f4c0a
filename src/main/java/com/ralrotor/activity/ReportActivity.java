/*
 * Hosts one of two report screens, chosen by the boolean "data" extra, which defaults to true. In
 * report mode it shows a ReportThreeTabFragment for the given location or an existing Report.
 * There the post button reads update when editing and is disabled for other users' reports.
 * Otherwise it hides the button and shows a MyReportFragment that lists the reports for a place
 * id.
 */
package com.ralrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.ralrotor.R;
import com.ralrotor.api.API;
import com.ralrotor.entities.Report;
import com.ralrotor.fragments.MyReportFragment;
import com.ralrotor.fragments.ReportThreeTabFragment;
import com.ralrotor.utils.PrefManager;

import org.json.JSONObject;

public class ReportActivity extends BaseActivity {

    /**
     * These fields are static, so they are shared across the whole process and hold the values of
     * the most recently created instance.
     */
    public static String address;
    public static double lat, lng;
    PrefManager prefManager;

    public static String URL = "";
    public static Button btnPost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        Intent intent = getIntent();
        prefManager = new PrefManager(getActivity());
        boolean isReport = intent.getBooleanExtra("data", true);

        if (isReport) {
            setCustomeTitle(getString(R.string.nav_report));
            btnPost = (Button) findViewById(R.id.btnPost);
            address = intent.getStringExtra("address");
            lat = intent.getDoubleExtra("lat", 0);
            lng = intent.getDoubleExtra("lng", 0);
            // A non-empty address replaces the report title set just above.
            if (address != null && !address.isEmpty()) {
                setCustomeTitle(address);
            }

            Report report = (Report) intent.getSerializableExtra("report");
            if (report != null) {
                // An existing report's own coordinates override any passed as extras.
                this.lat = report.getLat();
                this.lng = report.getLng();
                Log.wtf(TAG, report.toString());
                btnPost.setText(getString(R.string.btn_update));
                // Only the report's creator can submit changes; for anyone else the button is
                // disabled and greyed out.
                if (report.getCreatorId().intValue() != prefManager.getAllUsetInfor().getuId()) {
                    btnPost.setEnabled(false);
                    btnPost.setBackgroundColor(getResources().getColor(R.color.button_ccc));
                }
            } else {
                btnPost.setText(getString(R.string.btn_post));
            }

            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            Fragment fragment = ReportThreeTabFragment.newInstance(6, report);
            trans.replace(R.id.root, fragment, "");
            trans.commit();
        } else {
            setCustomeTitle(getString(R.string.activity_other_rerport));
            btnPost = (Button) findViewById(R.id.btnPost);
            btnPost.setVisibility(View.GONE);
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            // The list URL carries the access token and the place_id extra as query parameters; a
            // missing extra is concatenated as the text "null".
            Fragment fragment = MyReportFragment.newInstance(API.GET_LIST_REPORT_BY_PLACE_ID + "?access_token=" + prefManager.getAllUsetInfor().getToken() + "&place_id=" + intent.getStringExtra("place_id"));
            trans.replace(R.id.root, fragment, "");
            trans.commit();
        }
    }


    @Override
    public void respondFromTask(JSONObject respond, int TRACK) {

    }
}
