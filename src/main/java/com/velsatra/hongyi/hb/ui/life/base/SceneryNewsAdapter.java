/*
 * Backs a list with SceneryNews items, one row per item that shows only its title. The constructor
 * keeps the list it is given rather than a copy, so later changes to that list show once the list
 * view is told to refresh.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.detail.SceneryNews;

import java.util.List;

/**
 * The news titles of a scenic spot, one row each.
 */
public class SceneryNewsAdapter extends BaseAdapter {
    private Context context;
    private List<SceneryNews> list;

    public SceneryNewsAdapter(Context context, List<SceneryNews> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a missing row is inflated; the title is set
        // below in both cases.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_simple_news_item, null);
        }
        ((TextView) convertView.findViewById(R.id.title)).setText(list.get(position).title);
        return convertView;
    }
}
