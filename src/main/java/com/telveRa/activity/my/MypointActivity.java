/*
 * Displays a point count passed in by the caller. onCreate reads the int extra "my_point" from the
 * launching intent and shows it as text in the my_point view.
 */
package com.telveRa.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.telveRa.R;

public class MypointActivity extends AppCompatActivity {

    private TextView my_point;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypoint);
        // The my_point id must be in activity_mypoint, since setText below uses the result
        // directly.
        my_point=(TextView)findViewById(R.id.my_point);
        //获取启动本页面的Intent
        Intent intent = getIntent();
        //读取传入的积分，缺省为-1
        int intValue=intent.getIntExtra("my_point",-1);
        //int转string
        // When the extra is missing, the screen shows -1.
        my_point.setText(Integer.toString(intValue));
    }
}
