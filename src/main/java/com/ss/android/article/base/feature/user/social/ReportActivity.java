/*
 * Shows one of two report screens, chosen by the intent. With a report_url it only loads that page
 * in a WebView. Otherwise it rebuilds the article from its ids and lists the report reasons. On
 * submit it sends the picked reason's type, the typed words, the article, the ad id and the video
 * id through ReportThread. reasonTypes is filled in the same order as the list rows, so a checked
 * position maps straight to its server type.
 */
package com.ss.android.article.base.feature.user.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.share.ReportThread;
import com.ss.android.newmedia.activity.model.ReportItem;
import com.ss.android.res.R;

import java.util.List;

/**
 * The report screen: either a report page of the server (a comment's report url), or the report of
 * an item, where the user picks a reason, may add words, and ReportThread sends it.
 */
public class ReportActivity extends Activity {
    private static final String EXTRA_URL = "report_url";
    private static final String EXTRA_GROUP_ID = "group_id";
    private static final String EXTRA_ITEM_ID = "item_id";
    private static final String EXTRA_AGGR_TYPE = "aggr_type";
    private static final String EXTRA_AD_ID = "ad_id";
    private static final String EXTRA_TYPE = "report_type";
    private static final String EXTRA_VIDEO_ID = "video_id";

    private ListView reasonList;
    private EditText contentText;
    private Article article;
    private long adId;
    private String videoId;
    /**
     * Holds the server type of each list row, index for index with the adapter's texts.
     */
    private int[] reasonTypes;

    /**
     * Reports an item: type 0 an article, 2 an essay, 4 a video (sent to the video report).
     */
    public static void startReport(Context context, Article article, long adId, int type) {
        if (article == null) {
            return;
        }
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_GROUP_ID, article.groupId);
        intent.putExtra(EXTRA_ITEM_ID, article.itemId);
        intent.putExtra(EXTRA_AGGR_TYPE, article.aggrType);
        intent.putExtra(EXTRA_AD_ID, adId);
        intent.putExtra(EXTRA_TYPE, type);
        // Only a video report carries a video id. For every other type the extra is absent and
        // videoId is null in onCreate.
        if (type == 4) {
            intent.putExtra(EXTRA_VIDEO_ID, article.videoId);
        }
        context.startActivity(intent);
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    /**
     * Same as start: opens the given report page.
     */
    public static void startReportPage(Context context, String url) {
        start(context, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra(EXTRA_URL);
        // A url extra takes precedence over the item extras. The page fills the screen, and no
        // reason list or submit button is set up.
        if (url != null) {
            WebView webView = new WebView(this);
            setContentView(webView);
            webView.loadUrl(url);
            return;
        }
        setContentView(R.layout.detail_report_activity);
        // The article is rebuilt from its group id, item id and aggr type only. Any id missing
        // from the intent becomes 0.
        article = new Article(intent.getLongExtra(EXTRA_GROUP_ID, 0L), intent.getLongExtra(EXTRA_ITEM_ID, 0L),
                intent.getIntExtra(EXTRA_AGGR_TYPE, 0));
        adId = intent.getLongExtra(EXTRA_AD_ID, 0L);
        videoId = intent.getStringExtra(EXTRA_VIDEO_ID);
        reasonList = (ListView) findViewById(R.id.report_reasons);
        reasonList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // the server's reasons for this kind of item (the app settings), else the built-in ones
        int type = intent.getIntExtra(EXTRA_TYPE, 0);
        AppData appData = AppData.getInstance();
        // Type 4 takes the video reasons and type 2 the essay options. Any other type, such as 0,
        // takes the article's top menu reasons.
        List<ReportItem> items = type == 4 ? appData.getVideoMenuItems()
                : type == 2 ? appData.getReportOptionList() : appData.getTopMenuItems();
        // If the settings list is empty, the array resource supplies the texts. Otherwise an array
        // of the list's size is created here and filled in the loop below.
        String[] texts = items.isEmpty() ? getResources().getStringArray(R.array.detail_report_reasons)
                : new String[items.size()];
        reasonTypes = new int[texts.length];
        for (int i = 0; i < texts.length; i++) {
            // With an empty settings list and three built-in texts, the types are 1, 2 and 3. With
            // a settings list, each row keeps its item's own type and text.
            reasonTypes[i] = items.isEmpty() ? i + 1 : items.get(i).type;
            texts[i] = items.isEmpty() ? texts[i] : items.get(i).text;
        }
        // The single-choice rows match CHOICE_MODE_SINGLE, so getCheckedItemPosition in submit
        // returns the tapped row.
        reasonList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, texts));
        contentText = (EditText) findViewById(R.id.report_content);
        findViewById(R.id.report_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * The picked reason's type and the words go to the server; the screen closes
     * once it answered.
     */
    void submit() {
        int position = reasonList.getCheckedItemPosition();
        // If no reason is checked, only a hint is shown and no request is sent.
        if (position == ListView.INVALID_POSITION) {
            Toast.makeText(this, R.string.detail_report_pick_reason, Toast.LENGTH_SHORT).show();
            return;
        }
        // The handler is bound to the main looper, so the toast and finish run on the UI thread.
        // Message 1034 counts as success and closes the screen. Any other message shows the
        // failure toast and leaves the screen open so the user can try again.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(ReportActivity.this, msg.what == 1034 ? R.string.detail_report_done
                        : R.string.detail_report_failed, Toast.LENGTH_SHORT).show();
                if (msg.what == 1034) {
                    finish();
                }
            }
        };
        // The checked position picks the type from reasonTypes, not the row text. The typed words
        // are sent as they are, even when empty.
        new ReportThread(this, handler, reasonTypes[position], contentText.getText().toString(), article, null,
                adId, videoId).start();
    }
}
