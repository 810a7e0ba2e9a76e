/*
 * Shows the splash layout for two seconds, then opens MainActivity and finishes. A startup request
 * is sent at the same time, but the navigation does not wait for its result. The activity is
 * itself the Runnable posted to its own Handler, and it reports resume and pause to JPush.
 */
package cn.ralravex.shopping.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.ralravex.shopping.R;
import cn.ralravex.shopping.api.OneShopApi;
import cn.ralravex.shopping.task.PlainTask;

public class SplashActivity extends InstrumentedActivity implements Runnable{
    private Handler handler= new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Posted before the request starts, so the two-second delay does not depend on the
        // network.
        handler.postDelayed(this, 2000);
        fetchStartupData();
    }

    private void fetchStartupData() {
        PlainTask task = new PlainTask(this, OneShopApi.initialize());
        task.execute();
    }

    private void openActivity(Class<? extends Activity> clazz){
        Intent intent=new Intent(this, clazz);
        startActivity(intent);
    }


    @Override
    public void run() {
        openActivity(MainActivity.class);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending run means a splash destroyed within the two seconds never opens the
        // main screen.
        handler.removeCallbacks(this);
    }
}
