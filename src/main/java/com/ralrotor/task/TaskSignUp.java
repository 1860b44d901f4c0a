/*
 * Runs in AsyncTask order: onPreExecute shows a loading dialog on the UI thread, doInBackground
 * builds and sends the multipart POST, and onPostExecute closes the dialog and passes the response
 * on. A failed call leaves response null, so the listener is not called and the user sees only the
 * dialog close. If the activity does not implement SignUpListener, the cast throws
 * ClassCastException.
 */
package com.ralrotor.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.ralrotor.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts hashParams as multipart form fields; the value of "avatar" is a file path and is sent as
 * that file. The response goes to the activity, which must implement SignUpListener.
 */
public class TaskSignUp extends AsyncTask<Void, Void, Void> {
    public static String TAG = "TaskSignUp";
    private final OkHttpClient client = new OkHttpClient();
    ProgressDialog progressDialog;
    Response response = null;
    Activity activity;
    HashMap<String, String> hashParams;
    String url;

    public TaskSignUp(Activity activity, String url, HashMap<String, String> hashParams) {
        this.activity = activity;
        this.url = url;
        this.hashParams = hashParams;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.loading));
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, String> entry : hashParams.entrySet()) {
            // The key is compared ignoring case, so "Avatar" is also sent as a file.
            if (!entry.getKey().equalsIgnoreCase("avatar")) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            } else {
                // endsWith is case-sensitive: a.png is sent as image/png, while a.PNG or any other
                // name is sent as image/jpeg.
                final MediaType MEDIA_TYPE = MediaType.parse(entry.getValue().endsWith("png") ? "image/png" : "image/jpeg");
                // The whole path becomes the part's filename; a missing file surfaces as an
                // IOException during execute and is caught below.
                builder.addFormDataPart(entry.getKey(), entry.getValue(), RequestBody.create(MEDIA_TYPE, new File(entry.getValue())));
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .build();
        try {
            // execute blocks this background thread; a non-2xx reply still gives a response, which
            // is passed to the listener.
            response = client.newCall(request).execute();
        } catch (IOException e) {
            Log.wtf(TAG, e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // The dialog is closed before the listener runs, whether or not a response arrived.
        progressDialog.dismiss();
        if (response != null) {
            ((SignUpListener) activity).checkSignUp(response);
        }
        super.onPostExecute(aVoid);
    }

    public interface SignUpListener {
        void checkSignUp(Response response);
    }
}
