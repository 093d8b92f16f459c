/*
 * Shows the splash layout and fades the logo and title in over one second on each resume. 2200 ms
 * after resume it opens MainActivity without a transition and finishes. The launch runs from a
 * handler runnable that onPause removes, so leaving early cancels it, and coming back restarts
 * both the fade and the full delay.
 */
package com.welvitor.parent.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

import com.welvitor.parental.R;

public class SplashActivity extends android.support.v7.app.AppCompatActivity {

    @SuppressWarnings("unused")
    private static final String TAG = "SplashActivity";
    private final Handler handler = new Handler();
    private final Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setClass(SplashActivity.this, MainActivity.class);
            startActivity(intent);
            overridePendingTransition(0, 0);
            // Finishing after the launch takes the splash out of the task, so back from the main
            // screen does not return here.
            SplashActivity.this.finish();
        }
    };

    private Animation createFadeAnimation(float fromAlpha, float toAlpha, int time) {
        Animation anim = new AlphaAnimation(fromAlpha, toAlpha);
        anim.setDuration(time);
        anim.setInterpolator(new AccelerateInterpolator());

        return anim;
    }

    private void startLogoAnimation() {
        View logo = findViewById(R.id.logo);
        View titleView = findViewById(R.id.app_title);

        AnimationSet animationSet = new AnimationSet(true);

        // Alpha goes from 0 to 1 over 1000 ms with an accelerating curve, starting at once.
        Animation anim = createFadeAnimation(0, 1, 1000);
        anim.setStartOffset(0);
        anim.setFillAfter(true);
        animationSet.addAnimation(anim);

        // The same set drives both views, so the logo and title fade in together.
        logo.startAnimation(animationSet);
        titleView.startAnimation(animationSet);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(launchRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLogoAnimation();
        handler.postDelayed(launchRunnable, 2200);
    }
}
