/*
 * Shows one line of text per row, taken from one of three sources that the constructor picks: a
 * StyleCode list for the menu style, an AreaItem list for the two area styles, or a string array
 * for any other style. The style field decides which source getCount, getItem and getView read,
 * which layout is inflated, and how the text is sized, aligned and coloured. In the menu and area
 * styles, the row at the index given to setSelectedPosition is drawn white and the others gray.
 * Each constructor sets only its own source, so the style must match the source passed in.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.common.AreaItem;
import com.velsatra.hongyi.hb.bean.common.StyleCode;

import java.util.List;

public class SimpleListAdapter extends BaseAdapter
{
    
    private Context context;
    /**
     * Starts at 0, so the first row is drawn as selected until setSelectedPosition is called.
     */
    private int selectedPosition = 0;
    private List<StyleCode> styleList;
    /**
     * Style codes: 1 reads styleList, 3 and 4 read the AreaItem list, and 2 or any other value
     * reads the string array.
     */
    public static final int TXT_STYLE_MENU_LIST = 1;
    public static final int TXT_STYLE_SIMPLE_NEWS = 2;
    public static final int TXT_STYLE_AREA_LSIT_1 = 3;
	public static final int TXT_STYLE_AREA_LSIT_2 = 4;
    
    private List<AreaItem> list;
    private String[] strings;
    private int style;
    /**
     * Always uses the menu style, which reads styleList.
     */
    public SimpleListAdapter(Context context, List<StyleCode> styleList){
    	this.styleList = styleList;
    	this.context = context;
    	style = TXT_STYLE_MENU_LIST;
    }
    /**
     * Meant for styles that read the string array, such as TXT_STYLE_SIMPLE_NEWS.
     */
    public SimpleListAdapter(Context context, String[] strings, int style)
    {
        this.strings = strings;
        this.context = context;
        this.style = style;
    }
    
    // 用于组装区域列表
    public SimpleListAdapter(Context context, List<AreaItem> list, int style){
    	
    	this.list = list;
    	this.context = context;
    	this.style = style;    	
    }

    @Override
    public int getCount()
    {
        // The source is chosen by style. The two area styles count the AreaItem list, the menu
        // style counts styleList, and any other value counts the array; for example, style 2 with
        // a five-element array gives 5.
        return (style==TXT_STYLE_AREA_LSIT_1 || style==TXT_STYLE_AREA_LSIT_2) ? list.size() : style==TXT_STYLE_MENU_LIST ? styleList.size() : strings.length;
    }

    @Override
    public Object getItem(int position)
    {
        return (style==TXT_STYLE_AREA_LSIT_1 || style==TXT_STYLE_AREA_LSIT_2) ? list.get(position) : style==TXT_STYLE_MENU_LIST ? styleList.get(position) : strings[position];
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView( int position, View view, ViewGroup parent)
    {   
        TextView textView;
        if (view == null)
        {
        	// Area and menu styles share the list_item_area layout, and every other style uses
        	// left_list_item; both layouts supply the same text view id.
        	if(style == TXT_STYLE_AREA_LSIT_1 || style == TXT_STYLE_AREA_LSIT_2 || style == TXT_STYLE_MENU_LIST)
        	{
        		view = LayoutInflater.from(context).inflate(R.layout.list_item_area, null);
        		textView = (TextView) view.findViewById(R.id.left_list_txt);
        	}
        	else
        	{
        		view = LayoutInflater.from(context).inflate(R.layout.left_list_item, null);
        		textView = (TextView) view.findViewById(R.id.left_list_txt);
        	}
            // The tag holds the TextView itself, since a row has only this one view to cache.
            view.setTag(textView);
        }
        else
        {
            textView = (TextView)view.getTag();
        }
        
        // Styling runs on every bind because a recycled row keeps the colour from its earlier
        // position; for example, after the selection moves from 0 to 2, the row reused for
        // position 0 must turn gray again. A style outside the four constants matches no case and
        // keeps the layout's defaults.
        switch (style) {
		case TXT_STYLE_AREA_LSIT_1:			
			textView.setTextSize(14);
			if(selectedPosition == position)
			{
				textView.setTextColor(context.getResources().getColor(R.color.color_white));
			}
			else
			{
				textView.setTextColor(context.getResources().getColor(R.color.color_gray));
			}
			break;
		case TXT_STYLE_AREA_LSIT_2:
			// Only the second area style centres its text.
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(14);
			textView.setTextColor(context.getResources().getColor(R.color.color_gray));
			if(selectedPosition == position)
			{
				textView.setTextColor(context.getResources().getColor(R.color.color_white));
			}
			else
			{
				textView.setTextColor(context.getResources().getColor(R.color.color_gray));
			}
			break;
		case TXT_STYLE_SIMPLE_NEWS:
			textView.setTextSize(18);
	        textView.setTextColor(context.getResources().getColor(R.color.color_black));
	        textView.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	        // Indents the text by 5 pixels on the left only.
	        textView.setPadding(5, 0, 0, 0);
			break;
		case TXT_STYLE_MENU_LIST:
			
			textView.setTextSize(14);
			if(selectedPosition == position)
			{
				textView.setTextColor(context.getResources().getColor(R.color.color_white));
			}
			else
			{
				textView.setTextColor(context.getResources().getColor(R.color.color_gray));
			}
			break;
		}
    	// The text goes through the tag, which is the same TextView found at inflation.
    	if(style == TXT_STYLE_AREA_LSIT_1 || style == TXT_STYLE_AREA_LSIT_2)
    	{
    		AreaItem areaItem = list.get(position);
    		((TextView)view.getTag()).setText(areaItem.name);
    	}else if (style == TXT_STYLE_MENU_LIST)
    	{
    		
    		StyleCode styleCode = styleList.get(position);
    		((TextView)view.getTag()).setText(styleCode.name);
    	}else
    	{
    		((TextView)view.getTag()).setText(strings[position]);
    	}
    	
    	
        return view;
    }
    
    /**
     * This only stores the index; the rows recolour when they are bound again, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedPosition(int position)
    {
    	selectedPosition = position;
    }
}
