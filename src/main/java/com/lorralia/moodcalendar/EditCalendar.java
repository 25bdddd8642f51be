/*
 * Lets the user edit one day's mood entry: choose one of four mood faces, enter text, attach a
 * picture and optionally set a topic used when the entry is also shared as a microblog post.
 * onCreate loads the entry from the intent or from the database for today, then setListeners() and
 * showdlgViews() connect the views to that entry. Saving writes the mood and text to the database,
 * builds a post text capped at 140 characters and hands it to SendWeiboService, then returns to
 * MainCalendar. The static imagesname, cal and chatstr carry state between instances and across
 * the picker and binding screens.
 */
package com.lorralia.moodcalendar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorralia.bean.FaceInfo;
import com.lorralia.util.DBAdapter;
import com.lorralia.util.FaceUtil;
import com.lorralia.util.TimeUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Every way out of this screen (save, cancel, back key, cancelled picker) starts MainCalendar with
 * the current info under "mcdata" and then finishes, so the calendar always gets the entry back.
 */
public class EditCalendar extends GetWbImgActivity {
    private EditText mEditcontent;
    private Button cancel;
    private Button delmcpicButton;
    private Button ok;
    private View.OnClickListener cancelOnClickListener = null;
    private View.OnClickListener okOnClickListener = null;
    /**
     * Static file path of the attached picture, shared by every instance and by onCreate, the
     * picker result, the delete button and the save handler; null means no picture.
     */
    public static String imagesname = null;
    private ImageButton chatpicButton;
    private ImageButton facepicButton;
    private ImageButton campicButton;
    /**
     * Mood code of the selected face; it is written to the database on save and to info whenever a
     * face is tapped.
     */
    private int changeid = FaceUtil.XI;
    private ImageButton nu, xi, kx, sx;
    private LinearLayout nubg, xibg, kxbg, sxbg;
    private View.OnClickListener dlgbtnOnClickListener = null;

    private DBAdapter db = null;
    /**
     * Set to 1 only when onCreate itself opened the picker because of the "SI" extra;
     * onActivityResult then treats a cancelled pick as leaving the screen.
     */
    public static int cal = 0;
    private CheckBox isSendWbCB = null;// 同步微博CheckBox
    /**
     * Filled from the checkbox on save and used only to choose the success text.
     */
    private boolean isSendWb = false;
    /**
     * Static topic text, loaded from preferences in onCreate and replaced by initChatInput; it
     * decides the prefix of the post text.
     */
    public static String chatstr = "今日心情";// 话题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed, so the activity is not rebuilt by rotation while the image picker or
        // dialogs are open.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The saved topic overrides the static default; the same "chat" key is written by
        // initChatInput.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        String chat = settings.getString("chat", "今日心情");
        if (chat != null) {
            chatstr = chat;
        }
        // Reset on every creation so a cancelled pick from the facepic button does not close the
        // screen.
        EditCalendar.cal = 0;
        setContentView(R.layout.editcalendar);
        Intent intent = getIntent();
        // dialog() sets Operation to 3 before leaving for WeiBoActivity; when this activity is
        // created again with that value, the existing static imagesname is kept instead of being
        // replaced by the intent extra, and Operation is reset to 1.
        if (WeiBoActivity.Operation == 3) {
            WeiBoActivity.Operation = 1;
        } else
            EditCalendar.imagesname = intent.getStringExtra("imagesname");
        db = new DBAdapter(this);
        db.open();
        // An entry passed in by the caller wins; otherwise today's entry is looked up by year,
        // month and day.
        if (intent.getSerializableExtra("mcdata") != null) {
            info = (FaceInfo) intent.getSerializableExtra("mcdata");
        } else {
            int year = TimeUtil.getYear(new java.util.Date().getTime());
            int month = TimeUtil.getMonth(new java.util.Date().getTime());
            int today = TimeUtil.getDay(new java.util.Date().getTime());
            info = db.fetchDataInfo(year, month, today);
        }
        // Must run before showdlgViews(), which attaches cancelOnClickListener, okOnClickListener
        // and dlgbtnOnClickListener. If the order were swapped, those buttons would get null
        // listeners.
        setListeners();
        showdlgViews();
        // The database is only needed to load the entry here; the save handler opens its own
        // adapter.
        db.close();
        // 选择图片
        if (getIntent().getStringExtra("SI") != null) {
            Intent imgint = new Intent();
            MCListener.closeTimer();
            imgint.setType("image/*");
            // Marks this pick as started by the launch itself, so cancelling it returns to
            // MainCalendar in onActivityResult.
            EditCalendar.cal = 1;
            imgint.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(imgint, 1);
        }
    }

    /**
     * Binds all views to info and must run after setListeners(). A stored mood above 1 is kept; 0
     * or 1 falls back to FaceUtil.XI, so a new entry starts with that face selected.
     */
    public void showdlgViews() {
        int bq = info.getMood();
        String content = info.getContent();
        if (bq > 1)
            this.changeid = bq;
        else
            this.changeid = FaceUtil.XI;
        mEditcontent = (EditText) findViewById(R.id.content);
        mEditcontent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the text field posts a message with what 9 to mHandler.
                Message message = new Message();
                message.what = 9;
                mHandler.sendMessage(message);
            }
        });

        // This topic listener is replaced further down when no microblog account is bound.
        chatpicButton = (ImageButton) findViewById(R.id.chatpic);
        chatpicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                initChatInput();
            }
        });

        facepicButton = (ImageButton) findViewById(R.id.facepic);
        facepicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is stopped before the picker opens; the chosen image arrives in
                // onActivityResult with request code 1.
                MCListener.closeTimer();

                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 1);
            }
        });
        campicButton = (ImageButton) findViewById(R.id.campic);
        campicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Typed text is stored in info before leaving, so MoodVideoActivity receives the
                // unsaved content along with the entry.
                PhotoGallery.Operation = 2;
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                info.setContent(mEditcontent.getText().toString());
                mBundle.putSerializable("mcdata", info);
                intent.putExtras(mBundle);
                intent.setClass(EditCalendar.this, MoodVideoActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // Shows a picture already attached, for example one kept across the binding screen.
        if (EditCalendar.imagesname != null) {
            LinearLayout mcpiclayout = (LinearLayout) findViewById(R.id.mcpiclayout);
            mcpiclayout.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) mcpiclayout
                    .getLayoutParams();
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Preview height in pixels by screen width: 720 wide gives 230, 480 gives 200 (not
            // above 480), 320 gives 130, 240 gives 90.
            if (dm.widthPixels > 480) {
                parm.height = 230;
            } else if (dm.widthPixels > 320) {
                parm.height = 200;
            } else if (dm.widthPixels > 240) {
                parm.height = 130;
            } else {
                parm.height = 90;
            }
            mcpiclayout.setLayoutParams(parm);
            ImageView iv = (ImageView) findViewById(R.id.mcpic);
            Options options = new Options();
            options.inSampleSize = 4; // 宽高缩小为原来的四分之一
            // With inSampleSize 4 a 2000x1600 photo decodes to 500x400; a path that cannot be
            // decoded gives a null bitmap and an empty image view.
            Bitmap bitmap = BitmapFactory
                    .decodeFile(EditCalendar.imagesname, options);
            iv.setImageBitmap(bitmap);
        }

        delmcpicButton = (Button) findViewById(R.id.delmcpic);
        delmcpicButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the static path means the save handler sends no image and does not
                // rename the entry.
                EditCalendar.imagesname = null;
                ((LinearLayout) findViewById(R.id.mcpiclayout))
                        .setVisibility(View.GONE);
            }
        });

        mEditcontent.setText(content);
        cancel = (Button) findViewById(R.id.cannel);
        cancel.setOnClickListener(cancelOnClickListener);
        ok = (Button) findViewById(R.id.ok);
        ok.setOnClickListener(okOnClickListener);
        xibg = (LinearLayout) findViewById(R.id.xibg);
        kxbg = (LinearLayout) findViewById(R.id.kxbg);
        sxbg = (LinearLayout) findViewById(R.id.sxbg);
        nubg = (LinearLayout) findViewById(R.id.nubg);
        // Each face button gets an id from 100 to 103, and dlgbtnOnClickListener picks the mood by
        // these ids, so the two must stay in step.
        xi = (ImageButton) findViewById(R.id.xi);
        xi.setId(100);// 记录按钮id
        xi.setOnClickListener(dlgbtnOnClickListener);
        kx = (ImageButton) findViewById(R.id.kx);
        kx.setId(101);
        kx.setOnClickListener(dlgbtnOnClickListener);
        sx = (ImageButton) findViewById(R.id.sx);
        sx.setId(102);
        sx.setOnClickListener(dlgbtnOnClickListener);
        nu = (ImageButton) findViewById(R.id.nu);
        nu.setId(103);
        nu.setOnClickListener(dlgbtnOnClickListener);
        // Only the background of the current mood is marked; the others keep their layout
        // background until a face is tapped.
        if (this.changeid == FaceUtil.XI) {
            xibg.setBackgroundResource(R.drawable.checked);
        } else if (this.changeid == FaceUtil.KX) {
            kxbg.setBackgroundResource(R.drawable.checked);
        } else if (this.changeid == FaceUtil.SX) {
            sxbg.setBackgroundResource(R.drawable.checked);
        } else if (this.changeid == FaceUtil.NU) {
            nubg.setBackgroundResource(R.drawable.checked);
        }
        // 同步微博
        isSendWbCB = (CheckBox) findViewById(R.id.isSendWb);
        // Without a bound account the checkbox cannot stay checked and both it and the topic
        // button open the binding dialog instead.
        if (!MenuActivity.isBindWb) {
            isSendWbCB.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    isSendWbCB.setChecked(false);
                    dialog();
                }
            });
            chatpicButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog();

                }
            });
        } else {
            // With a bound account syncing starts checked.
            isSendWbCB.setChecked(true);
        }
    }

    /**
     * Creates the three listeners that showdlgViews() attaches; they read the view fields, which
     * exist only once showdlgViews() has run, so they work only after that.
     */
    public void setListeners() {
        dlgbtnOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Ids 100 to 103 are the ones assigned in showdlgViews(); any other id leaves
                // changeid as it was.
                if (v.getId() == 100) {
                    changeid = FaceUtil.XI;
                    xibg.setBackgroundResource(R.drawable.checked);
                    // "#00000000" has alpha zero, so the other three faces lose their highlight
                    // and show as transparent.
                    kxbg.setBackgroundColor(Color.parseColor("#00000000"));
                    sxbg.setBackgroundColor(Color.parseColor("#00000000"));
                    nubg.setBackgroundColor(Color.parseColor("#00000000"));
                } else if (v.getId() == 101) {
                    changeid = FaceUtil.KX;
                    xibg.setBackgroundColor(Color.parseColor("#00000000"));
                    kxbg.setBackgroundResource(R.drawable.checked);
                    sxbg.setBackgroundColor(Color.parseColor("#00000000"));
                    nubg.setBackgroundColor(Color.parseColor("#00000000"));
                } else if (v.getId() == 102) {
                    changeid = FaceUtil.SX;
                    xibg.setBackgroundColor(Color.parseColor("#00000000"));
                    kxbg.setBackgroundColor(Color.parseColor("#00000000"));
                    sxbg.setBackgroundResource(R.drawable.checked);
                    nubg.setBackgroundColor(Color.parseColor("#00000000"));
                } else if (v.getId() == 103) {
                    changeid = FaceUtil.NU;

                    xibg.setBackgroundColor(Color.parseColor("#00000000"));
                    kxbg.setBackgroundColor(Color.parseColor("#00000000"));
                    sxbg.setBackgroundColor(Color.parseColor("#00000000"));
                    nubg.setBackgroundResource(R.drawable.checked);
                }
                // info is updated on every tap, so a cancel or back press still hands the newly
                // chosen mood to MainCalendar without saving it.
                info.setMood(changeid);
            }
        };

        // Cancel does not save; it returns info, with any mood change from the face buttons, to
        // MainCalendar.
        this.cancelOnClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("mcdata", info);
                intent.putExtras(mBundle);
                intent.setClass(EditCalendar.this, MainCalendar.class);
                startActivity(intent);
                finish();
            }
        };

        // Saves the entry, then builds the post text and starts the send service, then returns to
        // the calendar with a success text.
        this.okOnClickListener = new View.OnClickListener() {
            // 保存事件此处
            public void onClick(View v) {
                try {
                    db = new DBAdapter(EditCalendar.this);
                    db.open();
                    String content = mEditcontent.getText().toString();
                    // The database gets the text as typed, before any default text or topic prefix
                    // is added below.
                    db.updateData(info.getId(), changeid, content);
                    db.close();
                    isSendWb = isSendWbCB.isChecked();
                    String success = "";
                    // The sync wording is used only when the box is ticked and an account is
                    // bound.
                    if (isSendWb && MenuActivity.isBindWb)
                        success = "保存心情成功,您的心情将同步到微博中!";
                    else
                        success = "保存心情成功!";
                    // Each mood gets a bracketed face tag and, when the text is empty, a default
                    // sentence used only in the post text.
                    String bqstr = "[呵呵]";
                    if (changeid == FaceUtil.XI) {
                        bqstr = "[呵呵]";
                        if (content.length() == 0)
                            content = "开心的一天:)";
                    } else if (changeid == FaceUtil.NU) {
                        bqstr = "[怒]";
                        if (content.length() == 0)
                            content = "今天很生气，后果很严重!!! ~~~";
                    } else if (changeid == FaceUtil.SX) {
                        bqstr = "[泪]";
                        if (content.length() == 0)
                            content = "恢常伤心，别理我55555 %>_<%";
                    } else if (changeid == FaceUtil.KX) {
                        bqstr = "[哈哈]";
                        if (content.length() == 0)
                            content = "笑口常开，日日发财O(∩_∩)O哈哈~";
                    }
                    // The entry's date is rebuilt from year, month and day so it can be printed
                    // inside the default topic.
                    long date = TimeUtil.GetMilsecTime(info.getYear() + "-"
                            + info.getMonth() + "-" + info.getDay());
                    // A blank topic gives just tag plus text; the default topic gets
                    // "#topic(date)#" with characters 2 to 9 of GetSqlDate; any other topic gets
                    // "#topic#".
                    if (chatstr.trim().length() == 0) {
                        content = bqstr + content;
                    } else if (chatstr.equals("今日心情")) {
                        content = "#" + chatstr + "("
                                + TimeUtil.GetSqlDate(date).substring(2, 10)
                                + ")#" + bqstr + content;
                    } else {
                        content = "#" + chatstr + "#" + bqstr + content;
                    }
                    // A 150-character text is cut to its first 140; exactly 140 stays the same.
                    if (content.length() >= 140)
                        content = content.substring(0, 140);
                    Intent wbintent = new Intent();
                    wbintent.putExtra("ID", info.getId());
                    wbintent.putExtra("content", content);
                    wbintent.putExtra("imagesname", EditCalendar.imagesname);
                    // The service gets the entry name before it is changed below when a picture is
                    // attached.
                    wbintent.putExtra("name", info.getName());
                    wbintent.setClass(EditCalendar.this, SendWeiboService.class);
                    startService(wbintent);
                    Intent mainIntent = new Intent();
                    Bundle mBundle = new Bundle();
                    if (EditCalendar.imagesname != null)
                        info.setName(EditCalendar.imagesname + "[pic]-1");
                    mBundle.putSerializable("mcdata", info);
                    mainIntent.putExtra("Success", success);
                    mainIntent.putExtras(mBundle);
                    mainIntent.setClass(EditCalendar.this, MainCalendar.class);
                    startActivity(mainIntent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick reads the image; data is assumed non-null here.
        if (resultCode == Activity.RESULT_OK) {

            Uri uri = data.getData();
            ContentResolver cr = this.getContentResolver();
            Cursor cursor = cr.query(uri, null, null, null, null);
            // The row's _data column is used as a file path for decodeFile below. imagesname
            // keeps its previous value when the cursor is empty.
            if (cursor.moveToNext()) {
                EditCalendar.imagesname = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
            try {
                // The stream decode only checks that the content is a readable image; the preview
                // itself is decoded again from the file path.
                InputStream in = cr.openInputStream(uri);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();

                if (bitmap != null) {
                    LinearLayout mcpiclayout = (LinearLayout) findViewById(R.id.mcpiclayout);
                    mcpiclayout.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) mcpiclayout
                            .getLayoutParams();
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    // These heights are smaller than the ones in showdlgViews(): 720 wide gives
                    // 210, 480 gives 180, 320 gives 120, 240 or less gives 80.
                    if (dm.widthPixels > 480) {
                        parm.height = 210;
                    } else if (dm.widthPixels > 320) {
                        parm.height = 180;
                    } else if (dm.widthPixels > 240) {
                        parm.height = 120;
                    } else {
                        parm.height = 80;
                    }
                    mcpiclayout.setLayoutParams(parm);

                    Options options = new Options();
                    options.inSampleSize = 4; // 宽高缩小为原来的四分之一
                    // Uses the path from the cursor, or the previous imagesname if the cursor had
                    // no row.
                    Bitmap fileBitmap = BitmapFactory.decodeFile(
                            EditCalendar.imagesname, options);
                    ImageView iv = (ImageView) findViewById(R.id.mcpic);
                    iv.setImageBitmap(fileBitmap);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (EditCalendar.cal == 1) {
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("mcdata", info);
            intent.putExtras(mBundle);
            intent.setClass(EditCalendar.this, MainCalendar.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rt = false;
        // Back and end-call both return the unsaved info to MainCalendar and consume the key.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENDCALL) {
            Intent intent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("mcdata", info);
            intent.putExtras(mBundle);
            intent.setClass(EditCalendar.this, MainCalendar.class);
            startActivity(intent);
            finish();
            rt = true;
        } else {
            // Other keys keep their normal handling.
            rt = (super.onKeyDown(keyCode, event));
        }
        return rt;
    }

    /**
     * Asks whether to bind a microblog account; it is shown only when no account is bound.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("应用程序检测到您未绑定微博，您是否要绑定？\n绑定微博后您的心情可被同步到您的微博中,与所有人一起分享你的心情~");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                try {
                    MCListener.closeTimer();

                    // Setting Operation to 3 makes the next onCreate keep the current imagesname;
                    // the typed text is put into info so it survives the trip to WeiBoActivity.
                    WeiBoActivity.Operation = 3;
                    Intent intent = new Intent();
                    intent.putExtra("bindwb", "bindwb");
                    Bundle mBundle = new Bundle();
                    info.setContent(mEditcontent.getText().toString());
                    mBundle.putSerializable("mcdata", info);
                    intent.putExtras(mBundle);
                    intent.setClass(EditCalendar.this, WeiBoActivity.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Declining only stops the timer; the editor stays open with the checkbox
                // unticked.
                MCListener.closeTimer();
            }
        });
        builder.create().show();
    }

    /**
     * init InputDialog
     */
    public void initChatInput() {
        // Builds a small dialog from the fileinput layout, prefilled with the saved topic or the
        // default one.
        View view = LayoutInflater.from(this).inflate(R.layout.fileinput, null);
        final AlertDialog dlg = new AlertDialog.Builder(this).setView(view)
                .create();
        dlg.show();
        final SharedPreferences settings = getPreferences(MODE_PRIVATE);
        final EditText filename = (EditText) view.findViewById(R.id.filename);
        final TextView dotitle = (TextView) view.findViewById(R.id.dotitle);
        dotitle.setText("请输入话题：");
        String chat = settings.getString("chat", "今日心情");
        if (chat != null) {
            filename.setText(chat);
        }
        final Button ok = (Button) view.findViewById(R.id.dook);
        ok.setText(" 设 置  ");
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                // The topic is saved to preferences, so later onCreate calls load it, and is
                // copied to chatstr for saves in this session.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("chat", filename.getText().toString());
                editor.commit();
                // An empty topic makes the save handler add only the mood tag with no topic
                // prefix.
                EditCalendar.chatstr = filename.getText().toString();
                showResult("成功", "恭喜，设置话题成功！", 14);
            }
        });
        // This replaces the cancel field, which pointed at the editor's cancel button, with the
        // dialog's cancel button; the editor button keeps its own listener.
        this.cancel = (Button) view.findViewById(R.id.docancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
    }

    @Override
    public void finish() {
        try {
            super.finish();
            System.out.println("finish adview");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
