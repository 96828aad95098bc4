package com.am.adlib;

import android.view.View;

class HideAndLoadRunnable implements Runnable
{
  final AdWebView adWebView;
  final int width, height;

  /**
   * Constructor
   * @param adWebView AdWebView instance
   */
  HideAndLoadRunnable(AdWebView adWebView, int width, int height)
  {
    this.adWebView = adWebView;
    
    this.width = width;
    this.height = height;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public void run()
  {
    adWebView.closeButton.setVisibility(View.INVISIBLE);
    adWebView.updateCrossButton(width, height);
  }
}
