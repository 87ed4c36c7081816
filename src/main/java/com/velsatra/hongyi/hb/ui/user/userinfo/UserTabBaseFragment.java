/*
 * Gives the user-center tabs one shared frame, built in onCreate, and a tip view for the loading,
 * empty, loaded and failed states. Subclasses must call super.onCreate before they touch rootView
 * or contentParentView, then add their own layout to contentParentView. They drive the tip by
 * calling startGetInfo and then one of getInfoSuccessed, getInfoHasNoData or getInfoFailed. Each
 * tip change is posted to the handler from Constants instead of running on the caller's thread,
 * since subclasses call these methods from their fetch threads.
 */
package com.velsatra.hongyi.hb.ui.user.userinfo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.tools.Constants;

/**
 * 用户中心TAB的基类
 */
public class UserTabBaseFragment extends Fragment {
    /**
     * Inflated once per fragment in onCreate and returned by every onCreateView, so the tab keeps
     * its content when its view is recreated.
     */
    protected View rootView;
    private TextView reloadView;
    protected FrameLayout contentParentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(getActivity()).inflate(R.layout.user_tab_base, null);
        contentParentView = (FrameLayout) rootView.findViewById(R.id.content);
        reloadView = (TextView) rootView.findViewById(R.id.txt_reload_tip);
    }

    /**
     * 总是返回相同布局
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the old container is emptied before the same
        // rootView is returned again; removeAllViews clears every child of that parent, not only
        // rootView.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeAllViews();
        }
        return rootView;
    }

    protected void startGetInfo() {
        Constants.getCommonHandler().post(new Runnable() {
            @Override
            public void run() {
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setText(R.string.loading);
                // Clearing the listener keeps taps on the loading tip from starting a second
                // fetch.
                reloadView.setOnClickListener(null);
            }
        });
    }

    protected void getInfoSuccessed() {
        Constants.getCommonHandler().post(new Runnable() {
            @Override
            public void run() {
                reloadView.setVisibility(View.GONE);
            }
        });
    }

    protected void getInfoHasNoData() {
        Constants.getCommonHandler().post(new Runnable() {
            @Override
            public void run() {
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setText(R.string.no_data_tip);
                reloadView.setOnClickListener(null);
            }
        });

    }

    protected void getInfoFailed() {
        Constants.getCommonHandler().post(new Runnable() {
            @Override
            public void run() {
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setText(R.string.reload);
                // Tapping the reload tip calls startGetInfo, which dispatches to the subclass
                // override and so repeats that tab's own fetch.
                reloadView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startGetInfo();
                    }
                });
            }
        });
    }

}
