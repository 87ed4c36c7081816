/*
 * Shows the pictures posted for one food in a grid and lets the user add one. The food id, seller
 * id and name come from intent extras. getData fetches the list off the main thread and signals
 * the handler with 0 when a list came back and 1 otherwise, while setDataOnView binds the kept
 * list to the grid. Tapping a cell opens PictureBrowserActivity at that position with the whole
 * list. The upload button opens ImageUploadActivity when the user has an image draft; otherwise it
 * opens a photo picker whose result goes to ImageEdit with the picked file path and seller id.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.life.Recommend;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;
import com.velsatra.hongyi.hb.ui.util.PickPhotoUtil;

import java.util.ArrayList;
import java.util.List;

public class FoodPictureActivity extends DetailBase {
    /**
     * Filled by the fetch thread and null until then, which setDataOnView checks before making the
     * adapter.
     */
    private ArrayList<Recommend> pictureList;
    private long foodId;
    private long sellerId;
    private String foodName;
    private GridView gridView;
    private PickPhotoUtil pickPhotoUtil;
    private FoodPictureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_recommend);
        initView();
    }

    private void initView() {
        initHeadViews();
        // Hides a part of the shared user_recommend layout that this screen does not use.
        findViewById(R.id.linearLayout1).setVisibility(View.GONE);
        gridView = (GridView) findViewById(R.id.grid_pic);
        TextView txtRight = (TextView) findViewById(R.id.txt_right);
        txtRight.setVisibility(View.VISIBLE);
        txtRight.setBackgroundResource(R.drawable.upload);
        txtRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A saved draft takes priority: the user goes on to finish that upload instead of
                // picking a new photo.
                if (UserInfo.getUserInfo().getImageDraft() != null) {
                    Intent intent = new Intent(FoodPictureActivity.this, ImageUploadActivity.class);
                    startActivity(intent);
                } else {
                    pickPhotoUtil = new PickPhotoUtil(FoodPictureActivity.this, v);
                    pickPhotoUtil.popshow();
                }
            }


        });
        Bundle bundle = getIntent().getExtras();
        // With no extras, foodId and sellerId stay 0, foodName stays null and the title is not
        // set.
        if (bundle != null) {
            foodId = bundle.getLong("food_id");
            sellerId = bundle.getLong("seller_id");
            foodName = bundle.getString("food_name");
            if (foodName == null)
                foodName = "";
            setTitle(foodName);// 必须放在bundle.get后面
        }
        getData();
    }

    private void getData() {
        // The dialog is made once and reused if getData runs again.
        if (dialogProgress == null)
            dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
        dialogProgress.show();
        new Thread() {
            @Override
            public void run() {
                // makeToast posts the toast to the main thread; 1 closes the dialog.
                if (!ConnectionDetector.isNetworkAvailable(FoodPictureActivity.this)) {
                    Constants.makeToast(FoodPictureActivity.this, R.string.toast_network_is_closed);
                    handler.sendEmptyMessage(1);
                } else {
                    ConnResult<List<Recommend>> result = JsonParseUtil.getFoodPictureList(foodId);
                    if (result != null) {
                        // Kept as an ArrayList because the click handler passes it whole through
                        // putParcelableArrayListExtra.
                        pictureList = (ArrayList) result.getResultObject();
                        if (pictureList != null)
                            handler.sendEmptyMessage(0);
                        else
                            handler.sendEmptyMessage(1);
                    } else
                        handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    @Override
    protected void setDataOnView() {
        // Does nothing when no list was fetched, which leaves the grid empty.
        if (pictureList != null) {
            adapter = new FoodPictureAdapter();
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(onItemClickListener);
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(FoodPictureActivity.this, PictureBrowserActivity.class);
            intent.putExtra("from", false);
            // The "from" value false, the collect type 'k' (a char) and channel 0 are fixed values
            // for PictureBrowserActivity; picture_index picks the tapped cell within imglist.
            intent.putExtra("collect_type", 'k');
            intent.putParcelableArrayListExtra("imglist", pictureList);
            intent.putExtra("channel_id",0);
            intent.putExtra("picture_index", position);
            startActivity(intent);
        }
    };


    private class FoodPictureAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        /**
         * Decoded once per adapter and shared by every cell as the image shown before its URL
         * loads.
         */
        Bitmap bitmap;

        public FoodPictureAdapter() {
            layoutInflater = LayoutInflater.from(FoodPictureActivity.this);
            bitmap = BitmapFactory.decodeResource(FoodPictureActivity.this
                    .getResources(), R.drawable.default_food_icon);
        }

        @Override
        public int getCount() {
            return pictureList.size();
        }

        /**
         * getItem and getItemId return nothing useful; the click handler reads pictureList by
         * position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A new cell inflates the layout, hides the parts this grid does not show and keeps
            // its views in a ViewHolder tag; a recycled cell reuses that holder.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.recommend_picture, null);
                viewHolder = new ViewHolder();
                view.findViewById(R.id.txt_detail).setVisibility(View.GONE);
                view.findViewById(R.id.price_detail).setVisibility(View.GONE);
                view.findViewById(R.id.ll_detail).setVisibility(View.GONE);
                view.findViewById(R.id.ll_price).setVisibility(View.VISIBLE);
                viewHolder.detail = (TextView) view.findViewById(R.id.detail);
                viewHolder.img = (ImageViewWithUrl) view.findViewById(R.id.img);
                view.findViewById(R.id.zan).setVisibility(View.GONE);
                // The account text goes into the view with id price.
                viewHolder.account = (TextView) view.findViewById(R.id.price);
                viewHolder.time = (TextView) view.findViewById(R.id.food_time);
                view.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) view.getTag();
            Recommend pic = pictureList.get(position);
            viewHolder.img.setDefaultImg(bitmap);
            viewHolder.img.setImageUrl(pic.imgId);
            // An empty detail falls back to the food name.
            viewHolder.detail.setText("".equals(pic.detail) ? foodName : pic.detail);
            viewHolder.account.setText(pic.account);
            // Shows the part of pic.price between its first '-' and its first space, so "a-b-c d"
            // gives "b-c"; with no '-' the start index is 0.
            viewHolder.time.setText(pic.price.substring(pic.price.indexOf('-') + 1, pic.price.indexOf(' ')));
            return view;
        }

        private class ViewHolder {
            ImageViewWithUrl img;
            TextView detail, time, account;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancelled picker, passes straight to the base class.
        if (resultCode == RESULT_OK) {
            // pickPhotoUtil is made by the upload click; a screen made again while the picker
            // was open (as after low memory) makes its own, which reads the gallery's uri.
            if (pickPhotoUtil == null)
                pickPhotoUtil = new PickPhotoUtil(this);
            pickPhotoUtil.doPhoto(requestCode, data);
            String pic_path = pickPhotoUtil.getPicPath();
            // The camera's file is known only to the instance that started it; with no path
            // nothing goes to the editor.
            if (StringUtil.isNotNull(pic_path)) {
                Intent intent = new Intent(mContext, ImageEdit.class);
                intent.putExtra("firstPicpath", pic_path);
                intent.putExtra("seller_id", sellerId);
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        // Only the base behaviour runs; the list is loaded once in initView, so coming back from
        // an upload does not reload the grid.
        super.onResume();
    }

}
