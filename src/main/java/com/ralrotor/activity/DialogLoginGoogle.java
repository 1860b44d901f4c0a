/*
 * An activity whose only behavior is the default creation, with no layout set.
 */
package com.ralrotor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DialogLoginGoogle extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
