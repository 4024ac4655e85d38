/*
 * Tests LocationUtils.updateLocation with a shadowed LocationManager. With GPS on, the last GPS
 * location is copied into the static latitude and longitude. Without GPS, a network listener is
 * registered only once, and a simulated fix reaches the fields after the main looper runs.
 */
package com.privino;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private final ShadowLocationManager locations =
      shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));

  private static Location at(String provider, double latitude, double longitude) {
    Location location = new Location(provider);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setTime(System.currentTimeMillis());
    return location;
  }

  @Test
  public void gpsKeepsItsLastKnownLocation() {
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(LocationManager.GPS_PROVIDER, 39.9, 116.4));
    LocationUtils.updateLocation(app);
    // A delta of 0 means the values must be copied exactly.
    assertEquals(39.9, LocationUtils.latitude, 0.0);
    assertEquals(116.4, LocationUtils.longitude, 0.0);
  }

  @Test
  public void withoutGpsTheNetworkListenerKeepsLocationCurrent() {
    locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    // Called twice to check that a second call adds no second listener.
    LocationUtils.updateLocation(app);
    LocationUtils.updateLocation(app);
    assertEquals(1, locations.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
    locations.simulateLocation(at(LocationManager.NETWORK_PROVIDER, 22.5, 114.1));
    // The listener was registered from the main thread, so the simulated fix is delivered only
    // when that thread's looper runs.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(22.5, LocationUtils.latitude, 0.0);
    assertEquals(114.1, LocationUtils.longitude, 0.0);
  }
}
