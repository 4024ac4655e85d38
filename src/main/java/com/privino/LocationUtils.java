/*
 * Keeps the device's last known latitude and longitude in static fields, which stay 0.0 until a
 * fix is found. updateLocation prefers GPS: when that provider is enabled, it copies its last
 * known fix and returns without registering anything. Otherwise it registers the shared network
 * listener for updates every 1000 ms with no minimum distance, then copies the network provider's
 * last known fix.
 */
package com.privino;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 处理地理定位信息的类
 *
 */
public class LocationUtils
{
    /**纬度*/
    protected static double latitude = 0.0D;
    /**经度*/
    protected static double longitude = 0.0D;
    /**网络定位的监听器，重复注册只更新同一个请求*/
    private static final AdLocationListener networkListener = new AdLocationListener();

    /**
     * Any exception, such as a SecurityException from a missing location permission, is caught; a
     * warning is logged only while latitude is still 0.0.
     */
    public static void updateLocation(Context context)
    {
        try
        {
            //获取LocationManager服务，LocationManager系统服务提供在可用的位置提供者之上运行的API，用来获取当前的位置
            LocationManager locationManager = (LocationManager)context.getSystemService(
                    Context.LOCATION_SERVICE);
            //GPS开启时使用GPS位置
            if (locationManager.isProviderEnabled("gps"))
            {
                //记录最后更新gps的位置的数据
                Location lastKnownLocation = locationManager.getLastKnownLocation("gps");
                // A null last fix keeps the previously stored coordinates.
                if (lastKnownLocation != null)
                {
                    latitude = lastKnownLocation.getLatitude();
                    longitude = lastKnownLocation.getLongitude();
                }
                return;
            }
            //注册监听Network Location变化的监听器
            locationManager.requestLocationUpdates("network", 1000L, 0.0F, networkListener);
            //记录最后更新Network的位置的数据
            Location lastKnownLocation = locationManager.getLastKnownLocation("network");
            if (lastKnownLocation != null)
            {
                latitude = lastKnownLocation.getLatitude();
                longitude = lastKnownLocation.getLongitude();
            }
        }
        catch (Exception e)
        {

            if (latitude == 0.0D)
                try
                {
                    AdLog.logWarn(AdManager.logTag + " " + "Geographical location information for error");
                }
                catch (Exception ignored)
                {
                }
        }
    }
}
