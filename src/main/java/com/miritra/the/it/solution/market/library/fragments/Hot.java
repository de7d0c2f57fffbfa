package com.miritra.the.it.solution.market.library.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miritra.the.it.solution.market.library.R;
import com.miritra.the.it.solution.market.library.activity.PromotionalApps;

/**
 * Tab that shows the remote "hot" page in a WebView. Each tapped link launches the app if it is
 * installed, or opens its store listing if not.
 */
public class Hot extends Fragment {

	/**
	 * Set by shouldOverrideUrlLoading: checkurl holds the last tapped url and splitted holds the
	 * package name taken from it.
	 */
	String splitted, checkurl;
	WebView hot_webview;
	Button hot_retry;
	private static String market_url = "market://details?id=";// for opening link in play store mobile app
	private static String playstore_url = "https://play.google.com/store/apps/details?id=";// for opening link in play
																							// store browser
	private static final String Hot_url = "https://promo-pages.example/market/hotpage.html";// web link for hot fragment

	RelativeLayout relativeLayout_newtwork;
	TextView tvwifi, tvCellurData;
	private static final String SETTINGS_PACKAGE = "com.android.settings";
	private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";
	ProgressBar pbNetWork;

	boolean connected = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/*
		 * get the views from hot fragment layout.
		 */
		View view = inflater.inflate(R.layout.hot_fragment, container, false);
		relativeLayout_newtwork = (RelativeLayout) view.findViewById(R.id.rel_network);
		hot_webview = (WebView) view.findViewById(R.id.webview_hot);
		tvwifi = (TextView) view.findViewById(R.id.textView3);
		tvCellurData = (TextView) view.findViewById(R.id.textView6);
		hot_retry = (Button) view.findViewById(R.id.retrybutton);
		pbNetWork = (ProgressBar) view.findViewById(R.id.pb_network);
		/***********************************************************************/
		// this web view gets the updated promotional app details from the hot page
		// web view is used for the shouldOverrideUrlLoading method and javascript(dynamic list)
		/***********************************************************************/
		Check_NetworkStatus();
		// The network check above only switches visibility. These settings and the load below run
		// either way, so the page is requested even when offline.
		hot_webview.getSettings().setJavaScriptEnabled(true);
		// Lays the page out at its own viewport width, then zooms out to fit the screen.
		hot_webview.getSettings().setUseWideViewPort(true);
		hot_webview.getSettings().setLoadWithOverviewMode(true);
		hot_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Every request sends this fixed mobile browser string instead of the device's own user
		// agent.
		hot_webview.getSettings().setUserAgentString(
				"Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		hot_webview.setFocusableInTouchMode(true);
		hot_webview.requestFocus();
		hot_webview.loadUrl(Hot_url);

		hot_webview.setWebViewClient(new WebViewClient() {

			// Runs for each navigation the page starts. Unlike the other tabs, the progress bar is
			// not shown here; onPageFinished only hides it. Returning true keeps the WebView from
			// loading url as well.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					checkurl = url; // on clicking on list item the url of the item gets stored here
					String[] separated = checkurl.split("="); // break the url into parts separated by "="
					splitted = separated[1].split("&")[0]; // the part after "=", up to any "&", is taken as the package name
				} catch (Exception e) {
					// lastIndexOf returns -1 when "com." is absent, and substring(-1) throws.
					try {
						// fall back to the package name starting at the last "com."
						splitted = checkurl.substring(checkurl.lastIndexOf("com."));
					} catch (Exception e1) {
						// Here the list page is reloaded only when a context exists; otherwise the
						// method just returns.
						if (PromotionalApps.context != null) { // check whether the context is null or not
							String url_here = "https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en";
							Uri playStoreUri = Uri.parse(url_here);
							final Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
							PromotionalApps.context.startActivity(playStoreIntent);
							hot_webview.loadUrl(Hot_url);
						}
						return true;
					}
				}
				Log.i("iaminh", " shouldOverrideUrlLoading called = check_url = " + checkurl);
				boolean appInstalled = false;
				Log.i("iaminh", " splitted= " + splitted + " splitted2= " + splitted);
				appInstalled = appInstalledOrNot(splitted); // check whether the app is installed or not

				if (appInstalled) {
					// this code is used for launching the installed application
					if (PromotionalApps.context != null) {// check whether the context is null or not
						// getLaunchIntentForPackage returns null for a package with no launcher
						// activity; its store listing is opened instead.
						try {
							if (PromotionalApps.context != null) {
								Intent LaunchIntent = PromotionalApps.context.getPackageManager()
										.getLaunchIntentForPackage(splitted);
								if (LaunchIntent == null)
									LaunchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_url + splitted));
								PromotionalApps.context.startActivity(LaunchIntent);
							}
							hot_webview.loadUrl(Hot_url);
						} catch (Exception e) {

						}
					}
				}

				else { // if app is not installed
					// market: goes to the store app. If no app handles it,
					// ActivityNotFoundException retries the same id as an https store link, and
					// the reload runs in the catch instead.
					try {
						if (PromotionalApps.context != null) {
							PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(market_url + splitted))); // this code for opening link in play store mobile
																		// app
						}
						hot_webview.loadUrl(Hot_url);
					} catch (ActivityNotFoundException anfe) {
						if (PromotionalApps.context != null) {
							PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(playstore_url + splitted))); // this code for opening link in play store
																		// browser app
						}
						hot_webview.loadUrl(Hot_url);
					}
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("on finish");
				pbNetWork.setVisibility(View.GONE);
			}

		});
		return view;
	}

	/**********************************************
	 * this method is used to check whether the application is installed or not. it takes string parameter like package_name.
	 ******************************************************/
	private boolean appInstalledOrNot(String packageName) {
		PackageManager pm = null;
		boolean app_installed = false;
		// With no context this returns false, which sends the tap to the store branch, where the
		// same null check stops any intent.
		if (PromotionalApps.context != null) {
			pm = PromotionalApps.context.getPackageManager();
		} else
			return false;
		try {
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			app_installed = false;
		}
		return app_installed;
	}

	/**********************************************
	 * Method to check whether the network is available or not. if available show the webview, otherwise show the
	 * network settings options and the retry button
	 *********************************************/
	public void Check_NetworkStatus() {
		// Listeners are attached only when offline at the time of this call. Retry acts only once
		// connected, loading the page and hiding the offline panel.
		if (NetworkStatus.isConnectingToInternet(getActivity())) {
			hot_webview.setVisibility(View.VISIBLE);

			relativeLayout_newtwork.setVisibility(View.GONE);
		} else {
			hot_webview.setVisibility(View.GONE);
			relativeLayout_newtwork.setVisibility(View.VISIBLE);

			tvwifi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (PromotionalApps.context != null) {

						PromotionalApps.context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				}
			});

			hot_retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkStatus.isConnectingToInternet(getActivity())) {
						hot_webview.loadUrl(Hot_url);
						hot_webview.setVisibility(View.VISIBLE);

						relativeLayout_newtwork.setVisibility(View.GONE);
					}
				}
			});

			tvCellurData.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (PromotionalApps.context != null) {
						final Intent i = new Intent();
						// Opens the data usage screen by explicit package and class name rather
						// than by an intent action; a settings app without that class gets the
						// wireless settings instead.
						i.setComponent(new ComponentName(SETTINGS_PACKAGE, SETTINGS_CLASS_DATA_USAGE_SETTINGS));
						try {
							PromotionalApps.context.startActivity(i);
						} catch (ActivityNotFoundException e) {
							PromotionalApps.context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
						}
					}
				}
			});
		}

	}

}
