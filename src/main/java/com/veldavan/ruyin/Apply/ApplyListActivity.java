/*
 * Shows the user's own requests as four status pages (all, in progress, approved, rejected) for
 * one of three kinds: loan, reimbursement or business trip. getData reads the chosen kind and the
 * three badge counts from the launching intent, and prepareData builds the three kind tabs from
 * parallel arrays. selectedTab fills baseFragments with the four pages of the chosen kind. The
 * page fragments read and decrement the public count fields directly.
 */
package com.veldavan.ruyin.Apply;

import android.os.Bundle;

import com.veldavan.ruyin.R;
import com.veldavan.ruyin.adapter.MineAdapter;
import com.veldavan.ruyin.base.activity.OrderListAndApplyListBaseActivity;
import com.veldavan.ruyin.bean.TabEntity;

import java.util.HashMap;

public class ApplyListActivity extends OrderListAndApplyListBaseActivity {
    /**
     * Page titles; a page's position here equals the "tag" its fragment gets, so tag 1 is the
     * in-progress page.
     */
    private String[] titles = {"全部","处理中","已通过","已驳回"};
    /**
     * prepareData reads these three arrays by the same index, so they must keep equal lengths.
     */
    private String[] mTitles = {"借款", "报销", "出差"};
    private int[] mIconUnselectIds = {R.drawable.mine_loan_unselected,R.drawable.mine_expense_unselected, R.drawable.mine_business_unselected};
    private int[] mIconSelectIds = {R.drawable.mine_loan, R.drawable.mine_expense, R.drawable.mine_business};
    // Shared by a kind's four pages, so that a withdraw on one lowers the badge that all show.
    public int unReadMsgCount_loan;
    public int unReadMsgCount_reim;
    public int unReadMsgCount_trval;


    @Override
    protected void getData(){
        // The "data" extra must be a HashMap with Integer values under selected, lc, rc and tc; a
        // missing key makes the unboxing cast throw.
        HashMap<String,Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
        type = (int)map.get("selected");
        unReadMsgCount_loan = (int)map.get("lc");
        unReadMsgCount_reim = (int)map.get("rc");
        unReadMsgCount_trval = (int)map.get("tc");

    }

    @Override
    protected void prepareData(){
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
    }

    @Override
    protected MineAdapter createAdapter(){
        return new MineAdapter(titles, getSupportFragmentManager(), baseFragments);
    }

    @Override
    protected void initOther(){
        toolbarTitle.setText("我的申请");
        mTabLayout.setViewPager(mVp,titles);
    }

    @Override
    protected void selectedTab(int type){
        // Kind 0 is loan, 1 reimbursement and 2 trip; any other value adds no pages.
        switch (type){
            case 0:
                selectedLoanTab();
                break;
            case 1:
                selectedReimTab();
                break;
            case 2:
                selectedTrvalTab();
                break;
        }
    }

    private void selectedLoanTab(){
        // i runs 0 to 3 to match the four titles, e.g. i = 2 builds the approved page.
        for (int i = 0; i < 4; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("tag", i);
            bundle.putInt("unReadMsgCount",unReadMsgCount_loan);
            baseFragments.add(LoanApplyFragment.instance(bundle));
        }
    }

    private void selectedReimTab(){
        for (int i = 0; i < 4; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("tag", i);
            bundle.putInt("unReadMsgCount", unReadMsgCount_reim);
            baseFragments.add(ReimApplyFragment.instance(bundle));
        }
    }

    private void selectedTrvalTab(){
        for (int i = 0; i < 4; i++) {
            Bundle bundle = new Bundle();
            bundle.putInt("tag", i);
            bundle.putInt("unReadMsgCount", unReadMsgCount_trval);
            baseFragments.add(TrvalApplyFragment.instance(bundle));
        }
    }
}
