/*
 * Shows one newspaper's logo, name, period, culture and description, taking both the summary and
 * the fetched detail from Intent extras. The static getPaperDetailAndGoIn is the way in. It
 * fetches the detail on a worker thread, and its success runnable starts this activity with both
 * objects under the same key strings that onCreate reads back, so the keys must match on both
 * sides.
 */
package com.velsatra.hongyi.hb.ui.media.information;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.media.MediaDetail;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.main.BaseActivity;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

/**
 * 报纸详情Activity
 */
public class PaperDetailActivity extends BaseActivity
{
    /**
     * Summary passed in by the caller; supplies the logo id, name and period shown here.
     */
    private MediaSimpleInfo mediaSimpleInfo;
    /**
     * Fetched detail; supplies the culture and description text.
     */
    private MediaDetail mediaDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_detail);
        // Both extras must be present; if either is missing, the field reads below throw a
        // NullPointerException.
        mediaSimpleInfo = (MediaSimpleInfo) getIntent().getSerializableExtra("FLAG_MEDIA_SIMPLE_INFO");
        mediaDetail = (MediaDetail) getIntent().getSerializableExtra("FLAG_MEDIA_DETAIL");
        TextView name = (TextView) findViewById(R.id.name);
        TextView updateInfo = (TextView) findViewById(R.id.update_info);
        TextView culture = (TextView) findViewById(R.id.culture);
        TextView mDescription = (TextView) findViewById(R.id.description);
        Button clickToReadBt = (Button) findViewById(R.id.read_bt);
        ImageViewWithUrl logo = (ImageViewWithUrl) findViewById(R.id.logo);

        // The default bitmap is given before the logo URL, so the view already holds a fallback
        // image when the URL is set.
        Bitmap defaultIcon = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_media_pic);
        logo.setDefaultImg(defaultIcon);
        logo.setImageUrl(mediaSimpleInfo.logoId);

        name.setText(mediaSimpleInfo.name);
        updateInfo.setText(mediaSimpleInfo.period);
        culture.setText(mediaDetail.getCulture());
        mDescription.setText(mediaDetail.getDescript());

        CommonWidget.setBackButtonEnable(this, true);
        clickToReadBt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The read button only closes this screen, returning to the previous one.
                finish();
            }
        });
    }


    /**
     * Shows a progress dialog on the caller's thread, then loads the media detail on a new thread.
     * The dialog is cancelled whatever the outcome, and on failure the text
     * HttpUtil.dealConnResult wrote into errorMsg is shown as a toast. The context must be able to
     * show dialogs and start activities.
     */
    public static void getPaperDetailAndGoIn(final Context context, final MediaSimpleInfo mediaSimpleInfo)
    {
        final CommonProgressDialog progressDialog = new CommonProgressDialog(context);
        progressDialog.show();
        new Thread()
        {
            @Override
            public void run()
            {
                StringBuilder errorMsg = new StringBuilder();
                final ConnResult<MediaDetail> resultUniversityDetail = JsonParseUtil.getMediaDetail(mediaSimpleInfo);
                Runnable successRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Handed to dealConnResult rather than run here; it passes the summary and
                        // detail under the keys onCreate expects.
                        MediaDetail mediaDetail = resultUniversityDetail.getResultObject();
                        Intent intent = new Intent(context, PaperDetailActivity.class);
                        intent.putExtra("FLAG_MEDIA_SIMPLE_INFO", mediaSimpleInfo);
                        intent.putExtra("FLAG_MEDIA_DETAIL", mediaDetail);
                        context.startActivity(intent);
                    }
                };
                boolean isSuccess = HttpUtil.dealConnResult(context, successRunnable, resultUniversityDetail, errorMsg);
                progressDialog.cancel();
                if (!isSuccess)
                {
                    Constants.makeToast(context, errorMsg.toString());
                }
            }
        }.start();
    }
}
