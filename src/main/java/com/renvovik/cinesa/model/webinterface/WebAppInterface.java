package com.renvovik.cinesa.model.webinterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.renvovik.cinesa.manager.logger.impl.LoggerManager;

/**
 * Object handed to a WebView so page scripts can call its annotated methods.
 */
public class WebAppInterface {
      Context mContext;

      /** Instantiate the interface and set the context */
      public WebAppInterface(Context c) {
          mContext = c;
      }

      /** Log the webview height reported by the web page */
      @JavascriptInterface
      public void sendWebviewHeight(int height) {
          LoggerManager.Instance().debug("WEBVIEW HEIGHT: " + height);
      }

}
