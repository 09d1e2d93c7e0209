/*
 * Walks the product screens reached from the home page: a product type's paged list, a product's
 * detail with its progress ring, and the description, risk control, investment record and
 * agreement screens the detail opens. Lists live inside PullToRefreshListView, so listOf unwraps
 * the inner ListView before rows are counted or clicked. products and detail are the shared entry
 * points. Tests that need investments first create a member and invest through Host, so the shown
 * amounts come from that investment.
 */
package com.peldetra.ui.activity;

import static com.peldetra.Host.rows;
import static com.peldetra.Host.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.peldetra.Host;
import com.peldetra.custom.ui.PullToRefreshListView;
import com.peldetra.custom.ui.RoundProgressBar;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * 产品列表分页 (job 4)、产品详情与圆环重放 (5)、项目描述 (6)、风控措施 (7)、产品的投资记录 (8)、
 * 服务协议 (28)
 */
@RunWith(RobolectricTestRunner.class)
public class ProductTest {
	@Rule
	public final TestRule host = Host.rule();

	private static ListView listOf(Activity activity, int id) {
		// Returns the refreshable inner view, which holds the rows and adapter; pull-down and the
		// refreshing state act on the outer view.
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** 首页上点开一个产品类型，等第一页产品到来 */
	static Activity products(String type) {
		Activity home = HomeTest.home();
		ListView types = listOf(home, R.id.i_home_page_listview);
		Host.text(home);
		// Only rows currently laid out as children are searched, and every matching row is
		// clicked. The screen then opened must be the product list, whose first page is awaited.
		for (int i = 0; i < types.getChildCount(); i++) {
			TextView title = (TextView) types.getChildAt(i)
					.findViewById(R.id.i_home_page_list_item_titleNameTv1);
			if (title != null && type.contentEquals(title.getText())) {
				types.getChildAt(i).performClick();
			}
		}
		Activity products = Host.next();
		assertTrue(products instanceof ILiCaiProductActivity);
		final ListView list = listOf(products, R.id.i_licai_product_lv);
		Host.waitFor("the products", () -> rows(list) > 0);
		return products;
	}

	/** 点开列表中的一行 */
	private static Activity tap(Activity activity, int listId, int row) {
		ListView list = listOf(activity, listId);
		Host.text(activity);
		// The child index is also used as the adapter position, which matches only while the first
		// visible row is position 0.
		list.performItemClick(list.getChildAt(row), row, list.getAdapter().getItemId(row));
		return Host.next();
	}

	/** 年年丰第1期的详情 */
	private static Activity detail() throws Exception {
		// Row 0 of the type's list is the first period; its detail counts as loaded once a text
		// from its content appears.
		Activity detail = tap(products("年年丰"), R.id.i_licai_product_lv, 0);
		assertTrue(detail instanceof ILiCaiDetailActivity);
		Host.waitForText(detail, "应收账款质押");
		return detail;
	}

	private static int progress(RoundProgressBar bar) throws Exception {
		// Reads the ring's private progress field by reflection; a renamed field makes this throw
		// NoSuchFieldException.
		Field f = RoundProgressBar.class.getDeclaredField("progress");
		f.setAccessible(true);
		return f.getInt(bar);
	}

	@Test
	public void productListLoadsTheNextPageAtTheEndAndReloadsPageOneOnPullDown() {
		Activity products = products("稳盈宝");
		String first = Host.text(products);
		assertTrue(first.contains("稳盈宝\n"));
		// 金额旁已有"万"，说明只写"融资金额"
		assertTrue(first, first.contains("期限\n10\n万\n融资金额\n"));
		final ListView list = listOf(products, R.id.i_licai_product_lv);
		// The first page holds 20 rows. One scroll to the end loads the 21st, and a second scroll
		// shows the no-more-data footer.
		assertEquals(20, rows(list));
		// 稳盈宝共21个产品：滑到底加载第2页，之后再无更多
		Host.scrollToEnd(products, list);
		Host.waitFor("page 2", () -> rows(list) == 21);
		Host.scrollToEnd(products, list);
		String end = Host.text(products);
		assertTrue(end.contains("稳盈宝第21期"));
		assertTrue(end.contains("没有更多数据了"));
		// Pull-down needs the list back at its top; it replaces both pages with page one, so the
		// count returns to 20.
		HomeTest.scrollToTop(products, list);
		HomeTest.pullDown(products.findViewById(R.id.i_licai_product_lv));
		Host.waitFor("page 1 again", () -> rows(list) == 20);
	}

	@Test
	public void fullProductIsGrayInTheListAndItsDetailCannotBeBought() throws Exception {
		Host.member("13900000011", 100000);
		Host.invest("12", "100000");
		Activity products = products("稳盈宝");
		ListView list = listOf(products, R.id.i_licai_product_lv);
		View row = null;
		// Drags the list up by 300 pixels at a time, at most ten times, rescanning the visible
		// children after each drag until the period 11 row appears. If it never does, row stays
		// null and the line after the loop throws.
		for (int i = 0; i < 10 && row == null; i++) {
			Host.drag(list, 600, 300);
			Host.text(products);
			for (int j = 0; j < list.getChildCount(); j++) {
				View child = list.getChildAt(j);
				TextView name = (TextView) child.findViewById(R.id.i_licai_product_item_company_tv);
				if (name != null && "稳盈宝第11期".contentEquals(name.getText())) {
					row = child;
				}
			}
		}
		TextView percent = (TextView) row.findViewById(R.id.i_licai_product_item_precent_tv);
		assertEquals("100", percent.getText().toString());
		// A full product shows 100 in gray, and its detail at 100.00% leaves the buy button
		// unclickable.
		assertEquals(products.getResources().getColor(R.color.cs_text_grayff989898),
				percent.getCurrentTextColor());
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		Activity detail = Host.next();
		Host.waitForText(detail, "100.00%");
		assertFalse(detail.findViewById(R.id.i_licai_detail_goumai_bt).isClickable());
	}

	@Test
	public void detailShowsTheProductAndReplaysTheRingOnTap() throws Exception {
		Host.member("13900000012", 50000);
		Host.invest("23", "50000");
		final Activity detail = detail();
		assertTrue(Host.text(detail).contains("融资金额(万)"));
		String percent = shown(detail, R.id.i_licai_detail_haveRongZiPercent_tv);
		// The ring value is the integer part of the shown percent, so 33.33% gives 33; the
		// investment above makes it more than 0.
		final int ring = (int) Double.parseDouble(percent.replace("%", ""));
		assertTrue(ring > 0);
		assertEquals("100", shown(detail, R.id.i_licai_detail_moneyNumer_tv));
		assertEquals("年", shown(detail, R.id.i_licai_detail_time_text_tv));
		assertEquals("基础设施项目", shown(detail, R.id.i_licai_detail_xiangmu_miaoshu_tv));
		final RoundProgressBar bar = (RoundProgressBar) detail
				.findViewById(R.id.i_licai_detail_precent_pb);
		assertEquals(ring, progress(bar));
		// Tapping the ring's frame resets it to 0, and it then fills back up to the same value.
		detail.findViewById(R.id.i_licai_detail_precent_pb_fl).performClick();
		assertEquals(0, progress(bar));
		Host.waitFor("the ring to fill again", () -> progress(bar) == ring);
	}

	@Test
	public void descriptionListsTheProductsDescribedParts() throws Exception {
		Activity detail = detail();
		detail.findViewById(R.id.i_licai_detail_xiangmu_miaoshu_ll).performClick();
		Activity describe = Host.next();
		assertTrue(describe instanceof IXiangmuDescribeActivity);
		Host.waitForText(describe, "项目介绍 : 年年丰第1期，期限1年，1万元起投。");
	}

	@Test
	public void riskControlListsTheMeasuresNumbered() throws Exception {
		Activity detail = detail();
		detail.findViewById(R.id.i_licai_detail_fengkong_cuoshi_ll).performClick();
		Activity risk = Host.next();
		assertTrue(risk instanceof IFengKongActivity);
		Host.waitForText(risk, "1、质押担保\n借款方以应收账款质押");
		assertTrue(Host.text(risk).contains("风控措施"));
	}

	@Test
	public void investmentRecordsShowEachInvestorMasked() throws Exception {
		Host.member("13900000010", 50000);
		Host.invest("23", "50000");
		Activity detail = detail();
		detail.findViewById(R.id.i_licai_detail_touzi_jilu_ll).performClick();
		Activity records = Host.next();
		assertTrue(records instanceof ITouZiRecordActivity);
		Host.waitForText(records, "139****0010\n50000.0\n元");
		String text = Host.text(records);
		assertTrue(text.contains("投标记录"));
		assertTrue(text.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
	}

	@Test
	public void aProductTheServerNoLongerHasEndsEachListsRefresh() {
		Class<?>[] screens = { IXiangmuDescribeActivity.class, IFengKongActivity.class,
				ITouZiRecordActivity.class };
		int[] lists = { R.id.i_xiangmu_describe_refreshlistview,
				R.id.i_xiangmu_describe_refreshlistview, R.id.i_touzi_record_lv };
		for (int i = 0; i < screens.length; i++) {
			// Toasts are cleared per screen so the previous screen's toast cannot satisfy the
			// wait; the first two screens share one list id.
			ShadowToast.reset();
			Activity screen = Host.start(new Intent(RuntimeEnvironment.getApplication(), screens[i])
					.putExtra("tenderId", 999));
			Host.waitForToast("项目不存在");
			// After the unknown tender's toast, the list must not be left in its refreshing state.
			assertFalse(((PullToRefreshListView) screen.findViewById(lists[i])).isPullRefreshing());
		}
	}

	@Test
	public void serviceAgreementOpensFromTheBuyScreen() throws Exception {
		Activity detail = detail();
		// The detail is opened first, and the member with a card is set up afterwards, before the
		// buy button is pressed.
		Host.member("13900000020", "abc123");
		Host.card("张三", "110101199001011234", "6222020000000000020", "123456");
		detail.findViewById(R.id.i_licai_detail_goumai_bt).performClick();
		Activity buy = Host.next();
		assertTrue(buy instanceof IBuyActivity);
		((EditText) buy.findViewById(R.id.i_buy_jin_e_et)).setText("10000");
		buy.findViewById(R.id.i_buy_next_bt).performClick();
		Activity order = Host.next();
		assertTrue(order instanceof IBuyTouziActivity);
		order.findViewById(R.id.i_buytouzi_notice_tv).performClick();
		Activity protocol = Host.next();
		assertTrue(protocol instanceof IProtocolActivity);
		assertTrue(Host.text(protocol).contains("服务协议"));
		WebView web = (WebView) protocol.findViewById(R.id.i_protocol_webview);
		// The agreement page is loaded into the WebView from the app's bundled assets.
		assertEquals("file:///android_asset/protocol.html", shadowOf(web).getLastLoadedUrl());
	}
}
