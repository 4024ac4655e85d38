/*
 * Copies each location fix it is given into LocationUtils' static latitude and longitude, which
 * receiveAd sends with each request.
 */
package com.privino;

import android.location.Location;
import android.location.LocationListener;

/**
 * 网络定位的监听器，更新LocationUtils的经纬度
 */
class AdLocationListener implements LocationListener
{
  @Override
  public void onLocationChanged(Location location)
  {
    LocationUtils.latitude = location.getLatitude();
    LocationUtils.longitude = location.getLongitude();
  }
}
