/*
 * Reads a single device position when constructed. It checks which location providers are on and
 * registers for updates. It takes the last known fix from the network provider first, and from GPS
 * only if the network gave none. The getters return that fix's coordinates, or 0.0 when there was
 * none, and canGetLocation reports whether any provider was enabled. The listener callbacks are
 * empty, so later updates never change the stored location.
 */
package com.garvarex.shivsena.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class LocationService extends Service implements LocationListener {

	private final Context context;
	boolean gpsEnabled = false;
	boolean networkEnabled = false;
	boolean locationEnabled = false;
	Location location;
	double latitude;
	double longitude;

	protected LocationManager locationManager;
	
	public LocationService(Context context){
		this.context = context;
		getLocation();
	}
	
	public Location getLocation(){
		try{

			// The system service is looked up through the Context given to the constructor.
			locationManager = (LocationManager) this.context
					.getSystemService(LOCATION_SERVICE);

			gpsEnabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			networkEnabled=locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			
			if (gpsEnabled || networkEnabled) {
				this.locationEnabled = true;
				if (networkEnabled) {
					// Updates are requested at most every 60000 ms and every 10 m of movement. The
					// call also registers this object as the listener.
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 60000,
							10, this);
					Log.d("Network", "Network");
					
					if (locationManager != null) {
						location = locationManager
								.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				}
				
				// fall back to GPS only when the network gave no location
				if (gpsEnabled) {
					if (location == null) {
						locationManager.requestLocationUpdates(
								LocationManager.GPS_PROVIDER,
								60000, 10, this);
						Log.d("GPS Enabled", "GPS Enabled");
						if (locationManager != null) {
							location = locationManager
									.getLastKnownLocation(LocationManager.GPS_PROVIDER);
							if (location != null) {
								latitude = location.getLatitude();
								longitude = location.getLongitude();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			// Any exception, such as a SecurityException when location permission is missing, is
			// only printed. location keeps whatever it held, possibly null.
			e.printStackTrace();
		}
		return location;
		
	}
	
	public double getLatitude() {
		if (location != null) {
			latitude = location.getLatitude();
		}
		return latitude;
	}
	
	public double getLongitude() {
		if (location != null) {
			longitude = location.getLongitude();
		}
		return longitude;
	}

	public boolean canGetLocation() {
		return this.locationEnabled;
	}

	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
