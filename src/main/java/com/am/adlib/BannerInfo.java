/*
 * Holds one banner's settings as plain fields: the company, the text (a URL or HTML), the base
 * URL, the refresh rate, the URL and viewport flags, the weight and the id.
 */
package com.am.adlib;

public class BannerInfo {

	private String company;
	private String text;
    private String baseUrl;
    private int refreshRate;
	private boolean isUrl;
	private boolean useVp;
	private int weight;
	private int id;
	
	{
		// Empty strings by default let callers such as loadBanner call equals on the base URL of a
		// banner that never had one set.
		company = "";
		text = "";
		baseUrl = "";
		// Every banner has a refresh rate of 5 until setRefreshRate changes it, including banners
		// built with the two-argument constructor.
		refreshRate = 5;
	}
	
	public BannerInfo(){
		
	}
	
	public BannerInfo(String company, int id){
		this.company = company;
		this.id = id;
		
	}
	
	public int getRefreshRate() {
		return refreshRate;
	}

	public boolean isUseVp() {
		return useVp;
	}

	public int getWeight() {
		return weight;
	}

	public String getCompany() {
		return company;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setUseVp(boolean useVp) {
		this.useVp = useVp;
	}

	public boolean isUrl() {
		return isUrl;
	}

	public int getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public void setRefreshRate(int refreshRate) {
		this.refreshRate = refreshRate;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setIsUrl(boolean isUrl) {
		this.isUrl = isUrl;
	}

	public String getBaseUrl() {
		return baseUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	
}
