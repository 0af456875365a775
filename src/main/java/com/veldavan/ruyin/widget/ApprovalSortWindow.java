/*
 * Shows a filter popup with a left tab list and a right panel whose contents change per tab.
 * Position 0 shows start and end date fields that open a date picker; position 1 asks the server
 * for the organization tree and shows it in RecyclerView columns built by SelectRightAdapter. The
 * panel views are cached in cacheViews so switching tabs reuses them, and dateSelected tells the
 * shared picker callback which field to fill. On confirm, the name, normalized dates and the
 * chosen department or organization id go to the listener, and the popup closes.
 */
package com.veldavan.ruyin.widget;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.veldavan.ruyin.R;
import com.veldavan.ruyin.approval.adapter.SelectLeftAdapter;
import com.veldavan.ruyin.approval.adapter.SelectRightAdapter;
import com.veldavan.ruyin.bean.organization.Org;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;
import com.veldavan.ruyin.utils.DateUtil;
import com.veldavan.ruyin.utils.DensityUtils;
import com.veldavan.ruyin.utils.RecyclerViewFactory;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ApprovalSortWindow {

    private final PopupWindow mPopWindow;
    /**
     * Read when confirm is pressed; if it is null the values are dropped and the popup still
     * closes.
     */
    OnClickListener onClickListener;
    private Activity context;
    private RecyclerView rvLeft;
    private SelectLeftAdapter leftAdapter;
    private RecyclerView rvRight;
    private SelectRightAdapter rightAdapter;
    private LinearLayout slLlRight;
    private EditText etName;
    private TextView tvStart;
    private TextView tvEnd;
    /**
     * Today's date, taken once in the constructor and used as the picker default when a field
     * holds no date.
     */
    private final int mYear;
    private final int mMonth;
    private final int mDay;

    private String deptId;
    private String orgId;

    public ApprovalSortWindow(Activity context) {
        this.context = context;

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.approval_select, null, false);
        // initView must run before initRvs, because clickLeft(0) fills slLlRight, which initView
        // looks up. mPopWindow is assigned later, but it is only read when a button is clicked.
        initView(contentView);
        initRvs();

        // The popup fills the parent's width, is 460 dp tall converted to pixels, and is
        // focusable.
        mPopWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 460), true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mPopWindow.setOutsideTouchable(true);
        mPopWindow.setTouchable(true);

        Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Tab position maps to that tab's panel views: key 0 holds the single time view, and key 1
     * holds the list of column RecyclerViews that is also handed to SelectRightAdapter. As a field
     * initializer it exists before the constructor body calls initRvs.
     */
    private SparseArray<List<? extends View>> cacheViews = new SparseArray<>();

    private void initRvs() {
        ArrayList<String> leftDatas = new ArrayList<>();
        leftDatas.add("时段");
        leftDatas.add("部门");

        leftAdapter = new SelectLeftAdapter(context, leftDatas);
        rvLeft.setLayoutManager(new LinearLayoutManager(context));
        rvLeft.setAdapter(leftAdapter);

        // The first tab is marked and its panel built before the item listener is attached, so the
        // window opens on the time tab.
        leftAdapter.setPosition(0);
        clickLeft(0);

        leftAdapter.setOnItemClickListener(new SelectLeftAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                clickLeft(position);
            }
        });
    }

    private void clickLeft(int position) {
        slLlRight.removeAllViews();

        if (position == 0) {
            View timeView;
            // Key 0 is always stored before key 1, both at start-up and after clearData, so a
            // non-empty cache means the time view is already there.
            if (cacheViews.size() > 0) {
                List<? extends View> views = cacheViews.get(0);
                timeView = views.get(0);
            } else {
                timeView = View.inflate(context, R.layout.rv_right_time, null);
                List<View> viewList = new ArrayList<>();
                viewList.add(timeView);
                cacheViews.put(0, viewList);
            }

            // The text views are looked up again on each visit because clearData drops the cache
            // and a freshly inflated view replaces the old one; the click listeners are reattached
            // for the same reason.
            tvStart = timeView.findViewById(R.id.tv_start_date);
            tvEnd = timeView.findViewById(R.id.tv_end_date);
            slLlRight.removeAllViews();
            slLlRight.addView(timeView);

            initTimeClickListener();
        } else if (position == 1) {

            String url = Api.baseUrl + "/ees-ent/ent/org/query_current";
            // A request goes out on every visit to this tab, even when the columns are cached; the
            // panel stays empty until the answer arrives.
            ApiService.queryOrderOrApply(url, "", Org.class, new ApiService.Callback<Org>() {
                @Override
                public void onSuccess(Org data) {
                    // An answer that finds the panel filled, by an earlier answer or by the time
                    // tab, is dropped.
                    if (slLlRight.getChildCount() > 0) {
                        return;
                    }
                    // Only key 1 makes the size exceed one. The cached columns, and the adapter
                    // built from the first answer, are reused, so this answer's data is not shown.
                    if (cacheViews.size() > 1) {
                        List<? extends View> views = cacheViews.get(1);
                        for (int i=0; i<views.size(); i++) {
                            RecyclerView rv = (RecyclerView) views.get(i);
                            slLlRight.addView(rv);
                        }
                    } else {
                        RecyclerView rvRight = RecyclerViewFactory.createRecyclerView(context);
                        List<RecyclerView> recyclerViews = new ArrayList<>();
                        recyclerViews.add(rvRight);
                        cacheViews.put(1, recyclerViews);

                        slLlRight.addView(rvRight);
                        // The adapter receives the panel and the same list stored under key 1; the
                        // cached branch adds every RecyclerView in that list.
                        rightAdapter = new SelectRightAdapter(context, slLlRight, data.children, recyclerViews);
                        // The chosen id is static, shared by all column adapters: a new tree
                        // starts with none, not with the one picked in an earlier window.
                        rightAdapter.clearDeptId();
                        rvRight.setLayoutManager(new LinearLayoutManager(context));
                        rvRight.setAdapter(rightAdapter);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Which date field opened the picker: 0 for start, 1 for end, and -1 before either is clicked,
     * in which case onDateSet changes nothing.
     */
    private int dateSelected = -1;

    private void initTimeClickListener() {
        tvStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateSelected = 0;
                String s = tvStart.getText().toString();

                // month -1 means no date was parsed (0 is January)
                int year=0, month=-1, day=0;
                // Reads back the year-month-day text that onDateSet writes. The month is stored
                // one higher, so "1" becomes 0 for the picker.
                if (!TextUtils.isEmpty(s) && s.contains("-")){
                    String[] split = s.split("-");
                    year = Integer.parseInt(split[0]);
                    month = Integer.parseInt(split[1])-1;
                    day = Integer.parseInt(split[2]);
                }

                // Parts left at their sentinel values fall back to the date captured at
                // construction.
                new DatePickerDialog(context,
                        onDateSetListener,
                        year == 0? mYear: year,
                        month == -1? mMonth: month,
                        day == 0? mDay: day).show();
            }
        });

        tvEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateSelected = 1;
                String s = tvEnd.getText().toString();

                // month -1 means no date was parsed (0 is January)
                int year=0, month=-1, day=0;
                if (!TextUtils.isEmpty(s) && s.contains("-")){
                    String[] split = s.split("-");
                    year = Integer.parseInt(split[0]);
                    month = Integer.parseInt(split[1])-1;
                    day = Integer.parseInt(split[2]);
                }

                new DatePickerDialog(context,
                        onDateSetListener,
                        year == 0? mYear: year,
                        month == -1? mMonth: month,
                        day == 0? mDay: day).show();
            }
        });
    }

    private DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based, hence the +1. Parts are not zero-padded, so month 0 with
            // day 5 is written as "-1-5".
            String date = year+"-"+(monthOfYear+1)+"-"+dayOfMonth;
            switch (dateSelected) {
                case 0:
                    tvStart.setText(date);
                    break;
                case 1:
                    tvEnd.setText(date);
                    break;
                default:break;
            }
        }
    };

    /**
     * Dims the host activity to 0.3 alpha, and registers a dismiss listener that restores full
     * alpha and clears the dim flag.
     */
    private void setWindowBackground() {
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = context.getWindow().getAttributes();
                lp.alpha = 1.0f;
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                context.getWindow().setAttributes(lp);
            }
        });
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = 0.3f;
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }

    private void initView(View contentView) {
        rvLeft = contentView.findViewById(R.id.rv_left);
        slLlRight = contentView.findViewById(R.id.sl_ll_right);

        etName = contentView.findViewById(R.id.et_name);

        contentView.findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopWindow.dismiss();
            }
        });
        contentView.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearData();
            }
        });
        contentView.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = etName.getText().toString();

                // The picker text is reformatted through DateUtil; if parsing throws
                // ParseException, the raw text is sent unchanged. The end date follows the same
                // rule.
                String start = tvStart.getText().toString();
                try {
                    Date date = DateUtil.parse2Date(start);
                    start = DateUtil.timestamp2ymd(date.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String end = tvEnd.getText().toString();
                try {
                    Date date = DateUtil.parse2Date(end);
                    end = DateUtil.timestamp2ymd(date.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // These locals shadow the deptId and orgId fields, which are not set here; both
                // stay empty when no tree was loaded or nothing was chosen.
                String deptId = "";
                String orgId = "";
                if (rightAdapter != null) {
                    String id = rightAdapter.getDeptId();
                    if (!TextUtils.isEmpty(id)) {
                        // The id's first four characters pick the target, and the rest is the
                        // value: "org:12" gives orgId "12", while any other four-character prefix
                        // puts the remainder in deptId.
                        if (id.substring(0, 4).equals("org:")) {
                            orgId = id.substring(4);
                        } else {
                            deptId = id.substring(4);
                        }
                    }
                }

                if (onClickListener != null) {
                    onClickListener.onPositiveClick(name, start, end, deptId, orgId);
                }

                mPopWindow.dismiss();
            }
        });
    }

    /**
     * Resets the name, both dates and the chosen id, then empties the cache so both tabs are
     * rebuilt. The next department visit creates a new adapter from that answer, and the window
     * returns to the time tab.
     */
    public void clearData() {
        etName.setText("");

        tvStart.setText("");
        tvEnd.setText("");

        if (rightAdapter != null) {
            rightAdapter.clearDeptId();
        }

        cacheViews.clear();
        if (leftAdapter != null) {
            leftAdapter.setPosition(0);
        }
        clickLeft(0);
    }

    /**
     * Because the window is focusable and outside-touchable, a tap outside it dismisses it.
     */
    public void showAsDropDown(View view, int xoff, int yoff) {
        mPopWindow.showAsDropDown(view, xoff, yoff);
    }

    /**
     * Each key is read in its own try block because JSONObject.get throws when a key is absent, so
     * a missing key only skips that field. The values are cast to String before they are shown.
     */
    public void setDefaultData(JSONObject param) {
        if (param != null) {
            Object applyName = null;
            Object startDate = null;
            Object endDate = null;
            try {
                applyName = param.get("applyName");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                startDate = param.get("startDate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                endDate = param.get("endDate");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (applyName != null) {
                etName.setText((String) applyName);
            }
            if (startDate != null) {
                tvStart.setText((String) startDate);
            }
            if (endDate != null) {
                tvEnd.setText((String) endDate);
            }
        }
    }

    /**
     * Receives the name, the start and end dates, and the ids; at most one of deptId and orgId is
     * non-empty.
     */
    public interface OnClickListener {
        void onPositiveClick(String name, String start, String end, String deptId, String orgId);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
