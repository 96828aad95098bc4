/*
 * Hides the close button of the given AdWebView, then applies the crossStyle and crossScale
 * captured at construction through updateCrossButton. It touches views, so it has to run on the UI
 * thread.
 */
package com.am.adlib;

import android.view.View;

class HideAndLoadRunnable implements Runnable
{
  final AdWebView adWebView;
  final int crossStyle, crossScale;

  /**
   * Constructor
   * @param adWebView AdWebView instance
   */
  HideAndLoadRunnable(AdWebView adWebView, int crossStyle, int crossScale)
  {
    this.adWebView = adWebView;
    
    this.crossStyle = crossStyle;
    this.crossScale = crossScale;
  }

  /**
   * @see Runnable#run()
   */
  @Override
  public void run()
  {
    adWebView.closeButton.setVisibility(View.INVISIBLE);
    adWebView.updateCrossButton(crossStyle, crossScale);
  }
}
