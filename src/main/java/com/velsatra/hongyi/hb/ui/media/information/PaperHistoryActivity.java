package com.velsatra.hongyi.hb.ui.media.information;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.database.DownloadBooksTaskRecord;
import com.velsatra.hongyi.hb.bean.media.MediaSimpleInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.main.BaseActivity;
import com.velsatra.hongyi.hb.ui.util.CommonWidget;
import com.velsatra.hongyi.hb.ui.util.DownloadProgressDialog;
import com.velsatra.hongyi.xlist.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 报纸和杂志的历史列表
 */
public class PaperHistoryActivity extends BaseActivity
        implements XListView.IXListViewListener
{
    private XListView catalogListView;
    private MyAdapter myAdapter;
    /**
     * Next page number to request. Starts at 1 and advances only on a successful response,
     * including an empty one.
     */
    private int pageIndex;
    private List<MediaSimpleInfo> historyDataList;
    private MediaSimpleInfo mediaSimpleInfo;
    DownloadBooksTaskRecord downloadBooksTaskRecord;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paper_history);
        CommonWidget.setBackButtonEnable(this, true);
        CommonWidget.setTitle(this, getString(R.string.history_paper));
        mediaSimpleInfo = (MediaSimpleInfo) getIntent().getSerializableExtra("FLAG_MEDIA_SIMPLE_INFO");
        historyDataList = new ArrayList<>();
        pageIndex = 1;


        downloadBooksTaskRecord = new DownloadBooksTaskRecord(this);

        widgetInit();
    }

    private void widgetInit()
    {
        catalogListView = (XListView) findViewById(R.id.history_list);
        // Loading is pull-up only, so onRefresh is left empty.
        catalogListView.setPullLoadEnable(true);
        catalogListView.setPullRefreshEnable(false);
        catalogListView.setXListViewListener(this);
        myAdapter = new MyAdapter();
        catalogListView.setAdapter(myAdapter);
        // Loads the first page. The list is only ever filled through onLoadMore, which is the only
        // caller of getHistoryList.
        catalogListView.startLoadMore();
        catalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Click positions count the list's header row, so subtract 1 to index
                // historyDataList.
                MediaSimpleInfo itemMediaInfo = historyDataList.get(position - 1);
                // Changes the activity's own mediaSimpleInfo in place. The catalog opens with the
                // parent's other fields plus only this hotestNews and period.
                mediaSimpleInfo.hotestNews = itemMediaInfo.hotestNews;
                mediaSimpleInfo.period = itemMediaInfo.period;
                PaperAndMagazineCatalogActivity.getCatalogInfoAndGoIn(PaperHistoryActivity.this,
                        mediaSimpleInfo);
            }
        });
    }

    public void getHistoryList(final Context context, final MediaSimpleInfo mediaSimpleInfo)
    {
        new Thread()
        {
            @Override
            public void run()
            {
                StringBuilder errorMsg = new StringBuilder();
                final ConnResult<List<MediaSimpleInfo>> result = JsonParseUtil
                        .getMediaHistoryList(pageIndex, mediaSimpleInfo.shortName);

                Runnable successRunnable = new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The page advances before the result is checked, so an empty page still
                        // moves the index.
                        pageIndex++;
                        List<MediaSimpleInfo> resultList = result.getResultObject();
                        // Every issue takes remoteUrl, name and logoId from the parent media,
                        // replacing any values returned with it.
                        for (MediaSimpleInfo item : resultList)
                        {
                            item.remoteUrl = PaperHistoryActivity.this.mediaSimpleInfo.remoteUrl;
                            item.name = PaperHistoryActivity.this.mediaSimpleInfo.name;
                            item.logoId = PaperHistoryActivity.this.mediaSimpleInfo.logoId;
                        }
                        // An empty page is treated as the end of history. It turns off pull-up
                        // loading so no further page is requested.
                        if (resultList.size() > 0)
                        {
                            historyDataList.addAll(resultList);
                            // The adapter refresh and the end of the loading state are posted to
                            // the common handler, not run directly.
                            Constants.getCommonHandler().post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    myAdapter.notifyDataSetChanged();
                                    catalogListView.stopLoadMore();
                                }
                            });
                        }
                        else
                        {
                            Constants.getCommonHandler().post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    catalogListView.setPullLoadEnable(false);
                                }
                            });
                        }
                    }

                };
                boolean isSuccess = HttpUtil.dealConnResult(context, successRunnable, result, errorMsg);
                if (!isSuccess)
                {
                    Constants.makeToast(context, errorMsg.toString());
                }
            }
        }.start();
    }

    @Override
    public void onRefresh()
    {

    }

    @Override
    public void onLoadMore()
    {
        getHistoryList(PaperHistoryActivity.this, mediaSimpleInfo);
    }

    /**
     * getItem and getItemId are not used. The click handler reads historyDataList directly.
     */
    private class MyAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return historyDataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if (view == null)
            {
                view = LayoutInflater.from(PaperHistoryActivity.this).inflate(
                        R.layout.paper_history_list_item, null);
            }
            final MediaSimpleInfo mediaSimpleInfo = historyDataList.get(position);
            TextView period = (TextView) view.findViewById(R.id.period);
            TextView hotnews = (TextView) view.findViewById(R.id.hotnews);
            Button downloadBt = (Button) view.findViewById(R.id.download);
            period.setText(mediaSimpleInfo.period);
            hotnews.setText(mediaSimpleInfo.hotestNews);
            // The download state is checked against the task record on every bind. Each branch
            // sets the listener, so a recycled row never keeps the previous row's handler.
            if (downloadBooksTaskRecord.HaveSameInfo(mediaSimpleInfo))
            {
                downloadBt.setText(R.string.had_download);
                // A null listener makes downloaded rows inert.
                downloadBt.setOnClickListener(null);
            }
            else
            {
                downloadBt.setText(R.string.click_to_download);
                downloadBt.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        DownloadProgressDialog dialog = new DownloadProgressDialog(PaperHistoryActivity.this);
                        dialog.setDoneDownLoadDeal(new DownloadProgressDialog.IDoneDownload()
                        {
                            @Override
                            public void doneDeal()
                            {
                                Constants.makeToast(PaperHistoryActivity.this, R.string.download_done);
                                // The task is recorded as done before notifyDataSetChanged. On the
                                // redraw, HaveSameInfo then shows the downloaded label for this
                                // row.
                                DownloadBooksTaskRecord record = new DownloadBooksTaskRecord(PaperHistoryActivity.this);
                                record.doneTask(mediaSimpleInfo);
                                notifyDataSetChanged();
                            }
                        });
                        dialog.downloadFile(NewspaperService.getOfflineUrl(mediaSimpleInfo), NewspaperService.getLocalOfflineFilePath(mediaSimpleInfo));
                    }
                });
            }
            return view;
        }
    }
}
