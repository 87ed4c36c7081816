package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsatra.hongyi.hb.R;

/**
 * One option of a finished vote: its text and vote count, and a bar as long as its share of the
 * votes, showing the percentage.
 */
public class VoteResultView extends LinearLayout {

	private TextView option;
	private TextView ratio;

	public VoteResultView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.list_item_vote_result, this, true);
		option = (TextView) findViewById(R.id.txt_vote_option);
		ratio = (TextView) findViewById(R.id.vote_ratio);
	}

	/**
	 * The bar's full length is four fifths of width, so the percentage fits beside it.
	 */
	public void setVoteMessage(String optionText, long voteCount, long voteSum, int width) {
		option.setText(optionText + "  (" + voteCount + ")");
		int percent = voteSum > 0 ? (int) (voteCount * 100 / voteSum) : 0;
		ratio.setText(percent + "%");
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ratio.getLayoutParams();
		params.width = Math.max(ratio.getPaddingLeft() + ratio.getPaddingRight(), width * 4 / 5 * percent / 100);
		ratio.setLayoutParams(params);
	}
}
