/*
 * A five-button rating bar: tapping button N fills buttons 1 to N, empties the rest, stores N as
 * the score and reports it to an optional listener. init inflates the layout and gives all five
 * buttons one shared click listener.
 */
package com.velsatra.hongyi.hb.ui.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velsatra.hongyi.hb.R;

/**
 * scoreBar
 */
public class ScoreButton extends LinearLayout {

	/**
	 * 0 until the first tap, then 1 to 5.
	 */
	private int score = 0;

	private final int SCORE_NUM = 5;

	private Button[] btnScore;

	private onRatingBarChangeListener onRatingBarChangeListener;

	public ScoreButton(Context context) {
		super(context);
		init(context);
	}

	public ScoreButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View scoreLayout = inflater.inflate(R.layout.score_button, null);

		btnScore = new Button[SCORE_NUM];
		btnScore[0] = (Button) scoreLayout.findViewById(R.id.score1);
		btnScore[1] = (Button) scoreLayout.findViewById(R.id.score2);
		btnScore[2] = (Button) scoreLayout.findViewById(R.id.score3);
		btnScore[3] = (Button) scoreLayout.findViewById(R.id.score4);
		btnScore[4] = (Button) scoreLayout.findViewById(R.id.score5);

		for (Button btn : btnScore) {
			btn.setOnClickListener(onClickListener);
		}
		addView(scoreLayout);
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists when init
	 * attaches it.
	 */
	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			int i = 0;
			// An unmatched id leaves i at 0, which yields a score of 1.
			switch (v.getId()) {
			case R.id.score1:
				i = 0;
				break;
			case R.id.score2:
				i = 1;
				break;
			case R.id.score3:
				i = 2;
				break;
			case R.id.score4:
				i = 3;
				break;
			case R.id.score5:
				i = 4;
				break;
			}
			setViewBackground(i);
			score = i + 1;
			if (onRatingBarChangeListener != null) {
				onRatingBarChangeListener.onRatingChanged(ScoreButton.this, score);
			}
		}
	};

	/**
	 * Example: i=2 fills buttons 0 to 2 with white text and empties buttons 3 and 4 with black
	 * text.
	 */
	private void setViewBackground(int i) {
		int j = 0;
		for (j = 0; j <= i; j++) {
			btnScore[j].setBackgroundResource(R.drawable.score_full);
			btnScore[j].setTextColor(Color.WHITE);
		}
		for (j = i + 1; j < SCORE_NUM; j++) {
			btnScore[j].setBackgroundResource(R.drawable.score_null);
			btnScore[j].setTextColor(Color.BLACK);
		}
	}

	public int getScore() {
		return score;
	}

	/**
	 * Replaces any earlier listener; passing null stops notifications.
	 */
	public void setOnRatingBarChangeListener(
			onRatingBarChangeListener onRatingBarChangeListener) {
		this.onRatingBarChangeListener = onRatingBarChangeListener;
	}

	public static interface onRatingBarChangeListener {
		void onRatingChanged(ScoreButton ratingBar, int rating);
	}

}
