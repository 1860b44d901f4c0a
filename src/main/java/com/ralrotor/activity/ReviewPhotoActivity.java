package com.ralrotor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.ralrotor.R;
import com.ralrotor.utils.Constraint;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows a report's photo ("photo": a path or URL). Its owner ("isyour") picks another one with the
 * image picker; IMG then holds its path and the picker's result is handed back.
 */
public class ReviewPhotoActivity extends BaseActivity {

    /**
     * Empty until a photo is picked; ReportFragment posts it and clears it again.
     */
    public static String IMG = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_photo);
        setCustomeTitle(getString(R.string.review_photo));

        String photo = getIntent().getStringExtra("photo");
        if (photo != null) {
            ImageView imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
            if (photo.contains("http")) {
                Picasso.with(this).load(photo).into(imgPhoto);
            } else {
                Picasso.with(this).load(new File(photo)).into(imgPhoto);
            }
        }
        // The photo in ReportFragment opens this screen only for the owner, without the extra.
        if (getIntent().getBooleanExtra("isyour", true)) {
            findViewById(R.id.btnChoosePhoto).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ReviewPhotoActivity.this, AlbumSelectActivity.class);
                    intent.putExtra("limit", 1);
                    startActivityForResult(intent, Constraint.SELSECT_PHOTO);
                }
            });
        } else {
            findViewById(R.id.btnChoosePhoto).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constraint.SELSECT_PHOTO && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            IMG = images.get(0).path;
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void respondFromTask(JSONObject respond, int TRACK) {

    }
}
