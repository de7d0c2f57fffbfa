/*
 * Shows a fixed promotion web page in a WebView and turns taps on its links into app launches or
 * store visits. onCreateView inflates the layout, calls Check_NetworkStatus to choose between the
 * WebView and an offline panel, configures the WebView, loads the page and then installs a
 * WebViewClient. That client pulls a package name out of each clicked URL and asks
 * appInstalledOrNot whether it is installed. It then either launches the app or opens its store
 * listing, and reloads the page afterwards. Every activity start goes through the static
 * PromotionalApps.context and is skipped while that is null.
 */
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
import android.view.View.OnClickListener;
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

public class Tool extends Fragment {

	WebView tool_webview;
	/**
	 * Written by the link handler and read back straight away; splitted holds the package name
	 * taken from the last clicked link.
	 */
	String checkurl, splitted;
	TextView tvwifi,tvCellurData;
	RelativeLayout relativeLayout_newtwork;
	private static final String Tool_url = "http://apps.example/market/toolpage.html";

	private static String market_url = "market://details?id=";
	private static String playstore_url = "https://play.google.com/store/apps/details?id=";

	Button tool_retry;
	ProgressBar pbNetWork;

	private static final String SETTINGS_PACKAGE = "com.android.settings";
	/**
	 * Together with SETTINGS_PACKAGE this names the data-usage activity nested inside the settings
	 * app, so it can be started as an explicit component.
	 */
	private static final String SETTINGS_CLASS_DATA_USAGE_SETTINGS = "com.android.settings.Settings"+"$"+"DataUsageSummaryActivity";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tool_fragment, container, false);

		relativeLayout_newtwork = (RelativeLayout) view
				.findViewById(R.id.rel_network);
		tool_webview = (WebView) view.findViewById(R.id.webview_tool);
		tvwifi = (TextView) view.findViewById(R.id.textView3);
		tvCellurData = (TextView) view.findViewById(R.id.textView6);
		tool_retry = (Button) view.findViewById(R.id.retrybutton);
		pbNetWork = (ProgressBar)view.findViewById(R.id.pb_network);

		// Must run after the views above are found, because it toggles tool_webview and the
		// offline panel and attaches listeners to the panel's views.
		Check_NetworkStatus();

		tool_webview.getSettings().setJavaScriptEnabled(true);
		tool_webview.getSettings().setUseWideViewPort(true);
		tool_webview.getSettings().setLoadWithOverviewMode(true);
		tool_webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		tool_webview.getSettings()
				.setUserAgentString(
						"Mozilla/5.0 (Linux; U; Android 2.2; en-gb; Nexus One Build/FRF50) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
		tool_webview.setFocusableInTouchMode(true);
		tool_webview.requestFocus();
		tool_webview.loadUrl(Tool_url);

		tool_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Take the package name from the clicked link: the part after "=" up to any "&",
				// otherwise everything from the last "com."
				try {
					checkurl = url;
					String[] separated = checkurl.split("=");
					splitted = separated[1].split("&")[0];

				} catch (Exception e) {
					try {

						// Second attempt keeps the text from the last "com." onward; when that
						// text is absent, lastIndexOf gives -1, substring throws, and the
						// developer page is opened instead.
						splitted = checkurl.substring(checkurl.lastIndexOf("com."));

					} catch (Exception ee) {
						if (PromotionalApps.context != null) {

							Uri uri = Uri
									.parse("https://play.google.com/store/apps/developer?id=Sample%20Developer&hl=en");
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);

							PromotionalApps.context.startActivity(intent);

						}
						tool_webview.loadUrl(Tool_url);
						// Returning true stops the WebView from navigating to the clicked URL
						// itself.
						return true;
					}
				}

				boolean installed = appInstalledOrNot(splitted);

				if (installed) {
					if (PromotionalApps.context != null)
					
					try {
						
						if (PromotionalApps.context != null) {
							Intent LaunchIntent = PromotionalApps.context
									.getPackageManager()
									.getLaunchIntentForPackage(splitted);
							// getLaunchIntentForPackage returns null for a package with no
							// launcher activity, so its market listing is opened instead.
							if (LaunchIntent == null)
								LaunchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_url + splitted));
							PromotionalApps.context.startActivity(LaunchIntent);
						} 
						tool_webview.loadUrl(Tool_url);

					} catch (Exception ee) {


					}

				} else {
					
					 try {
						 if (PromotionalApps.context != null){
						 PromotionalApps. context
									.startActivity(new Intent(Intent.ACTION_VIEW,Uri
							.parse(market_url + splitted)));
						 }
						 tool_webview.loadUrl(Tool_url);
					} catch (ActivityNotFoundException anfe) {
						// Reached when nothing handles the market: scheme; the same package is
						// then opened through the https Play Store address.
						if (PromotionalApps.context != null)
							PromotionalApps.context
									.startActivity(new Intent(
											Intent.ACTION_VIEW,
											Uri.parse(playstore_url
													+ splitted)));
						tool_webview.loadUrl(Tool_url);
					}

				}
				// Every link is consumed here, so the WebView stays on Tool_url after each tap.
				return true;

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("on finish");
				// The progress bar is hidden once any page load finishes.
				pbNetWork.setVisibility(View.GONE);
			}

		});

		return view;
	}
	
	
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which
	 * yields false; false is also returned while PromotionalApps.context is null.
	 */
	private boolean appInstalledOrNot(String packageName) {
		if (PromotionalApps.context != null){
		try {
			PackageManager pm = PromotionalApps.context.getPackageManager();
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}
		}

		return false;
	}

	/**
	 * The listeners are attached only when there is no connection at the time this runs; tapping
	 * retry swaps the panel for the WebView only if a connection has appeared by then, and
	 * otherwise leaves the panel showing.
	 */
	public void Check_NetworkStatus() {
		if (NetworkStatus.isConnectingToInternet(getActivity())) {
			tool_webview.setVisibility(View.VISIBLE);
			relativeLayout_newtwork.setVisibility(View.GONE);

		} else {

			tool_webview.setVisibility(View.GONE);
			relativeLayout_newtwork.setVisibility(View.VISIBLE);

			tvwifi.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (PromotionalApps.context != null)

					PromotionalApps. context
							.startActivity(new Intent(
									Settings.ACTION_WIFI_SETTINGS));

				}
			});

			tool_retry.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					if (NetworkStatus.isConnectingToInternet(getActivity())) {

						tool_webview.loadUrl(Tool_url);
						tool_webview.setVisibility(View.VISIBLE);
						relativeLayout_newtwork.setVisibility(View.GONE);
					}

				}
			});

			tvCellurData.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (PromotionalApps.context != null){
						 Intent intent = new Intent();
					        // An explicit component is used rather than an action, so a settings
					        // app lacking that class raises ActivityNotFoundException.
					        intent.setComponent(new ComponentName(SETTINGS_PACKAGE, SETTINGS_CLASS_DATA_USAGE_SETTINGS));
					        try {
					        	PromotionalApps.context.startActivity(intent);
					        } catch (ActivityNotFoundException e) {
					        	// a settings app without that class: open the wireless settings
					        	PromotionalApps.context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					        }
					}

				}
			});
		}

	}

}
