/*
 * Plays the tutorial video in a WebView and closes when the skip button is pressed. onCreate wraps
 * the link from string resources in an HTML page whose iframe fills the whole view, then loads
 * that page as inline data.
 */
package com.ralrotor.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralrotor.R;

import org.json.JSONObject;

public class PlayTutorialActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_tutorial);
        getActivity().setTitle(getString(R.string.tutorial));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        String url = getString(R.string.youtube_link_tutorial);

        String mimeType = "text/html";
        String encoding = "utf-8";
        // The src value is inserted without quotes, so the link text must not contain spaces or
        // other characters that would end the attribute.
        String emb = "<html><body style=\"margin:0 0 0 0; padding:0 0 0 0;\"><iframe width=100% height=100% " +
                "src=" + url +
                " frameborder=0 allowfullscreen></iframe></body></html>";
        Log.wtf("LINK",emb );

        WebView displayVideo;
        TextView tvTutorial;
        tvTutorial=(TextView)findViewById(R.id.tv_tutorial);
        tvTutorial.setText(getString(R.string.tutorial));
        displayVideo = (WebView) findViewById(R.id.webView);
        displayVideo.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = displayVideo.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Scripts in the loaded page and its iframe only run with JavaScript turned on.
        webSettings.setJavaScriptEnabled(true);
        // Loads the HTML string directly rather than a URL, using the MIME type and encoding set
        // above.
        displayVideo.loadData(emb, mimeType, encoding);
        findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


    }

    /**
     * This screen starts no task, so there is no reply to handle.
     */
    @Override
    public void respondFromTask(JSONObject respond, int TRACK) {

    }

    /**
     * Returns true without inflating anything, so this screen adds no items to the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

}
