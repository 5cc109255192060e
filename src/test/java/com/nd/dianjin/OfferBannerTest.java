/*
 * Tests OfferBanner as the menu layout inflates it. The stub gateway serves the AppInfo entries
 * each test adds with serve. Installed packages are faked through Robolectric's package manager,
 * time moves by idling the main looper, and helpers pick the animator, overlay, button and shown
 * name out of the banner's views by position. The stubs' static lists outlive a test, so
 * clearLists empties them after each one.
 */
package com.nd.dianjin;

import static com.evmemex.game.menu.MenuActivityTest.launchMenu;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.evmemex.orlegend.R;
import com.nd.dianjin.activity.OfferAppAdapter;
import com.nd.dianjin.utility.AppDownloader;
import com.nd.dianjin.utility.AppInfo;
import com.nd.dianjin.utility.AppManager;
import com.nd.dianjin.utility.BannerColorConfig;
import com.nd.dianjin.webservice.DataModel;
import com.nd.dianjin.webservice.RequestAppListGateway;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** OfferBanner as the menu layout inflates it (refresh_interval 6000, transition fade). */
@RunWith(RobolectricTestRunner.class)
public class OfferBannerTest {
	/**
	 * The name the stub BannerView shows before any app is set, for the platform's own entry.
	 */
	private static final String PLATFORM = "91点金广告平台";

	@After
	public void clearLists() {
		// Without this, apps served in one test would still be served and listed in the next; a
		// null packageList makes AppManager query the installed packages again.
		RequestAppListGateway.appList.clear();
		DataModel.allAppInfoList.clear();
		AppManager.packageList = null;
	}

	private static AppInfo serve(int id) {
		AppInfo app = new AppInfo();
		// Name, description and package follow the id, so serve(7) gives app7 in com.example.app7;
		// the entry is returned so a test can add a download URL.
		app.setId(id);
		app.setName("app" + id);
		app.setDesc("about app" + id);
		app.setPackageName("com.example.app" + id);
		RequestAppListGateway.appList.add(app);
		return app;
	}

	private static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Makes the package appear in getInstalledPackages, which AppManager reads whenever
		// packageList is null.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	private static void idle(long millis) {
		// Runs the main-looper tasks due within millis, moving the clock forward; idle(0) runs
		// only what is already due.
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	private static ViewAnimator animator(OfferBanner banner) {
		// Assumes the banner's first child wraps the ViewAnimator and its second child is the
		// overlay; a change to OfferBanner's view order breaks these helpers.
		return (ViewAnimator) ((ViewGroup) banner.getChildAt(0)).getChildAt(0);
	}

	private static View overlay(OfferBanner banner) {
		return banner.getChildAt(1);
	}

	private static Button installButton(OfferBanner banner) {
		return (Button) ((ViewGroup) overlay(banner)).getChildAt(0);
	}

	private static TextView shownName(OfferBanner banner) {
		// 10004 is the id that the stub BannerView gives its name TextView.
		return (TextView) animator(banner).getCurrentView().findViewById(10004);
	}

	// Where an animation starts on a 100 x 100 view: its x and y offset and its alpha.
	private static float[] start(Animation animation) {
		// A 100 x 100 view in a 100 x 100 parent turns a relative offset of 1 into 100 pixels.
		animation.initialize(100, 100, 100, 100);
		Transformation transformation = new Transformation();
		// The first call at time 0 also sets the start time to 0, so this is the first frame.
		animation.getTransformation(0, transformation);
		float[] matrix = new float[9];
		transformation.getMatrix().getValues(matrix);
		// Entries 2 and 5 of the 3 x 3 matrix hold the x and y translation.
		return new float[] { matrix[2], matrix[5], transformation.getAlpha() };
	}

	private static MotionEvent down() {
		// A one-pointer press at (1, 1); tests hand it straight to onTouchEvent or
		// dispatchTouchEvent.
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
	}

	// The menu's banner once its window shows, which Robolectric does not report to views itself.
	private static OfferBanner menuBanner() {
		OfferBanner banner = launchMenu().get().findViewById(R.id.banner_layout);
		banner.dispatchWindowVisibilityChanged(View.VISIBLE);
		return banner;
	}

	private static List<String> namesShownEvery(OfferBanner banner, long millis, int times) {
		List<String> names = new ArrayList<String>();
		// Each step idles first, so the first name is the one shown after the first interval.
		for (int i = 0; i < times; i++) {
			idle(millis);
			names.add(shownName(banner).getText().toString());
		}
		return names;
	}

	@Test
	public void layoutAttributesReachBanner() {
		serve(0);
		OfferBanner banner = menuBanner();
		ViewAnimator animator = animator(banner);

		// The colours come from the menu layout's attributes; the animator's two views get
		// different backgrounds.
		assertEquals(0xFF0B5394, ((ColorDrawable) animator.getChildAt(0).getBackground()).getColor());
		assertEquals(0xFF1673B1, ((ColorDrawable) animator.getChildAt(1).getBackground()).getColor());
		// Only the RGB part is compared, so the overlay's alpha is not checked.
		assertEquals(0x333333, ((ColorDrawable) overlay(banner).getBackground()).getColor() & 0xFFFFFF);
		// The fade transition's in-animation starts at offset 0, 0 with alpha 0.
		assertArrayEquals(new float[] { 0, 0, 0 }, start(animator.getInAnimation()), 0.01f);

		// With refresh_interval 6000 the platform entry is still up at 5999 ms, and the first app
		// shows at 6000.
		idle(5999);
		assertEquals(PLATFORM, shownName(banner).getText());
		idle(1);
		assertEquals("app0", shownName(banner).getText());
		assertEquals(0xFFFFFFFF, shownName(banner).getCurrentTextColor());
		// The description is the second child of the shown view.
		TextView desc = (TextView) ((ViewGroup) animator.getCurrentView()).getChildAt(1);
		assertEquals("about app0", desc.getText());
		assertEquals(0xFFFFFF66, desc.getCurrentTextColor());
	}

	@Test
	public void flipsThroughPagesOfTenSkippingInstalledAppsAndWraps() {
		for (int id = 0; id < 12; id++) {
			serve(id);
		}
		// app1 is installed, so it has to be left out of the rotation.
		install("com.example.app1");

		OfferBanner banner = menuBanner();
		// Only the first page of ten has been fetched when the banner starts.
		assertEquals(10, DataModel.allAppInfoList.size());

		// Expected order: the installed app1 is skipped, the last app of each page (app9, then
		// app11) stays up for one extra interval, and after app11 the rotation wraps to app0.
		assertEquals(Arrays.asList("app0", "app2", "app3", "app4", "app5", "app6", "app7", "app8",
				"app9", "app9", "app10", "app11", "app11", "app0"), namesShownEvery(banner, 6000, 14));
		// The second page brings the list to all 12, and the wrap adds no duplicates.
		assertEquals(12, DataModel.allAppInfoList.size());
	}

	@Test
	public void screenOffStopsFlippingAndUserPresentStartsIt() {
		serve(0);
		OfferBanner banner = menuBanner();
		// Moved to another place and back, as a host may do; it still hears the screen after that.
		ViewGroup parent = (ViewGroup) banner.getParent();
		parent.removeView(banner);
		parent.addView(banner);
		banner.dispatchWindowVisibilityChanged(View.VISIBLE);

		// With the screen off, two intervals pass with the platform entry still shown, so no flip
		// happened.
		banner.getContext().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		assertEquals(Arrays.asList(PLATFORM, PLATFORM), namesShownEvery(banner, 6000, 2));

		banner.getContext().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		// idle(0) runs what the broadcast posted; the flip comes at once instead of after a full
		// interval.
		idle(0);
		assertEquals("app0", shownName(banner).getText());

		parent.removeView(banner);
	}

	@Test
	public void backInViewWithShownAppInstalledShowsPlatformEntry() {
		serve(0);
		OfferBanner banner = menuBanner();
		idle(6000);
		assertEquals("app0", shownName(banner).getText());

		// Hiding and showing the window again rechecks the shown app: app0 is now installed, so
		// the platform entry is shown and the button offers more apps.
		banner.dispatchWindowVisibilityChanged(View.GONE);
		install("com.example.app0");
		banner.dispatchWindowVisibilityChanged(View.VISIBLE);

		assertEquals(PLATFORM, shownName(banner).getText());
		assertEquals("更多应用", installButton(banner).getText());
	}

	@Test
	public void touchShowsOverlayForTwoSecondsAndPlatformButtonOpensPortal() {
		OfferBanner banner = menuBanner();
		View overlay = overlay(banner);

		// With no app served only the platform entry is up, so the overlay button offers more
		// apps.
		banner.onTouchEvent(down());
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals("更多应用", installButton(banner).getText());

		// A down touch on the button is enough; for the platform entry it opens the portal URL
		// with a VIEW intent.
		installButton(banner).dispatchTouchEvent(down());
		Intent portal = shadowOf((Activity) banner.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, portal.getAction());
		assertEquals("http://apps.example/", portal.getDataString());

		// The overlay stays up for 2000 ms after the touch: still visible at 1999 ms, gone at
		// 2000.
		idle(1999);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		idle(1);
		assertEquals(View.GONE, overlay.getVisibility());

		// The second touch hides the overlay again, so two touches in a row leave it hidden.
		banner.onTouchEvent(down());
		banner.onTouchEvent(down());
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void listedAppButtonDownloadsItAndHandsItToInstaller() throws Exception {
		byte[] content = { 1, 2, 3 };
		// A file: URL lets the download read a local temp file whose bytes are known.
		File source = File.createTempFile("app7", ".apk");
		Files.write(source.toPath(), content);
		serve(7).setDownloadUrl(source.toURI().toString());
		// Runs AsyncTask background work inline on the calling thread; onPostExecute is still
		// posted to the main looper.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		OfferBanner banner = menuBanner();
		idle(6000);

		banner.onTouchEvent(down());
		assertEquals("立刻赚取", installButton(banner).getText());
		installButton(banner).dispatchTouchEvent(down());
		// Lets the posted onPostExecute run, which closes the dialog and starts the installer.
		idle(0);

		assertEquals(7, OfferAppAdapter.installed_App_Id);
		// The test expects the cached package list to be dropped after the hand-off, so the next
		// install check queries again.
		assertNull(AppManager.packageList);
		assertFalse(AppDownloader.progressDialog.isShowing());
		Intent install = shadowOf((Activity) banner.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Same bytes as the source, so the whole package was copied.
		assertArrayEquals(content, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void hostsCodeConstructorAnimationsAndMaxSize() {
		serve(0);
		// A bare Activity with no layout, so every setting comes from the constructor.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BannerColorConfig colors = new BannerColorConfig();
		colors.setBackgroundColor(0xFF00AA00);

		OfferBanner banner = new OfferBanner(host, 1000, OfferBanner.AnimationType.ANIMATION_PUSHLEFT,
				colors);

		assertEquals(0xFF00AA00, ((ColorDrawable) animator(banner).getChildAt(0).getBackground()).getColor());
		// Push-left starts one view width to the right: x 100, alpha 1.
		assertArrayEquals(new float[] { 100, 0, 1 }, start(animator(banner).getInAnimation()), 0.01f);
		idle(999);
		assertEquals(PLATFORM, shownName(banner).getText());
		idle(1);
		assertEquals("app0", shownName(banner).getText());

		// Indexed by ordinal, so the enum order must be push up (100 below), push left (100
		// right), fade (alpha 0), then hyperspace (scaled to 0 about the centre, which puts the
		// origin at 50, 50, with alpha 0).
		float[][] starts = { { 0, 100, 1 }, { 100, 0, 1 }, { 0, 0, 0 }, { 50, 50, 0 } };
		for (OfferBanner.AnimationType type : OfferBanner.AnimationType.values()) {
			banner.setAnimation(type);
			assertArrayEquals(type.name(), starts[type.ordinal()], start(animator(banner).getInAnimation()), 0.01f);
		}

		banner.setMaxWidth(200);
		banner.setMaxHeight(30);
		int large = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY);
		// Exact 1000 x 1000 specs are capped to the max sizes, giving 200 x 30.
		banner.measure(large, large);
		assertEquals(200, banner.getMeasuredWidth());
		assertEquals(30, banner.getMeasuredHeight());
	}
}
