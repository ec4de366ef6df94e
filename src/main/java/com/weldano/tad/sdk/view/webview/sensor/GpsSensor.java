/*
 * Collects location fixes from both the GPS and network providers, formats each as a
 * pipe-separated string chosen by dataMask, and passes it to SensorCallback.onGpsLocationChanged.
 * The constructor seeds lastLocation from the best enabled provider's cached fix. start registers
 * both providers and, when a cached fix exists, has a LocationHandler replay it shortly after.
 * LocationHandler reads running, listener and lastLocation directly. In single-update mode the
 * first fresh fix stops everything.
 */
package com.weldano.tad.sdk.view.webview.sensor;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.view.webview.SensorCallback;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * GPS 센서 리스너
 */
public class GpsSensor implements LocationListener {
    private LocationManager locationManager;
    private Criteria criteria;
    private Boolean singleUpdate = false;
    Location lastLocation = null;
    Boolean running = false;
    private long minTime = 1000;
    private LocationHandler handler = null;
    private int dataMask = 0;
    SensorCallback listener;
    Geocoder geocoder;

    public GpsSensor(Context context, SensorCallback listener, boolean singleUpdate) {
        geocoder = new Geocoder(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
        this.singleUpdate = singleUpdate;
        initProvider();
    }

    /**
     * Only the first match is used, and its address lines from 0 to getMaxAddressLineIndex are
     * joined with no separator. A null or empty result or an IOException gives an empty string.
     */
    private String reverseGeocode(Location location) {
        StringBuffer ret = new StringBuffer();
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null) {
                Iterator<Address> iterator = addresses.iterator();
                if (iterator != null && iterator.hasNext()) {
                    final Address address = iterator.next();
                    for (int i = 0; i < address.getMaxAddressLineIndex() + 1; i++) {
                        ret.append(address.getAddressLine(i));
                    }
                }
            }
        } catch (IOException ex) {
            TadLog.error("!E0118: failed to get location information:" + ex.getLocalizedMessage(), ex);
        }
        return ret.toString();
    }

    /**
     * The leading number is the mask itself, and each optional field is keyed by its bit value.
     * Example: mask 0x0C gives "12|0:lat,lon|4:speed|8:bearing". Mask 0 gives only "0|0:lat,lon".
     */
    String formatLocation(Location location) {
        StringBuffer ret = new StringBuffer();
        ret.append(dataMask);                                                               //데이타 플래그 정보 0|0:latitude,longitude
        ret.append('|');
        ret.append(0).append(':').append(location.getLatitude()).append(',').append(location.getLongitude());
        if ((dataMask & 0x01) > 0) {
            ret.append('|');
            ret.append(1).append(':').append(reverseGeocode(location));                      //역지오 코딩된 주소값 1: 주소
        }
        if ((dataMask & 0x02) > 0) {
            ret.append('|');
            ret.append(2).append(':').append(location.getTime());                             //측정시간 2:timestamp
        }
        if ((dataMask & 0x04) > 0) {
            ret.append('|');
            ret.append(4).append(':').append(location.getSpeed());                            //속도 4:SPEED (m/sec)
        }
        if ((dataMask & 0x08) > 0) {
            ret.append('|');
            ret.append(8).append(':').append(location.getBearing());                          //방향 8값:방향(azimuth)
        }
        return ret.toString();
    }

    public void initProvider() {
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);

        // Only enabled providers are considered. When none qualifies or it holds no cached fix,
        // lastLocation keeps its previous value.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider != null) {
            Location lastKnownLoc = locationManager.getLastKnownLocation(provider);
            if (lastKnownLoc != null) {
                lastLocation = new Location(lastKnownLoc);
            }
        }
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public void setDataMask(int dataMask) {
        this.dataMask = dataMask;
    }

    public boolean isRunning() {
        return this.running;
    }

    /**
     * The handler is built here, so start must run on a thread with a Looper. If that constructor
     * or either provider registration throws, the catch calls stop, which sets running to false,
     * and start returns false.
     */
    public boolean start() {
        try {
            if (locationManager != null) {
                running = true;
                handler = new LocationHandler(this);

                if (singleUpdate) {
                    //한번만 업데이트
                    this.minTime = 0;
                    if (this.lastLocation != null) {
                        //이전 위치 정보가 있다면 1초 후 알려주도록 한다.
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                }

                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, 0, this);     // 업데이트 주기
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, 0, this);     // 업데이트 주기


                // LocationHandler ignores the message code, so with single update and a cached
                // fix, the cached location is reported at 100 ms and again at 1000 ms unless a
                // fresh fix stops the sensor first.
                if (lastLocation != null) {
                    handler.sendEmptyMessageDelayed(1, 100);
                }
            }
        } catch (Throwable ex) {
            TadLog.error("!E0115: failed to start gps sensor" + ex.getMessage(), ex);
            // Also removes a provider's registration that succeeded before the failure.
            stop();
        }

        return running;
    }

    public void stop() {
        try {
            if (locationManager != null) {
                running = false;
                handler.removeMessages(0); //핸들러 중지
                handler.removeMessages(1); //핸들러 중지
                locationManager.removeUpdates(this);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        if (location != null) {
            try {
                // Every fix from either provider is reported. Storing it means a still-pending
                // handler message replays this newer fix, not the cached one. Exceptions from the
                // callback are swallowed.
                lastLocation = location;

                if (listener != null) {
                    listener.onGpsLocationChanged(formatLocation(location));
                }

                if (singleUpdate) {
                    this.stop();
                }
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

}
