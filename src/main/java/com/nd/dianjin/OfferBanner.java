/*
 * Shows a rotating banner of offer apps. A ViewAnimator holds two BannerViews, and a Handler timer
 * flips between them while walking DataModel.allAppInfoList. When the list runs out it asks
 * RequestAppListGateway for another page, and it skips apps that are already installed. Touching
 * the banner shows a translucent overlay with one button, which either downloads the current app
 * through AppDownloader or opens a web page in a browser. The timer starts from initialize, stops
 * on screen off, detach or a hidden window, and restarts on unlock or when the window becomes
 * visible; onlyOneTimer and requestWaitFlag guard against duplicate timer chains and requests.
 */
package com.nd.dianjin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nd.dianjin.activity.BannerView;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.r.ResourceHelper;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestAppListGateway;
import com.nd.dianjin.webservice.ServiceRequest;
import com.nd.dianjin.webservice.WebServiceListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class OfferBanner extends RelativeLayout {

	private Handler handler;

	/**
	 * Set by startTimer and cleared by cannelTimer, so repeated startTimer calls do not queue a
	 * second flip chain.
	 */
	private boolean onlyOneTimer = false;

	/**
	 * MSGID_OVERLAYGONE is only the message code posted to the per-touch overlay hider; the banner
	 * handler treats every message as a flip.
	 */
	private final int MSGID_FLIPAD = 1, MSGID_OVERLAYGONE = 2;
	/**
	 * Both constructors overwrite this default: from the refresh_interval attribute (default 60000
	 * ms) or from the constructor argument.
	 */
	private int refreshInterval = 6000;

	private int overlayShowTime = 2000;
	private View overlay;
	private Button installBtn;
	private boolean isBannerViewVisible = false;
	private BannerView bannerViewForeground, bannerViewBackground;

	/**
	 * Zero means no limit in onMeasure; set through setMaxWidth and setMaxHeight.
	 */
	private int maxWidth, maxHeight;
	public WeakReference<Activity> activityReference;

	private ViewAnimator viewAnimator;

	/**
	 * initialize runs before layoutBannerView, but its zero-delay flip message is handled later by
	 * the looper, after the constructor has built viewAnimator and set refreshInterval.
	 */
	public OfferBanner(Context context, AttributeSet attr) {
		super(context, attr);

		String namespace = getNameSpace(context);
		colorConfig = new BannerColorConfig();
		colorConfig.setBackgroundColor(attr.getAttributeUnsignedIntValue(
				namespace, "background_color", 0x1673B1));
		colorConfig.setNameColor(attr.getAttributeUnsignedIntValue(namespace,
				"name_color", 0x000000));
		colorConfig.setDetailColor(attr.getAttributeUnsignedIntValue(namespace,
				"content_color", 0xFFFF66));
		colorConfig.setRewardColor(attr.getAttributeUnsignedIntValue(namespace,
				"tips_color", 0));
		colorConfig.setOverlayColor(attr.getAttributeUnsignedIntValue(
				namespace, "overlay_color", 0));

		initialize((Activity) context, ServiceRequest.getAppId(),
				ServiceRequest.getAppKey());
		layoutBannerView(context);
		refreshInterval = attr.getAttributeUnsignedIntValue(namespace,
				"refresh_interval", 60000);

		// The transition attribute is used directly as an AnimationType ordinal, so 2 selects
		// ANIMATION_FADE.
		setAnimation(AnimationType.values()[attr.getAttributeIntValue(
				namespace, "transition", 0)]);
	}

	public OfferBanner(Context context, int refreshInterval,
			AnimationType type, BannerColorConfig colorConfig) {
		super(context);

		this.colorConfig = colorConfig;
		initialize((Activity) context, ServiceRequest.getAppId(),
				ServiceRequest.getAppKey());
		layoutBannerView(context);
		this.refreshInterval = refreshInterval;
		setAnimation(type);
	}

	/**
	 * Clears the guard before removing pending flips so a later startTimer can start a fresh
	 * chain.
	 */
	private void cannelTimer() {
		if (handler != null) {
			onlyOneTimer = false;
			handler.removeMessages(MSGID_FLIPAD);
		}
	}

	/**
	 * Builds the package-specific resource namespace under which the custom XML attributes are
	 * read.
	 */
	private String getNameSpace(Context context) {
		return "http://schemas.android.com/apk/res/"
				+ context.getPackageName();
	}

	private BannerColorConfig colorConfig;

	/**
	 * Rows are indexed by AnimationType.ordinal(), so row order must match the enum order; each
	 * row names the in and out ResourceHelper methods.
	 */
	private final String[][] animationResource = {
			{ "pushUpInAnimationSet", "pushUpOutAnimationSet" },
			{ "pushLeftInAnimationSet", "pushLeftOutAnimationSet" },
			{ "fadeInAnimationSet", "fadeOutAnimationSet" },
			{ "hyperspaceInAnimationSet", "hyperspaceOutAnimationSet" } };

	private void layoutBannerView(final Context context) {
		// The banner strip is 50 dp tall; on a display with density 2.0 that is 100 px.
		int bannerHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
						.getDisplayMetrics());
		// Keeps the banner's children from taking focus, so the whole banner behaves as one touch
		// target.
		setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

		LinearLayout vg = new LinearLayout(context);
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		vg.setOrientation(LinearLayout.VERTICAL);
		vg.setLayoutParams(pp);

		viewAnimator = new ViewAnimator(context);
		pp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		viewAnimator.setLayoutParams(pp);
		vg.addView(viewAnimator);

		bannerViewBackground = new BannerView(context);
		pp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bannerViewBackground.setBackgroundColor(0xFF1673B1);
		bannerViewBackground.setLayoutParams(pp);
		// The two BannerViews are the animator's only children, so showNext always alternates
		// between them.
		viewAnimator.addView(bannerViewBackground);

		bannerViewForeground = new BannerView(context);
		pp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bannerViewForeground.setBackgroundColor(0xFF1673B1);
		bannerViewForeground.setLayoutParams(pp);
		viewAnimator.addView(bannerViewForeground);

		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, bannerHeight);
		addView(vg, rl);

		bannerViewBackground.setBackgroundColor(colorConfig
				.getBackgroundColor());

		// vgOverlay is built but never added; the overlay actually shown is lw.
		LinearLayout vgOverlay = new LinearLayout(context);
		pp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		vgOverlay.setOrientation(LinearLayout.VERTICAL);
		vgOverlay.setLayoutParams(pp);

		RelativeLayout lw = new RelativeLayout(context);
		int edge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				2, context.getResources().getDisplayMetrics());
		lw.setPadding(edge, edge, edge, edge);
		lw.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		installBtn = new Button(context);
		LayoutParams ly = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ly.addRule(ALIGN_PARENT_RIGHT);
		ly.addRule(CENTER_VERTICAL);
		installBtn.setGravity(Gravity.CENTER);
		installBtn.setText("更多应用");
		installBtn.setLayoutParams(ly);
		lw.addView(installBtn);

		overlay = lw;
		installBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN is consumed; the label set by onTouchEvent picks between
				// downloading the shown app and opening the portal page.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AppInfo curAppInfo = ((BannerView) viewAnimator
							.getCurrentView()).getAppInfo();
					if (installBtn.getText().equals("立刻赚取")) {
						// Records the app being installed in shared OfferAppAdapter state before
						// the download starts, then clears AppManager.packageList.
						OfferAppAdapter.installed_App_Id = curAppInfo.getId();
						new AppDownloader(context, curAppInfo.getName())
								.execute(curAppInfo.getDownloadUrl());
						AppManager.packageList = null;
					} else {
						// open the app portal in a browser
						Intent intent = new Intent("android.intent.action.VIEW");
						Uri content_url = Uri.parse("http://apps.example/");
						intent.setData(content_url);
						context.startActivity(intent);
					}
					return true;
				}
				return false;
			}
		});

		overlay.setBackgroundColor(colorConfig.getOverlayColor());
		// Alpha 120 of 255 on the color drawable makes the overlay partly see-through over the
		// banner.
		overlay.getBackground().setAlpha(120);
		overlay.setVisibility(GONE);

		addView(overlay, rl);
	}

	/**
	 * startIndex is both the offset of the next page request and the index of the next app to
	 * show.
	 */
	private int startIndex = 0;
	private int PAGE_SIZE = 10;
	/**
	 * -1 means the total is not yet known, which makes the handler keep requesting.
	 */
	private int totalAppCount = -1;

	private void requestAppInfoFromNetwork() {
		RequestAppListGateway.getAppList(getContext(), startIndex, PAGE_SIZE,
				new WebServiceListener<Integer>() {

					@Override
					public void onResponse(int tag, Integer totalSize) {
						// The total is stored only when tag is 0, but the wait flag is always
						// cleared and the flip timer always re-armed.
						if (tag == 0)
							totalAppCount = totalSize;
						requestWaitFlag = false;
						handler.removeMessages(MSGID_FLIPAD);
						handler.sendEmptyMessageDelayed(MSGID_FLIPAD,
								refreshInterval);
					}
				});
	}

	private boolean requestWaitFlag = false;

	/**
	 * Keeps to one outstanding list request; the flag is cleared only in the response callback.
	 */
	private void sendRequestOnlyOnce() {
		if (!requestWaitFlag) {
			requestWaitFlag = true;
			requestAppInfoFromNetwork();
		}
	}

	private void setupAdMsgHanlder() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// Example: 10 apps loaded, startIndex 10 and a total of 25 sends one request for
				// the next page; with 25 loaded out of 25, startIndex wraps to 0 and flipping
				// waits one refreshInterval.
				if (startIndex >= DataModel.allAppInfoList.size()) {
					if (DataModel.allAppInfoList.size() < totalAppCount
							|| totalAppCount == -1) {
						sendRequestOnlyOnce();
					} else {
						startIndex = 0;
						sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
					}
				} else {
					boolean isProgressShowing;
					if (AppDownloader.progressDialog == null) {
						isProgressShowing = false;
					} else {
						isProgressShowing = AppDownloader.progressDialog
								.isShowing();
					}
					AppInfo app = DataModel.allAppInfoList.get(startIndex);
					if (AppManager.isAppInstalled(getContext(),
							app.getPackageName())) {
						// Installed apps are skipped with zero delay, so a run of installed
						// entries is passed over at once.
						startIndex++;
						sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
					} else {
						// While the overlay or a download progress dialog is showing, the flip is
						// skipped without advancing startIndex, so the same app is tried again
						// after refreshInterval.
						if (overlay.getVisibility() != View.VISIBLE
								&& !isProgressShowing) {
							// Fills whichever BannerView is off screen, then showNext animates it
							// in.
							BannerView bannerView = (viewAnimator
									.getCurrentView() == bannerViewForeground) ? bannerViewBackground
									: bannerViewForeground;
							bannerView.setAppInfo(app, colorConfig);
							viewAnimator.showNext();
							startIndex++;
						}

						sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
					}
				}
			}
		};
	}

	private void startTimer() {

		if (handler != null && !onlyOneTimer) {
			onlyOneTimer = true;
			handler.removeMessages(MSGID_FLIPAD);
			handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
		}
	}

	/**
	 * Stores the credentials globally in ServiceRequest, then builds the handler before starting
	 * the timer, since startTimer does nothing while handler is null.
	 */
	protected void initialize(Activity activity, int appId, String appKey) {
		ServiceRequest.setAppId(appId);
		ServiceRequest.setAppKey(appKey);
		activityReference = new WeakReference<Activity>(activity);
		maxWidth = 0;
		maxHeight = 0;
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);

		setupAdMsgHanlder();
		startTimer();
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			// Unlock restarts flipping only if the window was last seen visible.
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				cannelTimer();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				if (isBannerViewVisible) {
					startTimer();
				}
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_USER_PRESENT);
		// Registered on attach and unregistered on detach, so each attach pairs with one
		// unregister.
		getContext().registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(receiver);
		cannelTimer();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Example: with maxWidth 300 and an offered width of 480, the width becomes AT_MOST 300.
		if (maxWidth > 0 && widthSize > maxWidth) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
					MeasureSpec.AT_MOST);
		}
		if (maxHeight > 0 && heightSize > maxHeight) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BannerView bannerView;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			bannerView = (BannerView) viewAnimator.getCurrentView();
			TextView name = (TextView) bannerView
					.findViewById(10004);

			// Any app other than the fixed entry set in onWindowVisibilityChanged switches the
			// button to its install label; only that method sets it back.
			if (!(name.getText()).equals("91点金广告平台")) {
				installBtn.setText("立刻赚取");
			}

			// The first touch shows the overlay and pauses flipping, then falls through to return
			// false; a touch while it is shown hides it and consumes the event.
			if (overlay.getVisibility() == GONE) {
				overlay.setVisibility(VISIBLE);

				installBtn.requestFocus();
				installBtn.setFocusableInTouchMode(true);

				handler.removeMessages(MSGID_FLIPAD);

				// hides the overlay again after overlayShowTime
				Handler overlayHider = new Handler() {

					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						overlay.setVisibility(GONE);

						handler.removeMessages(MSGID_FLIPAD);
						handler.sendEmptyMessageDelayed(MSGID_FLIPAD,
								refreshInterval);
					}
				};
				overlayHider.sendEmptyMessageDelayed(MSGID_OVERLAYGONE,
						overlayShowTime);
			} else {
				overlay.setVisibility(GONE);
				return true;
			}
		}

		return false;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			isBannerViewVisible = true;
			// Clears the shared package list before checking whether the shown app has been
			// installed meanwhile.
			AppManager.packageList = null;
			BannerView currentView = ((BannerView) viewAnimator
					.getCurrentView());
			AppInfo appInfo = currentView.getAppInfo();
			if (appInfo != null) {
				String pkgName = appInfo.getPackageName();
				// If the app shown is now installed, the fixed portal entry replaces it and the
				// next flip runs at once instead of after refreshInterval.
				if (pkgName != null
						&& AppManager.isAppInstalled(getContext(), pkgName)) {
					AppInfo app = new AppInfo();
					app.setName("91点金广告平台");
					app.setDesc("轻松一点，赚币又赚钱");
					currentView.setAppInfo(app, colorConfig);
					installBtn.setText("更多应用");
					handler.removeMessages(MSGID_FLIPAD);
					handler.sendEmptyMessageDelayed(MSGID_FLIPAD, 0);
					return;
				}
			}
			handler.removeMessages(MSGID_FLIPAD);
			handler.sendEmptyMessageDelayed(MSGID_FLIPAD, refreshInterval);
		} else if (visibility == View.INVISIBLE || visibility == View.GONE) {
			isBannerViewVisible = false;
			cannelTimer();
		}
	}

	/**
	 * Looks up the two ResourceHelper methods by name through reflection and invokes them on a new
	 * instance; any failure is printed and the current animations are kept.
	 */
	public void setAnimation(AnimationType animationType) {

		int index = animationType.ordinal();
		Method m1;
		Method m2;
		try {

			m1 = ResourceHelper.class.getMethod(
					animationResource[index][0], Context.class);
			m2 = ResourceHelper.class.getMethod(
					animationResource[index][1], Context.class);
			Animation inAnim = (Animation) m1.invoke(ResourceHelper.class
					.newInstance(), getContext());
			Animation outAnim = (Animation) m2.invoke(ResourceHelper.class
					.newInstance(), getContext());

			viewAnimator.setInAnimation(inAnim);
			viewAnimator.setOutAnimation(outAnim);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public enum AnimationType {
		ANIMATION_PUSHUP, ANIMATION_PUSHLEFT, ANIMATION_FADE, ANIMATION_HYPERSPACE
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}
}
