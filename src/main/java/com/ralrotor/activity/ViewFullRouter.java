/*
 * Shows the routes of a stored routing result as numbered tabs and lists the step instructions of
 * the chosen route. The data comes from the static example field of TaskPostRawJsonRouterObject.
 * That field is read without a null check, so it must be filled before this screen starts.
 * onCreate builds one tab per route and simulates a click on the tab named by the select intent
 * extra. setonClickView then recolours the tabs, writes the route summary and replaces the list
 * adapter.
 */
package com.ralrotor.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrotor.R;
import com.ralrotor.adapter.RounterAdapter;
import com.ralrotor.entities.router.Example;
import com.ralrotor.entities.router.Route;
import com.ralrotor.entities.router.Step;
import com.ralrotor.task.TaskPostRawJsonRouterObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ViewFullRouter extends BaseActivity {

    RecyclerView recyclerView;
    RounterAdapter adapter;
    LinearLayout llRounterInfor;
    TextView tvRouterInfor;
    //list instrustion
    List<String> listIntrustion = new ArrayList<>();
    /**
     * Read from the select extra, with a default of 0. There must be at least one route and this
     * value must be below the route count, because onCreate indexes the tab array with it.
     */
    int selectRouter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_full_router);
        setCustomeTitle(getString(R.string.activity_router));
        llRounterInfor = (LinearLayout) findViewById(R.id.llButtonRounter);
        tvRouterInfor = (TextView) findViewById(R.id.tvRounterInfor);
        final Example mex = TaskPostRawJsonRouterObject.example;
        selectRouter = getIntent().getIntExtra("select", 0);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        int routerSize = mex.getRoutes().size();
        //init textview router all item
        final TextView[] viewCount = new TextView[routerSize];
        //add text view router choice
        for (int i = 0; i < routerSize; i++) {
            viewCount[i] = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_textview_count, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only tabs after the first get this 30-pixel left margin, which spaces them apart
            // while the first tab sits flush.
            layoutParams.setMargins(30, 0, 0, 0);
            if (i != 0) {
                viewCount[i].setLayoutParams(layoutParams);
            }
            // Labels are one-based, so route index 0 shows 1.
            viewCount[i].setText(i + 1 + "");
            //add view count to viewgroup
            llRounterInfor.addView(viewCount[i]);
            // The listener needs a value that does not change, so it captures this copy of i
            // rather than the loop variable.
            final int finalI = i;
            viewCount[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //set click item
                    setonClickView(viewCount, finalI);
                }
            });
        }
        // performClick takes the same path as a user tap, so the initial tab is highlighted and
        // its steps are listed.
        viewCount[selectRouter].performClick();
    }

    /**
     * Each call first paints all tabs with background_ccc and then highlights the tab at count, so
     * exactly one tab stays highlighted.
     */
    private void setonClickView(TextView[] viewCount, int count) {
        Example mex = TaskPostRawJsonRouterObject.example;
        //reset view router
        for (int i = 0; i < viewCount.length; i++) {
            viewCount[i].setBackgroundColor(getResources().getColor(R.color.background_ccc));
            viewCount[i].setTextColor(getResources().getColor(R.color.white));
        }
        //set view router new
        viewCount[count].setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        viewCount[count].setTextColor(getResources().getColor(R.color.white));
        //infomation router
        String safePoint ;
        // A route without a safe point is shown as 0.0.
        if(mex.getRoutes().get(count).getSafePoint()!=null){
            safePoint = ""+mex.getRoutes().get(count).getSafePoint();
        }else {
            safePoint ="0.0";
        }
        String lineRouter = getString(R.string.router_safe_point) + " : " + safePoint + ", "
                + getString(R.string.router_distance) + " : " + mex.getRoutes().get(count).getDistance() + "\n" + getString(R.string.router_summary) + " :" + mex.getRoutes().get(count).getSummary();
        tvRouterInfor.setText(lineRouter);
        Route route = mex.getRoutes().get(count);
        int size = route.getSteps().size();
        // A fresh list and adapter are built on every call, so the previous route's steps never
        // mix with the new ones.
        listIntrustion = new ArrayList<>();
        //add list step new
        for (int i = 0; i < size; i++) {
            listIntrustion.add(route.getSteps().get(i).getHtmlInstructions());
            Log.wtf("HTLM instruction", route.getSteps().get(i).getHtmlInstructions());
        }
        adapter = new RounterAdapter(this, listIntrustion);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void respondFromTask(JSONObject jsonObject, int TRACK) {

    }
}
