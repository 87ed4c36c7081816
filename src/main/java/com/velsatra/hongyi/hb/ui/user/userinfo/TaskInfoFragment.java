/*
 * Lists the current user's tasks of one type, chosen by the FLAG_TASK_TYPE argument, inside the
 * UserTabBaseFragment frame. The full task list lives in the static dataList, which every instance
 * shares. Each instance keeps its own sortedTaskInfo with only the entries whose type equals its
 * taskType. startGetInfo either fetches the list on a worker thread or, when a shared list already
 * exists, filters it at once; both paths filter before reporting. TaskAdapter draws
 * sortedTaskInfo, a tap opens TaskDetailActivity for the tapped filtered entry, and the more
 * button opens MoreTaskActivity.
 */
package com.velsatra.hongyi.hb.ui.user.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.user.TaskInfo;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.ui.user.task.MoreTaskActivity;
import com.velsatra.hongyi.hb.ui.user.task.TaskDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskInfoFragment extends UserTabBaseFragment {

    /**
     * Full unfiltered task list. It is static, so once one instance has loaded it, instances
     * created later can filter it without a new request; each fetch replaces it.
     */
    public static List<TaskInfo> dataList;

    /**
     * Type number an entry must equal to appear in this list; set from the arguments in onCreate.
     */
    public int taskType;
    /**
     * Argument value for the main tab. It keeps the more button visible and is then replaced by
     * type 1 for filtering.
     */
    public static final int TASK_TYPE_MAIN = -2;

    private View contentView;
    private ListView listView;
    private Button moreTaskBt;
    private List<TaskInfo> sortedTaskInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without arguments nothing is built and no fetch starts, so only the base layout is
        // shown.
        if (bundle != null) {
            taskType = bundle.getInt("FLAG_TASK_TYPE");
            contentView = LayoutInflater.from(getActivity()).inflate(R.layout.user_info_tab_task, null);
            contentParentView.addView(contentView, 0);
            listView = (ListView) rootView.findViewById(R.id.list);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    Intent intent = new Intent(getActivity(), TaskDetailActivity.class);
                    // The position indexes sortedTaskInfo, the same list the adapter draws from,
                    // so the detail screen gets the entry that was tapped; the cast passes it as
                    // Serializable.
                    intent.putExtra("FLAG_TASK_INFO", (Serializable) sortedTaskInfo.get(i));
                    startActivity(intent);
                }
            });

            moreTaskBt = (Button) rootView.findViewById(R.id.more_task);
            moreTaskBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MoreTaskActivity.class);
                    startActivity(intent);
                }
            });

            // Only the main tab keeps the button. For example, an argument of -2 shows it and
            // filters by type 1, while any other value hides it and filters by that value itself.
            if (taskType != TASK_TYPE_MAIN) {
                moreTaskBt.setVisibility(View.GONE);
            } else {
                taskType = 1;
            }

            startGetInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void startGetInfo() {
        super.startGetInfo();
        // A network fetch runs when this is the main type or no shared list exists yet; otherwise
        // the cached static list is filtered right away on the calling thread.
        if (taskType == TASK_TYPE_MAIN || dataList == null) {
            new Thread() {
                @Override
                public void run() {
                    StringBuilder message = new StringBuilder();
                    ConnResult<List<TaskInfo>> informationResult = JsonParseUtil.getTaskInfos(UserInfo.getUserInfo().getUsername());
                    Runnable successRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Stores the fetched list in the static field, so every other instance
                            // uses it on its next startGetInfo.
                            dataList = informationResult.getResultObject();
                            sortedTaskInfo = new ArrayList<TaskInfo>();
                            // Keeps the fetched order. For example, types [1, 2, 1] with taskType
                            // 1 give a two-entry sortedTaskInfo.
                            for (TaskInfo taskInfo : dataList) {
                                if (taskInfo.type == taskType) {
                                    sortedTaskInfo.add(taskInfo);
                                }
                            }
                            // The emptiness test uses the full list, so a non-empty list with no
                            // entries of this type still reports success and shows an empty list
                            // rather than the no-data tip.
                            if (dataList.size() == 0) {
                                getInfoHasNoData();
                            } else {
                                getInfoSuccessed();
                            }
                        }
                    };
                    // When dealConnResult returns false, the text gathered in message is toasted
                    // and the base class switches to the reload tip.
                    boolean isSuccess = HttpUtil.dealConnResult(getActivity(), successRunnable, informationResult, message);
                    if (!isSuccess) {
                        Constants.makeToast(getActivity(), message.toString());
                        getInfoFailed();
                    }
                }
            }.start();
        } else {
            // Cached path: the same filter as the fetch path, run without a request, and it
            // reports success even when nothing matches.
            sortedTaskInfo = new ArrayList<TaskInfo>();
            for (TaskInfo taskInfo : dataList) {
                if (taskInfo.type == taskType) {
                    sortedTaskInfo.add(taskInfo);
                }
            }
            getInfoSuccessed();
        }
    }

    @Override
    protected void getInfoSuccessed() {
        super.getInfoSuccessed();
        // A fresh adapter on each load picks up the newly built sortedTaskInfo.
        listView.setAdapter(new TaskAdapter());
    }

    private class TaskAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Counts the filtered list, not dataList, which matches the positions the click
            // listener uses.
            return sortedTaskInfo.size();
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
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.task_list_item, null);
            }
            TaskInfo taskInfo = sortedTaskInfo.get(i);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            TextView expView = (TextView) view.findViewById(R.id.info1);
            TextView stateView = (TextView) view.findViewById(R.id.info2);

            titleView.setText(taskInfo.taskname);
            // Shows a plus sign, the number and the suffix; for example, experience 20 gives
            // "+20经验".
            expView.setText("+" + taskInfo.experience + "经验");
            // Only state 1 counts as done and shows in orange; any other state shows undone in
            // opaque grey.
            if (taskInfo.state == 1) {// 已完成
                stateView.setText(R.string.done);
                stateView.setTextColor(getResources().getColor(R.color.color_orange));
            } else {
                stateView.setText(R.string.undone);
                stateView.setTextColor(0xFF808080);
            }

            return view;
        }
    }


}
