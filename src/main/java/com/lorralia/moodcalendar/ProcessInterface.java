/*
 * Gives subclasses dialog helpers that can be called from any thread, because each one posts its
 * work with runOnUiThread. showWait and showToast keep their dialog in a field so that waitClose
 * and waitDlgClose can dismiss it later. Each new call overwrites that field, so only the most
 * recent dialog can be closed this way. The showResult variants build a new dialog with a confirm
 * button on every call and keep no reference to it.
 */
package com.lorralia.moodcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ProcessInterface extends Activity
{
	private AlertDialog.Builder builder;
	/**
	 * Set only by showToast and dismissed by waitDlgClose.
	 */
	private AlertDialog dialog;
	private ProgressDialog processDialog;
	
	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
    }

	//等不需要关闭的信息
    public void showResult(final String message)
    {
    	runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				AlertDialog.Builder builder=new AlertDialog.Builder(ProcessInterface.this);
				TextView tv=new TextView(ProcessInterface.this);
				tv.setTextSize(20);
				tv.setPadding(20, 20, 20, 20);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setText(message);
				builder.setView(tv);
				builder.setPositiveButton("确定", null);
				builder.create().show();
			}
    	});
    }
    
    public void showResult(final String title,final String message,final int size)
    {
    	runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				AlertDialog.Builder builder=new AlertDialog.Builder(ProcessInterface.this);
				builder.setTitle(title);
				TextView tv=new TextView(ProcessInterface.this);
				tv.setTextSize(size);
				tv.setPadding(20, 20, 20, 20);
				tv.setText(message);
				builder.setView(tv);
				builder.setPositiveButton("确定", null);
				builder.create().show();
			}
    	});
    }
    
    /**
     * This dialog has no button, so it stays until waitDlgClose dismisses it or the user cancels
     * it.
     */
    public void showToast(final String message)
    {
    	runOnUiThread(new Runnable(){
	@Override
	public void run()
	{
    	
    	builder=new AlertDialog.Builder(ProcessInterface.this);
    	TextView tv=new TextView(ProcessInterface.this);
    	tv.setTextSize(15);
    	tv.setPadding(10, 20, 10, 20);
    	tv.setText(message);
    	builder.setView(tv);
    	dialog = builder.create();
    	dialog.show();
    }});
    }
    
    public void showResult(final String title,final String message)
    {
    	runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				AlertDialog.Builder builder=new AlertDialog.Builder(ProcessInterface.this);
				TextView tv=new TextView(ProcessInterface.this);
				tv.setTextSize(20);
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setText(message);
				builder.setTitle(title);
				builder.setView(tv);
				builder.setPositiveButton("确定", null);
				builder.create().show();
			}
    	});
    }
    
    /**
     * Sleeps 3.5 seconds and then closes the wait dialog, so it must run on a worker thread; on
     * the UI thread the sleep would freeze the screen.
     */
    public Runnable run=new Runnable(){
		@Override
		public void run()
		{
			
			try{
				Thread.sleep(3500);
                waitClose();
			} catch (InterruptedException e){
				e.printStackTrace();
			}
			
		}};

    //等需要马上关闭的信息
    public void showWait(final String message)
    {
    	runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				processDialog=new ProgressDialog(ProcessInterface.this);
		    	processDialog.setMessage(message);
		    	processDialog.setIndeterminate(true);
		    	// Not cancelable, so only waitClose removes it.
		    	processDialog.setCancelable(false);
			    processDialog.show();
			}
    	});
    }
    
    public void waitClose()
    {
    	runOnUiThread(new Runnable(){
			@Override
			public void run()
			{
				// The null and showing checks make this a no-op when showWait never ran or the
				// dialog is already gone.
				if(processDialog!=null&&processDialog.isShowing())
				{
					processDialog.dismiss();
				}
			}
    	});
    }
    
    public void waitDlgClose()
    {
    	runOnUiThread(new Runnable(){
	@Override
	public void run()
	{
					// Same guard as waitClose, applied to the dialog that showToast keeps.
					if(dialog!=null&&dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
    	});
    }
}
