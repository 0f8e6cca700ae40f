/*
 * Sends each WebView download URL to whatever app can view it, through a context that the owner
 * must assign first.
 */
package com.home.tianluhuayuan;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

 class MyWebViewDownLoadListener implements DownloadListener {
    String URL;
    Context context;
	@Override
   public void onDownloadStart(String url, String userAgent,
           String contentDisposition, String mimetype, long contentLength) {
	   //下载文件
	   URL = url;
       Uri uri = Uri.parse(URL);
       Intent intent = new Intent(Intent.ACTION_VIEW, uri);
       // A null context here throws, so the owner assigns it right after construction.
       context.startActivity(intent);
	   }
}
