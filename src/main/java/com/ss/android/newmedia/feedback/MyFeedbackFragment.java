/*
 * Shows the cached list from FeedbackDataHolder at once, then starts a list query whose answer
 * replaces both the screen and the cache. Sending hands the trimmed text and any picked picture to
 * FeedbackPostThread; both threads report back through the handler to handleMsg, which drops
 * messages once the view is gone. The posting flag allows one post at a time, and a successful
 * post clears the form and reloads the list.
 */
package com.ss.android.newmedia.feedback;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.feedback.R;

import java.util.ArrayList;
import java.util.List;

/**
 * "My feedback": the user's messages and the app team's replies, newest first, and the box to
 * send a new message with an optional picture.
 */
public class MyFeedbackFragment extends BaseFragment implements WeakHandler.IHandler {
    static final int REQUEST_PICK_IMAGE = 1002;
    /**
     * Given to the worker threads so that their results come back to handleMsg.
     */
    private final WeakHandler handler = new WeakHandler(this);
    /**
     * Backs the adapter; showItems replaces its contents wholesale.
     */
    private final List<FeedbackResponse.Item> items = new ArrayList<>();
    private String appKey;
    private ListView listView;
    private TextView emptyView;
    private EditText input;
    private TextView imageButton;
    private String imagePath;
    private boolean posting;
    private final ItemAdapter adapter = new ItemAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.my_feedback_fragment, container, false);
        // Without arguments the app key is empty.
        appKey = getArguments() != null ? getArguments().getString("key_appkey", "") : "";
        listView = (ListView) root.findViewById(R.id.feedback_list);
        emptyView = (TextView) root.findViewById(R.id.feedback_empty);
        input = (EditText) root.findViewById(R.id.feedback_input);
        imageButton = (TextView) root.findViewById(R.id.feedback_image);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FeedbackResponse.Item item = items.get(position);
                // Only messages with a picture open the dialog, and only when the host is
                // FeedbackActivity; the list position indexes items directly.
                if (!TextUtils.isEmpty(item.imageUrl) && getActivity() instanceof FeedbackActivity) {
                    ((FeedbackActivity) getActivity()).showImageDialog(item.imageUrl, item.content, null);
                }
            }
        });
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaUtils.pickImage(getActivity(), MyFeedbackFragment.this, REQUEST_PICK_IMAGE);
            }
        });
        root.findViewById(R.id.feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        // Needs emptyView found above; the cached list fills the screen while refresh waits for
        // the server.
        showItems(FeedbackDataHolder.getItems());
        refresh();
        return root;
    }

    /**
     * Asks for the newest 50 messages with no bounds as a TYPE_LIST query, which also marks
     * replies as seen.
     */
    public void refresh() {
        Context context = getActivity();
        if (context != null) {
            new FeedbackQueryThread(handler, context, new FeedbackQuery(appKey, 0, 0, 50, 0, FeedbackQuery.TYPE_LIST)).start();
        }
    }

    public void startCompose() {
        if (input != null) {
            input.requestFocus();
        }
    }

    void send() {
        String content = input.getText().toString().trim();
        // A post in flight or a detached fragment ignores the tap; whitespace-only text counts as
        // empty.
        if (posting || getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast(getActivity(), R.string.feedback_empty_content);
            return;
        }
        // Set before the thread starts and cleared only when its MSG_POSTED result arrives.
        posting = true;
        new FeedbackPostThread(handler, getActivity(), appKey, content, imagePath).start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            imagePath = MediaUtils.getPathFromUri(getActivity(), data.getData());
            // The button shows as selected only when the picked item resolved to a file path.
            imageButton.setSelected(imagePath != null);
        } else {
            // Other requests or a cancelled pick go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter.
     */
    private void showItems(List<FeedbackResponse.Item> list) {
        items.clear();
        items.addAll(list);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void handleMsg(Message msg) {
        if (!isViewValid()) {
            return;
        }
        if (msg.what == FeedbackQueryThread.MSG_FEEDBACK && msg.obj instanceof FeedbackResponse) {
            FeedbackResponse response = (FeedbackResponse) msg.obj;
            // A failed query keeps the current list and cache.
            if (response.error == 0) {
                FeedbackDataHolder.setItems(response.items);
                showItems(response.items);
            }
        } else if (msg.what == FeedbackPostThread.MSG_POSTED) {
            // Cleared on either outcome so the user can send again.
            posting = false;
            // Boolean.TRUE.equals also treats a null result as failure.
            if (Boolean.TRUE.equals(msg.obj)) {
                input.setText("");
                imagePath = null;
                imageButton.setSelected(false);
                ToastUtils.showToast(getActivity(), R.string.feedback_sent);
                // Reloads so the new message appears.
                refresh();
            } else {
                ToastUtils.showToast(getActivity(), R.string.feedback_send_failed);
            }
        }
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Inflates only when no recycled view is passed in.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_feedback_item, parent, false);
            }
            FeedbackResponse.Item item = items.get(position);
            TextView from = (TextView) view.findViewById(R.id.feedback_item_from);
            // Type 1 is labelled as the team's reply, anything else as the user's; the time below
            // scales seconds to milliseconds, e.g. 1500000000 to 1500000000000.
            from.setText(item.type == 1 ? R.string.feedback_from_team : R.string.feedback_from_me);
            ((TextView) view.findViewById(R.id.feedback_item_time)).setText(
                    DateFormat.format("yyyy-MM-dd HH:mm", item.timestamp * 1000L));
            ((TextView) view.findViewById(R.id.feedback_item_content)).setText(item.content);
            // Only a marker; the picture itself opens through the list's item click.
            view.findViewById(R.id.feedback_item_image).setVisibility(TextUtils.isEmpty(item.imageUrl) ? View.GONE : View.VISIBLE);
            return view;
        }
    }
}
