// Stand-in for the chat SDK's login screen (a chat sign-in service): a plain screen that says what it stands for.
package com.ralberia.chatsdk.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatSDKLoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Chat login (stand-in for the chat SDK's login screen)");
        setContentView(text);
    }
}
