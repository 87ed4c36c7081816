/*
 * Lets a logged-in user post a review of one seller. The review has a text, an overall star
 * rating, three ScoreButton scores and a per-person spend. The seller id and name arrive as intent
 * extras. The submit button checks the form on the main thread, shows a progress dialog and hands
 * the POST to a background Runnable. That Runnable reports back only through handler messages:
 * success, fail with the server's text, 3 for a parse error and 4 for an empty reply.
 * handleMessage closes the dialog and turns each message into a toast or, on success, a jump to
 * the seller's comment list.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ScoreButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCommentActivity extends DetailBase {
    /**
     * Maps a score, as a string from "1" to "5", to its wording; it is filled in initViews before
     * any rating listener can fire.
     */
    private Map<String, String> map;
    private TextView txtName, txtTaste, txtEnvironment, txtOther;
    private EditText editComment, editPrice;
    private CommonProgressDialog dialogProgress;
    private Button btnRelease;
    private RatingBar starAll;
    private ScoreButton starTaste, starEnvironment, starOther;
    /**
     * Taken from the "sellerid" extra and sent as the review's "sid"; it stays 0 when the intent
     * has no extras.
     */
    private long sellerId;

    /**
     * Message codes for the handler; 3 and 4 are used below as bare numbers for parse and request
     * errors.
     */
    private static final int COMMENT_SUCCESS = 20, COMMENT_FAIL = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_comment);
        initViews();
    }

    private void initViews() {
        initHeadViews();
        setTitle(getString(R.string.title_add_comment));
        txtName = (TextView) findViewById(R.id.seller_name);// 显示的卖家名称
        btnRelease = (Button) findViewById(R.id.btn_submit);
        btnRelease.setOnClickListener(onClickListener);
        starAll = (RatingBar) findViewById(R.id.star_all);
        starTaste = (ScoreButton) findViewById(R.id.star_taste);
        starEnvironment = (ScoreButton) findViewById(R.id.star_environment);
        starOther = (ScoreButton) findViewById(R.id.star_other);
        txtTaste = (TextView) findViewById(R.id.txt_level);
        txtEnvironment = (TextView) findViewById(R.id.txt_level_environment);
        txtOther = (TextView) findViewById(R.id.txt_level_other);
        editComment = (EditText) findViewById(R.id.edit_add_comment);
        editPrice = (EditText) findViewById(R.id.edit_add_price);
        starTaste.setOnRatingBarChangeListener(onRatingBarChangeListener);
        starEnvironment.setOnRatingBarChangeListener(onRatingBarChangeListener);
        starOther.setOnRatingBarChangeListener(onRatingBarChangeListener);
        map = new HashMap<String, String>();
        map.put("1", getString(R.string.txt_very_bad));
        map.put("2", getString(R.string.txt_bad));
        map.put("3", getString(R.string.txt_general));
        map.put("4", getString(R.string.txt_good));
        map.put("5", getString(R.string.txt_very_good));
        // The extra key read here is "sellerid", while CommentActivity is later given "seller_id".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sellerId = bundle.getLong("sellerid");
            txtName.setText(bundle.getString("seller_name"));
        }
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startUploadComment();
        }
    };

    private ScoreButton.onRatingBarChangeListener onRatingBarChangeListener = new ScoreButton.onRatingBarChangeListener() {
        @Override
        public void onRatingChanged(ScoreButton ratingBar, int rating) {
            switch (ratingBar.getId()) {
                case R.id.star_taste:
                    txtTaste.setText(map.get(String.valueOf(rating)));
                    break;
                case R.id.star_environment:
                    txtEnvironment.setText(map.get(String.valueOf(rating)));
                    break;
                case R.id.star_other:
                    txtOther.setText(map.get(String.valueOf(rating)));
                    break;

            }
        }


    };

    /**
     * Checks run in order, and the first that fails shows one toast and stops: login, then
     * non-empty text, then all four ratings above zero. The dialog is shown and the upload thread
     * started only when all of them pass.
     */
    private void startUploadComment() {
        if (!UserInfo.getUserInfo().checkIfLogin(this)) { // not login
            Constants.makeToast(this, getString(R.string.toast_not_login));
        } else if (editComment.getText().length() == 0) {
            Constants.makeToast(this, getString(R.string.review_content_cannot_be_null));
        } else if (starAll.getRating() == 0 || starEnvironment.getScore() == 0 || starOther.getScore() == 0
                || starTaste.getScore() == 0) {
            Constants.makeToast(this, getString(R.string.review_rating_cannot_be_null));
        } else {
            dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
            dialogProgress.show();
            new Thread(new uploadReviewThread()).start();
        }

    }

    /**
     * Builds the JSON body from the form and posts it off the main thread; the fields are read
     * when the thread runs, so the form as it is at that moment is what gets sent.
     */
    class uploadReviewThread implements Runnable {
        @Override
        public void run() {
            JSONObject params = new JSONObject();
            try {
                params.put("sid", sellerId);
                params.put("account", UserInfo.getUserInfo().getUsername());
                params.put("content", editComment.getText().toString());
                // The overall RatingBar gives a float that is cut to an int, so 3.5 stars is sent
                // as "3"; the three ScoreButton scores are already ints.
                params.put("summaryscore", String.valueOf((int) starAll.getRating()));
                params.put("tastescore", String.valueOf(starTaste.getScore()));
                params.put("envscore", String.valueOf(starEnvironment.getScore()));
                params.put("otherscore", String.valueOf(starOther.getScore()));
                // An empty or non-numeric price makes Long.valueOf throw; the general catch below
                // only logs it, so the post goes on without "perconsume".
                params.put("perconsume", Long.valueOf(editPrice.getText().toString()));
            } catch (JSONException e) {
                DebugLog.e("error", e.getMessage());
                handler.sendEmptyMessage(3);
                return;
            } catch (Exception e) {
                DebugLog.e("error", e.getMessage());
            }
            try {
                String url = "http://www.shop-review.example:8081/lshbcc/goodguy/addAppraise";
                String response = HttpUtil.getStringFromHttpPost(url, "utf-8", params.toString());
                DebugLog.e("www", url);
                DebugLog.e("www", params.toString());
                // A reply counts as success only when its "result" is 0; any other value sends
                // COMMENT_FAIL carrying the server's "failInfo" object, which handleMessage shows
                // via toString.
                if (StringUtil.isNotNull(response)) {
                    DebugLog.i("www", response);
                    JSONObject jsonObject = new JSONObject(response);
                    int result = jsonObject.getInt("result");
                    if (result == 0) { // 评价成功
                        handler.sendEmptyMessage(COMMENT_SUCCESS);
                    } else {
                        Message msg = new Message();
                        msg.what = COMMENT_FAIL;
                        msg.obj = jsonObject.get("failInfo");
                        handler.sendMessage(msg);
                    }
                } else {
                    // An empty or null reply is reported as code 4 and shown as a failed request.
                    handler.sendEmptyMessage(4);
                }
            } catch (JSONException e) {
                DebugLog.e("error", e.getMessage());
                handler.sendEmptyMessage(3);
            } catch (Exception e) {
                DebugLog.e("error", e.getMessage());
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every message closes the dialog first, whatever its code.
        if (dialogProgress != null)
            dialogProgress.dismiss();
        switch (msg.what) {
            case COMMENT_SUCCESS:
                // On success the form is cleared, CommentActivity opens for this seller and this
                // screen finishes, so Back does not return to the filled form; the 'h' extra is a
                // char.
                updateUnreadInfo();
                editComment.setText("");
                editPrice.setText("");
                Constants.makeToast(this, getString(R.string.toast_submit_comment_success));
                Intent intent = new Intent(this, CommentActivity.class);
                intent.putExtra("comment_type", 'h');
                intent.putExtra("seller_id", sellerId);
                intent.putExtra("channel_id",0);
                startActivity(intent);
                finish();
                break;
            case COMMENT_FAIL:
                Constants.makeToast(this, msg.obj.toString());
                break;
            case 4:
                Constants.makeToast(this, getString(R.string.request_failed));
                break;
            case 3:
                Constants.makeToast(this, getString(R.string.parse_error));
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing a dialog that is still showing here keeps it from outliving the destroyed
        // activity's window.
        if (dialogProgress != null && dialogProgress.isShowing())
            dialogProgress.dismiss();
    }
}
