/*
 * Base screen for the app's activities that sets up shared UI and a repeating background alarm.
 * onCreate stores the context, gets the chat UI helper and schedules the alarm. The overridden
 * setContentView initializes the Facebook SDK, inflates the layout and binds the toolbar, so a
 * subclass has a toolbar as soon as it sets its layout. Snackbar, alert, title and resource
 * helpers give subclasses one common way to show feedback. Subclasses must implement
 * respondFromTask to receive TaskPostToServer results.
 */
package com.ralrotor.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.ralberia.chatsdk.Utils.helper.ChatSDKUiHelper;
import com.ralberia.chatsdk.network.AbstractNetworkAdapter;
import com.ralberia.chatsdk.network.BNetworkManager;
import com.facebook.FacebookSdk;
import com.ralrotor.R;
import com.ralrotor.logger.SLog;
import com.ralrotor.service.AlarmReceiver;
import com.ralrotor.task.TaskPostToServer;

import java.util.Calendar;

public abstract class BaseActivity extends AppCompatActivity implements TaskPostToServer.RespondFromPostTask {

    /**
     * Class name in upper case, used as the log tag for the shared helpers.
     */
    public static final String TAG = BaseActivity.class.getName().toUpperCase();
    public static final String PASSWORDCHAT = "CHAT_PASSWORD_PLACEHOLDER";
    protected Context mContext;
    protected ChatSDKUiHelper chatSDKUiHelper;
    public AlarmManager alarmManager;

    /**
     * Hold the intent and pending broadcast from the latest setAlarm call.
     */
    Intent alarmIntent;
    PendingIntent pendingIntent;

    /**
     * Runs for every subclass, so each new activity instance schedules the alarm again.
     */
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        chatSDKUiHelper = ChatSDKUiHelper.getInstance().get(this);
        setAlarm();
    }

    /**
     * The SDK is initialized before inflation, and the toolbar is looked up only after the layout
     * exists.
     */
    @Override
    public void setContentView(int layoutResID) {
        // Setup to use the Facebook SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        super.setContentView(layoutResID);
        initToolbar();
    }

    public Activity getActivity(){
        return this;
    }

    private Toolbar toolbar;

    public void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
    }

    /**
     * Depends on initToolbar having installed the toolbar as the support action bar.
     */
    public void setToolbarBack(boolean isBack){
        getSupportActionBar().setDisplayHomeAsUpEnabled(isBack);
        getSupportActionBar().setDisplayShowHomeEnabled(isBack);
    }

    public AbstractNetworkAdapter getNetworkAdapter() {
        return BNetworkManager.sharedManager().getNetworkAdapter();
    }


    /**
     * A Snackbar needs an anchor view, so the focused view is used; with no focused view nothing
     * is shown and only a log line is written. color true gives white text for success and false
     * gives red for errors; timeToShow is a Snackbar duration constant such as LENGTH_SHORT.
     */
    protected void showSnackbar(String msg, boolean color, int timeToShow) {
        if(getCurrentFocus() != null) {
            Snackbar snack = Snackbar.make(getCurrentFocus(),msg, timeToShow);
            TextView tv = (TextView) snack.getView().findViewById(R.id.snackbar_text);
            if (color) {
                tv.setTextColor(Color.WHITE);
            } else {
                tv.setTextColor(Color.RED);
            }
            snack.show();
        }else{
            SLog.logWtf(TAG, "show snackbar error");
        }
    }

    /**
     * The toolbar must already be bound by setContentView and must contain text_tittle and
     * btn_back; the back button runs onBackPressed.
     */
    protected void setCustomeTitle(String smg) {
        TextView tvtitle = (TextView) toolbar.findViewById(R.id.text_tittle);
        tvtitle.setText(smg);
        toolbar.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Not cancelable, so the dialog closes only through its OK button.
     */
    protected void showAlert(String msg){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.app_name))
                .setMessage(msg)
                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }

    /**
     * Resolved through the application context rather than this activity.
     */
    protected String getCustomString(int idR) {
        return getApplicationContext().getResources().getString(idR);
    }

    protected Drawable getCustomDrawable(int idR) {
        return getApplicationContext().getResources().getDrawable(idR);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Uses request code 0 and the same intent every time, so AlarmManager replaces the earlier
     * alarm for this PendingIntent instead of adding another one.
     */
    public void setAlarm(){
        alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        alarmIntent = new Intent(this, AlarmReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);

        Calendar alarmStartTime = Calendar.getInstance();
        // Adding zero minutes leaves the start time at now, so the first broadcast fires right
        // away.
        alarmStartTime.add(Calendar.MINUTE, 0);
        // RTC uses wall-clock time and does not wake the device.
        alarmManager.setRepeating(AlarmManager.RTC,
                alarmStartTime .getTimeInMillis(),
                getInterval(),
                pendingIntent);
        Log.i(TAG, "Alarms set every two minutes.");
    }

    /**
     * 1000 ms times 120 gives 120000 ms, which is two minutes.
     */
    private int getInterval(){
        int milliseconds = 1000;
        return milliseconds * 120;
    }

}
