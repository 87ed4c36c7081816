/*
 * A ListView that asks a listener for more rows when it is scrolled to its last row, and shows a
 * footer view while that load runs. isLoading is the gate. The scroll listener sets it and adds
 * the footer, and disableFooterView or setLoading(false) must follow the load before the next
 * end-of-list scroll can fire again. The list also measures itself at the full height of all rows.
 * Its notifyDataSetChanged reaches the adapter inside the header/footer wrapper.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.velsatra.hongyi.hb.R;

public class ListViewToEndToLoad extends ListView {

    OnMoveToEndListener onMoveToEndListener;
    View footerView;
    private boolean isLoading;

    public ListViewToEndToLoad(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ListViewToEndToLoad(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ListViewToEndToLoad(Context context) {
        super(context);
        init(context);
    }

    private void init(final Context context) {
        isLoading = false;
        // Inflated once with no parent and reused for every load.
        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer_view, null);
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        this.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires once when the last row is visible and no load is running; isLoading is
                // cleared again by disableFooterView or setLoading. An empty list never fires.
                if (!isLoading && (firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount != 0) {
                    if (onMoveToEndListener != null) {
                        isLoading = true;
                        addFooterView(context);
                        onMoveToEndListener.dealMoveToEnd();
                    }
                }
            }
        });
    }

    /**
     * 添加一个View到底部，用以消息进度
     *
     * @param context
     */
    private void addFooterView(Context context) {
        // Restores wrap-content height, undoing the 1-pixel height set by disableFooterView,
        // before the footer is added again.
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(footerView);
    }

    /**
     * 禁用底部View，用以结束底部ListView加载更多
     */
    public void disableFooterView() {
        // ListView wraps its adapter in HeaderViewListAdapter once headers or footers exist, so
        // removal is tried only in that case.
        if (getAdapter() instanceof HeaderViewListAdapter) {
            if (getFooterViewsCount() > 0) {
                removeFooterView(footerView);
            }
        }
        // Shrinking to 1 pixel keeps the footer nearly invisible even if it is still attached.
        footerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        isLoading = false;
    }

    /**
     * 是否具有footerView视图
     *
     * @return
     */
    public boolean hasFooterView() {
        if (getFooterViewsCount() > 0)
            return true;
        else
            return false;
    }

    /**
     * Returns false when no adapter is set. The wrapped or plain adapter must be a BaseAdapter, or
     * the cast throws ClassCastException.
     */
    public boolean notifyDataSetChanged() {
        BaseAdapter adapter;
        if (getAdapter() instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) getAdapter();
            adapter = (BaseAdapter) headerViewListAdapter.getWrappedAdapter();
        } else {
            adapter = (BaseAdapter) getAdapter();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            return true;
        }
        return false;
    }

    public interface OnMoveToEndListener {
        public void dealMoveToEnd();
    }

    public void setOnMoveToEndListener(OnMoveToEndListener onMoveToEndListener) {
        this.onMoveToEndListener = onMoveToEndListener;
    }


    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 用AT_MOST和极大高度测量，使全部列表项展开
        int src = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, src);

    }

}
