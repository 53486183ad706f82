/*
 * Main phone screen. It puts the tab bar in its container, asks the MenuController to show
 * ArteMainFragment in the app colour, and sets up two ad slots, a full panel and a banner.
 * configureAD runs before both ad requests because their callbacks fill the web views and panels
 * it looks up. Each callback builds a small HTML page around the ad image and shows its panel when
 * the page finishes loading. A receiver registered in onResume and unregistered in onStop listens
 * for tab changes and shows or hides the banner.
 */
package com.quanonia.arteformat.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.quanonia.arteformat.MenuController;
import com.quanonia.arteformat.R;
import com.quanonia.arteformat.beans.ADBean;
import com.quanonia.arteformat.data.DataFacade;
import com.quanonia.arteformat.data.ResourceCallback;
import com.quanonia.arteformat.fragments.ArteMainFragment;
import com.quanonia.arteformat.fragments.TabbarFragment;

public class MainActivity extends AbstractActivity {

	public static final String PUSH_TOKEN = "push_token";
	private static final String TAG = MainActivity.class.getSimpleName();
	
	private MenuController menuController = null;
	private View container;
	private TabbarFragment tf;
	
	private BroadcastReceiver tabbarReceiver;
	
	private ViewGroup hiddenPanel;
	private ViewGroup hiddenBanner;
	private ADBean adBean;
	private WebView adWebView;
	private ImageButton closeButton;
	private ADBean bannerBean;
	
	/**
	 * Set only after the banner's target has been opened; from then on showBanner does nothing.
	 */
	private boolean bannerShownOnce;
	private WebView bannerWebView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.activity_mainactivity);
		container = findViewById(R.id.container);
		
		tf = new TabbarFragment();
		menuController = new MenuController(container, this);
		tf.setMenuController(menuController);
		// No back-stack entry, so Back never removes the tab bar.
		setContent(R.id.tabbarContainer, tf, false, false, null);
		
		//mostro ArteFormat
		int app_color = getResources().getColor(R.color.app_color);
		menuController.switchFragmentWithName(ArteMainFragment.class.getName(), app_color);
		
		//listener di aggiornamento della tabbar
		tabbarReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Tab index 3 hides the banner; any other tab asks showBanner, which may still
				// refuse.
				if(tf.getSelectedTabIndex() != 3){
					showBanner();
				}else{
					hideBanner();
				}
			}
		};
		
		configureAD();
		
		DataFacade.getInstance().getADCallback("http://ads.example/adv/4/zones/1/", new ResourceCallback() {
			
			@Override
			public void callback(boolean success, Object result) {
				if(success){
					adBean = (ADBean)result;
					
					// A null bean, or a missing or empty src, leaves the panel hidden.
					if(adBean != null && adBean.src != null && adBean.src.length() != 0){
						
						// htmlEncode escapes quotes and angle brackets, so the src can't break out
						// of the img attribute.
						String url = TextUtils.htmlEncode(adBean.src);
						
						String width = "100%";	
						 String data = "<html><head><title>Example</title><meta name=\"viewport\"\""
								 		+ "content=\"width=" + width 
								 		+ ", initial-scale=1.0 \" /></head>";
						 
						 data += "<body><center><img width=\""+width+"\" src=\""+ url +"\" /></center></body></html>";
						adWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
						adWebView.setWebViewClient(new WebViewClient() {
							@Override
							public void onPageFinished(WebView view, String url) {
								hiddenPanel.setVisibility(View.VISIBLE);
							}
						});
						
					} else {
						Log.e(TAG, "ILLEGAL STATE: adBean main activity is null");
					}
			
				}
				
			}
		});
		
		DataFacade.getInstance().getADCallback("http://ads.example/adv/4/zones/4/", new ResourceCallback() {
			
			@Override
			public void callback(boolean success, Object result) {
				if(success){
					bannerBean = (ADBean)result;
					
					if(bannerBean != null && bannerBean.src != null && bannerBean.src.length() != 0){
						
						String url = TextUtils.htmlEncode(bannerBean.src);
						
						String width = "100%";	
						 String data = ("<html>" +
								 "<head>" +
								 "<title>Example</title>" +
								 "<meta name=\"viewport\"\""
								 		+ "content=\"width=" + width + "\" />" +
								 		"</head>");

						 data += "<body>" + "<center>" + "<img " +
						 "width=\""+width+"\" " +
								 "src=\""+ url +"\" />" + 
								 "</center></body></html>";
						 bannerWebView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
						 bannerWebView.setWebViewClient(new WebViewClient() {
								@Override
								public void onPageFinished(WebView view, String url) {
									hiddenBanner.setVisibility(View.VISIBLE);
								}
							});
					} else {
						Log.e(TAG, "ILLEGAL STATE: bannerBean main activity is null");
					}
			
				}
				
			}
		});
	}


	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(menuController == null){
			menuController = new MenuController(container, this);
			tf.setMenuController(menuController);
		}
		
		try {
			registerReceiver(tabbarReceiver, new IntentFilter("kTabbarSelectionChangedNotification"));
		} catch (Exception ex) {
			Log.e(TAG, "Exception", ex);
		}
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		try {
			// unregisterReceiver throws IllegalArgumentException if the receiver isn't registered;
			// the catch logs it instead of crashing.
			unregisterReceiver(tabbarReceiver);
		} catch (Exception ex) {
			Log.e(TAG, "Exception", ex);
		}
		
	}

	@Override
	public int getContainerID() {
		// AbstractActivity.openNextFragment adds phone fragments to this view.
		return container.getId();
	}
	
	private void showAD() {
		if (adBean != null) {
			hiddenPanel.setVisibility(View.VISIBLE);
			hiddenPanel.setClickable(true);
		}
	}
	
	private void hideAD() {
		
		hiddenPanel.setVisibility(View.GONE);
		hiddenPanel.setClickable(false);
	}
	
	public void hideBanner(){
		hiddenBanner.setVisibility(View.GONE);
		hiddenBanner.setClickable(false);
	}
	
	public void showBanner (){
		// The banner shows only after its bean has loaded and only until its target has been
		// opened once.
		if (bannerBean == null) {
			Log.e(TAG, "ILLEGAL STATE: bannerBean is null");
			return;
		}
		if (bannerShownOnce) {
			Log.w(TAG, "banner already shown once. skipping...");
			return;
		}
		hiddenBanner.setVisibility(View.VISIBLE);
		hiddenBanner.setClickable(true);
		
	}

	public void openAdTarget(View view) {
		Log.i(TAG, "openAdTarget");
		
		if (adBean == null || adBean.target == null) {
			Log.e(TAG, "ILLEGAL ARGUMENT: adBean");
			return;
		}
		
		try {
			// Opens the target with ACTION_VIEW; a failure such as no app to handle it is logged.
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(adBean.target));
			startActivity(browserIntent);
			
		} catch (Exception ex) {
			Log.e(TAG, "Exception", ex);
		}
		
	}

	
	public void openAdBanner(View view) {
		Log.i(TAG, "openAdBanner");
		
		if (bannerBean == null || bannerBean.target == null) {
			Log.e(TAG, "ILLEGAL ARGUMENT: bannerBean");
			return;
		}
		
		try {
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerBean.target));
			startActivity(browserIntent);
			// Reached only when startActivity returns normally, so a failed launch still lets the
			// banner show again.
			bannerShownOnce = true;
			
		} catch (Exception ex) {
			Log.e(TAG, "Exception", ex);
		}
		
	}
	
	/*	AD 	*/
	private void configureAD() {
		
		hiddenPanel = (ViewGroup)findViewById(R.id.hidden_panel);
		// Both panels start hidden until their ad page finishes loading.
		hiddenPanel.setVisibility(View.GONE);
		adWebView = (WebView)hiddenPanel.findViewById(R.id.adWebView);
		adWebView.getSettings().setLoadWithOverviewMode(true);
		adWebView.getSettings().setUseWideViewPort(true);
		// A tap on the ad opens the target once, when the finger lifts, and hides the panel.
		// Returning true consumes every event of the touch.
		adWebView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					openAdTarget(view);
					hideAD();
				}
				return true;
			}
		});
		
		
		closeButton = (ImageButton)hiddenPanel.findViewById(R.id.closeImageView);
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideAD();
			}
		});
		
		hiddenBanner = (ViewGroup)findViewById(R.id.hidden_banner);
		hiddenBanner.setVisibility(View.GONE);
		// This looks up the same adWebView ID as the ad panel, but inside hiddenBanner, so it
		// finds the banner's own web view.
		bannerWebView = (WebView)hiddenBanner.findViewById(R.id.adWebView);
		// Mirrors the ad's touch handling, except that opening the banner also sets
		// bannerShownOnce.
		bannerWebView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					openAdBanner(view);
					hideBanner();
				}
				return true;
			}
		});
	}
}
