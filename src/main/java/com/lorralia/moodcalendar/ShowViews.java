/*
 * Adds one calendar cell to a table row as an ImageTextButton one seventh of the screen wide.
 * showFace looks up the entry for cell d. An entry with a positive id gets a mood icon or
 * background, its year and month, and a click listener. A missing entry, or an id below 1, falls
 * back to showBqViews, which adds a blank cell.
 */
package com.lorralia.moodcalendar;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.TableRow;

import com.lorralia.bean.FaceInfo;
import com.lorralia.util.FaceUtil;

import java.util.List;

public class ShowViews {

	
	
	public static void showFace(MenuActivity decorView,DisplayMetrics dm,List<FaceInfo> datalist,TableRow tablerow,int d,int today,int week,int y,int m){
		FaceInfo fi;
		// d is 1-based: d=3 reads index 2, and a list shorter than d gives no entry.
		if(datalist.size() >=d){
			fi=datalist.get((d-1));
		}else {
			fi =null;
		}	
		if((fi!=null)&&(fi.getId()>=1)){
			// Below 320 px wide this picks 2, below 480 picks 5, otherwise 7.
			int id = dm.widthPixels <320 ? 2:dm.widthPixels<480 ? 5 : 7;
			ImageTextButton btn = new ImageTextButton(decorView, 0, id);
			// Height is one pixel less than width: at 480 px each cell is 68 wide and 67 high.
			btn.setHeight((dm.widthPixels/7)-1);
			btn.setWidth(dm.widthPixels/7);
			// The label subtracts week, so with week=3 cell d=5 shows 2.
			btn.setText(" "+(d-week));		
			btn.setBackgroundResource(R.drawable.none);
				btn.setId(fi.getId());
				int biaoqing = fi.getMood();
				int thisday;
				thisday = fi.getDay();
				// Mood 0 shows the today icon; mood 1 only changes the background, highlighted
				// when the entry's day equals today; an unmatched value keeps the plain
				// background.
				if(biaoqing ==0){
					btn.setIcon(R.drawable.tdbgtoday);	
					}else if(biaoqing ==1){
						if (today ==thisday) {
							btn.setBackgroundResource(R.drawable.tdbgtoday);
						} else{
							btn.setBackgroundResource(R.drawable.tdbg);
						}
					}else if(biaoqing ==FaceUtil.XI) {
						btn.setIcon(R.drawable.biaoqing_xi);
					}else if(biaoqing ==FaceUtil.NU){
						btn.setIcon(R.drawable.biaoqing_nu);
					}else if(biaoqing ==FaceUtil.SX){
						btn.setIcon(R.drawable.biaoqing_sx);
					}else if(biaoqing ==FaceUtil.KX){
						btn.setIcon(R.drawable.biaoqing_kx);
					}
			
					
				
				// Year and month are set on the entry before the listener receives it.
				fi.setYear(y);
				fi.setMonth(m);
				btn.setOnClickListener(new MCListener(decorView,fi));
				tablerow.addView(btn);
		}else {
			showBqViews(decorView, dm, tablerow);
		}
	}
	
	
	public static void showBqViews(Context mContext,DisplayMetrics dm,TableRow tablerow){
		int id = dm.widthPixels <320 ? 2:dm.widthPixels<480 ? 5 : 7;
		ImageTextButton btn = new ImageTextButton(mContext, 0, id);
		btn.setHeight((dm.widthPixels/7)-1);
		btn.setWidth(dm.widthPixels/7);
		btn.setBackgroundResource(R.drawable.tdnonebg);
		btn.setText("");		
		tablerow.addView(btn);
	}
	
}
