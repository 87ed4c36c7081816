/*
 * Lists the coupons of one seller or brand. The launching intent supplies the seller id and name,
 * an optional source tag and a coupon count, and a background Runnable fetches the list and
 * reports back through the inherited handler with a message code. setDataOnView binds the fetched
 * list to a new CouponAdapter, and tapping an entry opens DetailCouponActivity with that coupon's
 * id and name.
 */
package com.velsatra.hongyi.hb.ui.life.detail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;
import com.velsatra.hongyi.hb.bean.life.Coupon;
import com.velsatra.hongyi.hb.network.ConnectionDetector;
import com.velsatra.hongyi.hb.network.JsonParseUtil;
import com.velsatra.hongyi.hb.tools.ConnResult;
import com.velsatra.hongyi.hb.tools.Constants;
import com.velsatra.hongyi.hb.tools.StringUtil;
import com.velsatra.hongyi.hb.ui.life.base.CouponAdapter;
import com.velsatra.hongyi.hb.ui.util.CommonProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class CouponListActivity extends DetailBase {
    private CouponAdapter adapter;
    private ListView listView;
    private List<Coupon> list;
    private Bitmap defaultBitmap;
    /**
     * Tag value that selects the per-brand query; it is also the default of from, so only a
     * different tag selects the per-seller query.
     */
    private final String brand = "brand";
    private String sellerName;
    private long sellerId;
    private String from = brand;
    /**
     * Server-reported coupon count, -1 until a fetch succeeds, so the already-loaded check in the
     * worker cannot match the empty list on the first run.
     */
    private int total = -1;
    private TextView txtRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.coupon_list);

	initViews();

	getData();
    }

    private void initViews() {
	initHeadViews();

	Bundle bundle = getIntent().getExtras();
	int couponNum = 0;
	if (bundle != null) {
	    sellerId = bundle.getLong("seller_id");
	    sellerName = bundle.getString("seller_name");
	    from = bundle.getString("from");
	    // A missing or empty tag falls back to the brand query, so from is never null when the
	    // worker compares it.
	    if (StringUtil.isNull(from)) {
		from = brand;
	    }
	    couponNum = bundle.getInt("coupon_num");
	}

	listView = (ListView) findViewById(R.id.coupon_list);
	txtRight = (TextView) findViewById(R.id.txt_right);
	txtRight.setVisibility(View.VISIBLE);
	txtRight.setTextColor(Color.WHITE);

	setTitle(sellerName + getString(R.string.title_coupon));
	// The header counter shows the count passed in the intent, not the size of the fetched list,
	// so it can be shown before the network call returns.
	txtRight.setText(String.format(getString(R.string.txt_coupon_num),
		couponNum));

	defaultBitmap = BitmapFactory.decodeResource(getResources(),
		R.drawable.default_information_icon);
    }

    private void getData() {
	if (dialogProgress == null) {
	    dialogProgress = new CommonProgressDialog(this);
	}
	dialogProgress.show();

	// An empty list is set before the worker starts so its size check has a list to read; the
	// worker then replaces it with the fetched list.
	list = new ArrayList<Coupon>();

	new Thread(new getCuponThread()).start();
    }

    @Override
    protected void setDataOnView() {
	// A new adapter is built over the list the worker last stored, because the worker swaps in a
	// new list object instead of filling the old one.
	adapter = new CouponAdapter(CouponListActivity.this, list,
		defaultBitmap);
	listView.setAdapter(adapter);
	adapter.notifyDataSetChanged();

	listView.setOnItemClickListener(onItemClickListener);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
		long id) {
	    Intent intent = new Intent(CouponListActivity.this,
		    DetailCouponActivity.class);
	    intent.putExtra("coupon_id",
		    ((Coupon) ((CouponAdapter) parent.getAdapter())
			    .getItem(position)).id);
	    intent.putExtra("seller_name",
		    ((Coupon) ((CouponAdapter) parent.getAdapter())
			    .getItem(position)).name);
	    // CLEAR_TOP with SINGLE_TOP lets an existing DetailCouponActivity at the top of the stack
	    // take the new intent instead of a second copy being stacked.
	    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    startActivity(intent);
	}
    };

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Frees the placeholder decoded in initViews; the isRecycled check skips a bitmap that is
	// already released.
	if (!defaultBitmap.isRecycled()) {
	    defaultBitmap.recycle();
	    defaultBitmap = null;
	}
    }

    private class getCuponThread implements Runnable {

	@Override
	public void run() {
	    if (!ConnectionDetector.isNetworkAvailable(CouponListActivity.this)) {
		Constants
			.makeToast(CouponListActivity.this, R.string.toast_network_is_closed);
		// Code 1 reports failure, used here for no network and below for a null result or a null
		// list; 0 reports a loaded list, and 2 reports that nothing new needs fetching.
		handler.sendEmptyMessage(1);
	    } else {
		// everything has already been loaded
		if (list.size() == total) {
		    handler.sendEmptyMessage(2);

		    return;
		}

		ConnResult<List<Coupon>> connResult = null;
		if (brand.equals(from)) {
		    connResult = JsonParseUtil.getCouponListByBrand(sellerId,
			    sellerName);
		} else {
		    connResult = JsonParseUtil.getCouponListBySeller(sellerId,
			    sellerName);
		}
		if (connResult != null) {
		    total = connResult.getTotalNum();

		    list = connResult.getResultObject();
		    if (list != null) {
			handler.sendEmptyMessage(0);
		    } else {
			handler.sendEmptyMessage(1);
		    }
		} else {
		    handler.sendEmptyMessage(1);
		}
	    }
	}
    }
}
