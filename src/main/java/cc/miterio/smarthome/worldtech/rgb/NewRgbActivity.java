/*
 * Drives a control screen for RGB lamps: a colour wheel, a circular brightness pointer, a
 * white-light dimming ring, a blink toggle and a seven-colour mode menu each turn user input into
 * ZCL frames built by ZCLAction and sent through MinaService. A grid lists every device of type 32
 * with the launching device first, and the int array checklist, parallel to deviceinfos, marks
 * which devices each command goes to; the static checktotal counts the ticks, and while it is zero
 * onTouch and onClick show a prompt instead of acting. Touch and click handlers run on the UI
 * thread, while the sends are posted as Runnables to background HandlerThreads so the pauses
 * between devices never block the screen. Brightness and dimming drags are debounced through
 * main-thread Handlers that fire 500 ms after the last move. onCreate must start the threads and
 * build the views before showrgbs or any listener runs, and onDestroy quits the threads.
 */
package cc.miterio.smarthome.worldtech.rgb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.adapter.Rgbadapter;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceInfo;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.ZCLAction;
import cc.miterio.smarthome.worldtech.custom.view.ColorPickView;
import cc.miterio.smarthome.worldtech.custom.view.ColorPickView.OnColorChangedListener;
import cc.miterio.smarthome.worldtech.custom.view.Lampradialseekbar;
import cc.miterio.smarthome.worldtech.custom.view.NoScrollGridView;
import cc.miterio.smarthome.worldtech.custom.view.Rgbradialseekbar;
import cc.miterio.smarthome.worldtech.custom.view.RoundTextView;
import cc.miterio.smarthome.worldtech.custom.view.floa.FloaRoundTextView;
import cc.miterio.smarthome.worldtech.custom.view.floa.FloatingActionMenu;
import cc.miterio.smarthome.worldtech.custom.view.floa.FloatingActionMenu.MenuStateChangeListener;
import cc.miterio.smarthome.worldtech.custom.view.floa.SubActionButton;
import cc.miterio.smarthome.worldtech.dao.DeviceInfoDao;
import cc.miterio.smarthome.worldtech.dao.DeviceItemDao;
import cc.miterio.smarthome.worldtech.dao.DeviceStatusDao;
import cc.miterio.smarthome.worldtech.mina.MinaService;
import cc.miterio.smarthome.worldtech.util.ColorUtil;
import cc.miterio.smarthome.worldtech.util.PhoneTool;
import cc.miterio.smarthome.worldtech.util.PopupWindowUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * Acts as its own listener: onTouch serves the brightness pointer and the dimming ring, onClick
 * serves the lamp and blink buttons, and the item callbacks serve the device grid.
 */
public class NewRgbActivity extends Activity implements OnTouchListener, OnClickListener, OnItemClickListener,
        OnItemLongClickListener {
    private NoScrollGridView rgblistview;
    private FrameLayout colorpickframe;
    private FrameLayout rgbseekbarframe;
    private RoundTextView show_color;
    private ColorPickView colorpickview;
    private Rgbradialseekbar rgbseekbar;
    private Lampradialseekbar lampseekbar;
    private ImageView pointer;
    /**
     * Filled in onResume with one LinearLayout per id in layouts, each handed to its own
     * SkinSettingManager.
     */
    private LinearLayout[] layout;
    /**
     * Measured size of the pointer view, refreshed on every DOWN and MOVE before the angle is
     * computed.
     */
    private int height;
    private int width;
    private Context context;
    private int[] layouts = new int[]{R.id.background_ll};
    private DeviceInfo deviceInfo;
    private SkinSettingManager mSettingManager;
    private LinearLayout rgblayout;
    private LinearLayout lamplayout;
    private int phonewith;
    private int phoneheight;
    private ImageView lampimageview, twinkleimageview, modelimageview;
    private TextView lamptext, twinkletext, modeltext;
    private LinearLayout lamply, twinklely, modelly, rgbandlamply;
    private HorizontalScrollView rgbscrollviewview;
    private DeviceInfoDao deviceInfodao;
    private DeviceItemDao deviceItemDao;
    /**
     * Every type-32 device from the database, in query order, before the launching device is moved
     * to the front.
     */
    private List<DeviceInfo> olderdeviceinfos;
    /**
     * Devices shown in the grid: index 0 is the launching device, followed by the others without
     * it; checklist and the adapter use the same indexes.
     */
    private List<DeviceInfo> deviceinfos;
    /**
     * 1 marks a ticked grid cell and 0 an unticked one. The same array is handed to Rgbadapter, so
     * changing it and calling notifyDataSetChanged redraws the ticks, and the background Runnables
     * read it when they send.
     */
    private int[] checklist;
    private Rgbadapter rgbadapter;
    /**
     * Labels for the mode dots; showmodel reads indexes 0 to 6, so the resource array needs at
     * least seven entries.
     */
    private String[] rgbmodulvalues;
    /**
     * Background handlers bound in onCreate; each sending Runnable is posted to one of them, so
     * the Thread.sleep calls between devices run off the UI thread.
     */
    private Handler rgbhandle, rgbseekhandle, movehandle, rgbmodelhandle, lampseekhandle;
    private HandlerThread rgbhandlethread, rgbseekhandlethread, movehandlethread, rgbmodelthread, lampseekthread;
    private Runnable rgbrunable, rgbseekrunable, moverunable, rgbmodelrunable, lampseekrunable;
    private ZCLAction zclAction;
    /**
     * Components of the last colour chosen on the wheel; red, green and blue feed the conversion
     * to hue, saturation and lightness.
     */
    private int alpha, red, green, blue;
    /**
     * lightvalue is the brightness from the pointer angle (angle * 255 / 360, so 0 to 254) and is
     * read by rgblight on a background thread; angle is the pointer angle from 0 to 359.
     */
    private int lightvalue = 12, angle, lampwidth, lampheight;
    private int lampangle;
    /**
     * Dimming level for the white-light ring: 0 to 254 from the angle, or 255 when the centre is
     * tapped; read by lampseek's Runnable.
     */
    private int lamplightvalue = 12;
    private TextView lampvaluetext;
    /**
     * Message code for the debounced dimming send that lampseekHandler handles.
     */
    private static final int lamp_seek_change = 31;
    /**
     * Message code for the debounced brightness send that rgbseekHandler handles.
     */
    private static final int rgb_seek_change = 32;
    /**
     * Times of the last ACTION_DOWN on the pointer and on the dimming ring.
     */
    long seekBar_downTime, seekBar_currentTime, lamp_downTime, lamp_currentTime;
    private int showwaht = 0;// 0为rgb 1为白光灯
    /**
     * Number of ticked devices. It is static, so every instance shares it; onCreate resets it to 1
     * to match the preselected first cell, and back sets it to 0.
     */
    public static int checktotal = 1;
    private int showtwinkle = 0;
    // 0为不闪烁1为闪烁默认不闪烁

    private DeviceStatusDao deviceStatusDao;
    /**
     * Number of the launching device, used to keep it out of the rest of the grid list.
     */
    private int deviceInfoNo;
    /**
     * Only one name popup is kept; showpop dismisses the previous one before it creates another.
     */
    private PopupWindow selAction_popup;

    private final String TAG = "NewRgbActivity";

    /**
     * Order matters here. Each HandlerThread must be started before its getLooper is taken.
     * rgbmodulvalues must be loaded before initView, whose showmodel reads it. initView must run
     * before showrgbs, because showrgbs uses the views, the DAO and deviceInfo that initView sets.
     */
    @SuppressLint("NewApi")
    @Override
    protected void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager.getAppManager().addActivity(this);
        setContentView(R.layout.newrgb);
        // Reset so the one preselected device counts as ticked even if an earlier screen left the
        // static at 0.
        checktotal = 1;
        context = this;
        rgbmodulvalues = getResources().getStringArray(R.array.rgbmodulvalue);
        rgbhandlethread = new HandlerThread("rgbhandlethread");
        rgbhandlethread.start();
        rgbhandle = new Handler(rgbhandlethread.getLooper());

        rgbseekhandlethread = new HandlerThread("rgbseekhandlethread");
        rgbseekhandlethread.start();
        rgbseekhandle = new Handler(rgbseekhandlethread.getLooper());

        movehandlethread = new HandlerThread("movehandlethread");
        movehandlethread.start();
        movehandle = new Handler(rgbseekhandlethread.getLooper());

        rgbmodelthread = new HandlerThread("rgbhandlethread");
        rgbmodelthread.start();
        rgbmodelhandle = new Handler(rgbmodelthread.getLooper());

        lampseekthread = new HandlerThread("lampseekthread");
        lampseekthread.start();
        lampseekhandle = new Handler(lampseekthread.getLooper());

        initView();
        showrgbs();
        // Created before any listener can fire, because the send paths reached from the listeners
        // call into zclAction.
        zclAction = new ZCLAction(context);
        lampseekbar.setOnTouchListener(this);
        // The wheel reports each change, and the swatch follows every one of them. Only when
        // issend is true are the components stored and a colour command sent. Picking a colour
        // also returns the blink button to its start state.
        colorpickview.setOnColorChangedListener(new OnColorChangedListener() {

            @Override
            public void onColorChange(int color, boolean issend) {
                show_color.setColor(color);
                if (issend) {
                    alpha = Color.alpha(color);
                    red = Color.red(color);
                    green = Color.green(color);
                    blue = Color.blue(color);
                    // 1.接收Led Rgb 自定义取色
                    float[] hsl = ColorUtil.rgb2Hsl(red, green, blue);
                    rgbControl(hsl);
                    if (showtwinkle == 1) {
                        showtwinkle = 0;
                        twinkleimageview.setImageResource(R.drawable.starttwinkle);
                        twinkletext.setText(R.string.since_the_sparkled);
                    }
                }
            }
        });
        initrgbvalue();
        pointer.setOnTouchListener(this);
        // Full-screen overlay that swallows every touch by returning true. showmodel makes it
        // visible while the mode menu is open and hides it on close, so the controls underneath
        // can't be touched during that time.
        findViewById(R.id.view).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });
    }

    /**
     * Puts the RGB page back to its start. A 180-degree rotation matches angle 0, because the
     * other callers pass angle + 180 to rotata. The swatch gets colour -1, which is opaque white
     * as an ARGB int, and the brightness ring goes to 0.
     */
    private void initrgbvalue() {
        float aa = 180;
        rotata(pointer, aa);
        show_color.setColor(-1);
        colorpickview.initvalue();
        rgbseekbar.setPorgress(0);

    }

    /**
     * Reapplies the skin to each layout id every time the screen comes back, and records this
     * screen as the current activity in the application object.
     */
    @Override
    protected void onResume() {
        super.onResume();
        layout = new LinearLayout[layouts.length];
        for (int i = 0; i < layouts.length; i++) {
            layout[i] = (LinearLayout) findViewById(layouts[i]);
            mSettingManager = new SkinSettingManager(this, layout[i]);
            mSettingManager.initSkins();
        }
        BoYunApplication.getInstance().setActivityFlag(Constat.RGBACTIVITY);
    }

    /**
     * 根據hsl控制流水燈
     *
     * @param hsl=色彩顏色
     */
    private void rgbControl(final float[] hsl) {

        Log.e("hsl[2]", String.valueOf((int) hsl[2]));
        // The arithmetic is done in int before the float conversion. A lightness of 128 gives 128
        // * 360 / 255 = 180, plus 180 = 360; this is the same offset onTouch uses, so angle 0 sits
        // at rotation 180.
        float aa = ((int) hsl[2]) * 360 / 255 + 180;
        rotata(pointer, aa);
        // Progress is given in degrees, the same unit onTouch passes from the pointer angle.
        rgbseekbar.setPorgress(((int) hsl[2] * 360 / 255));
        rgbrunable = new Runnable() {

            @Override
            public void run() {

                // checklist and deviceinfos share indexes, so tick i selects device i.
                for (int i = 0; i < deviceinfos.size(); i++) {
                    if (checklist[i] == 1) {
                        sendRGBCmd(hsl, deviceinfos.get(i));
                        // Blocking here is acceptable because this runs on the handler thread, not
                        // on the UI thread.
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        rgbhandle.removeCallbacks(rgbrunable);
        rgbhandle.post(rgbrunable);
    }

    /**
     * 发送RGB色彩指令
     *
     * @param hsl
     * @param deviceInfo
     */
    private void sendRGBCmd(float[] hsl, DeviceInfo deviceInfo) {

        if (deviceInfo == null) {
            // 当前无灯, 按钮操作不发送指令
            return;
        }
        byte[] out1;
        byte[] out2;
        int s;
        // Saturation is reduced to two levels: an integer part above 1 sends 240, otherwise 0 is
        // sent. So 0.9 and 1.5 both become 0, while 100 becomes 240.
        if ((int) hsl[1] > 1) {
            s = 240;
        } else {
            s = 0;
        }
        Log.i(TAG, "sendRGBCmd()-h=" + hsl[0] + ",s=" + hsl[1] + ",l=" + hsl[2]);
        // 17 bytes is only the starting size; auto-expand lets getZCL write a longer frame.
        IoBuffer rgbCtrZcl = IoBuffer.allocate(17);
        rgbCtrZcl.setAutoExpand(true);
        zclAction.getZCL("010011", (int) hsl[0], s, deviceInfo.getExtAddr(), deviceInfo.getEndPoint(), rgbCtrZcl);
        // position() after getZCL is the frame length. flip then sets the limit to that length and
        // rewinds, so get copies exactly the bytes that were written.
        out2 = new byte[rgbCtrZcl.position()];
        rgbCtrZcl.flip();
        rgbCtrZcl.get(out2);
        MinaService.send(out2);

        // clear rewinds the position to 0, so the lightness frame is written from the start of the
        // same buffer instead of after the hue frame.
        rgbCtrZcl.clear();
        zclAction.getZCL("010001", (int) hsl[2], 0, deviceInfo.getExtAddr(), deviceInfo.getEndPoint(), rgbCtrZcl);
        out1 = new byte[rgbCtrZcl.position()];
        rgbCtrZcl.flip();
        rgbCtrZcl.get(out1);
        MinaService.send(out1);
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        // May be null, in which case the title falls back to "RGB".
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("deviceInfo");

        deviceStatusDao = new DeviceStatusDao(this);

        if (deviceInfo != null) {
            // The offline state comes from the status table, not from the Intent copy; onItemClick
            // treats 0 as offline.
            int off = deviceStatusDao.selectofflineByDeviceInfoNo(deviceInfo.getDeviceInfoNo());
            deviceInfo.setOffline(off);
            String rgbName = deviceInfo.getDeviceName();
            TextView title_tv = (TextView) findViewById(R.id.title_tv);
            title_tv.setText(rgbName);
        } else {
            TextView title_tv = (TextView) findViewById(R.id.title_tv);
            title_tv.setText("RGB");
        }
        findViewById(R.id.right_tv).setVisibility(View.INVISIBLE);
        // Entries 0 and 1 of getViewWandH serve as the screen width and height for all the
        // proportional sizes below.
        phonewith = PhoneTool.getViewWandH(this)[0];
        phoneheight = PhoneTool.getViewWandH(this)[1];
        rgbscrollviewview = (HorizontalScrollView) findViewById(R.id.rgbscrollviewview);
        // The height is 9/64 of the screen width, for example 151 px on a screen 1080 px wide.
        LinearLayout.LayoutParams rgbscrollviewviewlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, phonewith * 9 / 64);
        rgbscrollviewview.setLayoutParams(rgbscrollviewviewlp);
        lamplayout = (LinearLayout) findViewById(R.id.lamplayout);
        rgblayout = (LinearLayout) findViewById(R.id.rgblayout);
        colorpickframe = (FrameLayout) findViewById(R.id.colorpickframe);
        // Width 40/64 and height 41/64 of the screen width, which is 675 by 691 px at 1080.
        LinearLayout.LayoutParams colorpickframelp = new LinearLayout.LayoutParams(phonewith * 40 / 64, (phonewith * 41 / 64));
        colorpickframe.setLayoutParams(colorpickframelp);

        rgbseekbarframe = (FrameLayout) findViewById(R.id.rgbseekbarframe);
        show_color = (RoundTextView) findViewById(R.id.show_color);
        FrameLayout.LayoutParams shoe_colorlp = new FrameLayout.LayoutParams(phonewith * 5 / 64, phonewith * 5 / 64);
        show_color.setLayoutParams(shoe_colorlp);
        LinearLayout.LayoutParams rgbseekbarframelp = new LinearLayout.LayoutParams(phonewith * 32 / 64, (phonewith * 32 / 64));
        rgbseekbarframe.setLayoutParams(rgbseekbarframelp);
        rgbseekbar = (Rgbradialseekbar) findViewById(R.id.rgbseekbar);

        colorpickview = (ColorPickView) findViewById(R.id.color_picker_view);
        FrameLayout.LayoutParams color_pickerlp = new FrameLayout.LayoutParams(phonewith * 38 / 64, (phonewith * 38 / 64));
        // The top margin is 25/640 of the width, which is 42 px at 1080.
        color_pickerlp.setMargins(0, phonewith * 25 / 640, 0, 0);
        color_pickerlp.gravity = Gravity.CENTER_HORIZONTAL;
        colorpickview.setLayoutParams(color_pickerlp);

        pointer = (ImageView) findViewById(R.id.pointer);
        lampseekbar = (Lampradialseekbar) findViewById(R.id.lampseekbar);
        LinearLayout.LayoutParams lampseekbarlp = new LinearLayout.LayoutParams(phonewith * 40 / 64, (phonewith * 40 / 64));
        lampseekbar.setLayoutParams(lampseekbarlp);
        twinklely = (LinearLayout) findViewById(R.id.twinklely);
        twinkleimageview = (ImageView) findViewById(R.id.twinkleimageview);
        twinkletext = (TextView) findViewById(R.id.twinkletext);
        twinklely.setOnClickListener(this);
        lamply = (LinearLayout) findViewById(R.id.lamply);
        lampimageview = (ImageView) findViewById(R.id.lampimageview);
        lamptext = (TextView) findViewById(R.id.lamptext);
        lamply.setOnClickListener(this);
        modelly = (LinearLayout) findViewById(R.id.modelly);
        int modellylpwidth = phonewith * 9 / 64;
        // Example on a 1080 by 1920 screen: 1920 * 1011 / 1099 = 1766, minus 151 gives 1615, and
        // 1615 * 100 / 970 gives a height of 166 px.
        int modellylpheight = (phoneheight * 1011 / 1099 - phonewith * 9 / 64) * 100 / 970;
        FrameLayout.LayoutParams modellylp = new FrameLayout.LayoutParams(modellylpwidth, modellylpheight);
        // Same example: 88 * 1920 / 1099 = 153, plus 1615 * 380 / 970 = 632, places the button 785
        // px down, with a left margin of 894 px and a right margin of 33 px.
        int top = 88 * phoneheight / 1099 + (phoneheight * 1011 / 1099 - phonewith * 9 / 64) * 380 / 970;
        modellylp.setMargins(phonewith * 53 / 64, top, phonewith * 2 / 64, 0);
        modelly.setLayoutParams(modellylp);
        modelimageview = (ImageView) findViewById(R.id.modelimageview);
        modeltext = (TextView) findViewById(R.id.modeltext);
        modelly.setOnClickListener(this);
        rgblistview = (NoScrollGridView) findViewById(R.id.rgblistview);
        lampvaluetext = (TextView) findViewById(R.id.lampvaluetext);
        // Depends on rgbmodulvalues and phonewith, both of which are set before this point.
        showmodel();

    }

    /**
     * 显示rgb灯
     */
    private void showrgbs() {
        deviceInfodao = new DeviceInfoDao(this);
        deviceItemDao = new DeviceItemDao(this);
        int[] types = new int[]{32};// 32为RGB灯设备类型
        List<DeviceInfo> aa = deviceInfodao.selAllDeviceInfoByTypes(types, -1);
        // The offline state is looked up for each device from the status table before any of them
        // are shown.
        for (int mm = 0; mm < aa.size(); mm++) {
            int off = deviceStatusDao.selectofflineByDeviceInfoNo(aa.get(mm).getDeviceInfoNo());
            aa.get(mm).setOffline(off);
        }

        int length = aa.size();
        olderdeviceinfos = new ArrayList<DeviceInfo>();
        for (int i = 0; i < length; i++) {
            olderdeviceinfos.add(aa.get(i));
        }
        deviceinfos = new ArrayList<DeviceInfo>();
        // The launching device goes first. deviceInfo must be non-null here, because its number is
        // read on the next line.
        deviceinfos.add(0, deviceInfo);
        deviceInfoNo = deviceInfo.getDeviceInfoNo();
        // Skips the launching device by number so it is not listed twice.
        for (int i = 0; i < olderdeviceinfos.size(); i++) {
            if (olderdeviceinfos.get(i).getDeviceInfoNo() != deviceInfoNo) {
                deviceinfos.add(olderdeviceinfos.get(i));
            }
        }
        // Each cell is a fifth of the screen width. Three devices on a 1080 px screen make the
        // grid 648 px wide; from six devices on, it is wider than the screen and the
        // HorizontalScrollView scrolls it.
        int width = deviceinfos.size() * phonewith / 5;
        LinearLayout.LayoutParams rgbscrollviewviewly = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, phonewith * 9 / 64);
        rgbscrollviewview.setLayoutParams(rgbscrollviewviewly);
        LinearLayout.LayoutParams rgblistviewly = new LinearLayout.LayoutParams(width, phonewith * 85 / 640);
        rgblistview.setLayoutParams(rgblistviewly);
        rgblistview.setVisibility(View.VISIBLE);
        // One column per device keeps every device in a single row.
        rgblistview.setNumColumns(deviceinfos.size());

        // Only index 0 starts ticked, which matches checktotal = 1 set in onCreate.
        checklist = new int[deviceinfos.size()];
        checklist[0] = 1;
        for (int i = 1; i < deviceinfos.size(); i++) {
            checklist[i] = 0;
        }
        rgblistview.setOnItemClickListener(this);
        rgblistview.setOnItemLongClickListener(this);
        rgbadapter = new Rgbadapter(context, deviceinfos, checklist);
        rgblistview.setAdapter(rgbadapter);

        // Records, for app device id 264 on endpoint 1, each device number with its extended
        // address; a repeated number keeps the last address.
        List<DeviceInfo> onePointList = deviceInfodao.selAllDeviceInfoByappDeviceIdAndEndPoint(264, 1);
        if (onePointList != null && onePointList.size() > 0) {
            for (int k = 0; k < onePointList.size(); k++) {
                onePointMap.put(onePointList.get(k).getDeviceInfoNo(), onePointList.get(k).getExtAddr());
            }
        }

        // Reverse map for endpoint 2, from extended address to device number. It lets lampseek go
        // from a ticked endpoint-1 device to the endpoint-2 record with the same address; a
        // repeated address keeps the last number.
        List<DeviceInfo> twoPointList = deviceInfodao.selAllDeviceInfoByappDeviceIdAndEndPoint(264, 2);
        if (twoPointList != null && twoPointList.size() > 0) {
            for (int k = 0; k < twoPointList.size(); k++) {
                twoPointMap.put(twoPointList.get(k).getExtAddr(), twoPointList.get(k).getDeviceInfoNo());
            }
        }
    }

    /**
     * 照明
     */
    private Map<Integer, String> onePointMap = new HashMap<>();// 端点1的灯具: deviceNo对应extAddr
    private Map<String, Integer> twoPointMap = new HashMap<>();// 端点2的灯具: extAddr对应deviceNo

    /**
     * Posts a Runnable to lampseekthread. For each ticked device found in onePointMap, it looks up
     * the endpoint-2 device with the same extended address and sends it lamplightvalue. Ticked
     * devices missing from either map get nothing.
     */
    private void lampseek() {

        lampseekrunable = new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < checklist.length; i++) {
                    if (checklist[i] == 1) {
                        IoBuffer rgbCtrZcl = IoBuffer.allocate(17);
                        rgbCtrZcl.setAutoExpand(true);
                        int oneDeviceNo = deviceinfos.get(i).getDeviceInfoNo();
                        if (onePointMap.get(oneDeviceNo) != null) {
                            String extAddr = onePointMap.get(oneDeviceNo);
                            if (twoPointMap.get(extAddr) != null) {
                                int twoDeviceNo = twoPointMap.get(extAddr);
                                singleDimingControl(twoDeviceNo, lamplightvalue);
                            }
                        }
                    }
                }
            };

        };
        // Reached from the debounce handler, and directly when the centre of the ring is tapped.
        lampseekhandle.post(lampseekrunable);

    }

    /**
     * 单点调光控制
     */
    private void singleDimingControl(int deviceNo, int value) {

        IoBuffer rgbCtrZcl = IoBuffer.allocate(17);
        rgbCtrZcl.setAutoExpand(true);
        zclAction.getZCL("010001", value, 0, deviceNo, rgbCtrZcl);
        byte[] out = new byte[rgbCtrZcl.position()];
        rgbCtrZcl.flip();
        rgbCtrZcl.get(out);
        MinaService.send(out);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (checktotal <= 0) {
            ToastUtil.show(context, R.string.please_choose_RGB, 0);
            return false;
        }
        switch (v.getId()) {

            case R.id.pointer:
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        seekBar_downTime = System.currentTimeMillis();
                        width = pointer.getMeasuredWidth();
                        height = pointer.getMeasuredHeight();
                        // a is the bottom centre and b the centre of the view, so the angle is
                        // measured from straight down; see getAngleABC for the value at each edge.
                        angle = getAngleABC(new Point(width / 2, height), new Point(width / 2, height / 2),
                                new Point((int) event.getX(), (int) event.getY()));
                        Log.e("angle", String.valueOf(angle));
                        // Angle 270 gives 270 * 255 / 360 = 191. Since the angle runs from 0 to
                        // 359, the result is at most 254, so the range check below holds for every
                        // angle getAngleABC returns.
                        lightvalue = angle * 255 / 360;
                        if (angle * 255 / 360 >= 0 && angle * 255 / 360 < 255) {
                            rgbseekbar.setPorgress(angle);
                        }
                        Log.e("lightvalue", String.valueOf(lightvalue));
                        // The pointer image is turned by angle plus 180, so angle 0 leaves it at
                        // rotation 180, the same start position that initrgbvalue sets.
                        float sweepAngledown = angle + 180;
                        rotata(v, sweepAngledown);

                        // Removing the pending message and sending a new one restarts the 500 ms
                        // wait on every event.
                        if (rgbseekHandler.hasMessages(rgb_seek_change)) {
                            rgbseekHandler.removeMessages(rgb_seek_change);
                        }

                        rgbseekHandler.sendEmptyMessageDelayed(rgb_seek_change, 500);

                        // Touching the pointer returns the blink button to its start state.
                        if (showtwinkle == 1) {
                            showtwinkle = 0;
                            twinkleimageview.setImageResource(R.drawable.starttwinkle);
                            twinkletext.setText(R.string.since_the_sparkled);
                        }

                        break;
                    // Same as ACTION_DOWN, except that no press time is recorded.
                    case MotionEvent.ACTION_MOVE:
                        width = pointer.getMeasuredWidth();
                        height = pointer.getMeasuredHeight();
                        angle = getAngleABC(new Point(width / 2, height), new Point(width / 2, height / 2),
                                new Point((int) event.getX(), (int) event.getY()));
                        Log.e("angle", String.valueOf(angle));
                        lightvalue = angle * 255 / 360;
                        if (angle * 255 / 360 >= 0 && angle * 255 / 360 < 255) {
                            rgbseekbar.setPorgress(angle);
                        }
                        Log.e("lightvalue", String.valueOf(lightvalue));
                        float sweepAngle = angle + 180;
                        rotata(v, sweepAngle);
                        if (rgbseekHandler.hasMessages(rgb_seek_change)) {
                            rgbseekHandler.removeMessages(rgb_seek_change);
                        }

                        rgbseekHandler.sendEmptyMessageDelayed(rgb_seek_change, 500);

                        if (showtwinkle == 1) {
                            showtwinkle = 0;
                            twinkleimageview.setImageResource(R.drawable.starttwinkle);
                            twinkletext.setText(R.string.since_the_sparkled);
                        }
                        break;
                    // Release sends nothing; the delayed message left by the last DOWN or MOVE
                    // does the send.
                    case MotionEvent.ACTION_UP:

                        if (showtwinkle == 1) {
                            showtwinkle = 0;
                            twinkleimageview.setImageResource(R.drawable.starttwinkle);
                            twinkletext.setText(R.string.since_the_sparkled);
                        }
                        break;
                }
                break;
            case R.id.lampseekbar:
                // Measured size of the ring; both hit tests below use half the width as the outer
                // radius.
                lampwidth = lampseekbar.getMeasuredWidth();
                lampheight = lampseekbar.getMeasuredHeight();
                // A touch inside the centre disc sets the full level of 255 and sends at once
                // through lampseek, skipping the 500 ms delay. This happens for any action type,
                // because the check runs before the switch.
                if (Istouchcenter(event.getX(), event.getY(), lampwidth, lampheight)) {
                    lampseekbar.setPorgress(360);
                    lampvaluetext.setText("100%");
                    lamplightvalue = 255;
                    lampseek();
                    if (showtwinkle == 1) {
                        showtwinkle = 0;
                        twinkleimageview.setImageResource(R.drawable.starttwinkle);
                        twinkletext.setText(R.string.since_the_sparkled);
                    }
                    return true;
                }
                // Touches outside the ring band are consumed without any change.
                if (Isnotouch(event.getX(), event.getY(), lampwidth, lampheight)) {
                    return true;
                }

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lamp_downTime = System.currentTimeMillis();
                        lampangle = getAngleABC(new Point(lampwidth / 2, lampheight),
                                new Point(lampwidth / 2, lampheight / 2), new Point((int) event.getX(), (int) event.getY()));
                        Log.e("angle", String.valueOf(lampangle));
                        // Example: angle 180 gives 127, which is shown as 127 * 100 / 255 = 49%.
                        lamplightvalue = lampangle * 255 / 360;
                        if (lampangle * 255 / 360 >= 0 && lampangle * 255 / 360 < 255) {
                            lampseekbar.setPorgress(lampangle);
                            lampvaluetext.setText(String.valueOf(lamplightvalue * 100 / 255) + "%");
                        }

                        if (lampseekHandler.hasMessages(lamp_seek_change)) {
                            lampseekHandler.removeMessages(lamp_seek_change);
                        }

                        lampseekHandler.sendEmptyMessageDelayed(lamp_seek_change, 500);

                        if (showtwinkle == 1) {
                            showtwinkle = 0;
                            twinkleimageview.setImageResource(R.drawable.starttwinkle);
                            twinkletext.setText(R.string.since_the_sparkled);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lampangle = getAngleABC(new Point(lampwidth / 2, lampheight),
                                new Point(lampwidth / 2, lampheight / 2), new Point((int) event.getX(), (int) event.getY()));
                        Log.e("angle", String.valueOf(lampangle));
                        lamplightvalue = lampangle * 255 / 360;
                        if (lampangle * 255 / 360 >= 0 && lampangle * 255 / 360 < 255) {
                            lampseekbar.setPorgress(lampangle);
                            lampvaluetext.setText(String.valueOf(lamplightvalue * 100 / 255) + "%");
                        }
                        if (lampseekHandler.hasMessages(lamp_seek_change)) {
                            lampseekHandler.removeMessages(lamp_seek_change);
                        }

                        lampseekHandler.sendEmptyMessageDelayed(lamp_seek_change, 500);

                        if (showtwinkle == 1) {
                            showtwinkle = 0;
                            twinkleimageview.setImageResource(R.drawable.starttwinkle);
                            twinkletext.setText(R.string.since_the_sparkled);
                        }
                        break;
                    case MotionEvent.ACTION_UP:

                        if (showtwinkle == 1) {
                            showtwinkle = 0;
                            twinkleimageview.setImageResource(R.drawable.starttwinkle);
                            twinkletext.setText(R.string.since_the_sparkled);
                        }
                        break;
                }
                break;
        }
        return true;

    }

    /**
     * Returns false only when the distance from the view centre is above 0.65 of the radius and
     * below the radius. For a view 400 px wide the band runs from 130 to 200 px, so a touch 150 px
     * from the centre is handled and touches at 100 px or 210 px are not.
     */
    private Boolean Isnotouch(float x, float y, int width, int height) {
        int instance = (int) Math.sqrt((width / 2 - x) * (width / 2 - x) + (height / 2 - y) * (height / 2 - y));
        if (instance < width / 2 && instance > (int) (0.65 * width / 2)) {
            return false;
        } else {
            return true;
        }

    }

    /**
     * True when the distance from the centre is below half the radius, that is under 100 px for a
     * view 400 px wide. In that example, touches from 100 to 130 px are neither centre nor ring,
     * and onTouch ignores them.
     */
    private Boolean Istouchcenter(float x, float y, int width, int height) {
        int instance = (int) Math.sqrt((width / 2 - x) * (width / 2 - x) + (height / 2 - y) * (height / 2 - y));
        if (instance < (int) (0.5 * width / 2)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 根据向量的点乘和叉乘计算夹角
     */
    private int getAngleABC(Point a, Point b, Point c) {
        Point ab = new Point(b.x - a.x, b.y - a.y);
        Point cb = new Point(b.x - c.x, b.y - c.y);
        float dot = ab.x * cb.x + ab.y * cb.y; // 点乘
        float cross = ab.x * cb.y - ab.y * cb.x; // 叉乘
        float alpha = (float) Math.atan2(cross, dot);
        // atan2 yields -180 to 180 degrees; negative results get 360 added, so -90 becomes 270.
        return (int) Math.toDegrees(alpha) < 0 ? (int) Math.toDegrees(alpha) + 360 : (int) Math.toDegrees(alpha);
    }

    /**
     * 旋轉
     */
    public void rotata(View v, Float angle) {
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(angle, angle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(10);
        LinearInterpolator li = new LinearInterpolator();
        rotateAnimation.setInterpolator(li);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(rotateAnimation);
        v.startAnimation(animationSet);

    }

    /**
     * Zeroes the shared static checktotal, then closes the screen.
     */
    public void back(View v) {
        checktotal = 0;
        finish();
    }

    /**
     * Created while the activity is being constructed on the UI thread, so its messages run there.
     * handleMessage ignores the message content and starts a dimming send.
     */
    @SuppressLint("HandlerLeak")
    private Handler lampseekHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            lampseek();
        }
    };

    /**
     * Same pattern as lampseekHandler, but it starts a brightness send through rgblight.
     */
    @SuppressLint("HandlerLeak")
    private Handler rgbseekHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            rgblight();
        }
    };

    /**
     * Posts a Runnable to rgbseekhandlethread that sends a 010001 level frame with the current
     * lightvalue to each ticked device by device number, with no pause between devices. A nonzero
     * result from MinaService.send is treated as a failure and reported with a toast through
     * mHandler.
     */
    private void rgblight() {
        rgbseekrunable = new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < checklist.length; i++) {
                    if (checklist[i] == 1) {
                        IoBuffer rgbCtrZcl = IoBuffer.allocate(17);
                        rgbCtrZcl.setAutoExpand(true);
                        zclAction.getZCL("010001", lightvalue, 0, deviceinfos.get(i).getDeviceInfoNo(), rgbCtrZcl);
                        byte[] out = new byte[rgbCtrZcl.position()];
                        rgbCtrZcl.flip();
                        rgbCtrZcl.get(out);
                        // 2.向网关发送指令线程
                        if (MinaService.send(out) != 0) {
                            Log.e(TAG, "onClick()-发??控制RGB??循环调节色度指令失败");
                            ToastUtil.show(context, mHandler, R.string.sendCmd_fail, 1);
                        }
                    }
                }
            }
        };
        rgbseekhandle.post(rgbseekrunable);
    }

    /**
     * Sends command 010015 to each ticked device, 50 ms apart. twinkle 1 sends mode 3; any other
     * value sends 0, because move starts at 0.
     */
    private void moveHue(final int twinkle) {
        moverunable = new Runnable() {

            @Override
            public void run() {
                // 3为循环变色, 0为停止
                int move = 0;
                if (twinkle == 1) {
                    move = 3;
                }
                if (twinkle == 0) {
                    move = 0;
                }
                for (int i = 0; i < checklist.length; i++) {
                    if (checklist[i] == 1) {
                        IoBuffer rgbCtrZcl = IoBuffer.allocate(17);
                        rgbCtrZcl.setAutoExpand(true);
                        zclAction.getZCL("010015", 0, move, deviceinfos.get(i).getDeviceInfoNo(), rgbCtrZcl);
                        byte[] out = new byte[rgbCtrZcl.position()];
                        rgbCtrZcl.flip();
                        rgbCtrZcl.get(out);
                        // 2.向网关发送指令线程
                        if (MinaService.send(out) != 0) {
                            Log.e(TAG, "onClick()-发??控制RGB??循环调节色度指令失败");
                            ToastUtil.show(context, mHandler, R.string.sendCmd_fail, 1);
                        }
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        movehandle.post(moverunable);
    }

    @Override
    public void onClick(View v) {

        if (checktotal <= 0) {
            ToastUtil.show(context, R.string.please_choose_RGB, 0);
            return;
        }
        switch (v.getId()) {
            // Switches between the RGB page and the white-light page. The blink and mode buttons
            // are hidden on the white-light page, and each page is reset to its start values when
            // it is shown.
            case R.id.lamply:
                if (showwaht == 0) {
                    showwaht = 1;
                    rgblayout.setVisibility(View.GONE);
                    lamplayout.setVisibility(View.VISIBLE);
                    lamptext.setText(R.string.custom_color);
                    twinklely.setVisibility(View.INVISIBLE);
                    modelly.setVisibility(View.INVISIBLE);
                    lampimageview.setImageResource(R.drawable.newrgb);
                    initlampvalue();

                } else if (showwaht == 1) {
                    showwaht = 0;
                    rgblayout.setVisibility(View.VISIBLE);
                    lamplayout.setVisibility(View.GONE);
                    lamptext.setText(R.string.incandescent_lamp);
                    twinklely.setVisibility(View.VISIBLE);
                    modelly.setVisibility(View.VISIBLE);
                    lampimageview.setImageResource(R.drawable.newlamp);
                    initrgbvalue();
                }
                break;
            // Flips showtwinkle, updates the icon and label, and sends start or stop of colour
            // cycling to the ticked devices.
            case R.id.twinklely:
                if (showtwinkle == 0) {
                    showtwinkle = 1;
                    twinkleimageview.setImageResource(R.drawable.stoptwinkle);
                    twinkletext.setText(R.string.stop_the_flash);
                    moveHue(showtwinkle);
                } else if (showtwinkle == 1) {
                    showtwinkle = 0;
                    twinkleimageview.setImageResource(R.drawable.starttwinkle);
                    twinkletext.setText(R.string.since_the_sparkled);
                    moveHue(showtwinkle);

                }
                break;

        }
    }

    /**
     * Shows the dimming ring at 0 without sending anything; lamplightvalue keeps its last value
     * until the ring is touched.
     */
    private void initlampvalue() {

        lampseekbar.setPorgress(0);
        lampvaluetext.setText("0%");
    }

    // ======= ======= ======= ======= ======= ====添加显示模式菜单======= ======= ======= ======= =======
    private FloatingActionMenu rightLowerMenu;

    /**
     * Builds the fan menu of seven colour modes around modelimageview. The dots span from 270 to
     * 90 degrees at a radius of 240/640 of the screen width, which is 405 px at 1080. Each dot's
     * ARGB colour matches the red, green and blue given to its Modelclick; for example, 0xFFCDD473
     * goes with 205, 212, 115.
     */
    private void showmodel() {
        int radius = phonewith * 240 / 640;
        SubActionButton.Builder rLSubBuilder = new SubActionButton.Builder(this);
        // Each sub-button is 65/640 of the width wide and 100/640 tall, which leaves room for the
        // 65 dot plus the 35 label that makeview stacks.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(phonewith * 65 / 640, phonewith * 100 / 640);
        rLSubBuilder.setLayoutParams(layoutParams);

        // 七个模式入口, 初始化放置图标和Listener
        LinearLayout linearLayout1 = makeview(0xFFCDD473, rgbmodulvalues[0]);
        LinearLayout linearLayout2 = makeview(0xFF79356D, rgbmodulvalues[1]);
        LinearLayout linearLayout3 = makeview(0xFFF4EDBF, rgbmodulvalues[2]);
        LinearLayout linearLayout4 = makeview(0xFF6699CC, rgbmodulvalues[3]);
        LinearLayout linearLayout5 = makeview(0xFFA5D4DA, rgbmodulvalues[4]);
        LinearLayout linearLayout6 = makeview(0xFFA4E06B, rgbmodulvalues[5]);
        LinearLayout linearLayout7 = makeview(0xFFFFFEE7, rgbmodulvalues[6]);

        rightLowerMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(rLSubBuilder.setContentView(linearLayout1, new Modelclick(205, 212, 115), layoutParams)
                        .build())
                .addSubActionView(rLSubBuilder.setContentView(linearLayout2, new Modelclick(121, 53, 109), layoutParams)
                        .build())
                .addSubActionView(rLSubBuilder.setContentView(linearLayout3, new Modelclick(244, 237, 191), layoutParams)
                        .build())
                .addSubActionView(rLSubBuilder.setContentView(linearLayout4, new Modelclick(102, 153, 204), layoutParams)
                        .build())
                .addSubActionView(rLSubBuilder.setContentView(linearLayout5, new Modelclick(165, 212, 218), layoutParams)
                        .build())
                .addSubActionView(rLSubBuilder.setContentView(linearLayout6, new Modelclick(164, 224, 107), layoutParams)
                        .build())
                .addSubActionView(rLSubBuilder.setContentView(linearLayout7, new Modelclick(255, 254, 231), layoutParams)
                        .build())
                .setRadius(radius).setStartAngle(270).setEndAngle(90).attachTo(modelimageview).build();
        // Marks the menu as usable while a device is ticked; onItemClick updates this flag as the
        // ticks change.
        if (checktotal > 0) {
            rightLowerMenu.setIscheck(true);
        }
        // Shows the touch-blocking overlay while the menu is open and hides it again on close.
        rightLowerMenu.setStateChangeListener(new MenuStateChangeListener() {

            @SuppressLint("NewApi")
            @Override
            public void onMenuOpened(FloatingActionMenu menu) {
                findViewById(R.id.view).setVisibility(View.VISIBLE);

            }

            @SuppressLint("NewApi")
            @Override
            public void onMenuClosed(FloatingActionMenu menu) {
                findViewById(R.id.view).setVisibility(View.GONE);

            }
        });
    }

    /**
     * 生成模式圆点及其名称
     */

    private LinearLayout makeview(int color, String textstring) {
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams circleimageviewlp = new LinearLayout.LayoutParams(phonewith * 65 / 640, phonewith * 65 / 640);

        FloaRoundTextView circleimageview = new FloaRoundTextView(this, color);
        circleimageview.setLayoutParams(circleimageviewlp);
        TextView textview = new TextView(this);
        LinearLayout.LayoutParams textviewlp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, phonewith * 35 / 640);
        textview.setTextSize(12);
        textview.setTextColor(Color.WHITE);
        textviewlp.gravity = Gravity.CENTER;
        textview.setLayoutParams(textviewlp);
        textview.setText(textstring);

        linearLayout.addView(circleimageview);
        linearLayout.addView(textview);
        return linearLayout;

    }

    /**
     * Click handler for one mode dot, holding the colour that the dot applies.
     */
    public class Modelclick implements OnClickListener {
        int red;
        int green;
        int blue;

        public Modelclick(int reda, int greena, int bluea) {
            super();
            this.red = reda;
            this.green = greena;
            this.blue = bluea;
        }

        @Override
        public void onClick(View v) {
            // Closes the menu and resets the pointer, swatch, wheel and ring. It then applies the
            // colour through rgbControl, which moves the pointer to the colour's lightness and
            // sends to the ticked devices.
            rightLowerMenu.close(true);
            initrgbvalue();
            rgbmodelrunable = new Runnable() {
                @Override
                public void run() {
                    rgbControl(ColorUtil.rgb2Hsl(red, green, blue));
                }
            };
            // onClick already runs on the UI thread, so runOnUiThread runs the Runnable at once
            // instead of queuing it.
            runOnUiThread(rgbmodelrunable);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        if (deviceinfos.get(arg2).getOffline() == 0) {
            // 当前灯已离线
            ToastUtil.show(context, R.string.device_offLine_error, 0);
        } else {
            if (checklist[arg2] == 1) {
                checklist[arg2] = 0;
                checktotal -= 1;
                if (checktotal == 0) {
                    // With no device left ticked, the mode menu is marked unusable; onTouch and
                    // onClick also refuse input while checktotal is 0.
                    rightLowerMenu.setIscheck(false);
                }
            } else {
                checklist[arg2] = 1;
                checktotal += 1;
                rightLowerMenu.setIscheck(true);
            }
            // The adapter shares the checklist array, so this redraw shows the new tick.
            rgbadapter.notifyDataSetChanged();
        }
    }

    /**
     * 弹出显示所选灯具名称的popwindow
     */
    private void showpop(View v, int position) {
        if (selAction_popup != null && selAction_popup.isShowing()) {
            selAction_popup.dismiss();
        }
        int W = phonewith * 118 / 640;
        int H = phonewith * 70 / 640;
        View selAction_view = LayoutInflater.from(context).inflate(R.layout.rgb_name, null);
        final TextView textview = (TextView) selAction_view.findViewById(R.id.rgb_name);
        textview.setText(deviceinfos.get(position).getDeviceName());
        selAction_popup = new PopupWindow(selAction_view, W, H);
        PopupWindowUtil.initPopup(selAction_popup, new BitmapDrawable());
        if (position != 0) {
            selAction_popup.showAsDropDown(v, 0, phonewith * -160 / 640);
        } else if (position == 0) {
            selAction_popup.showAsDropDown(rgblistview, 0, phonewith * -160 / 640);
        }
        Log.e("log", "shownamepop");
        Log.e("deviceinfos.get(position).getDeviceName()", deviceinfos.get(position).getDeviceName());
    }

    /**
     * grid长按设备事件
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        showpop(arg1, arg2);
        return false;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

        }

    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rgbhandlethread.quit();
        rgbseekhandlethread.quit();
        movehandlethread.quit();
        rgbmodelthread.quit();
        lampseekthread.quit();
        AppManager.getAppManager().finishActivity(this);
    }

}
