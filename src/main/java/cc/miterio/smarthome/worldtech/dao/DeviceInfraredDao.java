/*
 * Stores and reads infrared control records in the SQLite table deviceInfrared, each holding a
 * remote number, device index, control command, device address, length and an ir byte blob. Every
 * query and write is filtered or stamped with the UDP gateway id of the application's current
 * gateway, which is read again on each call, so switching gateways changes which rows are visible.
 * Each method holds DBHelder.LOCK for its whole body, opens the database from the shared helper
 * and closes it again before returning on its normal path. Readers copy the same six columns into
 * DeviceInfrared objects, but they differ on no match: some return null, some an empty list.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.DeviceInfrared;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceInfraredDao {
		private String TAG = "DeviceInfraredDao";
		/**
		 * One helper per DAO; the database is reopened from it on every call rather than kept open
		 * between calls.
		 */
		private DBHelder helper;
		public DeviceInfraredDao(Context context) {
			helper = new DBHelder(context);
		}
		
		/**
		 * Returns the first row whose remote number is irno under the current gateway. When
		 * several rows share that number, the rest are ignored; compare selDeviceInfraredByIrNo,
		 * which keeps the last.
		 */
		public DeviceInfrared selectCustomByDeviceInfoNo(int irno) {
			//锁住
			synchronized (DBHelder.LOCK) {

				DeviceInfrared d=new DeviceInfrared();
				SQLiteDatabase db = helper.getReadableDatabase();
				
				Cursor c=null;
				try {	
				  // rawQuery binds every argument as text, so irno 5 is passed as "5". Reading the
				  // gateway id happens inside the try, so a failure there also yields null.
				  c = db.rawQuery("select * from deviceInfrared where deviceInfraredNo =? and gatewayId=?", new String[]{String.valueOf(irno),BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
				  if(c.getCount()>0){
					  c.moveToFirst();
					  d.setDeviceInfraredNo(c.getInt(c.getColumnIndex("deviceInfraredNo")));
					  d.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
					  d.setOrder(c.getString(c.getColumnIndex("controlCommand")));
					  d.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
					  d.setLength(c.getInt(c.getColumnIndex("length")));
					  d.setIr(c.getBlob(c.getColumnIndex("ir")));
					  // Returning from inside the try still runs the finally block, so the cursor
					  // and database are closed only after all six columns have been read into d.
					  return d;
				  }	
				  if(c!=null){
					  c.close();
				  }
				 
				  db.close();
				} catch (Exception e) {
					e.printStackTrace();
					// On an exception the caller gets null, the same as when no row matches.
					// The two selects below by index and command do the same.
					return null;
				}finally{
					if(c!=null){
						  c.close();
					}
					db.close();
				}
				return null;
			}
		}
		
		/**
		 * Narrows the lookup to one remote number, one device index and one exact command string.
		 * It returns null both when nothing matches and on an exception.
		 */
		public DeviceInfrared selectCustomByDeviceInfoNo(int irno,int deviceIndex,String order) {
			//锁住
			synchronized (DBHelder.LOCK) {
				DeviceInfrared d=new DeviceInfrared();
				SQLiteDatabase db = helper.getReadableDatabase();
				Cursor c=null;
				try {	
				  c = db.rawQuery("select * from deviceInfrared where deviceInfraredNo =? and deviceIndex=? and controlCommand = ? and gatewayId=?", new String[]{String.valueOf(irno),String.valueOf(deviceIndex),order,BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
				  if(c.getCount()>0){
					  c.moveToFirst();
					  d.setDeviceInfraredNo(c.getInt(c.getColumnIndex("deviceInfraredNo")));
					  d.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
					  d.setOrder(c.getString(c.getColumnIndex("controlCommand")));
					  d.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
					  d.setLength(c.getInt(c.getColumnIndex("length")));
					  d.setIr(c.getBlob(c.getColumnIndex("ir")));
					  return d;
				  }	
				  // Printed only on the no-match path; an exception skips it and goes straight to
				  // the catch.
				  System.out.println("不存在deviceIndex="+deviceIndex+",order="+order+"的红外");
				  if(c!=null){
					  c.close();
				  }
				  db.close();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}finally{
					if(c!=null){
						  c.close();
					}
					db.close();
				}
				return null;
			}
		}
		
		/**
		 * Like the three-key lookup but with no remote number filter, so any remote under the
		 * gateway that has this device index and command can match. The first row returned by
		 * SQLite wins.
		 */
		public DeviceInfrared selectDeviceInfoByDeviceInfoNo(int deviceIndex,String order) {
			synchronized (DBHelder.LOCK) {
				DeviceInfrared d=new DeviceInfrared();
				SQLiteDatabase db = helper.getReadableDatabase();
				Cursor c=null;
				try {	
				  c = db.rawQuery("select * from deviceInfrared where deviceIndex=? and controlCommand = ? and gatewayId=?", new String[]{String.valueOf(deviceIndex),order,BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
				  if(c.getCount()>0){
					  c.moveToFirst();
					  d.setDeviceInfraredNo(c.getInt(c.getColumnIndex("deviceInfraredNo")));
					  d.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
					  d.setOrder(c.getString(c.getColumnIndex("controlCommand")));
					  d.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
					  d.setLength(c.getInt(c.getColumnIndex("length")));
					  d.setIr(c.getBlob(c.getColumnIndex("ir")));
					  return d;
				  }	
				  System.out.println("不存在deviceIndex="+deviceIndex+",order="+order+"的红外");
				  if(c!=null){
					  c.close();
				  }
				  db.close();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}finally{
					if(c!=null){
						  c.close();
					}
					db.close();
				}
				return null;
			}
		}
		
			/**
			 * Collects every row with exactly this command across all device indexes. It never
			 * returns null: no match gives an empty list.
			 */
			public List<DeviceInfrared> selectDeviceInfraredByOrder(String order) {
				synchronized (DBHelder.LOCK) {
					List<DeviceInfrared> list=new ArrayList<DeviceInfrared>();
					SQLiteDatabase db = helper.getReadableDatabase();
					Cursor c=null;
					try {
						c =   db.rawQuery("select * from deviceInfrared where controlCommand = ? and gatewayId=? ", new String[] { order,BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
						// A fresh cursor starts before the first row, so moveToNext visits every
						// row starting with the first.
						while (c.moveToNext()) {
							 DeviceInfrared d=new DeviceInfrared();
				
							  d.setDeviceInfraredNo(c.getInt(c.getColumnIndex("deviceInfraredNo")));
							  d.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
							  d.setOrder(c.getString(c.getColumnIndex("controlCommand")));
							  d.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
							  d.setLength(c.getInt(c.getColumnIndex("length")));
							  d.setIr(c.getBlob(c.getColumnIndex("ir")));
							  list.add(d);
							
						}
						return list;
					}catch(Exception e){
						e.printStackTrace();
						// The list may already hold the rows read before the exception, so a
						// failure mid-scan returns a partial result rather than an empty one.
						return list;
					}finally{
						if(c!=null){
							c.close();
						}
						db.close();
					}
				}
			}
			
			/**
			 * Matches by command prefix for one device index and returns the first hit. On no
			 * match it returns null, but on an exception it returns d, which is non-null and may
			 * be empty or partly filled.
			 */
			public DeviceInfrared selectAcCloseByDeviceInfoNo(int deviceIndex,String order) {
				synchronized (DBHelder.LOCK) {
					DeviceInfrared d=new DeviceInfrared();
					SQLiteDatabase db = helper.getReadableDatabase();
					Cursor c=null;
					try {	
					  // 按命令前缀匹配
					  c = db.rawQuery("select * from deviceInfrared where deviceIndex=? and gatewayId=? and controlCommand like ?", new String[]{String.valueOf(deviceIndex),BoYunApplication.getInstance().getGateway().getUdpGatewayId(),order+"%"});
					  if(c.getCount()>0){
						  c.moveToFirst();
						  d.setDeviceInfraredNo(c.getInt(c.getColumnIndex("deviceInfraredNo")));
						  d.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
						  d.setOrder(c.getString(c.getColumnIndex("controlCommand")));
						  d.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
						  d.setLength(c.getInt(c.getColumnIndex("length")));
						  d.setIr(c.getBlob(c.getColumnIndex("ir")));
						  return d;
					  }	
					  System.err.println("不存在deviceIndex="+deviceIndex+",order="+order+"的红外");
					  if(c!=null){
						  c.close();
					  }
					  db.close();
					} catch (Exception e) {
						e.printStackTrace();
						return d;
					}finally{
						if(c!=null){
							  c.close();
						}
						db.close();
					}
					return null;
				}
			}
					
					/**
					 * 查询所有红外
					 * 
					 */
					public List<DeviceInfrared> selAllDeviceInfrared() {
						// There is no try here, so a query failure propagates to the caller. A
						// gateway with no rows yields null rather than an empty list.
						synchronized (DBHelder.LOCK) {
							List<DeviceInfrared> list = new ArrayList<DeviceInfrared>();
							SQLiteDatabase db = helper.getReadableDatabase();
							Cursor c = db.rawQuery("select * from deviceInfrared where gatewayId=? ", new String[] { BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
							DeviceInfrared d;
							// moveToFirst both tests for an empty result and positions on row one,
							// which is why the loop is a do-while.
							if (c.moveToFirst()) {
								do {
									d = new DeviceInfrared();
									d.setDeviceInfraredNo(c.getInt(c.getColumnIndex("deviceInfraredNo")));
									d.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
									d.setOrder(c.getString(c.getColumnIndex("controlCommand")));
									d.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
									d.setLength(c.getInt(c.getColumnIndex("length")));
									d.setIr(c.getBlob(c.getColumnIndex("ir")));
									list.add(d);

								} while (c.moveToNext());
								c.close();
								db.close();
							} else {
								c.close();
								db.close();
								list = null;
							}
							return list;
						}
					}

					/**
					 * 根据红外码遥控器ID编号查询单个遥控器
					 * 
					 * @param irNo
					 * @return 返回DeviceInfrared对象
					 */
					public DeviceInfrared selDeviceInfraredByIrNo(int irNo) {
						// The single object d is overwritten on each pass, so if several rows
						// share irNo, the values of the last row returned are kept. No match gives
						// null.
						synchronized (DBHelder.LOCK) {
							DeviceInfrared d = new DeviceInfrared();
							SQLiteDatabase db = helper.getReadableDatabase();
							Cursor c = db
									.rawQuery(
											"select * from deviceInfrared where deviceInfraredNo = ? and gatewayId=? "
													,
											new String[] { irNo + "",BoYunApplication.getInstance().getGateway().getUdpGatewayId() });
							if (c.moveToFirst()) {
								do {
									d.setDeviceInfraredNo(c.getInt(c.getColumnIndex("deviceInfraredNo")));
									d.setDeviceIndex(c.getInt(c.getColumnIndex("deviceIndex")));
									d.setOrder(c.getString(c.getColumnIndex("controlCommand")));
									d.setDeviceAddress(c.getString(c.getColumnIndex("deviceAddress")));
									d.setLength(c.getInt(c.getColumnIndex("length")));
									d.setIr(c.getBlob(c.getColumnIndex("ir")));

								} while (c.moveToNext());
								c.close();
								db.close();
							} else {
								c.close();
								db.close();
								d = null;
							}
							return d;
						}
					}

					
					/**
					 * 查询所有红外遥控器编号
					 * 
					 * @return 返回List集合对象
					 */
					public List<Integer> selAllDeviceInfraredNos(
							int deviceno) throws Exception {
						// Lists the remote numbers of one device index in ascending order, one
						// entry per matching row. No match gives an empty list, and exceptions
						// propagate.
						synchronized (DBHelder.LOCK) {
							SQLiteDatabase db = helper.getReadableDatabase();
							List<Integer> list = new ArrayList<Integer>();
							Cursor cursor = db
									.rawQuery(
											"select deviceInfraredNo from deviceInfrared  where gatewayId=? and deviceIndex =? order by deviceInfraredNo",
											new String[] {BoYunApplication.getInstance().getGateway().getUdpGatewayId(),deviceno+""});
							while (cursor.moveToNext()) {
								list.add(cursor.getInt(cursor
										.getColumnIndex("deviceInfraredNo")));
							}
							cursor.close();
							db.close();
							return list;
						}
					}
					
					/**
					 * 查询所有红外遥控器编号
					 * 
					 * @return 返回List集合对象
					 */
					public List<Integer> selAllDeviceInfraredNos(

							) throws Exception {
						// Same as the overload above but across every device index under the
						// gateway.
						synchronized (DBHelder.LOCK) {
							SQLiteDatabase db = helper.getReadableDatabase();
							List<Integer> list = new ArrayList<Integer>();
							Cursor cursor = db
									.rawQuery(
											"select deviceInfraredNo from deviceInfrared  where gatewayId=?  order by deviceInfraredNo",
											new String[] {BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
							while (cursor.moveToNext()) {
								list.add(cursor.getInt(cursor
										.getColumnIndex("deviceInfraredNo")));
							}
							cursor.close();
							db.close();
							return list;
						}
					}

					/**
					 * 批量添加红外设备
					 * 
					 * @param deviceInfrareds
					 */
					public void insDeviceInfrareds(
							List<DeviceInfrared> deviceInfrareds) {
						// Inserts the whole list in one transaction, stamping each row with the
						// current gateway id. An empty list commits nothing, and a null list
						// throws inside the try and is only logged.
						synchronized (DBHelder.LOCK) {
							LogUtil.e(TAG, "insDeviceInfrareds()");
							SQLiteDatabase db = null;
							try {
								db = helper.getWritableDatabase();
								db.beginTransaction();
								// One ContentValues is reused; all seven keys are put again on
								// each pass, so no value leaks from one record into the next.
								ContentValues cv = new ContentValues();
								for (DeviceInfrared deviceInfrared : deviceInfrareds) {
									cv.put("deviceInfraredNo",
											deviceInfrared
													.getDeviceInfraredNo());
									cv.put("deviceIndex",
											deviceInfrared.getDeviceIndex());
									cv.put("controlCommand",
											deviceInfrared.getOrder());
									cv.put("deviceAddress",
											deviceInfrared.getDeviceAddress());
									cv.put("length",
											deviceInfrared.getLength());
									cv.put("ir",
											deviceInfrared.getIr());
									cv.put("gatewayId",BoYunApplication.getInstance().getGateway().getUdpGatewayId());
									// SQLiteDatabase.insert reports a failed row by returning -1
									// rather than throwing. Such a row is skipped silently and the
									// rest of the batch still commits.
									db.insert("deviceInfrared", null,
											cv);
								}
								db.setTransactionSuccessful();
							} catch (Exception e) {
								LogUtil.e("insDeviceInfrareds", e.getMessage()
										+ "error");
								e.printStackTrace();
							} finally {
								// db stays null when getWritableDatabase itself throws; the check
								// then skips endTransaction and close.
								if (db != null) {
									// The transaction commits only when the whole loop completed;
									// after an exception endTransaction rolls the batch back.
									db.endTransaction();
									db.close();
								}
							}
						}
					}

					/**
					 * 插入红外设备
					 * 
					 * @param deviceInfrared
					 * @return 返回int类型,0：添加红外成功；1：添加红外失败
					 */
					public int insDeviceInfrared(
							DeviceInfrared deviceInfrared) throws Exception {
						// Upserts by the pair (remote number, gateway id) and returns 0 for
						// success or 1 for failure. Exceptions are not caught here and reach the
						// caller.
						synchronized (DBHelder.LOCK) {
							SQLiteDatabase db = helper.getWritableDatabase();
							ContentValues cv = new ContentValues();
							int deviceInfraredNo = deviceInfrared.getDeviceInfraredNo();
							
							cv.put("deviceInfraredNo", deviceInfraredNo);
							cv.put("deviceIndex",
									deviceInfrared.getDeviceIndex());
							cv.put("controlCommand",
									deviceInfrared.getOrder());
							cv.put("deviceAddress",
									deviceInfrared.getDeviceAddress());
							cv.put("length", deviceInfrared.getLength());
							cv.put("ir", deviceInfrared.getIr());
							cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
							Log.d("insert DeviceInfrared", deviceInfrared.toString());
							
							//存在替换 不存在添加
							Cursor c = db
									.rawQuery(
											"select * from deviceInfrared where deviceInfraredNo=? and gatewayId=? "
													,
											new String[] { String.valueOf(deviceInfraredNo), BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
							// The count is read before the cursor is closed. The insert-or-update
							// choice depends only on this count.
							int count = c.getCount();
							if (c != null) {
								c.close();
								c = null;
							}
							long row = -1;
							// An update rewrites every row with this number under the gateway,
							// including its device index and command, not just the ir data.
							if (count > 0) {
								Log.d(TAG, "红外码库已经存在"+ deviceInfrared+",将进行更新操作");
								// 说明在数据库中已经存在,需要更新
								String where = "deviceInfraredNo=? and gatewayId=?";
								String[] whereValue = { String.valueOf(deviceInfraredNo), BoYunApplication.getInstance().getGateway().getUdpGatewayId() };
								row = db.update("deviceInfrared", cv,
										where, whereValue);

							} else {
								// 说明在数据库中还不存在
								Log.d(TAG, "红外码库不存在"+ deviceInfrared+",将进行添加操作");
								row = db.insert("deviceInfrared", null, cv);
							}
							
							
							
							// insert returns the new row id or -1, and update returns a count of
							// zero or more. So only a failed insert maps to 1, and every
							// non-negative value maps to 0.
							if (row < 0) {
								Log.e(TAG,
										"insDeviceInfrared(),"
												+ "添加DeviceInfrared失败");
								row = 1;
							}

							else {
								Log.i(TAG,
										"insDeviceInfrared(),"
												+ "添加DeviceInfrared成功");
								row = 0;
							}
							db.close();

							return (int) row;
						}
					}

					/**
					 * 修改红外
					 * 
					 * @return 返回int类型，0：修改红外成功；1：修改红外失败
					 */
					public int updDeviceInfrared(int deviceInfraredNo,
							int length, byte[] ir) throws IOException {
						// Changes only length and ir on every row with this remote number under
						// the gateway; the other columns are left as they are.
						synchronized (DBHelder.LOCK) {
							SQLiteDatabase db = helper.getWritableDatabase();
							ContentValues cv = new ContentValues();
							cv.put("length", length);
							cv.put("ir", ir);
							String where = "deviceInfraredNo=? and gatewayId=? ";
							String[] whereValue = { Integer
									.toString(deviceInfraredNo),BoYunApplication.getInstance().getGateway().getUdpGatewayId() };
							int row = db.update("deviceInfrared", cv,
									where, whereValue);
							// A count of 0 means no row matched and is reported as failure (1);
							// any positive count, e.g. 2 rows updated, becomes 0. This differs
							// from insDeviceInfrared, where any non-negative count counts as
							// success.
							if (row <= 0) {
								Log.e(TAG,
										"updDeviceInfrared(),"
												+ "红外码修改失败");
								row = 1;
							}

							else {
								Log.i(TAG,
										"updDeviceInfrared(),"
												+ "红外码修改成功");
								row = 0;
							}
							db.close();

							return row;
						}
					}		

					/**
					 * Deletes every command stored for one device index under the gateway. The
					 * return is void and SQLException is only printed, so the caller cannot tell
					 * whether anything was removed.
					 */
					public void delDeviceInfraredByDeviceNo(
							int deviceIndex) {
						synchronized (DBHelder.LOCK) {
							SQLiteDatabase db = helper.getWritableDatabase();
							try {
								db.execSQL(
										"delete from deviceInfrared where deviceIndex = ? and gatewayId=?",
									new Object[] {deviceIndex,BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
							} catch (SQLException e) {
								e.printStackTrace();
							} finally {
								if (db != null) {
									db.close();
								}
							}
						}
					}
					/**
					 * Deletes only the rows whose command equals order exactly, unlike the prefix
					 * match used in selectAcCloseByDeviceInfoNo.
					 */
					public void delDeviceInfraredByDeviceNoandCoder(
							int deviceIndex,String order) {
						synchronized (DBHelder.LOCK) {
							SQLiteDatabase db = helper.getWritableDatabase();
							try {
								db.execSQL(
										"delete from deviceInfrared where deviceIndex = ? and controlCommand = ? and gatewayId=? ",
									new Object[] {deviceIndex,order,BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
							} catch (SQLException e) {
								e.printStackTrace();
							} finally {
								if (db != null) {
									db.close();
								}
							}
						}
					}
					
}
