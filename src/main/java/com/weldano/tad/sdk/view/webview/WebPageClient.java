/*
 * Routes navigation inside a WebView. Page start and finish events go straight to the
 * PageListener. Each URL the page tries to load is sorted as video, http/https or other: video
 * opens IntroVideoActivity, http/https loads in place, and any other scheme goes to the system as
 * an ACTION_VIEW intent. The listener's onAction runs after either launch.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldano.tad.sdk.IntroVideoActivity;

public class WebPageClient extends WebViewClient {
    private PageListener listener;

    public WebPageClient(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        listener.onPageFinished();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        listener.onPageStarted();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isVideoUrl(url)) {
            return openVideo(view, url);
        } else if (isHttpUrl(url)) {
            return false;
        } else {
            return openExternal(view, url);
        }
    }

    private boolean openExternal(WebView view, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The flag lets startActivity work from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
            listener.onAction();
        } catch (Exception ex) {
            // 실행 실패 시 무시
        }
        // True is returned even when the launch threw, so the WebView never tries to load a
        // non-web scheme; in that case onAction is skipped.
        return true;
    }

    private boolean isHttpUrl(String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            // The scheme is the text before the first colon. For example, "tel:123" gives tel and
            // goes to openExternal, and a URL with no colon also goes there.
            int index = url.indexOf(":");
            if (index > 0) {
                String scheme = url.substring(0, index);
                ret = scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https");
            }
        }
        return ret;
    }

    private boolean openVideo(WebView view, String url) {
        Uri u = Uri.parse(url);
        Context context = view.getContext();
        context.startActivity(new Intent(null, u, context, IntroVideoActivity.class));
        listener.onAction();
        return true;
    }

    private boolean isVideoUrl(String url) {
        boolean ret = false;
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("?");
            if (index > 0) url = url.substring(0, index);
            if (url.length() > 4) {
                String startString = url.substring(0, 4);
                String endString = url.substring(url.length() - 4);
                ret = startString.equals("rtsp") ||
                        endString.equalsIgnoreCase(".mp4") ||
                        endString.equalsIgnoreCase(".avi") ||
                        endString.equalsIgnoreCase(".3gp") ||
                        endString.equalsIgnoreCase(".skm") ||
                        endString.equalsIgnoreCase(".asf") ||
                        endString.equalsIgnoreCase(".wmv");
            }
        }
        return ret;
    }

}
