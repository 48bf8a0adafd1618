/*
 * Edits a Member passed in the intent and sends it to the gateway through TableManageAction; the
 * local database is written only from the broadcast receiver, after the gateway answers. save
 * validates the form, copies it into the member, picks a free memberNo for a new member and
 * records operateType, which the receiver later reads to choose insert or update. A progress
 * dialog stays up between the request and the answer. The receiver is registered in onCreate under
 * Constat.memberEditActivity, the same tag handed to tableManage, and unregistered in onDestroy
 * together with the table action.
 */
package cc.miterio.smarthome.worldtech.healthy;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.AppManager;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.core.TableManageAction;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.healthy.bo.Member;
import cc.miterio.smarthome.worldtech.healthy.dao.MemberDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.HealthDataUtil;
import cc.miterio.smarthome.worldtech.util.LogUtil;
import cc.miterio.smarthome.worldtech.util.SkinSettingManager;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds or edits a family member (extra "member"; memberNo -1 for a new one). The member goes to
 * the gateway's member table (18) first; when the gateway accepts it (flag 132, event 0) it is
 * written with MemberDao and becomes the selected member.
 */
public class HomeMemberEditActivity extends Activity {

	private static final String TAG = "HomeMemberEditActivity";
	private Context context;
	/**
	 * The same object the form is copied into and, after success, written to MemberDao.
	 */
	private Member member;
	/** Whether the member is a new one (memberNo -1 when the screen opened). */
	private boolean isNew;
	/** 0 add, 1 modify: the table operation under way. */
	private int operateType;
	private MemberDao memberDao;
	private TableManageAction tableManageAction;
	private Dialog progDialog;
	private Handler mHandler;
	private ImageView icon_iv;
	private EditText name_et;
	private EditText height_et;
	private RadioGroup sex_rg;
	private DatePicker birth_dp;
	/**
	 * The icon number shown now; it is copied into the member only when saving.
	 */
	private int imgNo;
	private LinearLayout[] layout;
	private int[] layouts = { R.id.background_ll };
	private SkinSettingManager mSettingManager;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			int flag = intent.getIntExtra("flag", -1);
			int event = intent.getIntExtra("event", -1);
			LogUtil.d(TAG, "onReceive()-接收到广播flag=" + flag + ",event=" + event);
			// Broadcasts with other flags under the same tag are ignored and leave the progress
			// dialog open.
			if (flag != 132) {
				return;
			}
			MyDialog.dismiss(progDialog, mHandler);
			if (event == 0) {
				// operateType was set by the save that sent this request.
				if (operateType == 0) {
					memberDao.insMember(member);
				} else {
					memberDao.updMember(member);
				}
				HealthDataUtil.selectMember(HomeMemberEditActivity.this, member.getMemberNo());
				ToastUtil.showToast(context, R.string.update_success);
				finish();
			} else if (event == 256) {
				ToastUtil.show(context, mHandler, R.string.timeOut_error, 1);
			} else {
				ToastUtil.show(context, mHandler, context.getString(R.string.fail) + "[" + event + "]", 1);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.home_member_edit);
		context = this;
		mHandler = new Handler();
		progDialog = MyDialog.getMyDialog(context);
		memberDao = new MemberDao(context);
		tableManageAction = new TableManageAction(context);
		member = (Member) getIntent().getSerializableExtra("member");
		// A memberNo of -1 marks a new member; its real number is chosen only in save.
		isNew = member.getMemberNo() == -1;
		BroadcastUtil.recBroadcast(receiver, context, Constat.memberEditActivity);
		((TextView) findViewById(R.id.title_tv)).setText(isNew ? R.string.health_member_add
				: R.string.health_member_edit);
		findViewById(R.id.right_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		icon_iv = (ImageView) findViewById(R.id.member_icon_iv);
		name_et = (EditText) findViewById(R.id.member_name_et);
		height_et = (EditText) findViewById(R.id.member_height_et);
		sex_rg = (RadioGroup) findViewById(R.id.member_sex_rg);
		birth_dp = (DatePicker) findViewById(R.id.member_birth_dp);
		imgNo = member.getImgNo();
		icon_iv.setImageResource(HealthDataUtil.getMemberSmallIcon(imgNo));
		// each tap shows the next picture
		icon_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps through 1 up to the number of icons and wraps: with four icons, 4 becomes
				// 1 and 2 becomes 3, and a starting 0 becomes 1.
				imgNo = imgNo % HealthDataUtil.MEMBER_ICONS.length + 1;
				icon_iv.setImageResource(HealthDataUtil.getMemberSmallIcon(imgNo));
			}
		});
		if (member.getName() != null) {
			name_et.setText(member.getName());
		}
		// A height of 0 or -1 (left blank) leaves the field empty.
		if (member.getHeight() > 0) {
			height_et.setText(String.valueOf(member.getHeight()));
		}
		// sex 1 is female and any other value shows male; save writes back 1 or 0.
		sex_rg.check(member.getSex() == 1 ? R.id.member_female_rb : R.id.member_male_rb);
		if (member.getBirthYear() > 0) {
			// The picker counts months from 0 while the member keeps 1 to 12, hence the -1 here
			// and the +1 in save; a birth year of 0 leaves the picker on its own date.
			birth_dp.updateDate(member.getBirthYear(), member.getBirthMonth() - 1, member.getBirthDay());
		}
	}

	public void back(View v) {
		finish();
	}

	/** Checks the name and sends the member to the gateway; the receiver finishes the job. */
	private void save() {
		String name = name_et.getText().toString().trim();
		int nameLen;
		try {
			// Length is counted in GBK bytes, where a Chinese character takes two, so 16 bytes
			// allow 16 ASCII letters or 8 such characters; if GBK is not available the platform
			// charset is used.
			nameLen = name.getBytes("GBK").length;
		} catch (Exception e) {
			nameLen = name.getBytes().length;
		}
		if (name.equals("")) {
			ToastUtil.showToast(context, R.string.health_member_name_null);
			return;
		} else if (nameLen > 16) {
			ToastUtil.showToast(context, R.string.health_member_name_too_long);
			return;
		} else if (StringUtil.checkInvalidChars(name) == -1) {
			ToastUtil.showToast(context, R.string.health_member_name_illegal);
			return;
		}
		String height = height_et.getText().toString().trim();
		member.setName(name);
		member.setHeight(height.equals("") ? -1 : Integer.parseInt(height));
		member.setImgNo(imgNo);
		member.setSex(sex_rg.getCheckedRadioButtonId() == R.id.member_female_rb ? 1 : 0);
		member.setBirthYear(birth_dp.getYear());
		member.setBirthMonth(birth_dp.getMonth() + 1);
		member.setBirthDay(birth_dp.getDayOfMonth());
		// Only a new member gets a number here, chosen by StringUtil.getAvailableIndex from the
		// numbers already stored; an edited member keeps its own.
		if (isNew) {
			List<Integer> memberNos = new ArrayList<Integer>();
			for (Member m : memberDao.selAllMember()) {
				memberNos.add(m.getMemberNo());
			}
			member.setMemberNo(StringUtil.getAvailableIndex(memberNos));
			operateType = 0;
		} else {
			operateType = 1;
		}
		// The dialog stays until the receiver dismisses it on a flag-132 broadcast or the activity
		// is destroyed.
		MyDialog.show(context, progDialog);
		tableManageAction.tableManage(member, 18, operateType, Constat.memberEditActivity);
	}

	@Override
	protected void onResume() {
		super.onResume();
		layout = new LinearLayout[layouts.length];
		for (int i = 0; i < layouts.length; i++) {
			layout[i] = (LinearLayout) findViewById(layouts[i]);
			mSettingManager = new SkinSettingManager(this, layout[i]);
			mSettingManager.initSkins();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BroadcastUtil.unregisterBroadcast(receiver, context);
		tableManageAction.mFinish();
		MyDialog.dismiss(progDialog);
		AppManager.getAppManager().finishActivity(this);
	}
}
