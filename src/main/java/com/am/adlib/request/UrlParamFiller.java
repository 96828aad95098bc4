/*
 * Builds a request URL from a template by replacing fixed placeholder tokens with device, network,
 * browser and location values. Each value is fetched and substituted in its own try block, so if
 * one fails, only that token stays in the URL and the rest are still filled. Text values become an
 * empty string when null. They are URL-encoded as UTF-8 only when shouldEncode is set and the
 * value is non-empty. Numbers (API level, MCC, MNC and the coordinates) are inserted as plain
 * decimal text.
 */
package com.am.adlib.request;

import android.content.Context;

import com.am.adlib.AdBannerView;
import com.am.adlib.Prefs;

import java.net.URLEncoder;

public class UrlParamFiller {
	
	private static final String PLACEHOLDER_DEVICE_MODEL = "PLACE_FOR_DEVICE_MODEL";
	private static final String PLACEHOLDER_DEVICE_LOCALE = "PLACE_FOR_DEVICE_LOCALE";
	private static final String PLACEHOLDER_DEVICE_MANUFACTURER = "PLACE_FOR_DEVICE_MANUFACTURER";
	private static final String PLACEHOLDER_LATITUDE = "PLACE_FOR_LATITUDE";
	private static final String PLACEHOLDER_USER_AGENT = "PLACE_FOR_USER_AGENT";
	private static final String PLACEHOLDER_POSTAL_CODE = "PLACE_FOR_POSTAL_CODE";
	private static final String PLACEHOLDER_MNC = "PLACE_FOR_MNC";
	private static final String PLACEHOLDER_MCC = "PLACE_FOR_MCC";
	private static final String PLACEHOLDER_DEVICE_API = "PLACE_FOR_DEVICE_API";
	private static final String PLACEHOLDER_DEVICE_PRODUCT = "PLACE_FOR_DEVICE_PRODUCT";
	private static final String PLACEHOLDER_COUNTRY_NAME = "PLACE_FOR_COUNTRY_NAME";
	private static final String PLACEHOLDER_DEVICE_OS_VERSION = "PLACE_FOR_DEVICE_OS_VERSION";
	private static final String PLACEHOLDER_COUNTRY_CODE = "PLACE_FOR_COUNTRY_CODE";
	/**
	 * Public, unlike the other tokens, so it can be referenced outside this class.
	 */
	public static final String PLACEHOLDER_IP = "PLACE_FOR_IP";
	private static final String PLACEHOLDER_FULL_ADDRESS = "PLACE_FOR_FULL_ADDRESS";
	private static final String PLACEHOLDER_ADMIN_AREA = "PLACE_FOR_ADMIN_AREA";
	private static final String PLACEHOLDER_ANDROID_ID = "PLACE_FOR_ANDROID_ID";
	/**
	 * Templates must spell this token exactly as written here, including "LONGTITUDE".
	 */
	private static final String PLACEHOLDER_LONGITUDE = "PLACE_FOR_LONGTITUDE";
	private static final String PLACEHOLDER_LOCALITY = "PLACE_FOR_LOCALITY";


	
	/**
	 * String.replace fills every occurrence of a token, not just the first. If contextView is
	 * null, the IP and user-agent tokens are left in place while all other tokens are still
	 * filled.
	 */
	public static String fillPlaceholders(Context ctx, LocationInfo locationInfo, String sourceUrl, boolean shouldEncode, AdBannerView contextView) {
		
		String resultUrl = sourceUrl;
		
		
		//user_ip
		try {
			// An empty userIp is overwritten on the view with the stored "ip" value, so the view
			// keeps it afterwards. The IP is inserted without encoding, whatever shouldEncode
			// says.
			if (contextView.userIp.equals("")) {
				contextView.userIp = Prefs.getString( contextView.getContext(), "adlib_dt", "ip"); 
			}
			resultUrl = resultUrl.replace(PLACEHOLDER_IP, contextView.userIp);
			
		} catch (Exception e) {
		}
		
		//user_agent
		try {
			String userAgent =  contextView.getSettings().getUserAgentString();
			// URLEncoder turns spaces into "+" and characters such as "/" or ";" into %XX escapes,
			// so a user agent like "Mozilla/5.0 (Linux)" becomes "Mozilla%2F5.0+%28Linux%29".
			if (userAgent == null) userAgent = ""; else if ( shouldEncode && !userAgent.equals("") ) {
				userAgent = URLEncoder.encode(userAgent,"UTF-8");
			}			
			resultUrl = resultUrl.replace(PLACEHOLDER_USER_AGENT, userAgent);
		} catch (Exception err) {
		}
		
		//android_id
		try {
			String androidId = DeviceInfo.getAndroidId(ctx); 
			if (androidId == null) androidId = "";
			else if ( shouldEncode && !androidId.equals("") ) {
				androidId = URLEncoder.encode(androidId,"UTF-8");
			}			
			resultUrl = resultUrl.replace(PLACEHOLDER_ANDROID_ID, androidId);
		} catch (Exception err) {
		}
		
		//deviceModelName
		try {
			String model =  DeviceInfo.getModel(); 
			if (model == null) model = ""; else if ( shouldEncode && !model.equals("") ) {
				model = URLEncoder.encode(model,"UTF-8");
			}			
			resultUrl = resultUrl.replace(PLACEHOLDER_DEVICE_MODEL, model);
		} catch (Exception err) {
		}
		
		//deviceModelManufacturer 
		try {
			String manufacturer =  DeviceInfo.getManufacturer(); 
			if (manufacturer == null) manufacturer = ""; else if ( shouldEncode && !manufacturer.equals("") ) {
				manufacturer = URLEncoder.encode(manufacturer,"UTF-8");
			}			
			resultUrl = resultUrl.replace(PLACEHOLDER_DEVICE_MANUFACTURER, manufacturer);
		} catch (Exception err) {
		}
		
		//deviceModelProduct
		try {
			String product =  DeviceInfo.getProduct(); 
			if (product == null) product = ""; else if ( shouldEncode && !product.equals("") ) {
				product = URLEncoder.encode(product,"UTF-8");
			}			
			resultUrl = resultUrl.replace(PLACEHOLDER_DEVICE_PRODUCT, product);
		} catch (Exception err) {
		}
	
		//deviceModelAPILevel
		try {
			// An int has no null case, so the level is always written as digits.
			int apiLevel = DeviceInfo.getApiLevel();
			resultUrl = resultUrl.replace(PLACEHOLDER_DEVICE_API, ""+apiLevel);
		} catch (Exception err) {
		}

		//deviceModelLocale
		try {
			String locale =  DeviceInfo.getLocale(); 
			if (locale == null) locale = ""; else if ( shouldEncode && !locale.equals("") ) {
				locale = URLEncoder.encode(locale,"UTF-8");
			}
			resultUrl = resultUrl.replace(PLACEHOLDER_DEVICE_LOCALE, locale);
		} catch (Exception err) {
		}
	
		//deviceModelOsVersion
		try {
			String osVersion =  DeviceInfo.getOsVersion(); 
			if (osVersion == null) osVersion = ""; else if ( shouldEncode && !osVersion.equals("") ) {
				osVersion = URLEncoder.encode(osVersion,"UTF-8");
			}			
			resultUrl = resultUrl.replace(PLACEHOLDER_DEVICE_OS_VERSION, osVersion);
		} catch (Exception err) {
		}
		
		//operatorMCC, MNC
		try {
			int mcc;
			int mnc;
			String mccmnc = DeviceInfo.getMccMnc(ctx);		
			if (mccmnc == null) {
				mcc = 0;
				mnc = 0;
			} else {
				mcc = 0;
				mnc = 0;
				try {
					// The first three characters are the MCC and the rest the MNC. For example,
					// "25001" gives mcc 250 and mnc 1, because parseInt drops the leading zero. A
					// string shorter than three characters gives 0 for both. If the MCC parses but
					// the MNC does not, the MCC keeps its value and the MNC stays 0.
					mcc = Integer.parseInt( mccmnc.substring( 0 ,3 ) );
					mnc = Integer.parseInt( mccmnc.substring( 3 ) );					
				} catch(Exception err) {
					// wrong mnc mcc format
				}
			} 
			resultUrl = resultUrl.replace(PLACEHOLDER_MCC, ""+mcc);
			resultUrl = resultUrl.replace(PLACEHOLDER_MNC, ""+mnc);
		} catch (Exception err) {
		}
		
		//latitude / longitude
		try {
			double lat = locationInfo.getLatitude();
			double lon = locationInfo.getLongitude();
			// Coordinates are never encoded, whatever shouldEncode says. Double's string form can
			// use exponent notation for very small values, e.g. 1.0E-4.
			resultUrl = resultUrl.replace(PLACEHOLDER_LONGITUDE, ""+lon);
			resultUrl = resultUrl.replace(PLACEHOLDER_LATITUDE, ""+lat);
			

		} catch (Exception err) {
		}

		//country short (RU)
		try {
			// Short country code, unlike the long name that follows.
			String ccode =  locationInfo.getCountryCode(); 
			if (ccode == null) ccode = ""; else if ( shouldEncode && !ccode.equals("") ) {
				ccode = URLEncoder.encode(ccode,"UTF-8");
			}
			resultUrl = resultUrl.replace(PLACEHOLDER_COUNTRY_CODE, ccode );
		
		} catch (Exception err) {
		}
		
		//country long (Russian Federation)
		try {
	
			String ccname =  locationInfo.getCountryName(); 
			if (ccname == null) ccname = ""; else if ( shouldEncode && !ccname.equals("") ) {
				ccname = URLEncoder.encode(ccname,"UTF-8");
			}			
			resultUrl = resultUrl.replace(PLACEHOLDER_COUNTRY_NAME, ccname );
			
		} catch (Exception err) {
		}		
		
	
		//country && province
		try {
			String district = locationInfo.getAdminArea();
			if (district == null) district = ""; else if ( shouldEncode && !district.equals("") ) {
				district = URLEncoder.encode(district,"UTF-8");
			}			
			resultUrl = resultUrl.replace(PLACEHOLDER_ADMIN_AREA, district );
		} catch (Exception err) {
		}
		
		//postal code
		try {
			String postalCode = locationInfo.getPostalCode();
			if (postalCode == null) postalCode = ""; else if ( shouldEncode && !postalCode.equals("") ) {
				postalCode = URLEncoder.encode(postalCode,"UTF-8");
			}			
			resultUrl = resultUrl.replace(PLACEHOLDER_POSTAL_CODE, postalCode );
		} catch (Exception err) {
		}
		
		//locality
		try {
			String locality = locationInfo.getLocality();
			if (locality == null) locality = ""; else if ( shouldEncode && !locality.equals("") ) {
				locality = URLEncoder.encode(locality,"UTF-8");
			}
			resultUrl = resultUrl.replace(PLACEHOLDER_LOCALITY, locality );
		} catch (Exception err) {
		}
		
		//full address
		try {
			String fullAddress = locationInfo.getFullAddress();
			if (fullAddress == null) fullAddress = ""; else if ( shouldEncode && !fullAddress.equals("") ) {
				fullAddress = URLEncoder.encode(fullAddress,"UTF-8");
			}			
			resultUrl = resultUrl.replace(PLACEHOLDER_FULL_ADDRESS, fullAddress );
		} catch (Exception err) {
		}

		
		return resultUrl;
	}
	
}
