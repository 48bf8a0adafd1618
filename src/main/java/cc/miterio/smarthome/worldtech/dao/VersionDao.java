/*
 * Keeps one sync version number per table number (1 to 29) for the current gateway in the SQLite
 * table "version", and clears the data tables those numbers map to through Constat.getTableName.
 * Every method holds DBHelder.LOCK while it opens a handle from the helper, works on it and closes
 * it, so calls from several threads run one at a time. insVersion seeds rows at version 0. The
 * update methods write new versions or reset them to 0, the select methods return versions as
 * Version objects or fill caller maps, and the delete methods remove the current gateway's rows
 * from data tables. Failures are caught and printed, so callers get no exception; updVersion is
 * the one method that reports failure, by returning 0.
 */
package cc.miterio.smarthome.worldtech.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import cc.miterio.smarthome.worldtech.app.BoYunApplication;
import cc.miterio.smarthome.worldtech.bo.Version;
import cc.miterio.smarthome.worldtech.constat.Constat;
import cc.miterio.smarthome.worldtech.db.DBHelder;
import cc.miterio.smarthome.worldtech.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VersionDao {
	
	private static final String TAG="VersionDao";
	/**
	 * Each method gets a fresh database handle from this helper and closes that handle before it
	 * releases the lock.
	 */
	private DBHelder helper;

	public VersionDao(Context context) {
         // Only builds the helper; no database is opened until a method runs.
         helper = new DBHelder(context);
	}
	
	/**初始化插入所有版本记录**/
	public void insVersion () {
		 SQLiteDatabase db = null;
		 synchronized (DBHelder.LOCK) 
		 {
		      try 
		      {
		    	  // All 29 inserts share one transaction, so the whole set goes in together or not
		    	  // at all.
		    	  db = helper.getWritableDatabase();
		    	  db.beginTransaction();
		    	  
		    	  // One ContentValues is reused; each loop pass overwrites all three keys, so
		    	  // every insert carries only the current tableNo.
		    	  ContentValues cv = new ContentValues();
		    	  for(int i = 1;i <= 29;i++)
		    	  {
		    		  cv.put("tableNo", i);
		    		  cv.put("tableVersion",0);
		    		  // Rows are keyed by the UDP gateway id, so each gateway keeps its own 29
		    		  // version rows.
		    		  cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
		    		  db.insert("version", null, cv);
		    		  LogUtil.i(TAG,"insVersion()-tableNo["+i+"],tableVersion[0]");
		    	  }
		    	  db.setTransactionSuccessful();//事务提交
		    	  // The finally block checks inTransaction, so it ends the transaction only when
		    	  // an exception skipped this line and never ends it twice.
		    	  db.endTransaction();//结束事务
		    	  
			  } catch (Exception e) {
			    	 e.printStackTrace();
			} finally {
				if (db != null) {
					if (db.inTransaction()) db.endTransaction();//结束事务
					db.close();
				}
			}
		 }
	}
	
	/**删除某个表的数据**/
	public void delTableAllData (String tableName) 
	{
		synchronized (DBHelder.LOCK) 
		{
			SQLiteDatabase db = null;

			try {
				db = helper.getWritableDatabase();
				// A null name skips the delete. The table name is joined into the SQL text, and
				// only the gateway id is bound as a parameter.
				if(tableName!=null)
				{
					db.execSQL("delete from "+tableName+"  where gatewayId=? ", new Object[] {BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
				}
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
	 * 删除所有表的数据
	 * **/
	public void delAllTable () {
    	 synchronized (DBHelder.LOCK) {
    		 SQLiteDatabase db = null;
    		 // Kept outside the loop so its last value is the one written by the most recent pass.
    		 String tableName="";
    		 try {
    			 db = helper.getWritableDatabase();
    			 db.beginTransaction();
    			 // Loops over table numbers 1 to 29 and skips 14, 16, any number whose name is
    			 // null or empty, and the tables lock_user_member_bind and customname, which keep
    			 // their rows. For example, i=5 deletes this gateway's rows from
    			 // Constat.getTableName(5).
    			 for (int i = 1; i <= 29; i++) {
    				 if(i==14||i==16)continue;
    				 tableName = Constat.getTableName(i);
    				 if(tableName!=null&&tableName.length()>0)
    				 {
    					 if(tableName.equals("lock_user_member_bind")||tableName.equals("customname"))
    					 {
    						 continue;
    					 }
    					 db.execSQL("delete from "+tableName+" where gatewayId=?",new Object[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
    					 LogUtil.d(TAG,"delAllTable()-tableName["+tableName+"]");
    				 } 
				 }
				 db.setTransactionSuccessful();//事务提交
				 db.endTransaction();//结束事务
			 } catch (SQLException e) {
				 e.printStackTrace();
			 }finally {
				 // Rolls back when an SQLException left the transaction open before the commit
				 // lines ran.
				 if(db != null) { if(db.inTransaction()) db.endTransaction(); db.close(); }
			 }
		 }
	}
	
	/**
	 * 删除表数据
	 * */
	public void delTables (int[] tableNos) {
		 synchronized (DBHelder.LOCK) {
			 SQLiteDatabase db = null;
			 String tableName="";
			 try {
				 db = helper.getWritableDatabase();
				 db.beginTransaction();
				 for (int tableNo : tableNos) {
					 // Numbers 17, 19 and 20 are the three that selMaxTimes reads by latest time;
					 // those tables and 14 and 16 keep their rows here.
					 if(tableNo==14||tableNo==16)continue;
					 if(tableNo==17||tableNo==19||tableNo==20)continue;
					 // The name is used as returned, without the empty-name and per-name
					 // exclusions that delAllTable applies.
					 tableName = Constat.getTableName(tableNo);
					 db.execSQL("delete from "+tableName+" where gatewayId=? ",new Object[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
				}
				db.setTransactionSuccessful();//事务提交
			    db.endTransaction();//结束事务
			 } catch (SQLException e) {
				 e.printStackTrace();
			 } finally {
				 if (db != null) {
					 if (db.inTransaction()) db.endTransaction();//结束事务
					 db.close();
				 }
			 }
		 }
	}
	
	
	/**
	 * 删除空版本号的表数据
	 * **/
	public void delEmptyTable (Map<Integer, Integer> nullTable_map ) {
		synchronized (DBHelder.LOCK) 
		{
			// The whole map is logged before the null check, so a null map is logged as "null" and
			// then ignored.
			LogUtil.d(TAG, "delEmptyTable()-nullTable_map="+nullTable_map);
			if(nullTable_map!=null)
			{
				SQLiteDatabase db = null;
				String tableName="";
				try {
					db = helper.getWritableDatabase();
					db.beginTransaction();
					for (Map.Entry<Integer, Integer> entry : nullTable_map.entrySet()) 
					{
						// Table numbers come from the map's values, and the keys are ignored. For
						// example, {0=5, 1=7} resets and clears tables 5 and 7.
						int tableNo=entry.getValue();
						if(tableNo!=14&&tableNo!=16)
						{
							// The version row is reset to 0 and the data table is emptied in the
							// same transaction, so either both changes apply or neither does.
							String sql="update version set tableVersion = 0 where tableNo = "+tableNo+" and gatewayId=?";
							db.execSQL(sql,new Object[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
							tableName = Constat.getTableName(tableNo);
							// lock_user_member_bind and customname keep their data, although their
							// version row above is still reset to 0.
							if(tableName!=null&&!"".equals(tableName)&&!tableName.equals("lock_user_member_bind")&&!tableName.equals("customname"))
							{
								db.execSQL("delete from "+tableName+" where gatewayId=?",new Object[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
							}
							LogUtil.i(TAG, "delEmptyTable()-tableName["+tableName+"]");
						}
					}
					db.setTransactionSuccessful();//事务提交
				} catch (SQLException e) {
					e.printStackTrace();
				}finally {
					if(db != null)
					{
						// Without setTransactionSuccessful, which is skipped when an SQLException
						// stops the loop, endTransaction rolls back every reset and delete of this
						// call.
						db.endTransaction();//结束事务
						db.close();
					}
				} 
			}
		 }
	}
	
	/**
	 * 初始化所有表版本号
	 * **/
	public void initTablesVersion () {
		synchronized (DBHelder.LOCK) 
		{
			SQLiteDatabase db = null;
			try {
				db = helper.getWritableDatabase();
				
				// One statement resets every version row of this gateway to 0, so no explicit
				// transaction is used.
				String sql="update version set tableVersion = 0 where gatewayId=?";
				db.execSQL(sql,new Object[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
			
				LogUtil.d(TAG, "updVersion()-将所有表的版本号都初始化??");
				
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}
	/**
	 * 更新表版本号
	 * **/
	public long updVersion (int tableNo, int versionFlag) {
		synchronized (DBHelder.LOCK) 
		{
			SQLiteDatabase db = null;
			// Starts at 1 and drops to 0 only when the update throws. It does not count matched
			// rows, so a tableNo with no row still returns 1.
			long row = 1;
			try {
				db = helper.getWritableDatabase();
				// versionFlag is written as given, with no range check.
				String sql="update version set tableVersion = "+versionFlag+" where tableNo = "+tableNo+" and gatewayId=?";
				db.execSQL(sql,new Object[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
			} catch (Exception e) {
				e.printStackTrace();
				row = 0;
			}finally {
				if (db != null) {
					db.close();
				}
			}
			return row;
		}
	}
	
	/**
	 * 更新表版本号
	 * **/
	public void updVersions (HashMap<Integer, HashMap<Integer, Integer>> tables_map) {
		// A null or empty map returns at once, without taking the lock or opening the database.
		if(tables_map!=null&&tables_map.size()>0){
			synchronized (DBHelder.LOCK) 
			{
				SQLiteDatabase db = null;
				try {
					db = helper.getWritableDatabase();
					db.beginTransaction();
					Iterator<Integer> iterator =tables_map.keySet().iterator();
					while(iterator.hasNext()){
						int tableNo = iterator.next();
						HashMap<Integer, Integer> packets_map = tables_map.get(tableNo);
						// Reads the version from key 0 of each inner map, the shape that
						// selVersions builds. For example, {3={0=12}} sets table 3 to version 12.
						// A missing inner map or key 0 makes this line throw, and the transaction
						// then rolls back every update of this call.
						int ver = packets_map.get(0);
						//设置新版本号
						String sql="update version set tableVersion = "+ver+" where tableNo = "+tableNo+" and gatewayId=?";
						db.execSQL(sql,new Object[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
					}
					db.setTransactionSuccessful();//事务提交
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(db != null) {
						db.endTransaction();//结束事务
						db.close();
					}
				}
			}
		}
	}
	/**
	 * 更新表版本号
	 * **/
	public void updVersions (List<String> tableNos,Map<Integer, Integer> newVersionMap) {
		if(tableNos!=null&&tableNos.size()>0){
			synchronized (DBHelder.LOCK) 
			{
				SQLiteDatabase db = null;
				try {
					db = helper.getWritableDatabase();
					db.beginTransaction();
					for(int k=0;k<tableNos.size();k++)
					{
						// Table numbers arrive as strings and are parsed here. A non-numeric entry
						// throws NumberFormatException, which is caught below.
						int tableNo=Integer.parseInt(tableNos.get(k));
						// Table numbers that have no entry in newVersionMap are left unchanged.
						if(newVersionMap.get(tableNo)!=null)
						{
							int version=newVersionMap.get(tableNo);
							//设置新版本号
							String sql="update version set tableVersion = "+version+" where tableNo = "+tableNo+" and gatewayId=?";
							db.execSQL(sql,new Object[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(db != null) {
						// Because success is marked in finally, the updates made before an
						// exception are still committed.
						db.setTransactionSuccessful();//事务提交
						db.endTransaction();//结束事务
						db.close();
					}
				}
			}
		}
	}
	
	public void initVersions(int[] tableNos){
		// An empty array does nothing and opens no database.
		if(tableNos.length>0){
			synchronized (DBHelder.LOCK) 
			{
				SQLiteDatabase db = null;
				try {
					db = helper.getWritableDatabase();
					db.beginTransaction();
					for(int k=0;k<tableNos.length;k++)
					{
						int tableNo=tableNos[k];
						// Unlike the select methods, this does not skip 14 and 16; any number
						// given is reset to 0.
						String sql="update version set tableVersion = 0 where tableNo = "+tableNo+" and gatewayId=?";
						db.execSQL(sql,new Object[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
					}
					db.setTransactionSuccessful();//事务提交
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(db != null) {
						db.endTransaction();//结束事务
						db.close();
					}
				}
			}
		}
	}
	
	
	/**
	 * 查询所有表版本号
	 * **/
	public List<Version> selAllTable() {
		 synchronized (DBHelder.LOCK) {
			 SQLiteDatabase db = null;
			 List<Version> list = new ArrayList<Version>();
			
			 Cursor c = null;
			 try {
				 db = helper.getReadableDatabase();
				 // Returns one Version per row of this gateway, in the order the query yields
				 // them. After a failure it returns the rows read so far, possibly none.
				 c = db.rawQuery("select * from version where gatewayId=? ",new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
				 while (c.moveToNext()) {
					 Version version = new Version();
					 version.setTableNo(c.getInt(c.getColumnIndex("tableNo")));
					 version.setTableVersion(c.getInt(c.getColumnIndex("tableVersion")));
					 list.add(version);
				}
			 } catch (Exception e) {
				 e.printStackTrace();
			 }finally {
				 if (c != null) {
					 c.close();
				 }
				 if (db != null) {
					 db.close();
				 }
			 }
			 
			 return list;
		 }
	}
	
	/**
	 * 查询所有表版本号
	 * **/
	public HashMap<Integer, Integer> selAllTableVersions() {
		 synchronized (DBHelder.LOCK) {
			 SQLiteDatabase db = null;
			 HashMap<Integer, Integer> versions = new HashMap<Integer, Integer>();
			
			 Cursor c = null;
			 try {
				 db = helper.getReadableDatabase();
				 c = db.rawQuery("select * from version where gatewayId=? ",new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
				 while (c.moveToNext()) {
					 int tableNo = c.getInt(c.getColumnIndex("tableNo"));
					 int tableVersion = c.getInt(c.getColumnIndex("tableVersion"));
					 // If two rows share a tableNo, the later row overwrites the earlier one in
					 // the map.
					 versions.put(tableNo, tableVersion);
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }finally {
				 if (c != null) {
					 c.close();
				 }
				 if (db != null) {
					 db.close();
				 }
			 }
			 
			 return versions;
		 }
	}
	
	
	/**
	 * 根据tableNo查询
	 * **/
	public Version selVersionByTableNo(int tableNo) {
		synchronized (DBHelder.LOCK) 
		{
			// When no row matches or the query fails, the caller gets this new Version without any
			// field set by this method.
			Version version = new Version();
		    SQLiteDatabase db = null;
		    Cursor c = null;
		    try {
		    	db = helper.getReadableDatabase();
		    	c = db.rawQuery("select * from version where tableNo=? and gatewayId=?",new String[]{tableNo+"",BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
		    	// Only the first matching row is read.
		    	if(c.moveToFirst()){
		    		version.setTableNo(c.getInt(c.getColumnIndex("tableNo")));
		    		version.setTableVersion(c.getInt(c.getColumnIndex("tableVersion")));
		    	}
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
		    return version;
		}
	}
	
	/**
	 * Fills the caller's map with tableNo -> {0 -> version}, the shape that the HashMap form of
	 * updVersions reads back.
	 */
	public void selVersions(HashMap<Integer, HashMap<Integer, Integer>> tables_map,int[] tableNos) {
		synchronized (DBHelder.LOCK) {
		    SQLiteDatabase db = null;
		    Cursor c = null;
		    try {
		    	db = helper.getReadableDatabase();
		    	// The transaction is needed because this read can also insert rows for missing
		    	// table numbers.
		    	db.beginTransaction();
				int len = tableNos.length;
				for (int i = 0; i < len; i++) {
					int tableNo = tableNos[i];
					// Numbers 14 and 16 get version 0 with no lookup and no insert.
					if(tableNo!=14&&tableNo!=16)
					{
						// The previous cursor is closed before each new query, so at most one
						// cursor is open at a time.
						if (c != null) c.close();
						c = db.rawQuery("select * from version where tableNo=? and gatewayId=? ",new String[]{tableNo+"",BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
				    	if(c.moveToFirst()){
							HashMap<Integer, Integer> packets_map = new HashMap<Integer, Integer>();
							int tableVersion = c.getInt(c.getColumnIndex("tableVersion"));
					    	packets_map.put(0, tableVersion);
					    	tables_map.put(tableNo, packets_map);
				    	}else{
				    		LogUtil.e(TAG, "selVersions()-查询不到tableNo["+tableNo+"]版本记录");
				    		HashMap<Integer, Integer> packets_map = new HashMap<Integer, Integer>();
				    		packets_map.put(0, 0);
				    		tables_map.put(tableNo, packets_map);
				    		ContentValues cv = new ContentValues();
				    		cv.put("tableNo", tableNo);
				    		cv.put("tableVersion",0);
				    		cv.put("gatewayId", BoYunApplication.getInstance().getGateway().getUdpGatewayId());
				    		db.insert("version", null, cv);
				    	}
			        }else{
			        	HashMap<Integer, Integer> packets_map = new HashMap<Integer, Integer>();
			        	packets_map.put(0, 0);
			    		tables_map.put(tableNo, packets_map);
			        }
		      }
				db.setTransactionSuccessful();//事务提交
			   	db.endTransaction();//结束事务
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					if (db.inTransaction()) db.endTransaction();//结束事务
					db.close();
				}
			}
		}
	}

	/**
	 * Only 17, 19 and 20 produce entries: each gets the latest time from its table for this
	 * gateway, stored as a decimal string. Other numbers are left out of the map.
	 */
	public void selMaxTimes(Map<Integer, String> timeVersion_map,int[] tableNos) {
		synchronized (DBHelder.LOCK) {
		    SQLiteDatabase db = null;
		    Cursor c = null;
		    try {
		    	db = helper.getReadableDatabase();
		    	db.beginTransaction();
				int len = tableNos.length;
				for (int i = 0; i < len; i++) {
					// Reset for each table so that one table's time never carries over to the next
					// table.
					long maxTime = 0;
					int tableNo = tableNos[i];
					if (tableNo==17) {
						if (c != null) {c.close();}
						c = db.rawQuery("select MAX(time) as time from alarm where gatewayId=? ",new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
						// MAX returns a single row, so the loop reads once. For example, times 100
						// and 250 store "250".
						while (c.moveToNext()) {
							maxTime = c.getLong(c.getColumnIndex("time"));
						}
				        timeVersion_map.put(tableNo, maxTime+"");
					}
					if(tableNo==19){
						if (c != null) {c.close();}
						c = db.rawQuery("select MAX(time) as time from booldPressure where gatewayId=? ",new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
						while(c.moveToNext()){
							maxTime=c.getLong(c.getColumnIndex("time"));
						}
						timeVersion_map.put(tableNo, maxTime+"");
					}
					
					//智能称重
					if(tableNo==20){
						if (c != null) {c.close();}
						c=db.rawQuery("select MAX(time) as time from weightRecord where  gatewayId=?  ", new String[]{BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
						while(c.moveToNext()){
							maxTime=c.getLong(c.getColumnIndex("time"));
						}
						
						timeVersion_map.put(tableNo, maxTime+"");
					}
		        }
				db.setTransactionSuccessful();//事务提交
			   	db.endTransaction();//结束事务
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {c.close();}
				if (db != null) {db.close();}
			}
		}
	}
	
	
	/** 恢复出厂设置 **/
    public void retFactory() {
    	 synchronized (DBHelder.LOCK) {
    		 SQLiteDatabase db = null;
    		 try {
    			 db = helper.getWritableDatabase();
    			 db.beginTransaction();
    			 db.setTransactionSuccessful();//事务提交 
    			 db.endTransaction();//结束事务
    		 } catch (SQLException e) {
    			 e.printStackTrace();
    		 }finally {
    			 if(db != null) {
    				 db.close();
    			 }
    		 }
    	 }
    }
    
    /**
     * Like selVersions, but it fills a flat map of tableNo -> version and inserts nothing. Missing
     * rows and the numbers 14 and 16 are reported as 0.
     */
    public void selOldVersions(HashMap<Integer, Integer> tables_map,int[] tableNos) {
		synchronized (DBHelder.LOCK) {
		    SQLiteDatabase db = null;
		    Cursor c = null;
		    try {
		    	db = helper.getReadableDatabase();
		    	db.beginTransaction();
				int len = tableNos.length;
				for (int i = 0; i < len; i++) {
					int tableNo = tableNos[i];
					if(tableNo!=14&&tableNo!=16)
					{
						// Closes the previous cursor before the next query, as selVersions does.
						if (c != null) c.close();
						c = db.rawQuery("select * from version where tableNo=? and gatewayId=? ",new String[]{tableNo+"",BoYunApplication.getInstance().getGateway().getUdpGatewayId()});
				    	if(c.moveToFirst()){
							int tableVersion = c.getInt(c.getColumnIndex("tableVersion"));
					    	tables_map.put(tableNo, tableVersion);
				    	}else{
				    		LogUtil.e(TAG, "selVersions()-查询不到tableNo["+tableNo+"]版本记录");
				    		tables_map.put(tableNo, 0);
				    	}
			        }else{
			        	tables_map.put(tableNo, 0);
			        }
		      }
				db.setTransactionSuccessful();//事务提交
			   	db.endTransaction();//结束事务
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
				if (db != null) {
					db.close();
				}
			}
		}
	}
}
