/*
 * Lets the user pick dishes of one seller to recommend and add new dish names. getData fetches the
 * seller's dish list on a worker thread and sends message 0 or 1 to the inherited handler.
 * setDataOnView, overridden from DetailBase, appends a "+" entry and binds the grid. Tapping a
 * dish flips it between STATE_OFF and STATE_ON, and tapping "+" opens a popup whose submit calls
 * addFoodThread; on success the name is kept in newFoodList and a refetch lets setFoodState
 * preselect it. The submit button runs recommendFoodThread, which posts the ids of the selected
 * dishes and closes the screen on success.
 */
package com.velsatra.hongyi.hb.ui.life.interact;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.UserInfo;
import com.velsatra.hongyi.hb.bean.life.Recommend;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.HttpUtil;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.network.UrlUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.detail.DetailBase;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are written on worker threads and read by the handler and click code, so the order of
 * fetch, mark and bind matters.
 */
public class FoodRecommandActivity extends DetailBase {

    private GridView gridView;
    /**
     * Holds the dish list from the server plus, once bound, a trailing "+" entry. It is replaced
     * on every getData fetch and read by the adapter, both click handlers and recommendFoodThread.
     */
    private ArrayList<Recommend> foodList;
    private PopupWindow foodPopup;
    private FoodAdapter adapter;
    /**
     * Names added through the popup. It is created on the first success, only grows, and outlives
     * refetches so setFoodState can select those dishes again.
     */
    private List<String> newFoodList;
    /**
     * Taken from the "seller_id" extra and sent with both the list fetch and the add request; it
     * stays 0 when the activity is started without extras.
     */
    private long sellerId;
    
    /**
     * These message codes are kept apart from 0 and 1, which getData sends and handleMessage
     * passes on to the base class.
     */
    private final int RECOMMEND_FOOD_SUCCESS = 30, RECOMMEND_FOOD_FAIL = 31;
    private final int ADD_FOOD_SUCCESS = 32, ADD_FOOD_FAIL = 33;
    /**
     * These are the two values the click handlers toggle Recommend.state between.
     */
    private final int STATE_OFF = 0, STATE_ON = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.food_recommand);
        initView();
    }
    
    private void initView() {
        initHeadViews();
        setTitle("我要推荐");
        gridView = (GridView) findViewById(R.id.list_food);
        
        findViewById(R.id.btn_submit).setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Repeated taps are filtered by the inherited IsMultiClick check before another
                // worker thread is started.
                if(!IsMultiClick()) {
                    new Thread(new recommendFoodThread()).start();
                }
            }
        });
        
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            // Bundle.getLong returns 0 when the key is absent.
            sellerId = bundle.getLong("seller_id");
        }
        getData();
    }
    
    private void getData() {
        // The dialog is created once and reused for every later refresh, such as the one after
        // each added dish.
        if(dialogProgress == null) {
            dialogProgress = new CommonProgressDialog(this, R.style.Theme_dialog);
        }
        dialogProgress.show();
        new Thread() {
            @Override
            public void run() {
                // When there is no network, 1 closes the dialog.
                if (!ConnectionDetector.isNetworkAvailable(FoodRecommandActivity.this)) {
                    Constants.makeToast(FoodRecommandActivity.this,
                            R.string.toast_network_is_closed);
                    handler.sendEmptyMessage(1);
                } else {
                    // The cast assumes the result object is an ArrayList; setDataOnView later
                    // appends to it, so it must accept additions.
                    ConnResult<List<Recommend>> resultObj = JsonParseUtil.getFoodNameList(sellerId);
                    if (resultObj != null) {
                        foodList = (ArrayList<Recommend>) resultObj.getResultObject();
                        if(foodList != null) {
                            // Marking runs on the worker thread before message 0 is sent, so added
                            // dishes are already selected when the grid is built.
                            setFoodState();
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }.start();
    }
    
    @Override
    protected void setDataOnView() {
        // The adapter is rebuilt over the current foodList on every call.
        super.setDataOnView();
        if(foodList != null) {
            // trailing "+" entry opens the add-food popup
            Recommend recommend = new Recommend();
            recommend.detail = "+";
            foodList.add(recommend);
            adapter = new FoodAdapter();
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            gridView.setOnItemClickListener(itemClickListener);
        }
        
    }
    
    private OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            TextView txtContext = (TextView) view
                    .findViewById(R.id.txt_food);
            // The "+" entry is recognised by its displayed text, so any cell whose text is "+"
            // opens the popup instead of toggling.
            if("+".equals(txtContext.getText().toString())) {
                showFoodDialog(view);
            } else {
                // The state is flipped and the tapped cell is repainted in place without
                // notifyDataSetChanged. getView applies the same colours whenever the cell is
                // bound again.
                if(foodList.get(position).state == STATE_OFF) {
                    foodList.get(position).state = STATE_ON;
                } else {
                    foodList.get(position).state = STATE_OFF;
                }
                
                if(foodList.get(position).state == STATE_ON) {
                    txtContext.setBackgroundResource(R.drawable.go_bg_on);
                    txtContext.setTextColor(Color.WHITE);
                } else {
                    txtContext.setBackgroundResource(R.drawable.go_bg);
                    txtContext.setTextColor(getResources().getColor(R.color.color_gray_d));
                }
            }
        }
        
    };
    
    /**
     * Builds a new popup on every call and shows it at the bottom of the window that holds parent.
     * Input is trimmed, and a blank name shows a toast instead of sending a request.
     */
    private void showFoodDialog(View parent) {
        View popupView = LayoutInflater.from(this).inflate(
                R.layout.recommand_food, null);
        foodPopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // A non-null background together with focusable lets a touch outside the popup or the back
        // key dismiss it.
        foodPopup.setBackgroundDrawable(new BitmapDrawable());
        foodPopup.setFocusable(true);
        foodPopup.setAnimationStyle(R.anim.sharepopup);
        foodPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the field here makes the dismiss in the ADD_FOOD_SUCCESS branch skip a
                // popup the user has already closed.
                if (foodPopup != null) {
                    foodPopup.dismiss();
                    foodPopup = null;
                }
            }
        });
        foodPopup.update();
        foodPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        
        final EditText editFood = (EditText)popupView.findViewById(R.id.edit_food);
        View btnAdd = popupView.findViewById(R.id.btn_submit);
        btnAdd.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String name = editFood.getText().toString().trim();
                if(StringUtil.isNull(name)) {
                    Constants.makeToast(FoodRecommandActivity.this, R.string.txt_food_null);
                } else {
                    addFoodThread(name);
                }
            }
        });
    }
    
    
    /**
     * Sends sid, name and account as a GET query. If the reply has result 0, the name is stored
     * and ADD_FOOD_SUCCESS follows. Any other result sends ADD_FOOD_FAIL carrying failInfo for a
     * toast. An empty reply or an exception sends ADD_FOOD_FAIL with no obj, so handleMessage
     * shows nothing.
     */
    private void addFoodThread(final String name) {
        new Thread() {
            @Override
            public void run() {
                try {
                    
                    // The name is user text and is percent-encoded, so spaces, "&" or non-ASCII
                    // characters don't break the query.
                    String url = UrlUtil
                            .createRequestUrl(
                                    "/goodguy/addFoodName?sid=%s&name=%s&account=%s", sellerId, URLEncoder.encode(name), UserInfo.getUserInfo().getUsername());
                    DebugLog.e("www", url);
                    String jsonStrDetail = HttpUtil.getStringFromHttp(
                            url, "utf-8");
                    if (StringUtil.isNotNull(jsonStrDetail)) {
                        DebugLog.i("www", jsonStrDetail);
                        JSONObject jobj = new JSONObject(jsonStrDetail);
                        int result = jobj.getInt("result");
                        if(result == 0) {
                            // The list is written here on a worker thread and read by setFoodState
                            // on the fetch thread that ADD_FOOD_SUCCESS starts.
                            if(newFoodList == null) {
                                newFoodList = new ArrayList<String>();
                            }
                            newFoodList.add(name);
                            handler.sendEmptyMessage(ADD_FOOD_SUCCESS);
                        } else {
                            Message msg = new Message();
                            msg.what = ADD_FOOD_FAIL;
                            msg.obj = jobj.get("failInfo");
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.sendEmptyMessage(ADD_FOOD_FAIL);
                    }
                } catch (JSONException e) {
                    DebugLog.e("error", e.getMessage());
                    handler.sendEmptyMessage(ADD_FOOD_FAIL);
                } catch (Exception e) {
                    DebugLog.e("error", e.getMessage());
                    handler.sendEmptyMessage(ADD_FOOD_FAIL);
                }
            }
        }.start();
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the handler's thread. Every message, including 0 and 1 from getData, also
        // reaches super.handleMessage after the switch.
        switch (msg.what) {
            case RECOMMEND_FOOD_SUCCESS:
                Constants.makeToast(this, getString(R.string.toast_recommend_success));
                // Result code 2 lets the starting activity tell a sent recommendation apart from a
                // back press, which gives RESULT_CANCELED.
                setResult(2);
                finish();
                break;
            case RECOMMEND_FOOD_FAIL:
                if(msg.obj != null) {
                    Constants.makeToast(this, msg.obj.toString());
                }
                break;
            case ADD_FOOD_SUCCESS:
                if (foodPopup != null) {
                    foodPopup.dismiss();
                }
                // A refetch makes the new dish appear, and because its name is now in newFoodList,
                // setFoodState marks it selected.
                getData();
                Constants.makeToast(this, getString(R.string.toast_add_success));
                break;
            case ADD_FOOD_FAIL:
                if(msg.obj != null) {
                    Constants.makeToast(this, msg.obj.toString());
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }
    
    /**
     * Positions index foodList directly, and the count includes the "+" entry; getItem and
     * getItemId return fixed values.
     */
    private class FoodAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return foodList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // An inflated cell caches its TextView in a ViewHolder tag, so recycled cells skip
            // findViewById.
            if(convertView == null) {
                convertView = LayoutInflater.from(FoodRecommandActivity.this).inflate(R.layout.list_item_food, null);
                holder = new ViewHolder();
                holder.detail = (TextView) convertView.findViewById(R.id.txt_food);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Recommend recommend = foodList.get(position);
            holder.detail.setText(recommend.detail);
            if(foodList.get(position).state == STATE_ON) {
                holder.detail.setBackgroundResource(R.drawable.go_bg_on);
                holder.detail.setTextColor(Color.WHITE);
            } else {
                holder.detail.setBackgroundResource(R.drawable.go_bg);
                holder.detail.setTextColor(getResources().getColor(R.color.color_gray_d));
            }
            final ViewHolder h = holder;
            // The listener is attached again on every bind, so the captured position always
            // matches the row this recycled view currently shows.
            holder.detail.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    if("+".equals(h.detail.getText().toString())) {
                        showFoodDialog(v);
                    } else {
                        if(foodList.get(position).state == STATE_OFF) {
                            foodList.get(position).state = STATE_ON;
                        } else {
                            foodList.get(position).state = STATE_OFF;
                        }
                        
                        if(foodList.get(position).state == STATE_ON) {
                            h.detail.setBackgroundResource(R.drawable.go_bg_on);
                            h.detail.setTextColor(Color.WHITE);
                        } else {
                            h.detail.setBackgroundResource(R.drawable.go_bg);
                            h.detail.setTextColor(getResources().getColor(R.color.color_gray_d));
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Collects the ids of dishes in STATE_ON and posts them as a JSON array body. For example,
     * dishes A off, B on and C on give [idB, idC] with count 2.
     */
    class recommendFoodThread implements Runnable {
        @Override
        public void run() {
            JSONArray jsonArray = new JSONArray();
            int count = 0;
            
            for (Recommend recommend : foodList) {
                if(recommend.state == STATE_ON) {
                    jsonArray.put(recommend.id);
                    count++;
                }
            }
            // With nothing selected, only a toast is shown and no request is sent.
            if(count == 0) {
                Constants.makeToast(FoodRecommandActivity.this, "您还没有选择要推荐的菜");
            } else {
                try {
                    String jsonStr = HttpUtil.getStringFromHttpPost("http://www.shop.example:8081/service/goodguy/goodfood", "utf-8",
                            jsonArray.toString());
                    DebugLog.e("www", "http://www.shop.example:8081/service/goodguy/addAppraise");
                    DebugLog.e("www", jsonArray.toString());
                    if (StringUtil.isNotNull(jsonStr)) {
                        DebugLog.i("www", jsonStr);
                        JSONObject jobj = new JSONObject(jsonStr);
                        // Uses the same reply convention as addFoodThread: result 0 means success,
                        // otherwise failInfo travels in msg.obj.
                        int result = jobj.getInt("result");
                        if(result == 0) {
                            handler.sendEmptyMessage(RECOMMEND_FOOD_SUCCESS);
                        } else {
                            Message msg = new Message();
                            msg.what = RECOMMEND_FOOD_FAIL;
                            msg.obj = jobj.get("failInfo");
                            handler.sendMessage(msg);
                        }
                    } else {
                        handler.sendEmptyMessage(RECOMMEND_FOOD_FAIL);
                    }
                } catch (JSONException e) {
                    DebugLog.e("error", e.getMessage());
                    handler.sendEmptyMessage(RECOMMEND_FOOD_FAIL);
                } catch (Exception e) {
                    DebugLog.e("error", e.getMessage());
                }
            }
            
        }
    }
    
    private class ViewHolder {
        TextView detail;
    }

    /**
     * Compares every dish's detail with every added name, so the cost is dishes times names. A
     * match only sets STATE_ON and never clears a state. For example, newFoodList ["tofu"] turns
     * on the dish whose detail is "tofu".
     */
    private void setFoodState() {
        if(foodList == null || newFoodList == null) {
            return;
        }
        
        for (Recommend recommend : foodList) {
            for (String name : newFoodList) {
                if(name != null && name.equals(recommend.detail)) {
                    recommend.state = STATE_ON;
                }
            }
        }
    }
}
