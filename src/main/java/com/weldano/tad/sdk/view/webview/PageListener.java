package com.weldano.tad.sdk.view.webview;

import com.weldano.tad.sdk.view.PopupCallback;

/**
 * Page start and finish notices from WebPageClient; onAction (close the popup) comes from PopupCallback.
 */
public interface PageListener extends PopupCallback {
    void onPageStarted();
    void onPageFinished();
}
