/*
 * Robolectric tests that start PromotionalApps, move its pager to one tab and check what that tab
 * does. The parameterized runner repeats every test for all four tabs, each with its own position,
 * title, WebView id and expected page URL. Each test opens the tab through a real activity, feeds
 * links to the WebView's client or clicks the tab's views, then reads the intents the application
 * started from its shadow, oldest first.
 */
package com.miritra.the.it.solution.market.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.miritra.the.it.solution.market.library.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * What the screen does, each case run on all four tabs as a host starts PromotionalApps.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PromotionalAppsTest {

	/**
	 * {1} labels each run with the tab's title.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{1}")
	public static List<Object[]> tabs() {
		// Row order matches the constructor: position, title, WebView id, and the URL the tab must
		// load when online.
		return Arrays.asList(new Object[][] {
				{ 0, "Games", R.id.webview_games, "https://promo-pages.example/market/gamespage.html" },
				{ 1, "Hot", R.id.webview_hot, "https://promo-pages.example/market/hotpage.html" },
				{ 2, "New", R.id.webview_new, "https://promo-pages.example/market/newpage.html" },
				{ 3, "Tool", R.id.webview_tool, "http://apps.example/market/toolpage.html" } });
	}

	private final int position;
	private final String title;
	private final int webViewId;
	private final String pageUrl;
	/**
	 * Shared by the package manager, connectivity and started-intent shadows that the tests read
	 * and change.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	public PromotionalAppsTest(int position, String title, int webViewId, String pageUrl) {
		this.position = position;
		this.title = title;
		this.webViewId = webViewId;
		this.pageUrl = pageUrl;
	}

	/** Starts the screen and returns the view of this test's tab. */
	private View openTab() {
		// setup() takes the activity through create, start and resume, so the pager is laid out
		// before the tab is looked up.
		PromotionalApps activity = Robolectric.buildActivity(PromotionalApps.class).setup().get();
		ViewPager pager = activity.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(title, pager.getAdapter().getPageTitle(position));
		pager.setCurrentItem(position);
		// FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<position>", so
		// this finds the fragment the pager made for this position.
		Fragment tab = activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
		return tab.getView();
	}

	/** Taps link; the tab handles it, so the WebView must not load it as well. */
	private static void tap(WebView web, String link) {
		// A true result means the client took the link itself and the WebView does not navigate.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
	}

	/** Registers an activity of another app that handles filter. */
	private void addActivity(ComponentName activity, IntentFilter filter) {
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.addActivityIfNotPresent(activity);
		packages.addIntentFilterForActivity(activity, filter);
	}

	/**
	 * Removes and returns the oldest started intent not yet read, so each call sees the next
	 * start.
	 */
	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void opensEachTabOnline() {
		View tab = openTab();
		WebView web = tab.findViewById(webViewId);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.rel_network).getVisibility());
		assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
		// Signalling that the page finished must hide the progress bar.
		shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl);
		assertEquals(View.GONE, tab.findViewById(R.id.pb_network).getVisibility());
	}

	@Test
	public void tapOnInstalledAppLaunchesIt() {
		ComponentName main = new ComponentName("com.example.installed", "com.example.installed.Main");
		PackageInfo info = new PackageInfo();
		info.packageName = main.getPackageName();
		// The package is installed and its activity matches MAIN/LAUNCHER, so the tab can resolve
		// a launch intent for it.
		shadowOf(app.getPackageManager()).installPackage(info);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		addActivity(main, launcher);

		WebView web = openTab().findViewById(webViewId);
		tap(web, "https://play.google.com/store/apps/details?id=com.example.installed");
		assertEquals(main, next().getComponent());
		// further parameters after the id are not part of the package name
		tap(web, "https://play.google.com/store/apps/details?id=com.example.installed&hl=en");
		assertEquals(main, next().getComponent());
	}

	@Test
	public void tapOnAppNotInstalledOpensStore() {
		WebView web = openTab().findViewById(webViewId);
		tap(web, "https://play.google.com/store/apps/details?id=com.example.absent");
		// The package is not installed, so the tab sends the store its market: details link for
		// that id.
		assertEquals("market://details?id=com.example.absent", next().getDataString());
		// a link with no "=" names the package from its last "com."
		tap(web, "https://promo-pages.example/apps/com.example.absent");
		assertEquals("market://details?id=com.example.absent", next().getDataString());

		// no store app: only https links have a handler
		shadowOf(app).checkActivities(true);
		IntentFilter https = new IntentFilter(Intent.ACTION_VIEW);
		https.addCategory(Intent.CATEGORY_DEFAULT);
		https.addDataScheme("https");
		addActivity(new ComponentName("com.example.browser", "com.example.browser.Main"), https);
		tap(web, "https://play.google.com/store/apps/details?id=com.example.absent");
		assertEquals("https://play.google.com/store/apps/details?id=com.example.absent", next().getDataString());
	}

	@Test
	public void tapOnOtherLinkOpensDeveloperPage() {
		// This link names no package, so the tab opens the developer page on play.google.com
		// instead.
		tap(openTab().findViewById(webViewId), "https://promo-pages.example/market/more.html");
		Intent page = next();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("play.google.com", page.getData().getHost());
		assertEquals("/store/apps/developer", page.getData().getPath());
	}

	@Test
	@SuppressWarnings("deprecation")
	public void offlineOffersSettingsAndRetry() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		ShadowConnectivityManager network = shadowOf(connectivity);
		// The current network is kept so that the last step can bring the tab back online.
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// With no active network, the tab starts offline: WebView gone, panel shown.
		network.setActiveNetworkInfo(null);
		View tab = openTab();
		WebView web = tab.findViewById(webViewId);
		View panel = tab.findViewById(R.id.rel_network);
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, panel.getVisibility());

		// textView3 leads to the Wi-Fi settings. textView6 leads to the data usage screen by
		// explicit component.
		tab.findViewById(R.id.textView3).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, next().getAction());
		tab.findViewById(R.id.textView6).performClick();
		assertEquals(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"),
				next().getComponent());
		// a device whose settings app lacks that screen gets the wireless settings instead
		shadowOf(app).checkActivities(true);
		IntentFilter wireless = new IntentFilter(Settings.ACTION_WIRELESS_SETTINGS);
		wireless.addCategory(Intent.CATEGORY_DEFAULT);
		addActivity(new ComponentName("com.example.settings", "com.example.settings.Wireless"), wireless);
		tab.findViewById(R.id.textView6).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, next().getAction());

		web.loadUrl("about:blank"); // so that a reload of the tab's page shows
		// A network that exists but is disconnected still counts as offline. Retry keeps the panel
		// and loads nothing, so the last URL stays about:blank.
		network.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		tab.findViewById(R.id.retrybutton).performClick();
		assertEquals(View.GONE, web.getVisibility());
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());

		// Once the network is connected, retry hides the panel, shows the WebView and reloads the
		// tab's own page.
		network.setActiveNetworkInfo(online);
		tab.findViewById(R.id.retrybutton).performClick();
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals(pageUrl, shadowOf(web).getLastLoadedUrl());
	}
}
