package com.fenleren.fangke.location;

import android.location.Location;

public class LocationUtils {
  // Time span after which a location counts as significantly newer or older.
  private final static int CHECK_INTERVAL = 30 * 1000;

  /**
   * Determines whether one Location reading is better than the current
   * Location fix
   *
   * @param location            The new Location that you want to evaluate
   * @param currentBestLocation The current Location fix, to which you want to compare
   *                            the new one
   * @return true if the new Location is better, based on recency and accuracy.
   */
  public static boolean isBetterLocation(Location location,
                                         Location currentBestLocation) {
    // location itself must be non-null, because it is dereferenced below; only currentBestLocation
    // may be null.
    if (currentBestLocation == null) {
      // A new location is always better than no location
      return true;
    }

    // Check whether the new location fix is newer or older
    long timeDelta = location.getTime() - currentBestLocation.getTime();
    // Times are in milliseconds, so a delta of 45000 counts as significantly newer and -45000 as
    // significantly older.
    boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;
    boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
    boolean isNewer = timeDelta > 0;

    // If it's been more than thirty seconds since the current location,
    // use the new location
    if (isSignificantlyNewer) {
      return true;
      // If the new location is more than thirty seconds older, it must be worse
    } else if (isSignificantlyOlder) {
      return false;
    }

    // Check whether the new location fix is more or less accurate
    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation
        .getAccuracy());
    // Accuracy is a radius, so a larger value is worse. The int cast truncates: 10.0 against 10.6
    // gives 0, which is neither more nor less accurate.
    boolean isLessAccurate = accuracyDelta > 0;
    boolean isMoreAccurate = accuracyDelta < 0;
    boolean isSignificantlyLessAccurate = accuracyDelta > 200;

    // Check if the old and new location are from the same provider
    boolean isFromSameProvider = isSameProvider(location.getProvider(),
        currentBestLocation.getProvider());

    // Within 30 s either way, prefer a more accurate fix. Otherwise take a newer one that is not
    // less accurate, or a newer one at most 200 worse from the same provider.
    return isMoreAccurate ? true : isNewer && !isLessAccurate ? true
        : isNewer && !isSignificantlyLessAccurate && isFromSameProvider;

  }

  /**
   * Checks whether two providers are the same
   */
  private static boolean isSameProvider(String provider1, String provider2) {
    // Two null providers count as the same.
    if (provider1 == null) {
      return provider2 == null;
    }
    return provider1.equals(provider2);
  }
}
