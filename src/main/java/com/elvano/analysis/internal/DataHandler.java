/*
 * Stores analytics records (InternalInfo) in a local SQLite database through DbUtils and exposes
 * one shared instance. init must run first: it opens the database and starts a background
 * HandlerThread. The database name depends on the foreign flag, and the database sits on external
 * storage when Tools allows it. save and delete post messages to that thread, so those writes run
 * off the caller's thread in posting order. saveInfo, hasData and queryDatas use the database
 * directly on the calling thread. Until init succeeds, each method logs or returns false or null
 * instead of touching the database.
 */
package com.elvano.analysis.internal;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.elvano.analysis.AnalysisLog;
import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;

import java.util.List;

/**
 * 数据处理类
 */
public class DataHandler {

	final String TAG = "DataHandler";
	/**
	 * Upper bound on the number of rows returned by one queryDatas call.
	 */
	private final int COUNT = 100;
	/**
	 * Message.what codes understood by the background handler; any other code is passed on without
	 * a database call.
	 */
	private final int MESSAGE_SAVE = 0, MESSAGE_DELETE = 1;
	private String dbName = "analysis_log";
	DbUtils mDbUtils;
	private Handler mSaveHandler;

	DataHandler() {}

	/**
	 * Holder idiom: the single instance is created when InstanceImpl is first loaded, which
	 * happens on the first getInstance call.
	 */
	public static DataHandler getInstance() {
		return InstanceImpl.mInstance;
	}

	private static class InstanceImpl {
		private static final DataHandler mInstance = new DataHandler();
	}

	/**
	 * 保存数据
	 */
	final void saveInfo(InternalInfo info) {
		AnalysisLog.d(TAG, "saveInfo");
		// The time is stamped at call time, and the write then runs synchronously on the caller's
		// thread rather than on the handler thread.
		info.setCreateTime(System.currentTimeMillis());
		try {
			if (mDbUtils == null) {
				AnalysisLog.w(TAG, "db handler is null, report failed! may be database error!");
				return;
			}
			mDbUtils.saveOrUpdate(info);
		} catch (DbException e) {
			AnalysisLog.w(TAG, "DbException, report failed!");
			e.printStackTrace();
		}
	}

	/**
	 * 数据库删除数据
	 */
	public void delete(List<InternalInfo> infos) {
		AnalysisLog.i(TAG, "delete");
		if (mSaveHandler != null) {
			// The list is passed by reference and only read later on the handler thread, so the
			// caller must not change it after this call.
			Message.obtain(mSaveHandler, MESSAGE_DELETE, infos).sendToTarget();
		} else {
			AnalysisLog.w(TAG, "data handler is null, delete failed! please check whether has been init?");
		}
	}

	/**
	 * 数据库是否有数据
	 */
	public boolean hasData() {
		if (mDbUtils == null) {
			return false;
		}
		try {
			return mDbUtils.count(InternalInfo.class) > 0;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 初始化
	 */
	public boolean init(Context context, boolean isForeign) {
		AnalysisLog.i(TAG, "DataHandler init");
		if (context == null) {
			AnalysisLog.w(TAG, "context is null, db handler init failed");
			return false;
		}
		// If either piece is missing, the whole setup runs again. Once both exist, later calls
		// return true without reopening anything, so a second call with a different isForeign
		// keeps the first database name.
		if (mDbUtils == null || mSaveHandler == null) {
			dbName = isForeign?"analysis_log_oversea":"analysis_log";
			// 指定数据库保存的位置
			try {
				if (Tools.canCacheDBInSDCard(context)) {
					mDbUtils = DbUtils.create(context, Environment.getExternalStorageDirectory().getAbsolutePath() + "/analysisSDK", dbName, 2, null);
				} else {
					mDbUtils = DbUtils.create(context, dbName, 2,null);
				}
				AnalysisLog.i(TAG, "DBDir is " + mDbUtils.getDaoConfig().getDbDir());
			} catch (Throwable e) {
				// On failure mSaveHandler stays null, so save and delete keep refusing until a
				// later init succeeds.
				return false;
			}

			HandlerThread thread = new HandlerThread("DataHandler");
			thread.start();
			mSaveHandler = new Handler(thread.getLooper()) {
				@SuppressWarnings("unchecked")
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case MESSAGE_SAVE:
							try {
								mDbUtils.save(msg.obj);
							} catch (DbException e) {
								e.printStackTrace();
							}
							break;
						case MESSAGE_DELETE:
							try {
								// A DbException on one row ends the loop, so the rows after it in
								// the list are not deleted.
								for (InternalInfo info : (List<InternalInfo>) msg.obj) {
									mDbUtils.delete(info);
								}
							} catch (DbException e) {
								e.printStackTrace();
							}
							break;
					}
					super.handleMessage(msg);
				}
			};
			AnalysisLog.i(TAG, "DataHandler init finish");
			return true;
		}
		AnalysisLog.v(TAG, "repeat the init");
		return true;
	}

	/**
	 * 数据库查询
	 */
	public List<InternalInfo> queryDatas() {
		try {
			// Returns null both before init and on a query error, so callers must treat null as
			// nothing read.
			return mDbUtils != null ? mDbUtils.findAll(Selector.from(InternalInfo.class).orderBy("id",true).limit(COUNT)) : null;
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 数据库保存数据
	 */
	public void save(InternalInfo info) {
		AnalysisLog.i(TAG, "save");
		// The time is set before posting, so it records when save was called, not when the
		// background write ran.
		info.setCreateTime(System.currentTimeMillis());
		if (mSaveHandler != null) {
			Message.obtain(mSaveHandler, MESSAGE_SAVE, info).sendToTarget();
		} else {
			AnalysisLog.w(TAG, "data handler is null, save failed! please check whether has been init?");
		}
	}
}
