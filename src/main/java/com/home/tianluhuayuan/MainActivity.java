/*
 * Hosts the app's home screen: a local HTML asset in a JavaScript-enabled WebView, served by the
 * bridge object "app", whose methods open the section screens, start a barcode scan, dial numbers
 * and call the portal API through Volley. Results return by two routes. Volley listeners on the
 * main thread push JSON back into the page through javascript: URLs. Activity results come back
 * through onActivityResult, which tells file-picker results from scan results by request code.
 * File-chooser callbacks wait in fields between openFileInput and onActivityResult, and
 * HelloWebViewClient keeps asset pages inside the WebView while sending other links out to other
 * apps.
 */
package com.home.tianluhuayuan;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zxing.activity.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

public class MainActivity extends AppCompatActivity {
	
	 private WebView webview;
	 Context context;
     AudioManager audiomanage;
     final String comment = "www.baidu.com";
     private Loading_view loading;
     private RequestQueue requestQueue;
     /**
      * Message-posting endpoint; vollyapi appends the encoded titile, img and content parameters
      * to it.
      */
     final String Urlapi = "http://portal.example/?g=Index&m=Index&a=messageapi&id=1" ;
     /**
      * Read by both showMessagesOnPage and showmessageapi.
      */
     final String Urlmessapi = "http://portal.example/?g=Index&m=Index&a=showmessageapi&id=1" ;
     /**
      * Links under this prefix stay inside the WebView; HelloWebViewClient sends every other URL,
      * http included, to an outside app.
      */
     private static final String LOCAL_PAGE_PREFIX = "file:///android_asset/";
/**
	 * Called when the activity is first created.
	 */
     @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();  // 去掉标题 
        setContentView(R.layout.activity_main);
        webview = (WebView) findViewById(R.id.webview);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = webview.getSettings();
        settings.setUseWideViewPort(true);//扩大视图
        settings.setLoadWithOverviewMode(true);//扩大比例缩放

        webview.getSettings().setJavaScriptEnabled(true);// 启动js支持
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Page scripts reach the Htmljava methods as window.app; those calls arrive on a WebView
        // background thread, not the main thread.
        webview.addJavascriptInterface(new Htmljava(this), "app"); // 设置js交互类

        webview.getSettings().setDomStorageEnabled(true); //设置是否启用了DOM储存API
        //--download--
        webview.setDownloadListener(new FileDownLoadListener());

		//选择图片
		webview.setWebChromeClient(new OpenFileChromeClient());
        // The loading dialog is timed and not tied to the page load: it closes after two seconds
        // whatever the page's state.
        loding();
        webview.loadUrl("file:///android_asset/index.html");// 载入js所在的本地地址
        webview.setWebViewClient(new HelloWebViewClient());// 设置监听类
       //音量控制 
        audiomanage = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        // One request queue serves every network call of this screen.
        requestQueue = Volley.newRequestQueue(this);//获得请求队列 

 }
    
 public  void loding(){
	 loading = new Loading_view(this, R.style.CustomDialog);//创建自定义对话框
	 loading.show();
	 // The Handler is created on the main thread, so the dismiss runs there once the 2000 ms delay
	 // has passed.
	 Handler handler =new Handler();
	 handler.postDelayed(new Runnable() {
		@Override
		public void run() { 
			loading.dismiss();
		} 
	},2000);
 }
//跳转发布
 public void falistActivity() {
		// Each launch method below starts one section screen with no extras; the page's bridge
		// calls them from its own thread.
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, MeDetailActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	 }
	//跳转更多
 public void upmeActivity() {
		Intent intent = new Intent();
		intent.setClass(MainActivity.this, UpmeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	 }
//跳转物业
 public void wuyeActivity() {
	 Intent intent = new Intent();
	 intent.setClass(MainActivity.this, WuyeActivity.class);
	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 startActivity(intent);
 }
 public void baoxiuActivity(){
	 Intent intent =new Intent();
	 intent.setClass(MainActivity.this,BaoxiuActivity.class);
	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 startActivity(intent);
 }
 public void bussActivity(){
	 Intent intent =new Intent();
	 intent.setClass(MainActivity.this,BussActivity.class);
	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 startActivity(intent);
 }
 public void serverActivity(){
	 Intent intent =new Intent();
	 intent.setClass(MainActivity.this,ServerActivity.class);
	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 startActivity(intent);
 }
 public void noticeActivity(){
	 Intent intent =new Intent();
	 intent.setClass(MainActivity.this,NoticeActivity.class);
	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 startActivity(intent);
 }
 public void xiaoliaoActivity(){
	 Intent intent =new Intent();
	 intent.setClass(MainActivity.this,XiaoliaoActivity.class);
	 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 startActivity(intent);
 }

 
 //===========================================图片选择
 protected static final int REQUEST_CODE_FILE_PICKER = 51426;
		/**
		 * Callback of the older WebView file-chooser path; it takes a single Uri.
		 */
		protected ValueCallback<Uri> mFileUploadCallbackFirst;
		/**
		 * Callback of onShowFileChooser; it takes an array of Uris or null.
		 */
		protected ValueCallback<Uri[]> mFileUploadCallbackSecond;
		/**
		 * MIME filter for the chooser intent, so only images are offered.
		 */
		protected String mUploadableFileTypes = "image/*";
		/**
		 * 打开系统文件选择器，选择结果交给其中一个回调
		 * @param uploadMsg  旧版WebView的回调
		 * @param uploadMsg5Plus  新版WebView的回调
		 * @param allowMultiple  是否允许多选
		 */
		@SuppressLint("NewApi")
		protected void openFileInput(ValueCallback<Uri> uploadMsg,
				ValueCallback<Uri[]> uploadMsg5Plus, boolean allowMultiple) {
			// A callback still pending from an earlier request is answered with null before it is
			// replaced, so the page is not left waiting on it.
			if (mFileUploadCallbackFirst != null) {
				mFileUploadCallbackFirst.onReceiveValue(null);
			}
			mFileUploadCallbackFirst = uploadMsg;
			if (mFileUploadCallbackSecond != null) {
				mFileUploadCallbackSecond.onReceiveValue(null);
			}
			mFileUploadCallbackSecond = uploadMsg5Plus;
			Intent i = new Intent(Intent.ACTION_GET_CONTENT);
			i.addCategory(Intent.CATEGORY_OPENABLE);
			// EXTRA_ALLOW_MULTIPLE exists from API 18; on earlier versions the chooser is asked
			// for one item even when multiple was requested.
			if (allowMultiple && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			}
			i.setType(mUploadableFileTypes); 
			// Request code 51426 lets onActivityResult tell this result apart from the scan's
			// request code 0.
			startActivityForResult(Intent.createChooser(i, "选择文件"),REQUEST_CODE_FILE_PICKER);
		}
 @Override //---------------扫描返回
	public void onActivityResult(final int requestCode,final int resultCode,final Intent intent){
	super.onActivityResult(requestCode, resultCode, intent);
	if (requestCode == REQUEST_CODE_FILE_PICKER) {
		// 把选择的文件交回网页
		Uri uri = (resultCode == RESULT_OK && intent != null) ? intent.getData() : null;
		// The older callback takes only the single data Uri, so a pick returned only as clip data
		// reaches it as null.
		if (mFileUploadCallbackFirst != null) {
			mFileUploadCallbackFirst.onReceiveValue(uri);
			mFileUploadCallbackFirst = null;
		}
		if (mFileUploadCallbackSecond != null) {
			mFileUploadCallbackSecond.onReceiveValue(chosen(resultCode, intent));
			mFileUploadCallbackSecond = null;
		}
		// Returning here keeps a file pick from being read as a scan result below.
		return;
	}
	// Any other request code with RESULT_OK is taken as a scan result, whose text comes back in
	// the "result" extra.
	if (resultCode == RESULT_OK) {
		Bundle bundle = intent.getExtras();
		String scanResult = bundle.getString("result");
                 // Text that is a valid http or https URL opens directly; anything else, such as
                 // plain digits, goes to the search URL, encoded so that spaces and & stay inside
                 // the wd parameter.
                 if (URLUtil.isNetworkUrl(scanResult) && URLUtil.isValidUrl(scanResult)) {
                	 openInBrowser(scanResult);//用浏览器打开
                     }else{
                	 //百度搜索
                	 openInBrowser("http://wap.baidu.com/s/?wd="+Uri.encode(scanResult));
                }	
	      }
     }
 /**
  * What a chooser returned for an array callback: the picked URI, or the several URIs that come as
  * clip data, without a data URI. The array callback must get null, not an empty array, when nothing
  * was chosen.
  */
 static Uri[] chosen(int resultCode, Intent intent) {
	 // Example: a pick of three images returned as clip data gives an array of length 3; a single
	 // pick with only getData gives a one-element array; a cancelled pick gives null.
	 if (resultCode != RESULT_OK || intent == null) {
		 return null;
	 }
	 ClipData clip = intent.getClipData();
	 if (clip == null) {
		 return intent.getData() == null ? null : new Uri[]{intent.getData()};
	 }
	 Uri[] uris = new Uri[clip.getItemCount()];
	 for (int i = 0; i < uris.length; i++) {
		 uris[i] = clip.getItemAt(i).getUri();
	 }
	 return uris;
 }
 //===========系统浏览器打开网页
 private void openInBrowser(String url) {
	 // When no installed app can view the URL, the ActivityNotFoundException is printed and
	 // nothing opens.
	 try {
		 startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	 } catch (ActivityNotFoundException e) {
		 e.printStackTrace();
	 }
 }
 //===========result scan
 public void scan(){
 	 // Uses request code 0; onActivityResult treats any OK result that is not from the file picker
 	 // as scanned text.
 	 Intent openCameraIntent = new Intent(this,CaptureActivity.class);  
	 startActivityForResult(openCameraIntent, 0); 	
	 
 }
   //============volly
 public void volly(){
	 // The listeners run on the main thread once the request completes.
	 String JSONDataUrl = "http://feed.example/m1/";//json数据链接
	 JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
			 new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {// 响应成功时调用的函数，同时完成json数据的解析 
				System.out.println("response="+response);
				 try {
					  // getInt and getString throw JSONException when a key is missing or has the
					  // wrong type; the catch only prints it.
					  System.out.println(response.getInt("id"));
					  System.out.println(response.getString("title"));
					  } catch (JSONException e) { 
						  e.printStackTrace(); // 捕获异常 
					  }  
					  }
						  }, new Response.ErrorListener() {// 响应失败时调用的函数 
					   @Override
					   public void onErrorResponse(VolleyError error) {
                       System.out.println("对不起，有问题");
                  } });  
        requestQueue.add(jsonObjectRequest); 
 
 
 }
 //============= 存城市
 private String setCityName() {
	 // Stores a fixed string under CityName in the CITY preferences and shows it in a toast;
	 // commit writes synchronously, and the method returns an empty string.
	 SharedPreferences sp = getSharedPreferences("CITY" , MODE_PRIVATE);  
	 SharedPreferences.Editor editor = sp.edit();
	 editor.putString("CityName" , "fdgdfgdgdfg");
     editor.commit();
     Toast.makeText(getApplicationContext(), "fdgdfgdgdfg", Toast.LENGTH_SHORT).show();
	 return "";
        }
 private String getCityName () {
     {  
        // 需要读出的值：
    	 String cityName = ""  ; 
        // cityName is always empty at this point, so the preference is always read, giving "0"
        // when nothing is stored; the value read goes only to the toast and the method returns an
        // empty string.
        if (cityName == null || cityName == "") { 
       cityName = getSharedPreferences("CITY", MODE_PRIVATE).getString("CityName", "0"); 
       Toast.makeText(getApplicationContext(), cityName, Toast.LENGTH_SHORT).show(); 
         } 
       return "";
        }
        }
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event) {
     boolean flag = true ;
	 // Back with history steps the WebView back. Back without history falls into the switch and,
	 // like every key other than the volume keys, opens the exit dialog.
	 if((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()  ){
		webview.goBack();
	      }
	 else {
		 switch(keyCode){
		 case  KeyEvent.KEYCODE_VOLUME_UP:
			 // Both volume keys act on the music stream and show the system volume UI.
			 audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					  AudioManager.FLAG_SHOW_UI);
			 break;
		 case  KeyEvent.KEYCODE_VOLUME_DOWN:
			 audiomanage.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					 AudioManager.FLAG_SHOW_UI);
			 break;
		 
		 default:
		   	 AlertDialog.Builder builder = new AlertDialog.Builder(this);  
           	 builder.setMessage("确认退出吗？");  
           	 builder.setTitle("提示");  
           	 builder.setPositiveButton("确认",  new android.content.DialogInterface.OnClickListener () {  
           		 @Override  
           	     public void onClick(DialogInterface dialog, int which) {  
           	          dialog.dismiss();  
           	     MainActivity.this.finish();

           	     } 
           		});  
           	 builder.setNegativeButton("取消",  new android.content.DialogInterface.OnClickListener() {  
           	     @Override  
           	    public void onClick(DialogInterface dialog, int which) {  
           	           dialog.dismiss();  
           	     }  
           	 	 });  
           	 builder.create().show();  
           	 // false is returned only after the dialog is shown; the back-history and volume
           	 // branches return true, marking the key as handled.
           	 flag = false;
         
		 }
		 }
         //--------退出
		return flag ;
        } 
 //====网络发布消息
 public int vollyapi(final String titile,final String img,final String content){
	// A one-element array lets the anonymous listeners write a result this method can read; it
	// starts at 0, so a failed parse still returns 0.
	final int[] coderes = new int[1];
	coderes[0]=0;
	// Counted down by either listener, once the result is in coderes.
	final CountDownLatch done = new CountDownLatch(1);
	 // Each value is encoded, so that &, = or spaces in it stay within its own parameter.
	 String JSONDataUrl= Urlapi+"&titile="+Uri.encode(titile)+"&img="+Uri.encode(img)+"&content="+Uri.encode(content);
	 JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
				 new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {// 响应成功时调用的函数，同时完成json数据的解析 
				 try {
					 // Example: {"code":1} yields 1; {"code":2} yields 0, and a response without
					 // code keeps the initial 0.
					 int code = response.getInt("code");
					  if (code==1) {
					    coderes[0]=1;
					   }
					  else{
						  coderes[0]=0;
					    }
					  } catch (JSONException e) { 
						  e.printStackTrace(); // 捕获异常 
					  }  
					 // The countdown sits after the try block, so the waiting thread wakes even
					 // when parsing failed.
					 done.countDown();
					  }
			  }, new Response.ErrorListener() {// 响应失败时调用的函数 
				   @Override
				   public void onErrorResponse(VolleyError error) {
                             coderes[0]=0;
                             done.countDown();
                     }
			  });  
      requestQueue.add(jsonObjectRequest);
      // The page's script calls this on the WebView's own thread, which waits here while the
      // listeners run on the main thread, so the value returned is the server's answer.
      try {
    	  done.await();
      } catch (InterruptedException e) {
    	  e.printStackTrace();
      }
      // If the wait is interrupted, the current value is returned, which is 0 when no response has
      // come yet.
      return  coderes[0];
 }
//============= 开始获取后台数据
 public void showMessagesOnPage() {
	 JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Urlmessapi, null,
			 new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {// 响应成功时调用的函数 
				// JSONObject.quote turns the response text into a JavaScript string literal with
				// its quotes escaped, so javacalljs gets it as one string argument: {"a":1} is
				// passed as "{\"a\":1}".
				webview.loadUrl("javascript:javacalljs("+JSONObject.quote(""+response)+")");
				 //存储此文件
				setStartJson(""+response);
			  }
			  }, new Response.ErrorListener() {// 响应失败时调用的函数，使用上次存储的数据 
				   @Override
				   public void onErrorResponse(VolleyError error) {
					   // With no saved copy, getStartJson gives "0", and the page receives that
					   // string.
					   webview.loadUrl("javascript:javacalljs("+JSONObject.quote(getStartJson())+");");
                  } });  
        requestQueue.add(jsonObjectRequest); 
     }
//--------------------------存start

    private String setStartJson(String startjson) {
	 // Same WUYE file and startjson key that getStartJson reads; commit writes synchronously.
	 SharedPreferences sp = getSharedPreferences("WUYE" , MODE_PRIVATE);  	 	 
	 SharedPreferences.Editor editor = sp.edit();
	 editor.putString("startjson" , startjson);
     editor.commit();
	 return "";
       }
//============= 取WUYE
 private String getStartJson () {
       // 需要读出的值：
    	  String startjson = ""  ; 
       // startjson is always empty here, so the stored value is always read.
       if (startjson == null || startjson == "") { 
        startjson = getSharedPreferences("WUYE", MODE_PRIVATE).getString("startjson", "0"); 
          } 
      return startjson ;
         }
 //=================json数据解析
 public int showmessageapi(){
	final int[] coderes = new int[1];
	coderes[0]=0;
	 // The request is only queued before the method returns, so the value returned is the initial
	 // 0; the listeners just print the parsed user list.
	 JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, Urlmessapi, null,
				 new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {// 响应成功时调用的函数，同时完成json数据的解析 
				System.out.println("response="+response);
				 try {
					 //json 解析  多个用户----
					 String maessage  = response.getString("user");
	//------数组解析
					 JSONArray jsonArray = new JSONArray(maessage);//创建JSONArray对象，里面存入json字符串
					 int lenth = jsonArray.length();
					  for(int i=0;i<lenth;i++){
						  System.out.println(jsonArray.getJSONObject(i));//获取第i个json对象
						  System.out.println(jsonArray.getJSONObject(i).getInt("id"));
						  System.out.println(jsonArray.getJSONObject(i).getString("titile"));
					 }
					  
					  } catch (JSONException e) { 
						  e.printStackTrace(); // 捕获异常 
					  }  
					  }
			  }, new Response.ErrorListener() {// 响应失败时调用的函数 
				   @Override
				   public void onErrorResponse(VolleyError error) {
                            coderes[0]=0;
                     }
			  });  
      requestQueue.add(jsonObjectRequest);
      return  coderes[0];
 }

 //js
		class Htmljava extends WebChromeClient {
			 Context mContxt;
			  public Htmljava(Context mContxt) {
				                 this.mContxt = mContxt; }
			  @JavascriptInterface
		 public void getAndroidMethod(String name) { //alert消息框
				 Toast.makeText(mContxt, name, Toast.LENGTH_LONG).show();
				   // Text equal to the string checked here is toasted a second time and then ends
				   // the whole process through System.exit.
				   if (name.equals("退出")) {
				   Toast.makeText(mContxt, name, Toast.LENGTH_LONG).show();
				                    System.exit(0);
				   }
				  }
		
			 //打开楼宇
			    @JavascriptInterface
			    public void openbuss(){ 
			    	bussActivity();
			     } 
			//打开物业
			    @JavascriptInterface
			    public void openwuye(){ 
					wuyeActivity();
			     } 
			//打开报修
			    @JavascriptInterface
			    public void openbaoxiu(){ 
			    	baoxiuActivity();
			     }
			//打开服务
			    @JavascriptInterface
			    public void openserver(){ 
                    serverActivity();
			     } 
			//打开通知
			    @JavascriptInterface
			    public void opennotice(){ 
                    noticeActivity();
			     } 
		//打开消费
			    @JavascriptInterface
			    public void openxiaoliao(){ 
			    	xiaoliaoActivity();
			     }
		
		
		//打开发发布
			    @JavascriptInterface
			    public void openfabu(){ 
			    	falistActivity();
			     }
			    
		//扫描 
			    @JavascriptInterface
			    public void Scan(){ 
			    	// Same launch as scan(), with request code 0, so the result is handled as
			    	// scanned text.
			    	Intent openCameraIntent = new Intent(MainActivity.this,CaptureActivity.class);  
					startActivityForResult(openCameraIntent, 0); 			    		
			     }
			  
		//volly调用
			    @JavascriptInterface
			    public int messageapi(String titile,String img,String content){ 
	    	  // Returns 1 once the server has stored the message, else 0.
	    	  return vollyapi(titile,img,content);
			     }
			    @JavascriptInterface
			    public void tell(String telnumber){
			    	    // The string is parsed as given, so the page must pass a tel: URI;
			    	    // ACTION_DIAL opens the dialer without placing the call.
			    	    Uri uri = Uri.parse(telnumber);  
			    	    Intent it = new Intent(Intent.ACTION_DIAL, uri);  
			    	    mContxt.startActivity(it);  
			       }
			//start打开访问 
			    @JavascriptInterface
			    public void startapi(){ 
			    	// The data reaches the page later through javacalljs, not as a return value.
			    	showMessagesOnPage();
			     }
			   
			  }

//========================seleu photos
	private class OpenFileChromeClient extends WebChromeClient {
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, null);
		}
		
		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			openFileChooser(uploadMsg, acceptType, null);
		}
		
		/**
		 * acceptType and capture are ignored; the chooser always uses mUploadableFileTypes and
		 * single selection.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg,String acceptType, String capture) {
			MainActivity.this.openFileInput(uploadMsg, null, false);
		}
		
		@Override
		public boolean onShowFileChooser(WebView webView,ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// MODE_OPEN_MULTIPLE becomes allowMultiple; returning true tells the WebView that
				// this code will answer filePathCallback.
				boolean multiple = fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
				MainActivity.this.openFileInput(null, filePathCallback, multiple);
				return true;
			} else {
				return false;
			}
		}
	}
/**
* 下载类
*/
private class FileDownLoadListener implements DownloadListener {
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype,long contentLength) {
		// The URL is passed to whichever app views it; nothing is saved here.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
}

	/** Routes the links of both screens; other apps are started through the WebView's context. */
	static class HelloWebViewClient extends WebViewClient { 
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean ret = true; 
      
                // A null URL returns false, so the WebView handles it itself.
                if (url == null)  return false;
                
                try {
                	if (url.startsWith("weixin://") //微信
                            || url.startsWith("alipays://") //支付宝
                            || url.startsWith("mailto://")
                            || url.startsWith("tel://")
                            || url.startsWith("tel:") )
                            {
                		    Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							view.getContext().startActivity(intent);
                        return ret;
                    }
                	if (url.startsWith(LOCAL_PAGE_PREFIX)) {
                		// Asset pages load in this same view, so the WebView shows remote pages
                		// only if they are loaded directly, never through a followed link.
                		view.loadUrl(url); //在当前的webview中跳转到新的url
                	} else {
                		//其他网页交给系统浏览器打开
                		Intent intent= new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                		view.getContext().startActivity(intent);
                	}
                } catch (Exception e) {
				}
                return ret;
            }
            @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
       }

	}
