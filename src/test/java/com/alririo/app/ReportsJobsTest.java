/*
 * Drives the app's report screens under Robolectric: the chart overview, the web and chart report
 * screens, the turnover day record with its detail and edit screens, and the operation log. Each
 * test logs in, opens a screen through the shared driver helpers and waits for server data before
 * asserting. Figures are first read from the screen, and later checks expect them to move by a
 * known amount after a booking or a recorded income, so the tests do not depend on absolute
 * totals. The static helpers here wrap spinners, the date dialog, alert titles, expandable rows
 * and handing results back, so each test reads as a sequence of user steps.
 */
package com.alririo.app;

import static com.alririo.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.HashMap;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.alririo.R;
import com.alririo.dataservice.OrderSubmitService;
import com.alririo.dataservice.TurnOverService;
import com.alririo.servicemodel.SubmitOrder;
import com.alririo.servicemodel.TurnOverInfo;
import com.github.mikephil.charting.LineChart;
import com.github.mikephil.charting.PieChart;

/** The operating overview and the older report screens, turnover, the operation log. */
@RunWith(RobolectricTestRunner.class)
public class ReportsJobsTest {

	/**
	 * The cast throws if the id names a view that is not a TextView; the text is turned into a
	 * plain String for comparisons.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void pick(Spinner s, int position) {
		// Each choice is followed by idle(), so callers need no separate step before checking what
		// the selection caused.
		s.setSelection(position);
		idle();
	}

	/** Picks a day in the date dialog shown last and confirms it. */
	static void pickDate(LocalDate d) {
		// Takes the newest dialog, so it must be called right after the tap that opens the date
		// dialog; DatePicker months are zero-based, so March (3) is passed as 2.
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.dpDatePicker)).updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		dialog.findViewById(R.id.btnDateOk).performClick();
		idle();
	}

	/** Hands the result a closed screen set back to the screen that started it. */
	static void returnTo(Activity parent, Intent started, Activity child) {
		// The child must already be finishing so its result code and intent are final;
		// receiveResult then delivers them to the parent under the request that the started intent
		// was sent with.
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** Waits until the app shows an alert with this title. */
	static void alertTitled(String title) {
		// Only the latest alert is checked; String.valueOf turns a null title into the text "null"
		// instead of throwing.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
	}

	/** Taps a row of an expandable list open and scrolls to the buttons it shows. */
	static View openRow(ExpandableListView list, int group) {
		// Expanding first makes the child row exist, and setSelectedChild brings it into view; the
		// list itself is returned so callers look up the row's buttons within it.
		list.expandGroup(group);
		list.setSelectedChild(group, 0, true);
		idle();
		return list;
	}

	static int rows(ListView l) {
		// A ListView with footers reports them in its adapter count, so they are subtracted: 20
		// entries plus a load-more footer give 21, and this returns 20.
		return l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	/** A one-night booking from today, paid in cash, as the booking screen sends it. */
	static void book(String roomid, String price) {
		// The order goes straight to the order service rather than through the booking screen, so
		// open screens only see it after they reload; a status other than success stops the test
		// here.
		SubmitOrder o = todaysBooking("孙丽", "13977778888", roomid, price);
		o.appendmoney = price;
		o.rm_paytype = "cash";
		assertEquals("success", new OrderSubmitService().ordersubmit(APPDATA._appUser.innid, o).status);
	}

	@Test
	public void overviewShowsServerFiguresAndDateDialogReloads() {
		Activity chart = fromMenu(login(), R.id.fragment_miGraph);
		assertTrue(chart instanceof NewAnalysisChartActivity);
		PieChart pie = chart.findViewById(R.id.pieChart);
		LineChart line = chart.findViewById(R.id.lineChart);
		waitFor(() -> pie.data != null);
		// One x value per day of the current month, for example 30 for a 30-day month.
		assertEquals(YearMonth.now().lengthOfMonth(), line.data.xVals.size());
		assertTrue(pie.data.xVals.contains("携程"));
		String legend = screen(chart.findViewById(R.id.gvLegend));
		assertTrue(legend, legend.contains("携程 ¥ "));
		// Nights and sales are captured before the booking, so the later checks expect exactly one
		// more night and 300 more.
		int nights = Integer.parseInt(text(chart, R.id.tvRoomNums));
		int sales = Integer.parseInt(text(chart, R.id.tvYingShou));
		assertTrue(text(chart, R.id.ac_newanalysischart_IncomeSpendingDetail).startsWith("现金：¥ "));

		// a booking made now shows when the month is picked again in the date dialog
		book("2", "300");
		click(chart, R.id.ivRightMenuBtn);
		AlertDialog dates = ShadowAlertDialog.getLatestAlertDialog();
		// The date menu offers four items; item 1 reloads the current month and item 2 the
		// previous one, as the chart titles asserted below show.
		assertEquals(4, dates.getListView().getCount());
		shadowOf(dates).clickOnItem(1);
		waitFor(() -> text(chart, R.id.tvRoomNums).equals(String.valueOf(nights + 1)));
		settled(); // the pay-type and channel reports follow the room report, each behind the wait dialog
		assertEquals(String.valueOf(sales + 300), text(chart, R.id.tvZongJi));
		// Sums the daily values of the first data set; with a tolerance of 1, the 300 must appear
		// in the curve as well as in the total.
		assertEquals(sales + 300, line.data.dataSets.get(0).yVals.stream().mapToDouble(e -> e.getVal()).sum(), 1);
		assertEquals("本月经营概况", text(chart, R.id.tvLineChartDesp));

		click(chart, R.id.ivRightMenuBtn);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		int lastMonth = YearMonth.now().minusMonths(1).lengthOfMonth();
		// Waits for the previous month's day count and for its first label, written month/day (for
		// example 2/1), so a chart of the same length from the current month is not mistaken for
		// the new one.
		waitFor(() -> line.data.xVals.size() == lastMonth && line.data.xVals.get(0).equals(YearMonth.now().minusMonths(1).getMonthValue() + "/1"));
		assertEquals("上月经营概况", text(chart, R.id.tvLineChartDesp));
	}

	@Test
	public void overviewHidesSectionsByTheInnsFlags() {
		Activity chart = fromMenu(login(), R.id.fragment_miGraph);
		waitFor(() -> ((PieChart) chart.findViewById(R.id.pieChart)).data != null);
		// inn 2 has reportsummary "0": the channel section and the total go
		pick(chart.findViewById(R.id.spMenuBtn), 1);
		assertEquals(View.GONE, chart.findViewById(R.id.newanlysischart_layout_reportchannel).getVisibility());
		assertEquals(View.GONE, chart.findViewById(R.id.newanalysischart_layout_total).getVisibility());
		assertEquals(View.VISIBLE, chart.findViewById(R.id.newanlysischart_layout_reportsummary).getVisibility());
		// Changing the spinner also changes the current inn of the logged-in user, which later
		// service calls rely on.
		assertEquals("2", APPDATA._appUser.innid);
		// The currency prefix differs between the two inns, so waiting for it shows that inn 2's
		// figures have arrived.
		waitFor(() -> text(chart, R.id.ac_newanalysischart_IncomeSpendingDetail).startsWith("现金：NT$ "));
	}

	@Test
	public void legacyReportScreensShowTheServersFigures() {
		Activity cal = login();
		// Each legacy screen is started directly with an intent instead of from the menu.
		Activity web = start(new Intent(cal, NewWebDataAnalysisActivity.class));
		String url = shadowOf((WebView) web.findViewById(R.id.wvData)).getLastLoadedUrl();
		// The loaded address must carry the logged-in user's cookiekey followed by a date
		// parameter.
		assertTrue(url, url.startsWith("http://reports.example/report.php?&cookiekey=" + APPDATA._appUser.cookiekey + "&date="));
		web.getWindow().getDecorView().findViewById(R.id.rlMenuRoom).performClick(); // the menu's inn row

		Activity demo = start(new Intent(cal, DataAnalysisActivity.class));
		GraphicalView demoChart = (GraphicalView) ((LinearLayout) demo.findViewById(R.id.llDemoChartView)).getChildAt(0);
		assertEquals(21, ((XYMultipleSeriesDataset) demoChart.dataset).series.get(0).xValues.size());
		assertEquals("溪畔客栈", text(demo, R.id.txtTitle));

		Activity charts = start(new Intent(cal, NewDataAnalysisActivity.class));
		waitFor(() -> screen(charts.getWindow().getDecorView()).contains("份营业额") && screen(charts.getWindow().getDecorView()).contains("份自主占比"));
		click(charts, R.id.ibThird);
		// The bar-chart layout may be missing or empty until the third tab's data loads, hence the
		// null check before the child count.
		waitFor(() -> charts.findViewById(R.id.llBarChart) != null && ((LinearLayout) charts.findViewById(R.id.llBarChart)).getChildCount() > 0);
		GraphicalView bars = (GraphicalView) ((LinearLayout) charts.findViewById(R.id.llBarChart)).getChildAt(0);
		assertTrue(((XYMultipleSeriesDataset) bars.dataset).series.stream().anyMatch(s -> s.title.startsWith("上海")));

		Activity webCharts = start(new Intent(cal, WebDataAnalysisActivity.class));
		String sales = shadowOf((WebView) webCharts.findViewById(R.id.wvLineChart)).getLastLoadedUrl();
		assertEquals("http://report.inn.example/reportsales.php?cookiekey=" + APPDATA._appUser.cookiekey, sales);
	}

	@Test
	public void turnoverDayRecordListEditAndDelete() {
		Activity cal = login();
		Activity tt = start(new Intent(cal, TTurnOver.class));
		// The total ends with the unit only once it is loaded, so waiting for it avoids parsing an
		// empty field.
		waitFor(() -> text(tt, R.id.tvTurnOverInCome).endsWith("元"));
		double other = Double.parseDouble(text(tt, R.id.tvTurnOverOtherIncome));
		double total = Double.parseDouble(text(tt, R.id.tvTurnOverInCome).replace("元", ""));
		// Total income must equal other income plus room income; both are parsed as doubles, hence
		// the 0.001 tolerance.
		assertEquals(total, other + Double.parseDouble(text(tt, R.id.tvTurnOverRoomIncome)), 0.001);

		// record an income
		click(tt, R.id.btnToTurnOverSave);
		// The intent is kept so returnTo can hand the manage screen's result back under the same
		// request.
		Intent it = nextIntent(tt);
		Activity manage = start(it);
		// Subclass 1 with amount 88 makes an other-income entry; afterwards other income and the
		// total each grow by 88, written through sum(), so 100 + 88 is expected as "188".
		pick(manage.findViewById(R.id.spTurnOverSubclass), 1);
		type(manage, R.id.etTurnOverPrice, "88");
		type(manage, R.id.etTurnOverComment, "洗衣代收");
		click(manage, R.id.btnTurnOverSave);
		alertTitled("记一笔成功");
		press(DialogInterface.BUTTON_POSITIVE);
		returnTo(tt, it, manage);
		waitFor(() -> text(tt, R.id.tvTurnOverOtherIncome).equals(sum(other + 88)));
		assertEquals(sum(total + 88) + "元", text(tt, R.id.tvTurnOverInCome));

		// the list of other income: edit the new entry, then delete it
		click(tt, R.id.tvTurnOverOtherIncome);
		it = nextIntent(tt);
		Activity detail = start(it);
		assertEquals("收入详情", text(detail, R.id.tvTurnOverTitle));
		ExpandableListView list = detail.findViewById(R.id.lvTurnOverDetail);
		waitFor(() -> text(detail, R.id.tvTurnOverMoney).equals(sum(other + 88) + "元"));
		// The entry just recorded is expected to be the last group.
		int last = list.getExpandableListAdapter().getGroupCount() - 1;
		// The editor must show the 88 recorded above before it is replaced by 98, which raises the
		// detail total by 10.
		assertEquals("88", editAmount(detail, last, "98"));
		waitFor(() -> text(detail, R.id.tvTurnOverMoney).equals(sum(other + 98) + "元"));
		assertEquals("其他收入", ((TurnOverInfo) list.getExpandableListAdapter().getGroup(last)).typename);

		openRow(list, last).findViewById(R.id.btnTurnOverRight).performClick();
		idle();
		assertEquals("您确定要删除该条记录吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> text(detail, R.id.tvTurnOverMoney).equals(sum(other) + "元"));
		// After the delete there is one group fewer, which equals the old index of the last group.
		assertEquals(last, list.getExpandableListAdapter().getGroupCount());

		// 山居民宿's entry 704 (80) keeps its inn when edited from the list of all inns
		int e704 = java.util.stream.IntStream.range(0, last).filter(i -> ((TurnOverInfo) list.getExpandableListAdapter().getGroup(i)).id.equals("704")).findFirst().getAsInt();
		editAmount(detail, e704, "90");
		// Editing 80 to 90 adds 10 over the original other income, now that the 98 entry is gone.
		waitFor(() -> text(detail, R.id.tvTurnOverMoney).equals(sum(other + 10) + "元"));
		assertEquals("2", ((TurnOverInfo) list.getExpandableListAdapter().getGroup(e704)).innid);
		click(detail, R.id.btnTurnOverDetailClose);
		returnTo(tt, it, detail);
		waitFor(() -> text(tt, R.id.tvTurnOverOtherIncome).equals(sum(other + 10)));
	}

	/** Changes the amount of an entry of the detail list in its edit screen and returns the amount it showed. */
	static String editAmount(Activity detail, int group, String amount) {
		// The left button of an expanded row opens the edit screen; the amount is read before it
		// is typed over, so callers can check what the editor loaded.
		openRow(detail.findViewById(R.id.lvTurnOverDetail), group).findViewById(R.id.btnTurnOverLeft).performClick();
		Intent edit = nextIntent(detail);
		Activity editor = start(edit);
		String shown = ((TextView) editor.findViewById(R.id.etTurnOverPrice)).getText().toString();
		type(editor, R.id.etTurnOverPrice, amount);
		click(editor, R.id.btnTurnOverSave);
		alertTitled("记一笔成功");
		press(DialogInterface.BUTTON_POSITIVE);
		returnTo(detail, edit, editor);
		return shown;
	}

	/** A sum as the server writes it: no decimals for whole amounts. */
	static String sum(double v) {
		// Whole values print without decimals (188.0 as "188"); others get two decimals in the
		// root locale, so the separator is always a dot (98.5 as "98.50").
		return v == Math.rint(v) ? String.valueOf((long) v) : String.format(java.util.Locale.ROOT, "%.2f", v);
	}

	@Test
	public void turnoverDateAndServerRefusal() {
		Activity cal = login();
		Activity tt = start(new Intent(cal, TTurnOver.class));
		waitFor(() -> text(tt, R.id.tvTurnOverInCome).endsWith("元"));
		// yesterday: only the 210 for electricity was paid out
		click(tt, R.id.tvTurnOverDate);
		pickDate(LocalDate.now().minusDays(1));
		// The date dialog reloads the day's figures, so the outgoing total changes to the figure
		// for the picked day.
		waitFor(() -> text(tt, R.id.tvTurnOverOutCome).equals("210"));

		// an empty amount goes to the server, which refuses it
		click(tt, R.id.btnToTurnOverSave);
		Activity manage = follow(tt);
		// Type position 1 switches the form to an expense, which renames its date label.
		pick(manage.findViewById(R.id.spTurnOverType), 1);
		assertEquals("支出日期", text(manage, R.id.tvTurnOverDate));
		// Saved with no amount typed, so the refusal must keep the screen open after the alert is
		// confirmed.
		click(manage, R.id.btnTurnOverSave);
		alertTitled("请输入金额");
		press(DialogInterface.BUTTON_POSITIVE);
		assertFalse(manage.isFinishing());
	}

	@Test
	public void logFiltersByOperatorAndDateAndLoadsMore() {
		Activity cal = login();
		// 20 more entries today: with the two already there the log runs to a second page
		for (int i = 0; i < 20; i++) {
			HashMap<String, String> p = new HashMap<>();
			p.put("cookiekey", APPDATA._appUser.cookiekey);
			p.put("innid", "1");
			p.put("date", LocalDate.now().toString());
			p.put("type", "2");
			p.put("money", String.valueOf(i + 1));
			p.put("typename", "采购");
			new TurnOverService().saveTurnOver(p);
		}
		Activity log = fromMenu(cal, R.id.fragment_miLog);
		assertTrue(log instanceof TInnLog);
		ListView list = log.findViewById(R.id.lvInnLog);
		View more = log.findViewById(R.id.btnLoadMore);
		// The first page shows 20 rows; loading more brings all 22 and hides the button, since no
		// entries are left.
		waitFor(() -> rows(list) == 20);
		assertTrue(more.isShown());
		click(log, R.id.btnLoadMore);
		waitFor(() -> rows(list) == 22);
		assertFalse(more.isShown());

		Spinner ops = log.findViewById(R.id.spLogUser);
		// Three operator choices are offered; position 2 keeps only that operator's single entry.
		assertEquals(3, ops.getCount());
		assertEquals("夜班小周", ops.getItemAtPosition(2));
		pick(ops, 2);
		waitFor(() -> rows(list) == 1);
		assertTrue(screen(list).contains("夜班小周(1002)通过Android-记一笔"));

		// Position 0 is chosen again, as at the start, so the date changes below are checked
		// without the operator filter.
		pick(ops, 0);
		click(log, R.id.rlLogTopSelect);
		pickDate(LocalDate.now().minusDays(1));
		waitFor(() -> rows(list) == 2);
		assertTrue(screen(list).contains("办理退房"));
		click(log, R.id.rlLogTopSelect);
		pickDate(LocalDate.now().minusDays(30));
		// Thirty days back there are no entries, so the empty-log notice is shown instead of rows.
		waitFor(() -> log.findViewById(R.id.tvNoLogs).isShown());
	}
}
