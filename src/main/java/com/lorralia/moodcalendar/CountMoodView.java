/*
 * Appends one statistic row's pieces to the given layout in order: an image sized to wrap its
 * content, then a bar image added with the layout's default parameters.
 */
package com.lorralia.moodcalendar;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class CountMoodView {
	//本类只对每条做一个小的分组绘制
	public CountMoodView(Context context,LinearLayout lly){
		ImageView imgview = new ImageView(context);
		imgview.setImageResource(R.drawable.biaoqing_xi);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		imgview.setLayoutParams(params);
		lly.addView(imgview);
		
		ImageView imgbar = new ImageView(context);
		imgbar.setImageResource(R.drawable.bar_1);
		lly.addView(imgbar);
		
	}
}
