/*
 * Obtains the device location through the platform LocationManager, passes results to registered
 * listeners, and can post a location to the server. One shared instance, built on the first
 * getInstance call, owns the listener list and one platform LocationListener. startLocationUpdates
 * picks a provider, subscribes that listener and replays the last known fix; stopLocationUpdates
 * unsubscribes it. Fixes, provider changes, error codes and report results all reach callers
 * through ILocationUpdateListener.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.net.HttpsUtils;
import com.quavovo.hsing.utils.net.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取经纬度工具类
 */
public class LocationUtil
{
// 位置管理器
private LocationManager locationManager = null;
// 位置监听器
private LocationListener locationListener = null;
// 位置监听提供者
private String provider = null;

private ArrayList<ILocationUpdateListener> listeners = null;

private static LocationUtil instance;

public interface ILocationUpdateListener
{
    /**
     * isCachedValue is true for a last known fix replayed from the provider and false for a live
     * update; location is null when the provider is disabled.
     */
    void onLocationChanged2(Location location, boolean isCachedValue);

    void onReportResult(boolean result);

    /**
     * errno is 0 when there is no network connection and 1 when no provider is usable or
     * permission is refused.
     */
    void onLocationError(int errno);
}

/**
 * A null location sends nothing; otherwise the coordinates are posted with the session token, and
 * each listener hears true only when the response code is 200.
 */
public void reportLocation(Location location)
{
    if (location != null)
    {
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("action",
                "user.reportLBS");
        parameters.put("token", HSingApplication.getInstance()
                .getToken());
        parameters.put("long", location.getLongitude());
        parameters.put("lat", location.getLatitude());
        HttpsUtils.sendRequest(Constants.indexPhpUrl,
                "user.reportLBS",
                HttpsUtils.HttpMethod.POST, parameters,
                new HttpsUtils.OnHttpsRequestListener<String>()
                {
                    @Override
                    public void onResult(int errno, String content,
                                         int operateTag, Object extraData)
                    {
                        boolean result = errno == 200;
                        if (listeners != null)
                        {
                            for (ILocationUpdateListener listener : listeners)
                            {
                                listener.onReportResult(result);
                            }
                        }
                    }
                }, 0, null);
    }
}

private LocationUtil(Context context)
{
    LogUtil.info("location=======", "LocationUtil 構造方法");

    listeners = new ArrayList<ILocationUpdateListener>();

    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // Forwards platform callbacks to every registered listener; status changes are ignored.
    locationListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(Location location)
        {
            if (listeners != null)
            {
                for (ILocationUpdateListener listener : listeners)
                {
                    listener.onLocationChanged2(location, false);
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider)
        {
            if (listeners != null)
            {
                for (ILocationUpdateListener listener : listeners)
                {
                    listener.onLocationChanged2(null, false);
                }
            }
        }

        @Override
        public void onProviderEnabled(String provider)
        {
            // On re-enabling, the provider's cached fix is replayed, which is null if it has none
            // yet.
            Location location = locationManager.getLastKnownLocation(provider);
            if (listeners != null)
            {
                for (ILocationUpdateListener listener : listeners)
                {
                    listener.onLocationChanged2(location, true);
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
        }
    };
}

/**
 * A context passed after the first call is ignored, since the instance is built only once.
 */
public static LocationUtil getInstance(Context context)
{
    if (instance == null)
    {
        synchronized (LocationUtil.class)
        {
            if (instance == null)
            {
                synchronized (LocationUtil.class)
                {
                    instance = new LocationUtil(context);
                }
            }
        }
    }
    return instance;
}

public void addListener(ILocationUpdateListener listener)
{
    // Duplicates are skipped, so each listener is notified once per event.
    if (listeners != null && !listeners.contains(listener))
    {
        listeners.add(listener);
    }
}

public void removeListener(ILocationUpdateListener listener)
{
    if (listeners != null)
    {
        listeners.remove(listener);
    }
}

public void startLocationUpdates()
{
    boolean networkConnected = NetUtil.isNetworkConnected();
    if (!networkConnected)
    {
        // 0: 无网络连接
        for(ILocationUpdateListener listener : listeners)
        {
            listener.onLocationError(0);
        }
        return;
    }
    // 获取位置信息提供者的状态，判断GPS或者网络定位是否开启
    boolean gpsEnabled = false;
    boolean netWorkEnabled = false;
    // If either check throws, a flag still false treats that provider as off.
    try
    {
        gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        netWorkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    catch
        (Exception e)
    {
        e.printStackTrace();
    }

    if (gpsEnabled || netWorkEnabled)
    {
        try
        {
            Location lastKnowLocation = null;
            // Network is preferred whenever it is enabled; GPS is used only when it is the sole
            // enabled provider.
            if (gpsEnabled && !netWorkEnabled)
            {
                lastKnowLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                provider = LocationManager.GPS_PROVIDER;
            }
            else if (!gpsEnabled && netWorkEnabled)
            {
                lastKnowLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                provider = LocationManager.NETWORK_PROVIDER;
            }
            else if (gpsEnabled && netWorkEnabled)
            {
                lastKnowLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                provider = LocationManager.NETWORK_PROVIDER;
            }

            // Updates come at most every 1,800,000 ms (30 minutes) and only after a move of 100
            // metres.
            if (!TextUtils.isEmpty(provider))
                locationManager.requestLocationUpdates(provider, 1800000, 100, locationListener);

            // The last known fix is delivered at once as a cached value, so listeners need not
            // wait for the first live update.
            if (lastKnowLocation != null && listeners != null)
            {
                for (ILocationUpdateListener listener : listeners)
                {
                    listener.onLocationChanged2(lastKnowLocation, true);
                }
            }
        }
        catch (SecurityException e)
        {
            // 1: 无法定位
            if (listeners != null)
            {
                for (ILocationUpdateListener listener : listeners)
                {
                    // A SecurityException here means location permission was not granted, and it
                    // is reported as error 1.
                    listener.onLocationError(1);
                }
            }
        }
    }
    else
    {
        for (ILocationUpdateListener listener : listeners)
        {
            listener.onLocationError(1);
        }
    }
}

public void stopLocationUpdates()
{
    if (locationManager != null)
    {
        locationManager.removeUpdates(locationListener);
    }
}
}
