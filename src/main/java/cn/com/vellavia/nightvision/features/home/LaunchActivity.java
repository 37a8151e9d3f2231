/*
 * Shows the launch layout and, two seconds later, finishes itself and starts HomeActivity from the
 * Timer's background thread.
 */
package cn.com.vellavia.nightvision.features.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.com.vellavia.nightvision.R;
import cn.com.vellavia.nightvision.features.base.StatusBarUtil;

import java.util.Timer;
import java.util.TimerTask;

public class LaunchActivity extends AppCompatActivity {
    private final Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        StatusBarUtil.setTranslucentStatus(this);

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the timer thread after this single run.
                timer.cancel();
                LaunchActivity.this.finish();
                Intent intent = new Intent(LaunchActivity.this, HomeActivity.class);
                startActivity(intent);
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        // Leaving before the two seconds are up opens no home screen.
        timer.cancel();
        super.onDestroy();
    }
}
