/*
 * Shows one coupon's details. The intent gives a coupon id and a name that is shown at once,
 * placeholder bitmaps are decoded, and a background Runnable fetches the CouponDetail and posts
 * message 0 or 1 to the inherited handler. On success it also checks the coupon's collection
 * state, and codes 4 to 8 arriving in handleMessage swap the collect button icon. The reload area
 * retries the fetch, the collect button adds the coupon to the collection, and onDestroy frees
 * both placeholders.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.detail.CouponDetail;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.Tools;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.Date;

public class DetailCouponActivity extends DetailBase {

    private TextView name, detail, other, leftDays;
    private ImageViewWithUrl imgLogo, imgDetail;
    private CouponDetail couponDetail;
    private int couponId;
    private Bitmap bitmap, bitmap2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_detail);
        initViews();
    }

    private void initViews() {
        initHeadViews();

        reloadLayout = (RelativeLayout) findViewById(R.id.rl_reload);
        reloadLayout.setOnClickListener(onClickListener);

        name = (TextView) findViewById(R.id.txt_name);
        detail = (TextView) findViewById(R.id.detail);
        other = (TextView) findViewById(R.id.other);

        btnCollection = (ImageButton) findViewById(R.id.btn_collect);
        btnCollection.setClickable(false);

        imgLogo = (ImageViewWithUrl) findViewById(R.id.coupon_img);
        imgDetail = (ImageViewWithUrl) findViewById(R.id.img_coupon);

        leftDays = (TextView) findViewById(R.id.num_and_money);

        btnCollection.setVisibility(View.VISIBLE);
        btnCollection.setOnClickListener(onClickListener);

        Bundle bundle = getIntent().getExtras();
        String sellerName = null;
        if (bundle != null) {
            couponId = bundle.getInt("coupon_id");

            sellerName = bundle.getString("seller_name");
            // Defaults to an empty string, so the name view gets a non-null string even when the
            // intent carries no name.
            if (sellerName == null) {
                sellerName = "";
            }
        }

        name.setText(sellerName);

        // An empty CouponDetail holds the field until the worker replaces it with the fetched one.
        couponDetail = new CouponDetail();

        // Both placeholders are decoded before the fetch starts so that setDataOnView can hand
        // them to the image views; onDestroy recycles them.
        bitmap = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_coupon_icon);
        bitmap2 = BitmapFactory.decodeResource(getResources(),
                R.drawable.default_big_image);
        getCouponDetail();
    }

    @Override
    protected void setDataOnView() {
        // Hides the retry area once data is shown.
        reloadLayout.setVisibility(View.GONE);

        // Each image view gets its placeholder before its URL; the detail image scales to the
        // placeholder's width but not to its height.
        imgLogo.setDefaultImg(bitmap);
        imgLogo.setImageUrl(couponDetail.imgId);

        imgDetail.setDefaultImg(bitmap2);
        imgDetail.setScaleToDefaultImgWidth(true);
        imgDetail.setScaleToDefaultImgHeight(false);
        imgDetail.setImageUrl(couponDetail.detailImg);

        detail.setText(couponDetail.introduce);
        detail.setLineSpacing(3.0f, 1.2f);

        // The usage text is the coupon's detail followed by a new line giving the validity period
        // from startTime to endTime.
        StringBuilder useString = new StringBuilder(couponDetail.detail);
        useString.append("\n本券有效期").append(couponDetail.startTime)
                .append("——").append(couponDetail.endTime);
        other.setText(useString.toString());
        other.setLineSpacing(3.0f, 1.2f);

        if (couponDetail != null
                && (couponDetail.endTime != null)) {
            Date endDate = Tools.parseStringToDate(couponDetail.endTime);

            if (endDate != null) {
                // Milliseconds to the end date are divided by one day and truncated toward zero,
                // then shown plus one. An end 36 hours away gives 129,600,000 / 86,400,000 = 1,
                // shown as 2. An end 12 hours past gives 0, shown as 1.
                long left = (endDate.getTime() - System.currentTimeMillis())
                        / (3600 * 24 * 1000);

                leftDays.setText(String.format(
                        getString(R.string.txt_time_left), left + 1));// 剩余天数加1
            }
        }
    }

    private void getCouponDetail() {
        if (dialogProgress == null) {
            // The dialog is created once and reused on each retry from the reload area.
            dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
        }
        dialogProgress.show();

        new Thread(new getCuponDetailThread()).start();
    }

    private class getCuponDetailThread implements Runnable {

        @Override
        public void run() {
            if (!ConnectionDetector
                    .isNetworkAvailable(DetailCouponActivity.this)) {
                Constants.makeToast(DetailCouponActivity.this,
                        R.string.toast_network_is_closed);
                handler.sendEmptyMessage(1);
            } else {
                ConnResult<CouponDetail> connResult = JsonParseUtil
                        .getCouponDetail(couponId);
                if (connResult != null) {
                    // The field is overwritten with the fetched result, which may be null; a null
                    // result sends code 1 instead of 0.
                    couponDetail = connResult.getResultObject();

                    if (couponDetail != null) {
                        handler.sendEmptyMessage(0);

                        // Only a coupon that loaded successfully is checked, and the check runs on
                        // this worker thread after code 0 is posted.
                        checkCollectionState('5', 'i', couponId);// 判断是否收藏过
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @SuppressWarnings("static-access")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_reload:
                    getCouponDetail();
                    break;
                case R.id.btn_collect:
                    // Skips addToCollection when IsMultiClick reports a repeated tap.
                    if (!IsMultiClick()) {
                        addToCollection('5', 'i', couponId);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean handleMessage(Message msg) {
        // The base handling runs first. This override only adds icon changes: codes 4 and 7 set
        // ic_up_sc2, codes 5, 6 and 8 set ic_up_sc1, and all other codes leave the icon unchanged.
        super.handleMessage(msg);
        // update the collect button icon according to the collection state
        switch (msg.what) {
            case 4:
                btnCollection.setImageResource(R.drawable.ic_up_sc2);
                break;
            case 5:
                btnCollection.setImageResource(R.drawable.ic_up_sc1);
                break;
            case 6:
                btnCollection.setImageResource(R.drawable.ic_up_sc1);
                break;
            case 7:
                btnCollection.setImageResource(R.drawable.ic_up_sc2);
                break;
            case 8:
                btnCollection.setImageResource(R.drawable.ic_up_sc1);
                break;
            default:
                break;
        }

        // Returns false for every code, and the result of the super call is not used.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both placeholders are recycled without a check, so nothing may draw them after this
        // point.
        bitmap.recycle();
        bitmap2.recycle();
    }

}
