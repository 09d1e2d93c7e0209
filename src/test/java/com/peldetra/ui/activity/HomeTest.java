/*
 * Covers the home tab: the type list, the ad pager with its four dots, pull-to-refresh, error
 * toasts from failed posts, and the ad web page with its bundled error page. home waits for a type
 * name, so every test starts with data loaded. The pager tests advance the main looper three
 * seconds per turn. homePage finds the home fragment by its tag, so a test can feed it an edited
 * reply or call its post method directly.
 */
package com.peldetra.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.peldetra.Host;
import com.peldetra.base.BaseActivity;
import com.peldetra.custom.ui.AutoScrollViewPager;
import com.peldetra.custom.ui.PullToRefreshListView;
import com.peldetra.model.HomePageInfo;
import com.peldetra.util.FinalContact;

import java.time.Duration;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 首页：产品类型列表、广告轮播、下拉刷新 (job 2)；广告页及加载失败时的错误页 (job 3) */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public final TestRule host = Host.rule();

	/** 打开首页，没有缓存时下拉刷新取回产品类型和广告 */
	static Activity home() {
		Activity home = Host.home();
		// The list has data only after this type name shows, so tests may read the list once this
		// returns.
		Host.waitForText(home, "年年丰");
		return home;
	}

	/** 手指在控件上从上往下拉 400 像素后松开 */
	static void pullDown(View view) {
		Host.drag(view, 100, 500);
	}

	/** 手指在列表上往下拉，直到回到顶部 */
	static void scrollToTop(Activity activity, AbsListView list) {
		Host.text(activity);
		// The loop stops after at most 20 drags, so a list that never returns to the top cannot
		// hang the test. Each drag moves 500 pixels downward.
		for (int i = 0; i < 20 && list.getFirstVisiblePosition() > 0; i++) {
			Host.drag(list, 100, 600);
			Host.text(activity);
		}
	}

	@Test
	public void homeTabListsTypesWithAdsAndRefreshesOnPullDown() {
		Activity home = home();
		String text = Host.text(home);
		assertTrue(text.contains("新手专享\n新用户专享高收益，100元起投"));
		assertTrue(text.contains("稳盈宝"));
		assertEquals(View.VISIBLE, home.findViewById(R.id.addver_view_pager).getVisibility());
		// 下拉松手后重新取回首页数据，再存入缓存
		final HomePageInfo cache = new HomePageInfo(home);
		// Clearing the cache first means the wait below can only pass once the pull's reply has
		// been stored again.
		cache.setHomePageInfo("");
		PullToRefreshListView list = (PullToRefreshListView) home
				.findViewById(R.id.i_home_page_listview);
		pullDown(list);
		Host.waitFor("the home data again", () -> cache.getHomePageInfo().contains("typeList"));
		// The refresh header must also be closed once the data has arrived.
		assertFalse(list.isPullRefreshing());
	}

	@Test
	public void adPagerTurnsEveryThreeSecondsAndItsDotFollows() {
		Activity home = home();
		Host.text(home);
		AutoScrollViewPager pager = (AutoScrollViewPager) home.findViewById(R.id.addver_view_pager);
		int first = pager.getCurrentItem();
		int[] dots = { R.id.v_dot0, R.id.v_dot1, R.id.v_dot2, R.id.v_dot3 };
		// 服务器给出四个广告：四次轮换，每个圆点依次点亮
		for (int turn = 1; turn <= 4; turn++) {
			// Moving the looper's clock forward 3 seconds gives one automatic turn.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			// The pager's index keeps growing rather than wrapping, so the shown ad and dot come
			// from the index modulo the ad count.
			assertEquals(first + turn, pager.getCurrentItem());
			// For example, with first = 0 turn 3 lights dot 3, and turn 4 wraps back to dot 0.
			int dot = (first + turn) % 4;
			for (int i = 0; i < dots.length; i++) {
				assertTrue(home.findViewById(dots[i]).isShown());
				assertEquals(i == dot ? R.drawable.i_home_page_adver_dot_focused
						: R.drawable.i_home_page_adver_dot_normal,
						shadowOf(home.findViewById(dots[i]).getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void aFifthAdLightsNoDotAndThePagerTurnsOn() throws Exception {
		Activity home = home();
		// 服务器给出第五个广告
		JSONObject reply = new JSONObject(Host.post("homePage.do", Host.fields(), false));
		// Appending a copy of the first ad makes the reply list five ads, one more than there are
		// dots.
		reply.getJSONArray("adList").put(reply.getJSONArray("adList").get(0));
		// The edited reply goes straight into the fragment's success handler, as if the server had
		// sent it.
		homePage(home).loadSuccess(reply.toString());
		AutoScrollViewPager pager = (AutoScrollViewPager) home.findViewById(R.id.addver_view_pager);
		int first = pager.getCurrentItem();
		// 从第一个广告转四次，到第五个
		for (int turn = 1; turn <= 4; turn++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		// This holds only when first is a multiple of 5. After four turns the pager then shows ad
		// index 4, the fifth ad, which has no dot.
		assertEquals(4, (first + 4) % 5);
		assertEquals(first + 4, pager.getCurrentItem());
		for (int dot : new int[] { R.id.v_dot0, R.id.v_dot1, R.id.v_dot2, R.id.v_dot3 }) {
			assertEquals(R.drawable.i_home_page_adver_dot_normal,
					shadowOf(home.findViewById(dot).getBackground()).getCreatedFromResId());
		}
		// One more turn wraps back to the first ad, and dot0 lights again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(R.drawable.i_home_page_adver_dot_focused,
				shadowOf(home.findViewById(R.id.v_dot0).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aPostAnsweredWithAnErrorStatusIsReported() {
		Activity home = home();
		ShadowToast.reset();
		// The fragment's post and BaseActivity's post are both sent to an unknown path, and each
		// must toast the HTTP status text. The toast history is reset before each one so the wait
		// sees a fresh toast.
		homePage(home).sendPost(FinalContact.BASIC_URL + "missing", new AjaxParams());
		Host.waitForToast("Not Found");
		ShadowToast.reset();
		((BaseActivity) home).sendPost(FinalContact.BASIC_URL + "missing", new AjaxParams());
		Host.waitForToast("Not Found");
	}

	/** 首页标签 "a" 的 Fragment */
	private static IHomePageFragment homePage(Activity home) {
		return (IHomePageFragment) ((FragmentActivity) home).getSupportFragmentManager()
				.findFragmentByTag("a");
	}

	@Test
	public void tappedAdOpensItsLinkAndAFailedLoadShowsTheBundledErrorPage() {
		Activity home = home();
		Host.text(home);
		AutoScrollViewPager pager = (AutoScrollViewPager) home.findViewById(R.id.addver_view_pager);
		// The link is numbered from 1, so ad index 0 opens ad1.html.
		int ad = pager.getCurrentItem() % 4;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The child whose left edge equals the pager's scroll offset is the page on screen;
			// only that one is clicked.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
			}
		}
		Activity page = Host.next();
		assertTrue(page instanceof IAdvertisementActivity);
		WebView web = (WebView) page.findViewById(R.id.i_advertisement_webview);
		String link = Host.server().baseUrl() + "ad" + (ad + 1) + ".html";
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		// A loading dialog is shown while the page loads.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Firing the client's error callback makes the screen load the bundled asset page and
		// dismiss the dialog.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_FAILED", link);
		assertEquals("file:///android_asset/error.html", shadowOf(web).getLastLoadedUrl());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
