/*
 * Feeds a list of ShoppingInfo items into list rows that show a seller name, a description, a
 * price, a like count and a logo fetched by URL. The caller supplies the default logo bitmap. Rows
 * are recycled through a ViewHolder stored in the view's tag, and each bind copies the current
 * item's fields into the cached views.
 */
package com.velsatra.hongyi.hb.ui.life.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.ShoppingInfo;
import com.velsatra.hongyi.hb.tools.DebugLog;
import com.velsatra.hongyi.hb.ui.util.ImageViewWithUrl;

import java.util.List;

	public class ShoppingListAdapter extends BaseAdapter {

        private List<ShoppingInfo> list;
        private LayoutInflater layoutInflater;
        /**
         * Comes from the caller rather than being decoded here, so one bitmap can be shared with
         * other screens; every row gets it as its default image.
         */
        private Bitmap defaultLogoImg;
        public ShoppingListAdapter(Context context,
                List<ShoppingInfo> list, Bitmap defaultLogoImg)
        {
            this.list = list;
            layoutInflater  = LayoutInflater.from(context);
            this.defaultLogoImg = defaultLogoImg;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public ShoppingInfo getItem(int position)
        {
            return  list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are plain positions, so an id does not follow its item if the list is reordered.
            return position;
        }

        @Override
        public View getView( int position, View view, ViewGroup parent)
        {
            ViewHolder viewHolder;
            // Child views are looked up only for a newly inflated row; a recycled row reads them
            // back from its tag.
            if (view == null)
            {
                view = layoutInflater.inflate(R.layout.list_item_shopping,
                        null);
                viewHolder = new ViewHolder();
                //获取卖家姓名
                viewHolder.sellername = (TextView) view.findViewById(R.id.seller_name);
                //获取商品描述
                viewHolder.gooddisc = (TextView) view.findViewById(R.id.good_discription);
                //获取商品价格
                viewHolder.goodprice = (TextView) view.findViewById(R.id.txt_price);
                //获取点赞人数
                viewHolder.zannum = (TextView) view.findViewById(R.id.txt_zannum);
                viewHolder.goodlogo = (ImageViewWithUrl) view.findViewById(R.id.list_shopping_img);
                view.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) view.getTag();
            }
            ShoppingInfo item = list.get(position);
            viewHolder.sellername.setText(item.getSellerName());
            viewHolder.gooddisc.setText(item.getGoodDisc());
            viewHolder.goodprice.setText(item.getPrice());
            // The default image is set on every bind, including for recycled rows, before the
            // item's logo URL is given.
            viewHolder.goodlogo.setDefaultImg(defaultLogoImg);
            viewHolder.goodlogo.setImageUrl(item.getLogoId());
            // Logs the like count under the "zannum" tag each time a row is bound.
            DebugLog.i("zannum", item.getZanNum() + "");
            // The string concatenation turns the count into text, so setText shows the digits.
            viewHolder.zannum.setText(item.getZanNum() + "");
            return view;
        }

        /**
         * Holds the five child views of one row so that repeated binds skip findViewById.
         */
        private class ViewHolder
        {
            TextView gooddisc;
            TextView sellername;
            ImageViewWithUrl goodlogo;
            TextView goodprice;
            TextView zannum;
        }
    }
