package com.hy.novel.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.bean.database.ReadedNovelRecord;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;

/**
 * Replacement for the novel-reader library: opens a book, fetches its text from the book's
 * remoteUrl and shows it, and records the reading in the app's ReadedNovelRecord, which the
 * 'already read' list reads back.
 */
public class NovelMainActivity extends Activity {

    public static final String EXTRA_NOVEL = "novel";

    private TextView title;
    private TextView content;

    public static void getNovelInfoAndGoIn(Context context, MediaSimpleInfo info) {
        Intent intent = new Intent(context, NovelMainActivity.class);
        intent.putExtra(EXTRA_NOVEL, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final MediaSimpleInfo info = (MediaSimpleInfo) getIntent().getSerializableExtra(EXTRA_NOVEL);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(this);
        title.setText(info.getName());
        content = new TextView(this);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        page.addView(title);
        page.addView(scroll);
        setContentView(page);

        new ReadedNovelRecord(this).insertRecord(info);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final String text = HttpUtil.getStringFromHttp(info.remoteUrl, HttpUtil.CHARSET);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        content.setText(text != null ? text : "");
                    }
                });
            }
        }.start();
    }
}
