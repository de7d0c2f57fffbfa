package com.miritra.the.it.solution.market.library.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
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

import java.io.File;

/**
 * Tab that shows a remote page of promoted games in a WebView. Each link tapped on that page
 * launches the app if it is installed, or opens its store listing if not.
 */
public class Games extends Fragment {

	WebView games_webview;
	/**
	 * Set by shouldOverrideUrlLoading: checkurl holds the last tapped url and splitted holds the
	 * package name taken from it.
	 */
	String splitted, checkurl;
	View view;
	Button games_retry;
	/**
	 * Both prefixes end in "id=" so a bare package name can be appended, e.g. market_url +
	 * "com.foo.bar".
	 */
	private static String market_url = "market://details?id=";// for opening link in play store mobile app
	private static String playstore_url = "https://play.google.com/store/apps/details?id=";// for opening link in play store browser
	private static final String Game_url = "https://promo-pages.example/market/gamespage.html";// web link for games fragment
	RelativeLayout relativeLayout_newtwork;
	TextView tvwifi, tvCellurData;
	private static final String SETTINGS_PACKAGE = "com.android.settings";
	private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings.Settings$DataUsageSummaryActivity";
	ProgressBar pbNetWork;
	File lFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@SuppressWarnings({ "deprecation" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/*
		 * get the views from games fragment layout.
		 */
		view = inflater.inflate(R.layout.games_fragment, container, false);
		relativeLayout_newtwork = (RelativeLayout) view.findViewById(R.id.rel_network);
		games_webview = (WebView) view.findViewById(R.id.webview_games);
		tvwifi = (TextView) view.findViewById(R.id.textView3);
		tvCellurData = (TextView) view.findViewById(R.id.textView6);
		games_retry = (Button) view.findViewById(R.id.retrybutton);
		pbNetWork = (ProgressBar) view.findViewById(R.id.pb_network);
		/***********************************************************************/
		// this web view gets the updated promotional app details from the
		// games page
		// web view is used for the shouldOverrideUrlLoading method and javascript(dynamic list)
		/***********************************************************************/
		Check_NetworkStatus();
		// The network check above only switches which views are visible. These settings and the
		// load below run either way, so the page is requested even when offline.
		games_webview.getSettings().setJavaScriptEnabled(true);
		// Lays the page out at its own viewport width, then zooms out so that whole width fits the
		// screen.
		games_webview.getSettings().setUseWideViewPort(true);
		games_webview.getSettings().setLoadWithOverviewMode(true);
		games_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		// Every request sends this fixed mobile browser string instead of the device's own user
		// agent.
		games_webview.getSettings().setUserAgentString(
				"Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		games_webview.setFocusableInTouchMode(true);
		games_webview.requestFocus();
		games_webview.loadUrl(Game_url);

		games_webview.setWebViewClient(new WebViewClient() {

			// Runs for each navigation the page starts, i.e. each tapped item. Returning true
			// keeps the WebView from loading url as well, so the list page stays.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Shown on every tap; only onPageFinished hides it again.
				pbNetWork.setVisibility(View.VISIBLE);
				try {
					checkurl = url; // on clicking on list item the url of the item gets stored here
					String[] separated = checkurl.split("="); // break the url into parts separated by "="
					splitted = separated[1].split("&")[0]; // the part after "=", up to any "&", is taken as the package name
				} catch (Exception e) {
					// lastIndexOf returns -1 when "com." is absent, and substring(-1) throws,
					// which leads to the developer page below.
					try {
						// fall back to the package name starting at the last "com."
						splitted = checkurl.substring(checkurl.lastIndexOf("com."));
					} catch (Exception e1) {
						// Without a context nothing opens, but the list page is still reloaded.
						if (PromotionalApps.context != null) {
							String url_here = "https://play.google.com/store/apps/developer?id=Sample%20Studio&hl=en";
							Uri playStoreUri = Uri.parse(url_here);
							final Intent playStoreIntent = new Intent(Intent.ACTION_VIEW, playStoreUri);
							PromotionalApps.context.startActivity(playStoreIntent);
						}
						games_webview.loadUrl(Game_url);
						return true;
					}
				}
				boolean appInstalled = false;
				appInstalled = appInstalledOrNot(splitted); // check whether the app is installed or not

				if (appInstalled) {
					if (PromotionalApps.context != null) { // check whether the context is null or not
						// getLaunchIntentForPackage returns null for a package with no launcher
						// activity; its store listing is opened instead.
						try { // if app is installed
								// this code is used for launching the installed application
							if (PromotionalApps.context != null) {
								Intent LaunchIntent = PromotionalApps.context.getPackageManager()
										.getLaunchIntentForPackage(splitted);
								if (LaunchIntent == null)
									LaunchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_url + splitted));
								PromotionalApps.context.startActivity(LaunchIntent);
							}
							games_webview.loadUrl(Game_url);
						} catch (Exception e) {

						}

					}
				}

				else { // if app is not installed
					// The market: scheme goes to the store app. ActivityNotFoundException means no
					// app handles it, so the same id is retried as an https store link. The reload
					// below is then skipped and done in the catch instead.
					try {
						if (PromotionalApps.context != null) {
							PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(market_url + splitted))); // this code for opening link in play store mobile
																		// app
						}
						games_webview.loadUrl(Game_url);
					} catch (ActivityNotFoundException anfe) {
						if (PromotionalApps.context != null) {
							PromotionalApps.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(playstore_url + splitted))); // this code for opening link in play store
																		// browser app
						}
						games_webview.loadUrl(Game_url);
					}
				}

				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("on finish");
				// Pairs with the VISIBLE set in shouldOverrideUrlLoading, and also runs after the
				// first page load.
				pbNetWork.setVisibility(View.GONE);
			}

		});

		return view;
	}

	/*****************************************************************
	 * this method is used to check whether the application is installed or not. it takes string parameter like
	 * package_name.
	 ******************************************************************/
	private boolean appInstalledOrNot(String packageName) {
		PackageManager pm = null;
		boolean app_installed = false;
		// With no context this returns false, so the tap takes the store branch, where the same
		// null check stops any intent.
		if (PromotionalApps.context != null) {
			pm = PromotionalApps.context.getPackageManager();
		} else
			return false;
		try {
			// The method getPackageInfo throws an exception if the requested package isn't present on the device, so we
			// have to catch the exception, otherwise it crashes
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
		// Listeners are attached only when offline at the time of this call. Retry does nothing
		// while still offline; once connected it loads the page and swaps the offline panel for
		// the WebView.
		if (NetworkStatus.isConnectingToInternet(getActivity())) {
			games_webview.setVisibility(View.VISIBLE);

			relativeLayout_newtwork.setVisibility(View.GONE);
		} else {
			games_webview.setVisibility(View.GONE);
			relativeLayout_newtwork.setVisibility(View.VISIBLE);

			tvwifi.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (PromotionalApps.context != null) {

						PromotionalApps.context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
					}
				}
			});

			games_retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkStatus.isConnectingToInternet(getActivity())) {
						games_webview.loadUrl(Game_url);
						games_webview.setVisibility(View.VISIBLE);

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

	private class MyWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			System.out.println("on finish");
			games_webview.setVisibility(View.VISIBLE);

			relativeLayout_newtwork.setVisibility(View.GONE);
		}
	}
	
}
