/*
 * Shows the current user's pictures as a grid inside the tab frame that UserTabBaseFragment
 * builds. onCreate sets up the grid and calls startGetInfo at once. startGetInfo fetches the list
 * on a worker thread, and its success runnable stores the list in dataList and reports either no
 * data or loaded. The loaded path installs TaskAdapter, which reads dataList for each cell.
 * Tapping a cell hands the whole list and the tapped position to PictureBrowserActivity, and a
 * failed fetch leaves the base class offering a reload that runs startGetInfo again.
 */
package com.velsatra.hongyi.hb.ui.user.userinfo;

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
import android.widget.ImageView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.detail.SceneryPicture;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.life.interact.PictureBrowserActivity;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.ArrayList;
import java.util.List;

public class PictureInfoFragment extends UserTabBaseFragment {

    private View contentView;
    private List<SceneryPicture> dataList;
    private GridView listView;
    /**
     * Placeholder decoded once in onCreate and handed to every grid cell, so scrolling never
     * decodes the resource again.
     */
    private Bitmap defaultBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_pic_collect);
        // super.onCreate must already have run, because it creates rootView and contentParentView,
        // which these lines fill and search.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.user_info_tab_pictures, null);
        contentParentView.addView(contentView, 0);
        listView = (GridView) rootView.findViewById(R.id.list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), PictureBrowserActivity.class);
                intent.putExtra("from", false);
                intent.putExtra("collect_type", 'e');
                // The browser gets the full list plus the tapped position i, so it can open on
                // that picture. The cast needs the parsed list to be an ArrayList at run time;
                // otherwise a ClassCastException is thrown here.
                intent.putParcelableArrayListExtra("imglist", (ArrayList) dataList);
                intent.putExtra("channel_id", 10);
                intent.putExtra("picture_index", i);
                startActivity(intent);
            }
        });
        startGetInfo();
    }

    @Override
    protected void startGetInfo() {
        super.startGetInfo();
        new Thread() {
            @Override
            public void run() {
                StringBuilder message = new StringBuilder();
                // The fetch runs on this worker thread, not the UI thread, and the username is
                // read at the moment of the call.
                ConnResult<List<SceneryPicture>> informationResult = JsonParseUtil.getMyPicturesList(UserInfo.getUserInfo().getUsername());
                Runnable successRunnable = new Runnable() {
                    @Override
                    public void run() {
                        dataList = informationResult.getResultObject();
                        // An empty but successful result shows the no-data tip instead of an empty
                        // grid.
                        if (dataList.size() == 0) {
                            getInfoHasNoData();
                        } else {
                            getInfoSuccessed();
                        }
                    }
                };
                // The success runnable and the message builder are both handed to dealConnResult;
                // when it returns false, the text gathered in message is toasted and the base
                // class shows the reload tip.
                boolean isSuccess = HttpUtil.dealConnResult(getActivity(), successRunnable, informationResult, message);
                if (!isSuccess) {
                    Constants.makeToast(getActivity(), message.toString());
                    getInfoFailed();
                }
            }
        }.start();
    }

    @Override
    protected void getInfoSuccessed() {
        super.getInfoSuccessed();
        // A new adapter is set on each successful load, so a reload replaces whatever the grid
        // showed before.
        listView.setAdapter(new TaskAdapter());
    }

    /**
     * Grid adapter that reads dataList directly and takes its count from that list, so dataList
     * must be set before the adapter is installed.
     */
    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A cell is inflated only when the grid offers no recycled view. Every property below
            // is set again, so a reused cell never keeps the previous picture's settings.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_collect_picture, null);
            }
            SceneryPicture p = dataList.get(i);
            ImageViewWithUrl picture = (ImageViewWithUrl) view.findViewById(R.id.picture);
            picture.setDefaultImg(defaultBitmap);
            picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
            picture.setScaleToDefaultImgWidth(true);
            picture.setScaleToDefaultImgHeight(false);
            // The picture's pictureId is what the cell is given as its image address.
            picture.setImageUrl(p.pictureId);
            return view;
        }
    }
}
