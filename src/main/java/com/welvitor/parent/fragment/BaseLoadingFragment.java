/*
 * Shows a loading layout with a status text and a reload button, and turns a load that runs too
 * long into a timeout. showLoading sets the loading flag and schedules timeoutRunnable on the
 * handler. showLoadingMessage or hideLoading clears the flag, cancels that runnable, and then
 * either hides the layout or shows a red error with the reload button. If the timeout fires first,
 * it clears the flag and calls onLoadTimeout. Until a subclass calls initLoadingViews, only the
 * flag and the timeout change, because the views are still null.
 */
package com.welvitor.parent.fragment;

import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvitor.parental.R;
import com.welvitor.shared.fragment.BaseFragment;

import java.util.concurrent.TimeUnit;

public abstract class BaseLoadingFragment extends BaseFragment {
    private TextView loadingStatus;
    private View loadingLayout;
    private Button reloadButton;
    private boolean loading;
    /**
     * The flag is cleared before onLoadTimeout runs, so isLoading already reports false inside the
     * subclass handler.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            loading = false;
            onLoadTimeout();
        }
    };
    private Handler handler = new Handler();

    protected void showLoading(long timeout) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
            loadingStatus.setText(R.string.loading);
            loadingStatus.setTextColor(Color.BLACK);
            reloadButton.setVisibility(View.GONE);
        }
        loading = true;
        // removeCallbacks in showLoadingMessage cancels every posted copy of timeoutRunnable, not
        // just the latest one.
        handler.postDelayed(timeoutRunnable, timeout);
    }

    abstract void loadDevices();

    abstract void onLoadTimeout();

    protected void startLoadingWithTimeout() {
        showLoading(TimeUnit.SECONDS.toMillis(15));
    }

    protected void hideLoading() {
        showLoadingMessage(null);
    }

    protected boolean isLoading() {
        return loading;
    }

    public void initLoadingViews(View view) {
        loadingStatus = view.findViewById(R.id.txt_loading_status);
        loadingLayout = view.findViewById(R.id.loading_layout);
        reloadButton = view.findViewById(R.id.btn_reload);

        // Reload retries through the subclass's loadDevices, which shows the loading layout again.
        reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDevices();
            }
        });
    }

    // An empty message hides the loading layout, otherwise the message is shown as an error
    protected void showLoadingMessage(final String message) {
        loading = false;
        // The flag and timeout are cleared at once, while the view change is posted to run on the
        // layout's own thread.
        handler.removeCallbacks(timeoutRunnable);
        if (loadingLayout != null) {
            loadingLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(message)) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                    else {
                        reloadButton.setVisibility(View.VISIBLE);
                        loadingStatus.setText(message);
                        loadingStatus.setTextColor(Color.RED);
                    }
                }
            });
        }
    }
}
