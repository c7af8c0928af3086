package com.bravimex.pay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bravimex.hub.shellsdk.DevelopMode;
import com.bravimex.hub.shellsdk.ShellSDK;
import com.bravimex.pay.center.model.PayResult;
import com.bravimex.pay.manager.PayCompleteCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the pay tests share: the app's develop mode, a recording callback and a bounded wait. */
final class PayTestSupport {

    private PayTestSupport() {
    }

    static void setUpApp() {
        if (ShellSDK.getInstance().getCurrentDevelopMode() == null) {
            ShellSDK.getInstance().setCurrentDevelopMode(DevelopMode.Publish);
        }
    }

    static final class Results implements PayCompleteCallback {
        final List<PayResult> results = new ArrayList<PayResult>();

        @Override
        public void onPayCompleted(PayResult result) {
            results.add(result);
        }

        PayResult last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }
    }

    /** Idles the main looper until the condition holds (server calls run on worker threads). */
    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
