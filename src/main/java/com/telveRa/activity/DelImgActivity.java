/*
 * The activity is meant to be started for a result. On delete it echoes back both extras it
 * received: the position unchanged (0 when it was missing) and the uri. Leaving by back gives the
 * caller RESULT_CANCELED with no data.
 */
package com.telveRa.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.telveRa.R;
import com.telveRa.util.ImageViewUtils;

/**
 * Shows the picture of the "uri" extra; delete returns RESULT_OK with the "position" it was given,
 * so that UploadPicActivity removes that picture.
 */
public class DelImgActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_del_img);
        ImageView ivImg = (ImageView) findViewById(R.id.iv_img);
        new ImageViewUtils().displayImage(this, getIntent().getStringExtra("uri"), ivImg);
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The position is returned as given, so the caller can match the result to the
                // picture it opened.
                data.putExtra("position", getIntent().getIntExtra("position", 0));
                data.putExtra("uri", getIntent().getStringExtra("uri"));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
