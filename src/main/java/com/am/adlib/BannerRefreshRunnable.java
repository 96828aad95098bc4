package com.am.adlib;

class BannerRefreshRunnable implements Runnable
{
   final AdWebViewClient client;

  /**
   * Constructor
   * @param client AdWebViewClient instance
   */
  BannerRefreshRunnable(AdWebViewClient client)
  {
    this.client = client;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public void run()
  {
    client.webView.startRenderCheck();
  }
}
