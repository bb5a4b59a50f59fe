/*
 * Shows a question's folded answers in a FoldAnswerListFragment, placed in the same layout and
 * fragment container that AnswerListActivity uses. start is the entry point. It launches nothing
 * when the context is null or qid is empty, and it leaves out empty gd_ext_json or api_param
 * extras. The title bar is kept here so callers can reach it through getTitleBar, show a search
 * icon with their own listener, or mark it to slide in again. onResume slides its children in on
 * every resume.
 */
package com.ss.android.wenda.answer.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.detail2.widget.DetailTitleBar;
import com.ss.android.common.util.ImmersedStatusBarHelper.ImmersedStatusBarConfig;
import com.ss.android.resource.table.ColorRes;
import com.ss.android.resource.table.IdRes;
import com.ss.android.resource.table.LayoutRes2;
import com.ss.android.newmedia.activity.TransitionActivity;

public class FoldAnswerListActivity extends TransitionActivity {

    private DetailTitleBar titleBar;

    public static void start(Context context, String qid, String gdExtJson, String apiParam) {
        if (context != null && !StringUtils.isEmpty(qid)) {
            Intent intent = new Intent(context, FoldAnswerListActivity.class);
            intent.putExtra("qid", qid);
            if (!StringUtils.isEmpty(gdExtJson)) {
                intent.putExtra("gd_ext_json", gdExtJson);
            }

            if (!StringUtils.isEmpty(apiParam)) {
                intent.putExtra("api_param", apiParam);
            }

            context.startActivity(intent);
        }
    }

    public DetailTitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * Needs onCreate to have run first, since titleBar is found there.
     */
    public void setOnSearchClickListener(View.OnClickListener listener) {
        titleBar.setSearchIconVisibility(View.VISIBLE);
        titleBar.setSearchClickListener(listener);
    }

    public void resetTitleBar() {
        titleBar.markSlideIn();
    }

    @Override
    protected ImmersedStatusBarConfig getImmersedStatusBarConfig() {
        return new ImmersedStatusBarConfig().setStatusBarColor(ColorRes.status_bar);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes2.answer_list_activity);

        titleBar = (DetailTitleBar) findViewById(IdRes.title_bar);

        getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, new FoldAnswerListFragment()).commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        titleBar.slideInChildren();
    }
}
