package cc.miterio.smarthome.worldtech.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cc.miterio.smarthome.worldtech.R;
import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Crontab;
import cc.miterio.smarthome.worldtech.bo.RemoteBind;
import cc.miterio.smarthome.worldtech.bo.SceneBind;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.control.TableOperate;
import cc.miterio.smarthome.worldtech.custom.view.MyDialog;
import cc.miterio.smarthome.worldtech.dao.RemoteBindDao;
import cc.miterio.smarthome.worldtech.dao.SceneBindDao;
import cc.miterio.smarthome.worldtech.util.BroadcastUtil;
import cc.miterio.smarthome.worldtech.util.StringUtil;
import cc.miterio.smarthome.worldtech.util.ToastUtil;

/**
 * Binds an action picked on a select screen: functionType 2 to a key of the key panel or remote
 * deviceInfoNo (a remoteBind record), 3 to the scene deviceInfoNo (a sceneBind record), 4 as a
 * crontab. The record is written to the gateway with "tm"; on success a bind record is also kept
 * locally and the select screen in front is closed (flag -3), otherwise the failure is shown.
 */
public class BindAction extends TableOperate {

	private Context context;
	private Dialog progDialog;
	private int deviceInfoNo;
	private int functionType;
	private Object record;
	private Handler handler = new Handler(Looper.getMainLooper());

	public BindAction(Context context, Dialog progDialog, int deviceInfoNo, int functionType) {
		super(context);
		this.context = context;
		this.progDialog = progDialog;
		this.deviceInfoNo = deviceInfoNo;
		this.functionType = functionType;
	}

	public void bindZCL(String order, int deviceIndex, int value, int keyAction, int keyNo) {
		if (functionType == 3) {
			SceneBind sceneBind = new SceneBind();
			sceneBind.setSceneBindNo(StringUtil.getAvailableIndex(new SceneBindDao(context).selAllSceneBindNos()));
			sceneBind.setSceneIndex(deviceInfoNo);
			sceneBind.setDeviceIndex(deviceIndex);
			sceneBind.setOrder(order);
			sceneBind.setValue(value);
			record = sceneBind;
			tableManage(sceneBind, 6, 0, Constat.bind_action);
		} else {
			RemoteBind remoteBind = new RemoteBind();
			remoteBind.setRemoteBindNo(StringUtil.getAvailableIndex(new RemoteBindDao(context).selAllRemoteBindNos()));
			remoteBind.setDeviceIndex(deviceInfoNo);
			remoteBind.setKeyNo(keyNo);
			remoteBind.setKeyAction(keyAction);
			remoteBind.setBindDeviceIndex(deviceIndex);
			remoteBind.setOrder(order);
			remoteBind.setValue(value);
			record = remoteBind;
			tableManage(remoteBind, 7, 0, Constat.bind_action);
		}
	}

	public void bindTM(Crontab crontab) {
		record = crontab;
		tableManage(crontab, 9, 0, Constat.bind_action);
	}

	/** tm answers go to Constat.bind_action while a bind screen (144, 116) is in front. */
	@Override
	protected String getResultAction() {
		int flag = BoYunApplication.getInstance().getActivityFlag();
		return flag == 144 || flag == 116 ? Constat.bind_action : super.getResultAction();
	}

	@Override
	public void onResult(String destination, int flag, int event) {
		MyDialog.dismiss(progDialog, handler);
		if (event == 0) {
			if (record instanceof RemoteBind) {
				new RemoteBindDao(context).insRemoteBind((RemoteBind) record);
			} else if (record instanceof SceneBind) {
				new SceneBindDao(context).insSceneBind((SceneBind) record);
			}
			ToastUtil.showToast(context, handler, R.string.success);
			BroadcastUtil.sendBroadcast(context, -3,
					Constat.getFlag(BoYunApplication.getInstance().getActivityFlag()));
		} else if (event == 256) {
			ToastUtil.showToast(context, handler, R.string.timeOut_error);
		} else {
			ToastUtil.showToast(context, handler, context.getString(R.string.fail) + "[" + event + "]");
		}
	}

	public void unReceiver() {
		mFinish();
	}
}
