/*
 * Wraps a Context so database files live on external storage, in a byun folder under its root,
 * instead of the app's private directory. getDatabasePath builds that path, creating the folder
 * and an empty file if needed, and both openOrCreateDatabase overloads open whatever file it
 * returns.
 */
package cc.miterio.smarthome.worldtech.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class DatabaseContext extends ContextWrapper {
	private final String TAG = "DatabaseContext";
	public DatabaseContext(Context base) {
		super(base);
	}
	@Override
	public File getDatabasePath(String name) 
	{
		//判断是否存在sd卡
		boolean sdExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		// Returns null when external storage is not mounted; both open methods then return null
		// rather than throwing.
		if(!sdExist){
			Log.e(TAG, "SD卡不存在，请加载SD.");
			return null;
		}else{
			//获取sd卡路径
			String dbDir = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
			dbDir += "/byun";//数据库所在目录
			String dbPath = dbDir + "/" + name;//数据库路径
			//判断目录是否存在，不存在则创建该目录
			File dirFile = new File(dbDir);
			if(!dirFile.exists())
				dirFile.mkdirs();
			boolean isFileCreateSuccess = false;
			//判断数据库文件是否存在，不存在则创建该文件
			File dbFile = new File(dbPath);
			if(!dbFile.exists())
			{
				try {
					isFileCreateSuccess = dbFile.createNewFile();//创建文件
				} catch (IOException e) {
					e.printStackTrace();
				}
			}else{
				isFileCreateSuccess = true;
			}
			//返回数据库文件对象
			if(isFileCreateSuccess){
				Log.e(TAG, "创建成功");
				return dbFile;
			}else{
				Log.e(TAG, "创建失败");
				return null;
			}
		}
	}
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) 
	{
		Log.e(TAG, "name"+name);
		// The mode and factory arguments are ignored. getDatabasePath runs twice, so the folder
		// and file checks repeat on each open.
		return getDatabasePath(name)!=null?SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null):null;
	}
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode,
			SQLiteDatabase.CursorFactory factory,
			DatabaseErrorHandler errorHandler) 
	{
		Log.e(TAG, "name"+name);
		// Same behaviour as the overload above; the error handler is ignored as well.
		return getDatabasePath(name)!=null?SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null):null;
	}
}
