/*
 * Drives the browser's main screen, switching between a home view and a container holding the
 * current tab's web view. The address bar, detail menu and tab list are inflated from ViewStubs
 * the first time each is needed. Requests from intents, home bookmarks, the address bar, menus and
 * the tab list all go through loadUrl, which treats "about:blank" as the signal to show the home
 * view. Page callbacks from the tab update the address bar, progress bar and back/forward buttons.
 * Settings changes arrive as numbered events through ListenerRegistry, and geolocation prompts are
 * answered through PermissionHelper.
 */
package com.mitador.acbro.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.GeolocationPermissions;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.bumptech.glide.Glide;
import com.mitador.acbro.base.BaseActivity;
import com.mitador.acbro.bean.ACBroConfiguration;
import com.mitador.acbro.bean.Bookmark;
import com.mitador.acbro.listener.BookmarkListener;
import com.mitador.acbro.listener.MenuCallback;
import com.mitador.acbro.listener.UiCallback;
import com.mitador.acbro.listener.WebEventListener;
import com.mitador.acbro.listener.WebViewCallback;
import com.mitador.acbro.tab.BrowserTab;
import com.mitador.acbro.tab.BrowserWebView;
import com.mitador.acbro.tab.TabControl;
import com.mitador.acbro.util.BitmapUtil;
import com.mitador.acbro.util.ListenerRegistry;
import com.mitador.acbro.util.PermissionHelper;
import com.mitador.acbro.util.ShareUtils;
import com.mitador.acbro.util.TranslateUtils;
import com.mitador.acbro.util.UrlResolver;
import com.mitador.acbro.view.BottomMenu;
import com.mitador.acbro.view.DetailMenu;
import com.mitador.acbro.view.MainAddressView;
import com.mitador.acbro.view.MainHomeView;
import com.mitador.acbro.view.TabListView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.polairs.browser.R;

import java.util.Map;

import me.zhouzhuo.zzhorizontalprogressbar.ZzHorizontalProgressBar;

public class MainActivity extends BaseActivity
		implements
		UiCallback,
		BookmarkListener,
		WebEventListener,
		WebViewCallback,
		MenuCallback,
		ListenerRegistry.Listener,
		PermissionHelper.PermissionCallback {

	private FrameLayout mainLayout;
	private MainHomeView homeView;
	private BottomMenu bottomMenu;
	private ViewStub addressBarStub;
	private MainAddressView addressBar;
	private FrameLayout webviewLayout;
	/**
	 * Cached from TabControl; while null, the next loadUrl or showTabList fetches the current tab
	 * and attaches its web view to webviewLayout.
	 */
	private BrowserTab currentTab;
	private BrowserWebView currentWebView;
	private ViewStub detailMenuStub;
	private DetailMenu detailMenu;
	private ZzHorizontalProgressBar progressBar;
	private View inputMask;
	private ViewStub tabListStub;
	private TabListView tabListView;
	private View dividerView;
	private ImageView backgroundImage;
	/**
	 * Mirrors the home view's bookmark edit mode so that a back press can leave it before doing
	 * anything else.
	 */
	private boolean homeEditMode = false;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 1000 ms
	 * finishes the activity.
	 */
	private long lastBackTime = 0;
	/**
	 * The pending geolocation prompt, answered in onPermissionGranted or onPermissionDenied once
	 * the permission request returns.
	 */
	private GeolocationPermissions.Callback geoCallback;
	private String geoOrigin;
	private FrameLayout bannerAdLayout;
	private ImageView bannerAdClose;
	private FrameLayout admobBannerLayout;
	private AdView admobBanner;
	private ImageView admobBannerClose;
	private InMobiInterstitial.InterstitialAdListener2 inMobiListener;
	private InMobiInterstitial inMobiInterstitial;
	private InterstitialAd admobInterstitial;
	private boolean adLoaded = false;
	/**
	 * Shared by both interstitial listeners, so only the first ad to finish loading is shown.
	 */
	private boolean adShown = false;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void initViews() {
		mainLayout = findViewById(R.id.main_layout);
		homeView = findViewById(R.id.view_home_view);
		bottomMenu = findViewById(R.id.view_bottom_menu);
		webviewLayout = findViewById(R.id.webview_layout);
		progressBar = findViewById(R.id.main_progress_bar);
		// The mask is made visible while the address input has focus, covering the page behind it.
		inputMask = findViewById(R.id.main_input_mask);
		inputMask.setOnClickListener(v -> {
			// swallow clicks behind the mask
		});
		dividerView = findViewById(R.id.view_bottom_divider);
		backgroundImage = findViewById(R.id.iv_bg);
		bannerAdLayout = findViewById(R.id.main_banner_ad_layout);
		bannerAdClose = findViewById(R.id.banner_ad_close);
		// INVISIBLE rather than GONE, so the closed banner still takes up its layout space.
		bannerAdClose.setOnClickListener(v -> bannerAdLayout.setVisibility(View.INVISIBLE));
		admobBannerLayout = findViewById(R.id.main_banner_admob_layout);
		admobBanner = findViewById(R.id.main_banner_admob);
		admobBannerClose = findViewById(R.id.banner_admob_close);
		admobBannerClose.setOnClickListener(v -> admobBannerLayout.setVisibility(View.INVISIBLE));
	}

	/**
	 * Reapplies the day or night colors to every view. The detail menu and tab list are skipped
	 * while they have not yet been inflated. onChangeModeClick calls this again after flipping the
	 * mode.
	 */
	@Override
	protected void initOthers() {
		if (ACBroConfiguration.getInstance().isDayMode) {
			mainLayout.setBackgroundColor(getResources().getColor(R.color.white));
			dividerView.setBackgroundColor(getResources().getColor(R.color.divider));
		} else {
			mainLayout.setBackgroundColor(getResources().getColor(R.color.bg_night));
			dividerView.setBackgroundColor(getResources().getColor(R.color.divider_night));
		}
		homeView.refreshTheme();
		bottomMenu.applyTheme();
		if (detailMenu != null) {
			detailMenu.applyTheme();
		}
		TabControl.getInstance(this).applyDayNightMode();
		if (tabListView != null) {
			tabListView.refreshTheme();
		}
		updateBackground();
	}

	@Override
	protected void initData() {
		homeView.setMainHomeData(this);
		bottomMenu.setBottomMenuCallback(this);
	}

	/**
	 * Makes sure at least one tab exists before the first URL is loaded, because loadUrl takes
	 * TabControl's current tab. A failure from newTab is ignored. The views from initViews must
	 * already be bound, since handleIntent ends in loadUrl.
	 */
	@Override
	protected void initListeners() {
		ACBroConfiguration.getInstance().loadLabels(this);
		if (TabControl.getInstance(this).isEmpty()) {
			try {
				TabControl.getInstance(this).newTab(null, "", false);
			} catch (Exception ignored) {
			}
		}
		ListenerRegistry.register("settings", this::onEvent);
		initAds();
		handleIntent(null);
	}

	/**
	 * Picks the first URL in this order: the intent's data URI, then the configured home site,
	 * then "about:blank". A null intent falls back to the activity's own intent. For example, a
	 * launch with no data and an empty homeSite loads "about:blank", and the home view is shown.
	 */
	protected void handleIntent(Intent intent) {
		if (intent == null) {
			intent = getIntent();
		}
		String url = "";
		if (intent != null) {
			Uri uri = intent.getData();
			if (uri != null) {
				url = uri.toString();
			}
		}

		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		} else {
			if (!TextUtils.isEmpty(ACBroConfiguration.getInstance().homeSite)) {
				loadUrl(ACBroConfiguration.getInstance().homeSite);
			} else {
				loadUrl("about:blank");
			}
		}
	}

	/**
	 * Shows the tab list with the URL attached instead of loading it here; onAddTab loads any
	 * non-empty URL it receives after creating the new tab.
	 */
	private void openInNewTab(String url) {
		showTabList(url);
	}

	/**
	 * Empty input, or input that UrlResolver resolves to an empty string, loads nothing. The web
	 * view is detached from any old parent before being added, because Android refuses to add a
	 * view that already has a parent. The listener is set again on every call so callbacks for the
	 * current tab reach this activity.
	 */
	private void loadUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		String newUrl = UrlResolver.getInstance(this).resolveInput(url);
		if (TextUtils.isEmpty(newUrl)) {
			return;
		}
		if (currentTab == null) {
			currentTab = TabControl.getInstance(this).getCurrentTab();
			currentWebView = currentTab.getWebView();
			webviewLayout.removeAllViews();
			if (currentWebView.getParent() != null) {
				((ViewGroup) currentWebView.getParent()).removeAllViews();
			}
			webviewLayout.addView(currentWebView);
		}
		TabControl.getInstance(this).setListener(this);
		currentTab.applyUserAgent();
		currentTab.loadUrl(newUrl);
		if (!TextUtils.equals(newUrl, "about:blank")) {
			webviewLayout.setVisibility(View.VISIBLE);
			showAddressBar();
		} else {
			showHomePage();
		}
	}

	/**
	 * ViewStub.inflate may run only once, so the null check on addressBar guards it; later calls
	 * only change visibility.
	 */
	private void showAddressBar() {
		if (addressBar == null) {
			addressBarStub = findViewById(R.id.viewstub_main_address_bar);
			addressBarStub.inflate();
			addressBar = findViewById(R.id.view_main_address_bar);
			addressBar.setAddressCallback(this);
		}
		addressBar.setVisibility(View.VISIBLE);
		homeView.setVisibility(View.GONE);
		webviewLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.VISIBLE);
	}

	/**
	 * With a home site configured, this immediately loads it, which shows the address bar again.
	 * The blank home view therefore stays only when homeSite is empty.
	 */
	private void showHomePage() {
		if (addressBar != null) {
			addressBar.setVisibility(View.GONE);
		}
		homeView.setVisibility(View.VISIBLE);
		webviewLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(ACBroConfiguration.getInstance().homeSite)) {
			loadUrl(ACBroConfiguration.getInstance().homeSite);
		}
	}

	/**
	 * The menu's FrameLayout parent acts as a backdrop: a tap on it closes the menu, while the
	 * menu's own empty listener consumes taps so they never reach the parent.
	 */
	private void showDetailMenu() {
		if (detailMenu == null) {
			detailMenuStub = findViewById(R.id.viewstub_main_detail_menu);
			detailMenuStub.inflate();
			detailMenu = findViewById(R.id.main_detail_menu);
			((FrameLayout) detailMenu.getParent()).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideDetailMenu();
				}
			});
			detailMenu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// keep clicks inside the menu from closing it
				}
			});
			detailMenu.setMenuCallback(this);
		}
		// Tells the menu whether the home view is showing, since some actions, such as adding a
		// bookmark, do nothing on the home page.
		if (homeView.getVisibility() == View.VISIBLE) {
			detailMenu.setIsHomePage(true);
		} else {
			detailMenu.setIsHomePage(false);
		}
		detailMenu.setVisibility(View.VISIBLE);
		((FrameLayout) detailMenu.getParent()).setVisibility(View.VISIBLE);
	}

	private void hideDetailMenu() {
		if (detailMenu != null) {
			detailMenu.setVisibility(View.GONE);
			((FrameLayout) detailMenu.getParent()).setVisibility(View.GONE);
		}
	}

	/**
	 * The home view sits on an "about:blank" history entry. When it is visible and history exists,
	 * the web view is revealed, and the page steps back only if the current entry is that blank
	 * one. Otherwise the web view goes back, or falls back to the home view when it has no
	 * history.
	 */
	private void goBackOrHome() {
		if (homeView != null && homeView.getVisibility() == View.VISIBLE) {
			if (currentWebView != null && currentWebView.canGoBack()) {
				showAddressBar();
				if (TextUtils.equals(currentWebView.getUrl(), "about:blank")) {
					currentWebView.goBack();
				}
			}
		} else {
			if (currentWebView != null && currentWebView.canGoBack()) {
				currentWebView.goBack();
			} else {
				showHomePage();
			}
		}
	}

	/**
	 * Mirrors goBackOrHome for forward history, but has no home-page fallback when there is
	 * nothing ahead.
	 */
	private void goForwardPage() {
		if (homeView != null && homeView.getVisibility() == View.VISIBLE) {
			if (currentWebView != null && currentWebView.canGoForward()) {
				showAddressBar();
				if (TextUtils.equals(currentWebView.getUrl(), "about:blank")) {
					currentWebView.goForward();
				}
			}
		} else {
			if (currentWebView != null && currentWebView.canGoForward()) {
				currentWebView.goForward();
			}
		}
	}

	/**
	 * Captures mainLayout before the list covers it, so the tab card shows a snapshot of the
	 * screen.
	 */
	private void showTabList(String url) {
		Bitmap canvasBitmap = BitmapUtil.captureViewBitmap(mainLayout);
		if (tabListView == null) {
			tabListStub = findViewById(R.id.viewstub_main_tab_list);
			tabListStub.inflate();
			tabListView = findViewById(R.id.main_tab_list_layout);
			tabListView.setTabListCallback(this);
		}
		if (currentTab == null) {
			currentTab = TabControl.getInstance(this).getCurrentTab();
			currentWebView = currentTab.getWebView();
			webviewLayout.removeAllViews();
			webviewLayout.addView(currentWebView);
			webviewLayout.setVisibility(View.GONE);
		}
		boolean isShowHome = homeView.getVisibility() == View.VISIBLE;
		String title = "";
		Bitmap favicon = null;
		// Title and favicon come from the page only while its web view is visible; otherwise the
		// card uses the item_home string and no icon.
		if (currentWebView != null && currentWebView.getVisibility() == View.VISIBLE) {
			title = currentWebView.getTitle();
			favicon = currentWebView.getFavicon();
		}
		if (TextUtils.isEmpty(title)) {
			title = getResources().getString(R.string.item_home);
		}
		if (currentTab != null) {
			tabListView.showTab(title, favicon, canvasBitmap,
					currentTab.isIncognito(), TabControl.getInstance(this).indexOf(currentTab),
					isShowHome, url);
		}
	}

	@Override
	public void onBackClick() {
		// Each menu callback logs a MobclickAgent event with an id and label before acting.
		MobclickAgent.onEvent(this, "1004", "menu_back");
		goBackOrHome();
	}

	@Override
	public void onForwardClick() {
		MobclickAgent.onEvent(this, "1005", "menu_forward");
		goForwardPage();
	}

	@Override
	public void onHomeClick() {
		MobclickAgent.onEvent(this, "1007", "menu_home");
		showHomePage();
		// Loads "about:blank" unless already on it, giving the home view its own history entry
		// that back and forward step around.
		if (currentWebView == null || !TextUtils.equals(currentWebView.getUrl(), "about:blank")) {
			loadUrl("about:blank");
		}
	}

	@Override
	public void onMoreClick() {
		MobclickAgent.onEvent(this, "1009", "menu_more");
		showDetailMenu();
	}

	@Override
	public void onTabsClick() {
		MobclickAgent.onEvent(this, "1008", "menu_tab");
		showTabList("");
	}

	@Override
	public void onAddBookmarkClick() {
		MobclickAgent.onEvent(this, "1901", "menu_more_addbm");
		// On the home page there is no page to save, so this returns and leaves the menu open.
		if (homeView != null && homeView.getVisibility() == View.VISIBLE) {
			return;
		}
		if (currentTab != null) {
			currentTab.getPageInfo().saveBookmark(this);
			Toast.makeText(this, R.string.toast_add_bookmark_success, Toast.LENGTH_SHORT).show();
		}
		hideDetailMenu();
	}

	@Override
	public void onBookmarkHistoryClick() {
		MobclickAgent.onEvent(this, "1902", "menu_more_b&h");
		Intent intent = new Intent(this, BookMarkActivity.class);
		// Request code 256 ties the chosen bookmark back to onActivityResult.
		startActivityForResult(intent, 256);
		hideDetailMenu();
	}

	@Override
	public void onShareClick() {
		// With no page URL, this returns before logging and leaves the menu open.
		if (currentTab == null || currentTab.getPageInfo() == null
				|| TextUtils.isEmpty(currentTab.getPageInfo().url)) {
			return;
		}
		MobclickAgent.onEvent(this, "1903", "menu_more_share");
		ShareUtils.shareText(this, currentTab.getPageInfo().url);
		hideDetailMenu();
	}

	@Override
	public void onDownloadManagerClick() {
		MobclickAgent.onEvent(this, "1904", "menu_more_download");
		Intent intent = new Intent(this, DownloadCenterActivity.class);
		startActivity(intent);
		hideDetailMenu();
	}

	@Override
	public void onChangeModeClick() {
		MobclickAgent.onEvent(this, "1905", "menu_more_mode");
		// Flips day and night mode, then reruns initOthers so every shown view repaints.
		ACBroConfiguration.getInstance().setBrowserMode(
				!ACBroConfiguration.getInstance().isDayMode);
		initOthers();
		hideDetailMenu();
	}

	@Override
	public void onTranslateClick() {
		MobclickAgent.onEvent(this, "1906", "menu_more_translate");
		if (currentWebView != null && !TextUtils.isEmpty(currentWebView.getUrl())) {
			// The translation URL is loaded in the current tab through loadUrl, replacing the
			// page.
			loadUrl(TranslateUtils.translateUrl(this, currentWebView.getUrl()));
		}
		hideDetailMenu();
	}

	@Override
	public void onSettingsClick() {
		MobclickAgent.onEvent(this, "1907", "menu_more_setting");
		Intent intent = new Intent(this, SettingActivity.class);
		startActivity(intent);
		hideDetailMenu();
	}

	@Override
	public void onExitClick() {
		MobclickAgent.onEvent(this, "1908", "menu_more_exit");
		hideDetailMenu();
		finish();
	}

	@Override
	public void onCloseMenuClick() {
		hideDetailMenu();
	}

	@Override
	public void onBookmarkClick(Bookmark bookmark) {
		// Type 3 loads the bookmark's URL, and type 4 opens the bookmark screen; any other type
		// does nothing.
		if (bookmark.getType() == 3) {
			MobclickAgent.onEvent(this, "1701", "menu_home_bm");
			loadUrl(bookmark.getUrl());
		} else if (bookmark.getType() == 4) {
			MobclickAgent.onEvent(this, "1703", "menu_home_bm_more");
			Intent intent = new Intent(this, BookMarkActivity.class);
			startActivityForResult(intent, 256);
		}
	}

	@Override
	public void onBookmarkLongClick(Bookmark bookmark) {
		MobclickAgent.onEvent(this, "1702", "menu_home_bm_long");
		if (homeView != null) {
			homeView.setEditMode(true);
		}
		// Set alongside the home view so onBackPressed can leave edit mode.
		homeEditMode = true;
	}

	@Override
	public void onBookmarkDeleteClick(Bookmark bookmark) {
		MobclickAgent.onEvent(this, "1704", "menu_home_bm_delete");
		// Type 4 entries cannot be removed. Deleting any other entry also ends edit mode.
		if (bookmark.getType() == 4) {
			return;
		}
		if (homeView != null) {
			homeView.removeFromHome(bookmark);
			homeView.setEditMode(false);
		}
		homeEditMode = false;
	}

	@Override
	public void onSearchClick() {
		showAddressBar();
		if (addressBar != null) {
			addressBar.requestInputFocus();
		}
	}

	@Override
	public void onVoiceClick() {
		// nothing to do here
	}

	@Override
	public void onSearch(String url) {
		loadUrl(url);
	}

	@Override
	public void onEmptySearch() {
		// Returns to the home view only when no real page is loaded; otherwise the current page
		// stays.
		if (currentWebView == null || TextUtils.equals(currentWebView.getUrl(), "about:blank")) {
			showHomePage();
		}
	}

	@Override
	public void onRefresh() {
		if (currentWebView != null) {
			if (currentTab != null) {
				// Reapplies the user agent before reloading, so a changed setting takes effect on
				// this reload.
				currentTab.applyUserAgent();
			}
			currentWebView.reload();
		}
	}

	@Override
	public void onStopLoading() {
		if (currentWebView != null) {
			currentWebView.stopLoading();
		}
	}

	@Override
	public void onInputFocused() {
		inputMask.setVisibility(View.VISIBLE);
	}

	@Override
	public void onInputUnfocused() {
		inputMask.setVisibility(View.GONE);
	}

	@Override
	public void onPageStarted(String url) {
		if (addressBar != null) {
			// Status 1 is set here and status 2 in onPageFinished. The icon is cleared so the
			// previous site's favicon doesn't stay until onIconReceived.
			addressBar.setWebStatus(1);
			addressBar.setVisitUrl(url);
			addressBar.setWebSiteIcon(null);
		}
		if (currentWebView != null) {
			// The back and forward buttons are refreshed on both start and finish, since history
			// changes as navigation begins.
			bottomMenu.setCanGoBack(currentWebView.canGoBack());
			bottomMenu.setCanGoForward(currentWebView.canGoForward());
		}
		if (TextUtils.equals(url, "about:blank")) {
			showHomePage();
		}
	}

	@Override
	public void onTitleReceived(String title) {
		if (addressBar != null) {
			addressBar.setTitle(title);
		}
		// A title of "about:blank" means the blank home entry is loaded, so the home view is
		// shown.
		if (TextUtils.equals(title, "about:blank")) {
			showHomePage();
		}
	}

	/**
	 * Values from 0 to 99 update the bar, which is shown unless the home view is visible. Any
	 * other value, 100 or out of range, fills it and hides it. For example, 42 shows the bar at
	 * 42, while 100 or -1 hides it.
	 */
	@Override
	public void onProgressChanged(int progress) {
		if (progress >= 0 && progress <= 99) {
			progressBar.setProgress(progress);
			if (homeView == null || homeView.getVisibility() == View.GONE) {
				progressBar.setVisibility(View.VISIBLE);
			}
		} else {
			progressBar.setProgress(100);
			progressBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onIconReceived(Bitmap icon) {
		if (addressBar != null) {
			addressBar.setWebSiteIcon(icon);
		}
	}

	@Override
	public void onPageFinished(String url) {
		if (addressBar != null) {
			addressBar.setWebStatus(2);
			addressBar.setVisitUrl(url);
		}
		if (currentWebView != null) {
			bottomMenu.setCanGoBack(currentWebView.canGoBack());
			bottomMenu.setCanGoForward(currentWebView.canGoForward());
		}
	}

	@Override
	public void onGeolocationPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Only the latest prompt is kept, and a new prompt before the answer replaces it. Request
		// code 2 ties the answer back in onPermissionDenied and onPermissionGranted.
		geoCallback = callback;
		geoOrigin = origin;
		PermissionHelper.requestPermission(this, 2, this);
	}

	@Override
	public void onTabCountChanged(int tabCount) {
		bottomMenu.setTabsNum(tabCount);
	}

	/**
	 * Swaps the chosen tab's web view into the container. The address bar gets the tab's URL and
	 * title before it is shown, so it never shows the previous tab's values.
	 */
	@Override
	public void onTabSelected(int position, boolean isPrivacy, boolean isShowHome) {
		TabControl.getInstance(this).selectTab(position, isPrivacy);
		currentTab = TabControl.getInstance(this).getCurrentTab();
		currentWebView = currentTab.getWebView();
		webviewLayout.removeAllViews();
		webviewLayout.addView(currentWebView);
		if (isShowHome) {
			showHomePage();
		} else {
			if (addressBar != null) {
				addressBar.setVisitUrl(currentTab.getPageInfo().url);
				addressBar.setTitle(currentWebView.getTitle());
			}
			showAddressBar();
		}
		if (bottomMenu != null) {
			bottomMenu.setPrivacyMode(isPrivacy);
		}
	}

	@Override
	public void onAddTab(boolean isPrivacy, int size, String url) {
		// currentTab is cleared, so the next loadUrl takes TabControl's current tab and attaches
		// its web view again.
		TabControl.getInstance(this).newTab(null, "", isPrivacy);
		webviewLayout.removeAllViews();
		currentTab = null;
		loadUrl("about:blank");
		if (tabListView != null) {
			tabListView.hideTabList();
		}
		bottomMenu.setTabsNum(size);
		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
		if (bottomMenu != null) {
			bottomMenu.setPrivacyMode(isPrivacy);
		}
	}

	@Override
	public void onTabRemoved(boolean isPrivacy, int position) {
		TabControl.getInstance(this).closeTab(isPrivacy, position);
	}

	/**
	 * After closing every tab of one mode, a fresh tab is created, so that mode always has a
	 * current tab for loadUrl to attach.
	 */
	@Override
	public void onCloseAllTabs(boolean isPrivacy) {
		TabControl.getInstance(this).closeTabs(isPrivacy);
		TabControl.getInstance(this).newTab(null, "", isPrivacy);
		webviewLayout.removeAllViews();
		currentTab = null;
		loadUrl("about:blank");
	}

	/**
	 * Dispatches settings events. Events 5001 to 5004 push a changed setting to all tabs, and 2001
	 * and 4001 refresh the home sites and background. Event 5006 locks portrait for rotateType 2
	 * and landscape for 3; any other value leaves the orientation as it is.
	 */
	@Override
	public void onEvent(int eventType, Object data) {
		if (eventType == 5001) {
			TabControl.getInstance(this).applyTextZoomToAll();
		} else if (eventType == 5002) {
			TabControl.getInstance(this).applyFormDataToAll();
		} else if (eventType == 5003) {
			TabControl.getInstance(this).applyGeolocationToAll();
		} else if (eventType == 5004) {
			TabControl.getInstance(this).applyJavaScriptToAll();
		} else if (eventType == 5005) {
			// nothing to do for this event
		} else if (eventType == 5006) {
			if (ACBroConfiguration.getInstance().rotateType == 2) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (ACBroConfiguration.getInstance().rotateType == 3) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else if (eventType == 2001) {
			homeView.refreshSites();
		} else if (eventType == 4001) {
			updateBackground();
		} else if (eventType == 5007) {
			// Restarts the screen: this instance is destroyed before the new one registers.
			recreate();
		}
	}

	/**
	 * The third argument of invoke is "retain", so the web view remembers the answer for this
	 * origin.
	 */
	@Override
	public void onPermissionDenied(int requestCode) {
		if (requestCode == 2 && geoCallback != null) {
			geoCallback.invoke(geoOrigin, false, true);
		}
	}

	@Override
	public void onPermissionGranted(int requestCode) {
		if (requestCode == 2 && geoCallback != null) {
			geoCallback.invoke(geoOrigin, true, true);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Hands the result to PermissionHelper, so the geolocation answer reaches the page.
		PermissionHelper.onRequestPermissionsResult(this, requestCode,
				permissions, grantResults, this);
	}

	/**
	 * Back presses are handled in order: drop address input focus, leave bookmark edit mode, close
	 * the detail menu, go back in the page's history unless on the blank entry, return to home
	 * when no home site is set, and hide the tab list. Only when none applies does the
	 * double-press exit run. For example, a press at t shows the toast, and a press at t+800 ms
	 * finishes; a press at t+1500 ms shows the toast again and restarts the timer.
	 */
	@Override
	public void onBackPressed() {
		if (addressBar != null && addressBar.getVisibility() == View.VISIBLE
				&& addressBar.dismissInputFocus()) {
			onEmptySearch();
			return;
		}
		if (homeView != null && homeEditMode) {
			homeView.setEditMode(false);
			homeEditMode = false;
			return;
		}
		if (detailMenu != null && detailMenu.getVisibility() == View.VISIBLE) {
			hideDetailMenu();
			return;
		}
		if (currentWebView != null && currentWebView.getVisibility() == View.VISIBLE
				&& currentWebView.canGoBack() && !TextUtils.equals(currentWebView.getUrl(), "about:blank")) {
			currentWebView.goBack();
			return;
		}
		if (addressBar != null && addressBar.getVisibility() == View.VISIBLE
				&& TextUtils.isEmpty(ACBroConfiguration.getInstance().homeSite)) {
			showHomePage();
			return;
		}
		if (tabListView != null && tabListView.getVisibility() == View.VISIBLE) {
			tabListView.hideTabList();
			return;
		}
		if (System.currentTimeMillis() - lastBackTime <= 1000) {
			finish();
		} else {
			lastBackTime = System.currentTimeMillis();
			Toast.makeText(this, R.string.click_to_exit, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 257 from the bookmark screen carries a URL, which is opened in a new
		// tab through the tab list.
		if (requestCode == 256
				&& resultCode == 257) {
			if (data != null) {
				String url = data.getStringExtra("data_bookmark_url");
				if (!TextUtils.isEmpty(url)) {
					openInNewTab(url);
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Unregisters the "settings" listener and tears down TabControl's tabs along with this screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ListenerRegistry.unregister("settings");
		TabControl.getInstance(this).destroy();
	}

	@Override
	protected void onResumeAction() {
		MobclickAgent.onPageStart(getPageName());
	}

	@Override
	protected void onPauseAction() {
		MobclickAgent.onPageEnd(getPageName());
	}

	@Override
	protected String getPageName() {
		return "HomeActivity";
	}

	/**
	 * A non-empty bgPath is loaded with Glide and hides the home logo; an empty path hides the
	 * image and shows the logo. Exceptions are printed, so a theme refresh still completes.
	 */
	private void updateBackground() {
		try {
			if (!TextUtils.isEmpty(ACBroConfiguration.getInstance().bgPath)) {
				Glide.with(this)
						.load(ACBroConfiguration.getInstance().bgPath)
						.into(backgroundImage);
				backgroundImage.setVisibility(View.VISIBLE);
				homeView.hideLogo();
			} else {
				backgroundImage.setVisibility(View.GONE);
				homeView.showLogo();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When adSwitch is set, no ads are loaded. Otherwise the InMobi and AdMob interstitials load
	 * together, and whichever finishes first is shown; adShown stops the other.
	 */
	private void initAds() {
		if (ACBroConfiguration.getInstance().adSwitch) {
			return;
		}
		inMobiListener = new InMobiInterstitial.InterstitialAdListener2() {
			@Override
			public void onAdLoadSucceeded(InMobiInterstitial ad) {
				if (!adShown) {
					inMobiInterstitial.show();
					adShown = true;
				}
			}

			@Override
			public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {

			}

			@Override
			public void onAdDisplayed(InMobiInterstitial ad) {

			}

			@Override
			public void onAdDisplayFailed(InMobiInterstitial ad) {

			}

			@Override
			public void onAdDismissed(InMobiInterstitial ad) {

			}

			@Override
			public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {

			}

			@Override
			public void onUserLeftApplication(InMobiInterstitial ad) {

			}

			@Override
			public void onAdWillDisplay(InMobiInterstitial ad) {

			}

			@Override
			public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards) {

			}

			@Override
			public void onAdReceived(InMobiInterstitial ad) {

			}
		};
		inMobiInterstitial = new InMobiInterstitial(this,
				Long.parseLong("0000000000000"), inMobiListener);
		inMobiInterstitial.load();
		admobInterstitial = new InterstitialAd(this);
		admobInterstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder().build();
		admobInterstitial.loadAd(adRequest);
		admobInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				if (!adShown) {
					admobInterstitial.show();
					adShown = true;
				}
			}
		});
	}
}
