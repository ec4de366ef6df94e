package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class BannerController implements AdController {

  boolean bannerHidden = false;
  boolean drawHalted = false;

  Context context;
  RelativeLayout bannerLayout;

  AdInfo controllerBar;

  boolean adReceived = false;

  boolean fetchInProgress = false;

  AdListener adListener;

  /**
   * Unbounded, so put() never blocks the caller, the UI thread included when BannerHandler
   * enqueues while the worker is still busy; the worker takes the events in order.
   */
  private final BlockingQueue queue = new LinkedBlockingQueue();

  private BannerConnectorThread asyncThread = new BannerConnectorThread(this, "T Ad Asynchronizer", queue);

  boolean closed;

  /**
   * Constructor of BannerController
   * 
   * @param context A valid context.
   * @param bannerLayout An ViewGroup, that will be contaned banners
   * @param message Internal message
   */
  public BannerController(Context context, RelativeLayout bannerLayout, Message message) {
    this.context = context;
    this.bannerLayout = bannerLayout;

    // Measured now, so a layout that has not been laid out yet has zero size and gets DOWN.
    this.controllerBar = new AdInfo(queue, getBannerDirection(this.bannerLayout));

    asyncThread.start();
  }

  /**
   * UP when the view's vertical centre lies above half the screen height. For example, with height
   * 1920 and a view at y 100 with height 200, the centre is 200, which is less than 960, so UP.
   */
  private AdPosition getBannerDirection(View containerView) {
    AdPosition direction = AdPosition.DOWN;

    int[] location = new int[2];

    int screenHeight = containerView.getContext().getResources().getDisplayMetrics().heightPixels;

    int width = containerView.getWidth();
    int height = containerView.getHeight();
    if (width == 0 || height == 0) {
      return direction;
    }

    containerView.getLocationOnScreen(location);

    int viewCenterY = location[1] + height / 2;

    direction = screenHeight / 2 > viewCenterY ? AdPosition.UP : AdPosition.DOWN;
    return direction;
  }

  /**
   * Notifies the listener of a failure on the UI thread
   * 
   * @param reason The failure reason
   */
  void notifyFailed(AdListenerResponse reason) {
    // Can be called from the worker; the listener is then called on the handler's looper thread.
    handler.sendMessage(handler.obtainMessage(BannerEvent.SendToDevOnFail.ordinal(), reason));
  }

  /**
   * Enqueue one operation to asynchronous thread
   * 
   * @param event A one of AsyncEvent operation
   */
  void enqueue(AsyncEvent event) {
    // A worker that has exited through Exit, an interrupt or close() is replaced before the put,
    // so the queued event has a consumer.
    try {
      if (!asyncThread.isAlive()) {
        asyncThread = new BannerConnectorThread(this, "T Ad Asynchronizer", queue);
        asyncThread.start();
      }
      TadLog.info("in asynchronizationManager >> queue.put(" + event + ")");
      queue.put(event);
      TadLog.info("in asynchronizationManager >> queue puted : " + event);
    } catch (InterruptedException e) {
      // An interrupted put drops the event.
      TadLog.error("!E0178:T Ad Queue failed", e);
    }
  }

  /**
   * Handles banner events on the UI thread
   */
  final Handler handler = new BannerHandler(this);

  /**
   * Check whether this controller has been closed
   * 
   * @return true if closed
   */
  final boolean isClosed() {
    return closed;
  }

  /**
   * Load the house banner
   */
  public void initHouseBanner() {
    handler.obtainMessage(BannerEvent.HouaseBannerInit.ordinal()).sendToTarget();
  }

  @Override
  public void onVisibilityChanged(final int visibility) {
    TadLog.info("setVisibility, Visiblity" + bannerLayout.getVisibility() + ", isshown?"
        + bannerLayout.isShown());
  }

  @Override
  public void setAdListener(AdListener adListener) {
    this.adListener = adListener;
  }

  @Override
  public boolean isReady() {
    return true;
  }

  @Override
  public void close() {
    // Set first; BannerHandler checks it after every message and then calls close() again.
    closed = true;

    controllerBar.release();
    try {
      if (asyncThread.isAlive()) {
        asyncThread.interrupt();
      }
    } catch (Throwable e) {
      TadLog.error("*adAsyncManager closed", e);
    }
    try {
      // Discards an event the worker has not taken yet.
      queue.clear();
    } catch (Throwable e) {
      TadLog.error("*a queue of the adAsyncManager closed", e);
    }
  }

  @Override
  public boolean isAllowed(String permission, String permissionDesc, int grantReq) {

    return true;
  }
}
