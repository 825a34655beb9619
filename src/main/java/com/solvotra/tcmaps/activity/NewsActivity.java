/*
 * Shows a full-screen in-app browser for the URL passed in the launching intent under "url". The
 * address bar mirrors the current page, and back, forward, refresh and a localized Done label sit
 * alongside it. onCreate logs an analytics select_content event and routes all four controls to
 * the single onClick handler. It then gives the address bar a red outlined rectangle and loads the
 * URL. The inner WebViewClient keeps link navigation inside this WebView and writes each new
 * address into the bar.
 */
package com.solvotra.tcmaps.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.db.dao.LanguageRepository;
import com.solvotra.tcmaps.util.FileUtil;

public class NewsActivity extends Activity implements View.OnClickListener {

	private FirebaseAnalytics mFirebaseAnalytics;
	private LanguageRepository languageRepository;
	private WebView		webView;
	private ImageView	imgBack, imgForward, imgRefresh;
	private EditText	etURL;
	private TextView	txtDone;
	/**
	 * Starts as the launch URL and is overwritten with the page being left each time back or
	 * forward is tapped.
	 */
	private String		previousURL;
	private String 		url;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView below, otherwise the
		// framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_news);
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		Bundle bundle = new Bundle();
		bundle.putString("item_id", "Presentation news link");
		bundle.putString("item_name", "3.6");
		bundle.putString("content_type", "Presentation news link");
		mFirebaseAnalytics.logEvent("select_content", bundle);
		webView = (WebView) findViewById(R.id.webview);
		url = getIntent().getStringExtra("url");
		previousURL = url;
		etURL = (EditText) findViewById(R.id.etURL);
		etURL.setBackgroundResource(R.drawable.edittext_bg);
		txtDone = (TextView) findViewById(R.id.txtDone);
		imgBack = (ImageView) findViewById(R.id.imgBack);
		imgForward = (ImageView) findViewById(R.id.imgForward);
		imgRefresh = (ImageView) findViewById(R.id.imgRefresh);
		txtDone.setOnClickListener(this);
		imgBack.setOnClickListener(this);
		imgForward.setOnClickListener(this);
		imgRefresh.setOnClickListener(this);
		languageRepository = new LanguageRepository(this);
		// The Done label is looked up by key for the device's current locale rather than taken
		// from string resources.
		txtDone.setText(languageRepository.getTextLabel(FileUtil.getCurrentLocale(this), "common_done"));

		// 在十六進位格式當中可將RGB表示成一串六碼數字，每兩碼分別代表一個顏色的含量，依序為R、G、B。
		// 假如欲表示純淨的紅色，就將R設定為FF，G和B則設定為0。所以如果要表示紅色就使用FF0000。
		ShapeDrawable shape = new ShapeDrawable(new RectShape());
		// 把這所矩形顏色設定為紅色
		shape.getPaint().setColor(Color.RED);
		// 設定邊框樣式：僅有框線
		shape.getPaint().setStyle(Paint.Style.STROKE);

		// 設定邊框像素
		shape.getPaint().setStrokeWidth(3);
		// Replaces the edittext_bg resource set earlier, so the bar ends up with a red 3-pixel
		// outline and no fill.
		etURL.setBackground(shape);
		// 顯示網址
		etURL.setText(url);
		webView.setWebViewClient(new CustomWebViewClient());
		webView.loadUrl(url);
	}
	
	private class CustomWebViewClient extends WebViewClient {
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        // Loads the link in this same WebView instead of handing it to another app; returning
	        // true tells WebView the load is already handled.
	        view.loadUrl(url);
	        etURL.setText(url);
	        return true;
	    }
	    
	    @Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
	    	// Runs whenever a page load begins, not only for tapped links, so the bar follows
	    	// loads started any other way as well.
	    	etURL.setText(url);
	    }
	    
	    @Override
	    public void onPageFinished(WebView view, String url) {
	    	super.onPageFinished(view, url);
	    }
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.txtDone:
			finish();
			break;
		case R.id.imgBack:
			// The page being left is recorded before moving; when there is no history in that
			// direction nothing else happens.
			previousURL = webView.getUrl();
			if(webView.canGoBack()) {
				webView.goBack();
			}
			break;
		case R.id.imgForward:
			previousURL = webView.getUrl();
			if(webView.canGoForward()) {
				webView.goForward();
			}
			break;
		case R.id.imgRefresh:
			// Reloads whatever page is current, which may differ from the launch URL after
			// navigation.
			webView.reload();
			break;
		}
	}
}
