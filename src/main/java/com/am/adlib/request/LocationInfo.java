package com.am.adlib.request;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;

/**
 * Location values for the URL placeholders. init() starts a LocationFetcher on a thread of its
 * own, which sets the coordinates and resolves the address and the country.
 */
public class LocationInfo {

	Context context;
	double latitude;
	double longitude;
	String countryName;

	private Address address;
	private String countryCode;
	private String adminArea;
	private String postalCode;
	private String locality;
	private String fullAddress;

	public void init(Context context) {
		this.context = context;
		new Thread(new LocationFetcher(this, context)).start();
	}

	/**
	 * Keeps the Geocoder's address at latitude and longitude, or none when it has none or fails.
	 */
	void resolveAddress() {
		try {
			List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
			address = found == null || found.isEmpty() ? null : found.get(0);
		} catch (Exception e) {
			address = null;
		}
		if (address != null) {
			adminArea = address.getAdminArea();
			postalCode = address.getPostalCode();
			locality = address.getLocality();
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
				if (i > 0) sb.append(", ");
				sb.append(address.getAddressLine(i));
			}
			fullAddress = sb.toString();
		}
	}

	void resolveCountry() {
		countryCode = address == null ? null : address.getCountryCode();
		countryName = address == null ? null : address.getCountryName();
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getAdminArea() {
		return adminArea;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getLocality() {
		return locality;
	}

	public String getFullAddress() {
		return fullAddress;
	}
}
