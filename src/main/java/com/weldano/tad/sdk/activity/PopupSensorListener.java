/*
 * Turns sensor callbacks into javascript: URLs loaded in the popup's WebView, calling page
 * functions such as shake, accelerometer or gps with the readings as arguments. Most handlers send
 * only while the WebView is visible, so a hidden page gets no readings, while onSensorStateChanged
 * sends regardless. Every call is wrapped so a failure is logged with its own error code instead
 * of reaching the sensor source.
 */
package com.weldano.tad.sdk.activity;

import android.view.View;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.webview.SensorCallback;

class PopupSensorListener implements SensorCallback {
    final PopupWebviewActivity activity;

    PopupSensorListener(PopupWebviewActivity popupwebviewactivity) {
        activity = popupwebviewactivity;
    }

    @Override
    public void onShake() {
        try {
            if (activity.webView.getVisibility() == View.VISIBLE) {
                activity.webView.loadUrl("javascript:shake()");
            }
        } catch (Exception exception) {
            TadLog.error(
                "!E0030: Error Call Javascript shake", exception);
        }
    }

    @Override
    public void onAccelerometerChanged(float x, float y, float z) {
        try {
            if (activity.webView.getVisibility() == View.VISIBLE) {
                // Floats are joined with Float.toString, so x=0.5f, y=-9.8f and z=1.0f give
                // javascript:accelerometer(0.5,-9.8,1.0).
                activity.webView.loadUrl("javascript:accelerometer(" + x + "," + y + "," + z + ")");
            }
        } catch (Exception exception) {
            TadLog.error(
                "!E0025: Error Call Javascript accelerometer", exception);
        }
    }

    @Override
    public void onTiltChanged(int tilt) {
        try {
            if (activity.webView.getVisibility() == View.VISIBLE) {
                // The tilt integer is passed unchanged; tilt 3 yields
                // javascript:gravity_single_way(3).
                activity.webView.loadUrl("javascript:gravity_single_way(" + tilt + ")");
            }

        } catch (Exception exception) {
            TadLog.error(
                "!E0026: Error Call Javascript gravity_single", exception);
        }
    }

    @Override
    public void onSensorStateChanged(int mode, boolean enabled) {
        // The page gets the flag as a number, so mode 2 with enabled true becomes
        // javascript:notify_enable(2,1).
        int enabledFlag = enabled ? 1 : 0;
        try {
            // There is no visibility check here, so state changes reach the page even while the
            // WebView is hidden.
            activity.webView.loadUrl("javascript:notify_enable(" + mode + "," + enabledFlag + ")");
        } catch (Exception exception) {
            TadLog.error(
                "!E0024: Error Call Javascript shake", exception);
        }
    }

    @Override
    public void onGpsLocationChanged(String location) {
        try {
            // A null location is dropped rather than sent as the text null.
            if (location != null && activity.webView.getVisibility() == View.VISIBLE) {
                // The text goes inside single quotes without escaping, so a quote in location ends the
                // string literal.
                activity.webView.loadUrl("javascript:gps('" + location + "')");
            }

        } catch (Exception exception) {
            TadLog.error(
                "!E0027: Error Call Javascript gps", exception);
        }
    }

    @Override
    public void onMagneticChanged(float x, float y, float z) {
        try {
            if (activity.webView.getVisibility() == View.VISIBLE) {
                activity.webView.loadUrl("javascript:magnetic(" + x + "," + y + "," + z + ")");
            }
        } catch (Exception exception) {
            TadLog.error(
                "!E0028: Error Call Javascript magnetic", exception);
        }

    }

    @Override
    public void onOrientationChanged(float x, float y, float z) {
        try {
            if (activity.webView.getVisibility() == View.VISIBLE) {
                // Same three-float format as accelerometer, sent to the orientation function.
                activity.webView.loadUrl("javascript:orientation(" + x + "," + y + "," + z + ")");
            }
        } catch (Exception exception) {
            TadLog.error(
                "!E0029: Error Call Javascript orientation", exception);
        }
    }
}
