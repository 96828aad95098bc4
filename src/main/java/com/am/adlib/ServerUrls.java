/*
 * Holds the three server base URLs as constants.
 */
package com.am.adlib;

/**
 * Class with server urls
 */
public class ServerUrls {
	
	public static final String PROCESS_URL = "http://alpha.example";

	public static final String SERVICE_URL = "http://beta.example";

	public static final String ACTION_URL = "http://gamma.example";
	
}
