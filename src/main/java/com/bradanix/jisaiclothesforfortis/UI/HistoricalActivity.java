/*
 * Shows one member's stored body-measurement history as a chart. setMainView reads the account and
 * name extras and then loads every row for that account from a content provider into arrayList.
 * initEntriesData takes one of fourteen measurements by index and rebuilds the bar entries, line
 * values and time labels from arrayList. It then calls showChart, which draws a straight-segment
 * line chart, a cubic line chart or a bar chart according to nowTab. The three navbar icons change
 * nowTab and redraw from the existing lists, while the fourteen text buttons change nowIndex and
 * rebuild the lists first.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.MemberSeniorDataBean;

import java.util.ArrayList;

/**
 * 历史
 */

public class HistoricalActivity extends BaseActivity {

    private BarChart barChart;
    private LineChart lineChart;
    private XAxis xAxis;
    private YAxis yAxis;
    private BarDataSet dataset;
    /**
     * Bar-chart points, one per row of arrayList, using the row position i as the x index; rebuilt
     * by every initEntriesData call.
     */
    private ArrayList<BarEntry> entries = new ArrayList<>();
    /**
     * Line-chart points built from the same values and positions as entries; BarEntry objects are
     * stored here, which the list accepts because its element type is Entry.
     */
    private ArrayList<Entry> lineValues = new ArrayList<>();
    /**
     * Time labels for the x axis, added in step with entries and lineValues so label i belongs to
     * point i.
     */
    ArrayList<String> xVals = new ArrayList<>();
    /**
     * Measurement rows for the current account in cursor order; filled only by getSeniorData and
     * read by initEntriesData and by both zoom calculations.
     */
    ArrayList<MemberSeniorDataBean> arrayList = new ArrayList<>();
    //navbar
    private ImageView back;
    private TextView nameView, memberNumberView;
    private ImageView broken, curve, histogram;
    /**
     * Selected measurement, 1 to 14, matching the t1..t14 buttons and the cases in
     * initEntriesData.
     */
    private int nowIndex = 1;
    /**
     * Selected chart style: 1 draws straight line segments, 2 draws a cubic line and 3 draws bars,
     * as dispatched in showChart.
     */
    private int nowTab = 1;
    private String account, name;
    //14条按钮
    private TextView t1, t2, t3, t4, t5, t6, t7, t8, t9, t10, t11, t12, t13, t14;

    @Override
    public void setMainView() {
        // The layout is set before the account check, so findViewById calls elsewhere have views
        // to find even when the activity finishes here.
        setContentView(R.layout.activity_historical);
        Intent i = getIntent();
        account = i.getStringExtra("account");
        name = i.getStringExtra("name");
        // A null or empty account finishes the activity and returns before any query is made, so
        // arrayList stays empty.
        if (account == null || account.isEmpty()) {
            finish();
            return;
        }
        //查询该用户在数据库中的测量数据
        getSeniorData();
    }


    @Override
    public void initView() {
        barChart = findViewById(R.id.BarChart);
        lineChart = findViewById(R.id.LineChart);
        // Both charts start hidden; showBarChart or showLineChart makes exactly one of them
        // visible.
        barChart.setVisibility(View.GONE);
        lineChart.setVisibility(View.GONE);
        //navbar
        back = findViewById(R.id.back);
        nameView = findViewById(R.id.name);
        memberNumberView = findViewById(R.id.member_number);
        broken = findViewById(R.id.broken);
        curve = findViewById(R.id.curve);
        histogram = findViewById(R.id.histogram);
        back.setOnClickListener(clickListener);
        broken.setOnClickListener(clickListener);
        curve.setOnClickListener(clickListener);
        histogram.setOnClickListener(clickListener);
        //按钮
        t1 = findViewById(R.id.t1);
        t2 = findViewById(R.id.t2);
        t3 = findViewById(R.id.t3);
        t4 = findViewById(R.id.t4);
        t5 = findViewById(R.id.t5);
        t6 = findViewById(R.id.t6);
        t7 = findViewById(R.id.t7);
        t8 = findViewById(R.id.t8);
        t9 = findViewById(R.id.t9);
        t10 = findViewById(R.id.t10);
        t11 = findViewById(R.id.t11);
        t12 = findViewById(R.id.t12);
        t13 = findViewById(R.id.t13);
        t14 = findViewById(R.id.t14);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViewData() {
        // Starts on the straight-line tab with the first measurement, so the first icon is level 1
        // and t1 is blue, matching what initEntriesData(1) draws.
        nowTab = 1;
        broken.setImageLevel(1);
        curve.setImageLevel(0);
        histogram.setImageLevel(0);
        t1.setTextColor(0xFF03A9F4);
        // Builds the chart from arrayList, so the rows must already have been loaded by
        // getSeniorData; with no rows the chart gets empty data.
        initEntriesData(1);

        nameView.setText(name);
        memberNumberView.setText(account);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The switch has no cases, so a message sent here has no effect beyond the base class
     * handling.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    public void linkTure(String name, String mac) {

    }

    @Override
    public void linkFlast(String name, String mac) {

    }

    @Override
    public void linkData(String data, String mac) {

    }

    @Override
    protected void linkExcessFour() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending messages and callbacks so none reach the handler after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Acts only when ClickUtil.isFastDoubleClick(1000) returns false. Each tab case does nothing
     * if that tab is already selected. Otherwise it sets the icons so exactly one is at level 1
     * and redraws the current lists without rebuilding them.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick(1000)) {
                switch (v.getId()) {
                    case R.id.back:
                        finish();
                        break;
                    case R.id.broken://polyline
                        if (nowTab != 1) {
                            nowTab = 1;
                            broken.setImageLevel(1);
                            curve.setImageLevel(0);
                            histogram.setImageLevel(0);
                            showChart();
                        }
                        break;
                    case R.id.curve://curve
                        if (nowTab != 2) {
                            nowTab = 2;
                            broken.setImageLevel(0);
                            curve.setImageLevel(1);
                            histogram.setImageLevel(0);
                            showChart();
                        }
                        break;
                    case R.id.histogram://histogram
                        if (nowTab != 3) {
                            nowTab = 3;
                            broken.setImageLevel(0);
                            curve.setImageLevel(0);
                            histogram.setImageLevel(1);
                            showChart();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    //14条数据按钮的状态处理
    public void click(View v) {
        // Acts only when ClickUtil.isFastDoubleClick(100) returns false. All fourteen labels are
        // reset to white and then the tapped one is set to blue. The data is rebuilt only when the
        // index changes, so tapping the current button repaints the colours and nothing more.
        if (!ClickUtil.isFastDoubleClick(100)) {
            t1.setTextColor(0xFFFFFFFF);
            t2.setTextColor(0xFFFFFFFF);
            t3.setTextColor(0xFFFFFFFF);
            t4.setTextColor(0xFFFFFFFF);
            t5.setTextColor(0xFFFFFFFF);
            t6.setTextColor(0xFFFFFFFF);
            t7.setTextColor(0xFFFFFFFF);
            t8.setTextColor(0xFFFFFFFF);
            t9.setTextColor(0xFFFFFFFF);
            t10.setTextColor(0xFFFFFFFF);
            t11.setTextColor(0xFFFFFFFF);
            t12.setTextColor(0xFFFFFFFF);
            t13.setTextColor(0xFFFFFFFF);
            t14.setTextColor(0xFFFFFFFF);
            // A view id outside t1..t14 leaves every label white and keeps the chart as it was.
            switch (v.getId()) {
                case R.id.t1:
                    if (nowIndex != 1) initEntriesData(1);
                    t1.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t2:
                    if (nowIndex != 2) initEntriesData(2);
                    t2.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t3:
                    if (nowIndex != 3) initEntriesData(3);
                    t3.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t4:
                    if (nowIndex != 4) initEntriesData(4);
                    t4.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t5:
                    if (nowIndex != 5) initEntriesData(5);
                    t5.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t6:
                    if (nowIndex != 6) initEntriesData(6);
                    t6.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t7:
                    if (nowIndex != 7) initEntriesData(7);
                    t7.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t8:
                    if (nowIndex != 8) initEntriesData(8);
                    t8.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t9:
                    if (nowIndex != 9) initEntriesData(9);
                    t9.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t10:
                    if (nowIndex != 10) initEntriesData(10);
                    t10.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t11:
                    if (nowIndex != 11) initEntriesData(11);
                    t11.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t12:
                    if (nowIndex != 12) initEntriesData(12);
                    t12.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t13:
                    if (nowIndex != 13) initEntriesData(13);
                    t13.setTextColor(0xFF03A9F4);
                    break;
                case R.id.t14:
                    if (nowIndex != 14) initEntriesData(14);
                    t14.setTextColor(0xFF03A9F4);
                    break;
            }
        }
    }

    /**
     * @param index 对应14条数据
     */
    public void initEntriesData(int index) {
        // nowIndex is set before drawing, and all three lists are cleared so points from the
        // previous measurement are not mixed into the new series.
        nowIndex = index;
        lineValues.clear();
        entries.clear();
        xVals.clear();
        // An index outside 1 to 14 matches no case, so showChart draws empty data.
        switch (index) {
            case 1:
                for (int i = 0; i < arrayList.size(); i++) {
                    // Each stored value must be an integer string: "72" becomes the point (72,
                    // x=0) for the first row, while a non-integer or null string makes
                    // Integer.parseInt throw NumberFormatException and abandons the rebuild
                    // partway through.
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getWeight()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getWeight()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 2:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getUpperarm()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getUpperarm()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 3:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getForearm()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getForearm()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 4:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getThigh()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getThigh()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 5:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getCrus()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getCrus()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 6:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getBust()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getBust()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 7:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getWaist()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getWaist()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 8:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getHipline()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getHipline()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 9:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getHeartrate()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getHeartrate()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 10:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getMuscle()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getMuscle()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 11:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getBodyfat()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getBodyfat()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 12:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getBodyfatpercentage()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getBodyfatpercentage()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 13:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getBmi()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getBmi()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
            case 14:
                for (int i = 0; i < arrayList.size(); i++) {
                    entries.add(new BarEntry(Integer.parseInt(arrayList.get(i).getFatlv()), i));
                    lineValues.add(new BarEntry(Integer.parseInt(arrayList.get(i).getFatlv()), i));
                    xVals.add(arrayList.get(i).getTime());
                }
                break;
        }

        // Redraws in whatever style nowTab currently selects, so changing the measurement keeps
        // the chosen chart type.
        showChart();
    }

    /**
     * A nowTab value outside 1 to 3 draws nothing and leaves the current visibility unchanged.
     */
    public void showChart() {
        switch (nowTab) {
            case 1:
                showLineChart(false);
                break;
            case 2:
                showLineChart(true);
                break;
            case 3:
                showBarChart();
                break;
        }
    }

    //BarChart 柱状图
    public void showBarChart() {
        barChart.setVisibility(View.VISIBLE);
        lineChart.setVisibility(View.GONE);
        barChart.setDescription("");
        barChart.setGridBackgroundColor(Color.TRANSPARENT);
        // Stores the bar chart's axes in the xAxis and yAxis fields; showLineChart uses local axis
        // variables instead, so these fields always refer to the bar chart.
        xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        yAxis = barChart.getAxisLeft();
        xAxis.setDrawGridLines(false);
        barChart.getAxisRight().setEnabled(false);
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setTextColor(0xFF03A9F4);//设置字体颜色
        yAxis.setTextColor(0xFF03A9F4);//设置Y轴字体颜色
        xAxis.setTextSize(20);
        yAxis.setTextSize(20);
        Legend mLegend = barChart.getLegend(); // 设置比例图标示
        mLegend.setEnabled(false);
        // An identity matrix is installed as the viewport transform so that the zoom below starts
        // from scale 1. Without it, each redraw would multiply the previous zoom.
        Matrix mScaleMatrix = new Matrix();
        mScaleMatrix.postScale(1f, 1f);
        barChart.getViewPortHandler().refresh(mScaleMatrix, barChart, false);
        // The horizontal zoom is rows divided by ten, which leaves about ten points across the
        // visible width. For example, 25 rows gives 2.5 and 5 rows gives 0.5. With no rows the
        // result is 0, so the chart is zoomed to 1 instead.
        float zoomX = arrayList.size() / 10f;
        if (zoomX == 0) {
            barChart.zoom(1f, 1f, 0, 0);
        } else {
            barChart.zoom(zoomX, 1f, 0, 0);//X 横向  Y 纵向
        }
        dataset = new BarDataSet(entries, "");
        dataset.setValueTextColor(0xFF03A9F4);//设置柱上显示值的字体颜色
        dataset.setValueTextSize(20);
        // Gap between bars as a percentage of the bar slot, based on zoomX. Under 50 rows (zoomX
        // below 5) gives 50, 50 to 100 rows gives 30, and more than 100 rows gives 10. For
        // example, 30 rows gives zoomX 3 and a 50 percent gap.
        if (zoomX < 5f)
            dataset.setBarSpacePercent(50f);
        else if (zoomX <= 10f)
            dataset.setBarSpacePercent(30f);
        else
            dataset.setBarSpacePercent(10f);
        // Bar labels are cut to whole numbers by casting, so 72.0 shows as "72" and 72.9 would
        // show as "72".
        dataset.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "" + (int) value;
            }
        });
        // The x labels are matched to bars by position, so xVals must hold one label per entry.
        BarData data = new BarData(xVals, dataset);
        barChart.setData(data);
        // Bars grow vertically over 1000 ms each time the chart is redrawn.
        barChart.animateY(1000);
    }

    //折线图
    public void showLineChart(boolean cubic) {
        // Shows the line chart and hides the bar chart; both tabs 1 and 2 use this one view.
        barChart.setVisibility(View.GONE);
        lineChart.setVisibility(View.VISIBLE);
        lineChart.getAxisRight().setEnabled(false);
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);//设置X轴显示的位置--》底部
        lineChart.setDrawBorders(false);//不绘制边框
        lineChart.setDescription("");
        lineChart.setDrawGridBackground(false);
        // enable touch gestures
        lineChart.setTouchEnabled(true);
        // enable scaling and dragging
        lineChart.setDragEnabled(true);
        lineChart.setScaleEnabled(true);
        // if disabled, scaling can be done on x- and y-axis separately
        lineChart.setPinchZoom(false);
         /* 背景颜色 */
        lineChart.setBackgroundColor(Color.TRANSPARENT);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);
        YAxis leftAxis = lineChart.getAxisLeft();
        // The Y axis is not forced to begin at zero, so its range follows the values; for example,
        // weights between 70 and 75 fill the height instead of sitting near the top.
        leftAxis.setStartAtZero(false);
        xAxis.setTextColor(0xFF03A9F4);//设置字体颜色
        leftAxis.setTextColor(0xFF03A9F4);//设置Y轴字体颜色
        xAxis.setTextSize(20);
        leftAxis.setTextSize(20);
        // Resets the line chart's viewport to scale 1 before zooming, for the same reason as in
        // showBarChart, using the same rows-divided-by-ten zoom.
        Matrix mScaleMatrix = new Matrix();
        mScaleMatrix.postScale(1f, 1f);
        lineChart.getViewPortHandler().refresh(mScaleMatrix, lineChart, false);
        float zoomX = arrayList.size() / 10f;
        if (zoomX == 0) {
            lineChart.zoom(1f, 1f, 0, 0);
        } else {
            lineChart.zoom(zoomX, 1f, 0, 0);//X 横向  Y 纵向
        }
        //初始化数据集
        LineDataSet lineDataSet = new LineDataSet(lineValues, "");
        // Fresh data set styling is applied on every call because a new LineDataSet is built from
        // lineValues each time.
        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleSize(5f);
        lineDataSet.setCircleColor(0xFF03A9F4);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextColor(0xFF03A9F4);//设置线上显示值的字体颜色
        lineDataSet.setValueTextSize(20);
        // A transparent highlight colour keeps a tapped point from drawing a visible highlight
        // line.
        lineDataSet.setHighLightColor(Color.TRANSPARENT);
        // The cubic flag is the only difference between tab 1 (straight segments) and tab 2 (cubic
        // curve).
        lineDataSet.setDrawCubic(cubic);//曲线
        // Points are paired with the xVals labels by index, the same way as in the bar chart.
        LineData mLineData = new LineData(xVals, lineDataSet);
        // Values on the line are shown as whole numbers by casting, so 72.0 shows as "72".
        mLineData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "" + (int) value;
            }
        });
        Legend mLegend = lineChart.getLegend(); // 设置比例图标示

        mLegend.setEnabled(false);
        lineChart.setData(mLineData);
        // The line is drawn left to right over 1000 ms on every redraw.
        lineChart.animateX(1000);
    }

    /**
     * Queries the provider for the fifteen projected columns, using the selection memberAccount=?
     * with the account as its argument. Each row becomes one MemberSeniorDataBean in arrayList.
     * Column indexes 0 to 14 follow the order of mProjection, so reordering or inserting a column
     * requires changing the matching getString indexes.
     */
    private void getSeniorData() {
        // Clearing first means a repeated call replaces the rows instead of appending duplicates.
        arrayList.clear();
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/datas");
        String[] mProjection = new String[]{
                "time",
                "weight",
                "upperarm",
                "forearm",
                "thigh",
                "crus",
                "bust",
                "waist",
                "hipline",
                "heartrate",
                "muscle",
                "bodyfat",
                "bodyfatpercentage",
                "bmi",
                "fatlv"
        };
        String mWhere = "memberAccount=?";
        Cursor cursor = mContentResolver.query(
                uri,
                mProjection,
                mWhere,
                new String[]{account},
                null
        );
        // With no rows the cursor is closed, the absence is logged and the activity finishes, so
        // nothing is charted.
        if (cursor.getCount() > 0) {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Each position from 0 to count minus 1 is visited once, so arrayList keeps the
                // provider's row order, which becomes the left-to-right order on the chart.
                cursor.moveToPosition(i);/*移动到指定Cursor位置*/
                MemberSeniorDataBean bean = new MemberSeniorDataBean();
                // Index 0 is "time", which becomes the x-axis label; indexes 1 to 14 are the
                // measurements that initEntriesData cases 1 to 14 read.
                bean.setTime(cursor.getString(0));
                bean.setWeight(cursor.getString(1));
                bean.setUpperarm(cursor.getString(2));
                bean.setForearm(cursor.getString(3));
                bean.setThigh(cursor.getString(4));
                bean.setCrus(cursor.getString(5));
                bean.setBust(cursor.getString(6));
                bean.setWaist(cursor.getString(7));
                bean.setHipline(cursor.getString(8));
                bean.setHeartrate(cursor.getString(9));
                bean.setMuscle(cursor.getString(10));
                bean.setBodyfat(cursor.getString(11));
                bean.setBodyfatpercentage(cursor.getString(12));
                bean.setBmi(cursor.getString(13));
                bean.setFatlv(cursor.getString(14));
                arrayList.add(bean);
            }
            // The cursor is closed in both branches once all rows have been copied into beans.
            cursor.close();
        } else {
            cursor.close();
            L.e("没有该用户测量数据");
            finish();
        }
    }
}
