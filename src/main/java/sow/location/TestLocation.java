/*
 * Keeps a test GPS location as a "lat,lon" string in shared settings and returns it as a pair of
 * strings, caching the parsed pair in a static field. The setters clear that cache so the next
 * read parses the stored value again.
 */
package sow.location;

import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import sow.offerwall.AppContext;
import sow.cl.SharedSettings;

public class TestLocation {
  /**
   * Kept after the first read, until the next setTestLocation.
   */
  public static Pair<String, String> testLocation;

  public static void setTestLocation(double lat, double lon) {
    testLocation = null;
    // Both coordinates zero means clear: the empty string makes getTestLocation return null.
    if (lat == 0 && lon == 0) {
      new SharedSettings(AppContext.get()).putString("test_location_gps", "");
      return;
    }
    new SharedSettings(AppContext.get()).putString("test_location_gps", lat + "," + lon);
  }

  public static Pair<String, String> getTestLocation() {
    if (testLocation != null) {
      return testLocation;
    }
    String cached = new SharedSettings(AppContext.get()).getString("test_location_gps", "");
    if (!TextUtils.isEmpty(cached)) {
      try {
        String[] ps = cached.split(",");
        // Text that doesn't split into exactly two numbers leaves the cache null, so each call
        // re-reads the setting.
        if (ps != null && ps.length == 2) {
          double lat = Double.parseDouble(ps[0]);
          double lon = Double.parseDouble(ps[1]);
          // Re-formatting normalizes values, for example "12.5,3" gives ("12.5", "3.0").
          testLocation = Pair.create(String.valueOf(lat), String.valueOf(lon));
        }
      } catch (Exception ignored) {
      }
    }
    return testLocation;
  }

  public static void setTestLocation(String countryCode) {
    // "NUL" clears the stored test location
    if (TextUtils.equals(countryCode, "NUL")) {
      setTestLocation(0, 0);
      return;
    }
    CountryLocation city = CountryLocation.getCountryCode(countryCode);
    // Unknown codes change nothing; the previous test location stays in effect.
    if (city == null) {
      Log.w("SAN", "countryCode not found, pls use #setTestLocation(double lat, double lng)");
      return;
    }
    setTestLocation(city.lat, city.lng);
  }
}
