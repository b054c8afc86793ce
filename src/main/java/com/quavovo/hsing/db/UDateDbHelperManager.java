/*
 * Opens and closes two SQLite databases through SQLiteOpenHelper subclasses: a shared one named
 * "udate.db" and one per logged-in user named after the uid, both at DATABASE_VERSION. The
 * singleton opens each one lazily on the first get call; the user database takes its uid from
 * HSingApplication and stays null while that uid is 0. closeAll and closeUserDatabases first reset
 * the singletons of helper classes that hold database handles and then close the databases, and
 * closeAll finally drops this singleton. Each onCreate builds the base tables and then runs
 * onUpgrade from a fixed older version, so new installs and upgrades share one path, with
 * hasColumn keeping the ALTER steps repeatable.
 */
package com.quavovo.hsing.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.LogUtil;

public class UDateDbHelperManager {

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing files, so each increase
	 * needs a matching oldVersion branch in both helpers.
	 */
	private static final int DATABASE_VERSION = 7;
	private static final String TAG = "RcDbHelperManager";
	public static UDateDbHelperManager instance;
	private Context context = null;
	/**
	 * Both open helpers are built with this DbContext instead of the plain context.
	 */
	private DbContext dbContext = null;
	// 公共数据模块
	private SQLiteDatabase publicDatabase = null;
	// 用户数据模块
	private SQLiteDatabase loginedDatabase = null;

	private PublicDbHelper publicDbHelper = null;

	private LoginedUserDbHelper loginedDbHelper = null;

	/**
	 * The context passed on the first call is kept until release.
	 */
	public static UDateDbHelperManager getInstance(Context context) {
		if (instance == null) {
			synchronized (UDateDbHelperManager.class) {
				if (instance == null) {
					instance = new UDateDbHelperManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Clears only the static reference and closes nothing; closeAll calls it after both databases
	 * are closed.
	 */
	public void release() {
		instance = null;
	}

	private UDateDbHelperManager(Context context) {
		this.context = context;
		dbContext = new DbContext(context);
	}

	/**
	 * 初始化公共模块数据库
	 */
	private void initPublicDatabase() {

		getPublicDatabase();
	}

	/**
	 * 打开公共模块数据库
	 */
	private void openPublicDatabase() {
		String DATABASE_NAME = "udate.db";
		LogUtil.info(TAG, "DATABASE_NAME=" + DATABASE_NAME + ",DATABASE_VERSION=" + DATABASE_VERSION);

		// getWritableDatabase creates or upgrades the file, so this is the point where onCreate or
		// onUpgrade runs.
		publicDbHelper = new PublicDbHelper(dbContext, DATABASE_NAME, null, DATABASE_VERSION);
		publicDatabase = publicDbHelper.getWritableDatabase();
	}

	/**
	 * 打开登录用户数据库
	 * 
	 * @param uId
	 *            当前登录的id
	 */
	private void openLoginedDatabase(int uId) {
		LogUtil.info(TAG, "open logined db, uid " + uId);
		// With uid 0 no file is opened, getLoginedDatabase returns null, and the null guards in
		// SessionDbHelper return early.
		if (uId == 0) {
			LogUtil.error(TAG, "uid is 0, can not open logined database.");
			return;
		}

		// Each user gets a separate file, for example uid 12345 opens "12345.db"; a new file opens
		// only while loginedDatabase is null, so closeLoginedDatabase must run before another
		// uid's database can be used.
		String DATABASE_NAME = uId + ".db";
		LogUtil.info(TAG, "DATABASE_NAME=" + DATABASE_NAME + ",DATABASE_VERSION=" + DATABASE_VERSION);

		if (loginedDatabase == null) {
			loginedDbHelper = new LoginedUserDbHelper(dbContext, DATABASE_NAME, null, DATABASE_VERSION);
			loginedDatabase = loginedDbHelper.getWritableDatabase();
		}
	}

	/**
	 * 如果需要，初始化公共模块数据库
	 */
	public void ensurePublicDatabase() {
		if (publicDatabase == null || !publicDatabase.isOpen()) {
			initPublicDatabase();
		}
	}

	/**
	 * 关闭所有模块数据库和管理帮助类
	 */
	public void closeAll() {

		// The public helpers and database close first, then the user ones.
		closePublicDatabases();
		closeUserDatabases();

		// 关闭完所有已经打开的数据库之后清掉管理类
		release();
	}

	/**
	 * 关闭公共模块的所有数据库
	 */
	private void closePublicDatabases() {

		// 关闭公共模块的数据库操作辅助类实例
		closeAccountHelpers();

		// 关闭公共模块的数据库
		closePublicDatabase();
	}

	/**
	 * 关闭和登录用户相关的所有模块数据库
	 */
	public void closeUserDatabases() {

		// 清空登录用户的数据库辅助类，再关闭登录用户数据库
		closeUserDataHelpers();
		// The helpers are reset before the close, so their next getInstance fetches a fresh handle
		// instead of keeping the closed one.
		closeLoginedDatabase();
	}

	/**
	 * 关闭公共数据库
	 */
	private void closePublicDatabase() {
		if (publicDatabase != null) {
			try {
				publicDatabase.close();
				// Setting this to null lets getPublicDatabase open the file again on a later call.
				publicDatabase = null;
				publicDbHelper.close();
			} catch (Exception ex) {
				LogUtil.error(TAG, "Exception when closing db");
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 关闭登录用户数据库
	 */
	public void closeLoginedDatabase() {
		if (loginedDatabase != null) {
			LogUtil.debug(TAG, "close logined db.");
			try {
				loginedDatabase.close();
				// Setting this to null lets getLoginedDatabase open a file again, possibly for a
				// different uid.
				loginedDatabase = null;
				loginedDbHelper.close();
			} catch (Exception ex) {
				LogUtil.error(TAG, "Exception when closing MY db");
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 清空账号相关的数据库辅助类对象
	 */
	private void closeAccountHelpers() {

		AccountDbHelper.getInstance(context).resetInstance();
		NewUserInfoDBHelper.getInstance(context).clearInstance();
	}

	/**
	 * 清空账户的数据库辅助类对象
	 */
	private void closeUserDataHelpers() {

		// If no SessionDbHelper exists yet, this call first builds one, and that constructor
		// requests the logged-in database before release drops it.
		SessionDbHelper.getInstance(context).release();
		IMMessageDbHelper.getInstance(context).resetInstance();
		UserTransactionDBHelper.getInstance(context).resetInstance();
		RecentKRoomDbHelper.getInstance().clearInstance();
		CallDbHelper.instance = null;
		InteractiveNotificationDbHelper.instance = null;
	}

	/**
	 * 获取公共BD模块数据库
	 */
	public SQLiteDatabase getPublicDatabase() {

		if (publicDatabase == null) {
			// Locks on the singleton and checks again inside the lock, so concurrent callers open
			// the file only once.
			synchronized (instance) {
				if (publicDatabase == null) {
					openPublicDatabase();
				}
			}
		}
		return publicDatabase;
	}

	/**
	 * 获取用户BD模块数据库
	 */
	public SQLiteDatabase getLoginedDatabase() {
		if (loginedDatabase == null) {
			synchronized (instance) {
				if (loginedDatabase == null) {
					// The uid is read when the file is opened, not when the manager is created.
					openLoginedDatabase(HSingApplication.getInstance().getUid());
				}
			}
		}
		return loginedDatabase;
	}

	/**
	 * 判断是否已有该字段
	 */
	public boolean hasColumn(SQLiteDatabase db, String table, String column) {

		boolean hasColumn = false;
		Cursor cursor = null;
		try {
			String query = "PRAGMA table_info(" + table + ")";
			cursor = db.rawQuery(query, null);
			if (cursor == null) {
				return hasColumn;
			}
			while (cursor.moveToNext()) {
				// (1 column_name | 2 column_type | 3 not_null | 4 default_value | 5 primary_key)
				if (column.equals(cursor.getString(cursor.getColumnIndex("name")))) {
					hasColumn = true;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return hasColumn;
	}

	/**
	 * 公共数据库
	 */
	private class PublicDbHelper extends SQLiteOpenHelper {

		public PublicDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			// 账户表语句
			db.execSQL("CREATE TABLE IF NOT EXISTS account(_id INTEGER " + "PRIMARY KEY AUTOINCREMENT,"
					+ "uid INTEGER," + "login_type INTEGER," + "country_code INTEGER," + "number VARCHAR(100),"
					+ "password VARCHAR(500)," + "login_timestamp VARCHAR(100))");

			db.execSQL("CREATE TABLE IF NOT EXISTS user_info(_id INTEGER " + "PRIMARY KEY AUTOINCREMENT,"
					+ "uid VARCHAR(20)," + "height VARCHAR(20)," + "career VARCHAR(20)," + "emotion VARCHAR(20),"
					+ "school VARCHAR(20)," + "edu VARCHAR(20)," + "mobile VARCHAR(100)," + "sex VARCHAR(20),"
					+ "age VARCHAR(20)," + "credit VARCHAR(20)," + "nick VARCHAR(100)," + "body VARCHAR(20),"
					+ "sign VARCHAR(300)," + "avatar VARCHAR(300)," + "avatar_medium VARCHAR(300),"
					+ "avatar_small VARCHAR(300)," + "birthday VARCHAR(100)," + "country VARCHAR(20),"
					+ "identity VARCHAR(20)," + "zone VARCHAR(20)," + "fansNum VARCHAR(20)," + "focusnum VARCHAR(20),"
					+ "subcribe VARCHAR(20)," + "friend VARCHAR(20)," + "perfect VARCHAR(20),"
					+ "distance VARCHAR(20)," + "listen VARCHAR(20)," + "song VARCHAR(300),"
					+ "photos INTEGER(20),lock INTEGER(1),"
					+ "modify VARCHAR(100))");

			// Starting from version 5 runs both upgrade branches, so a new file also gets
			// user_album, the symbol and tag columns, ktv_music, bgm_Local and the album columns.
			onUpgrade(db, 5, DATABASE_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			LogUtil.info(TAG, "public onUpgrade  old " + oldVersion + " , new " + newVersion);
			// Each ALTER is guarded by hasColumn, so running this branch again does not fail on a
			// duplicate column.
			if (oldVersion <= 5) {
				db.execSQL("CREATE TABLE IF NOT EXISTS user_album(_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,uid INTEGER,path VARCHAR,delete_at VARCHAR,create_at VARCHAR,modify VARCHAR(100))");
				
				if (!hasColumn(db, "user_info", "symbol")) {
					db.execSQL("ALTER TABLE user_info ADD COLUMN symbol INTEGER");
				}
				
				if (!hasColumn(db, "user_info", "tag")) {
					db.execSQL("ALTER TABLE user_info ADD COLUMN tag VARCHAR");
				}
			}
			if (oldVersion < 7) {
				db.execSQL("CREATE TABLE IF NOT EXISTS ktv_music(_id INTEGER PRIMARY KEY AUTOINCREMENT,music_id INTEGER UNIQUE,"
						+ "path_mp3 TEXT,path_lyric TEXT,title TEXT,artist TEXT,duration INTEGER)");
				db.execSQL("CREATE TABLE IF NOT EXISTS bgm_Local(_id INTEGER PRIMARY KEY,path TEXT,title TEXT,artist TEXT,"
						+ "duration INTEGER,date_modified INTEGER)");
				// DEFAULT 0 makes existing album rows read 0 in the new columns.
				String[] albumColumns = {"blurry", "be_viewend", "be_viewend_count"};
				for (String column : albumColumns) {
					if (!hasColumn(db, "user_album", column)) {
						db.execSQL("ALTER TABLE user_album ADD COLUMN " + column + " INTEGER DEFAULT 0");
					}
				}
			}
		}
		
		/**
		 * Overriding with an empty body replaces SQLiteOpenHelper's default, which throws on a
		 * downgrade, so an older build opens a newer file without changes.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
	}

	/**
	 * 登录用户数据库
	 */
	private class LoginedUserDbHelper extends SQLiteOpenHelper {

		public LoginedUserDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

			super(context, name, factory, version);
		}

		/**
		 * The session table starts with its base columns only; the unread, cupid, courting and
		 * ring columns that SessionDbHelper reads are added by the onUpgrade call at the end.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			// 创建会话表
			db
					.execSQL("CREATE TABLE  IF NOT EXISTS session ("
							+ " _id INTEGER PRIMARY KEY AUTOINCREMENT "
							+ ",type INTEGER, nick TEXT, avatar TEXT, distance TEXT, relation INTEGER, uid INTEGER, move_msg INTEGER, hi INTEGER, timestamp TEXT, body TEXT)");
			
			// 创建recent_kroom表
			db.execSQL("CREATE TABLE  IF NOT EXISTS recent_kroom ("
							+ " _id INTEGER PRIMARY KEY AUTOINCREMENT "
							+ ",rid INTEGER, type INTEGER, owner INTEGER, users INTEGER, total INTEGER, passwd TEXT, pic_url TEXT, bulletin TEXT, rname TEXT, intro TEXT, room_type TEXT, needPasswd TEXT, timestamp TEXT)");

			// 升级数据库
			onUpgrade(db, 1, DATABASE_VERSION);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

			LogUtil.info(TAG, "logined onUpgrade  old " + oldVersion + " , new " + newVersion);
			// Creates the message table and adds harass if it is missing; both steps are no-ops
			// when they have already run.
			if (oldVersion < 6) {
				db.execSQL("CREATE TABLE IF NOT EXISTS message("
						+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ "speak_id INTEGER, msg_id TEXT, is_sound INTEGER, read INTEGER)");
				
				if (!hasColumn(db, "message", "harass")) {
					db.execSQL("ALTER TABLE message ADD COLUMN harass INTEGER");
				}
			}

			// On a new file, onCreate has already made recent_kroom with needPasswd, so the CREATE
			// and the ALTER here both leave it unchanged.
			if (oldVersion <= 4) {
				db.execSQL("CREATE TABLE  IF NOT EXISTS recent_kroom ("
								+ " _id INTEGER PRIMARY KEY AUTOINCREMENT "
								+ ",rid INTEGER, type INTEGER, owner INTEGER, users INTEGER, total INTEGER, passwd TEXT, pic_url TEXT, bulletin TEXT, rname TEXT, intro TEXT, room_type TEXT, needPasswd TEXT, timestamp TEXT)");

					// 添加“needPasswd”字段
					if (!hasColumn(db, "recent_kroom", "needPasswd")) {
						db.execSQL("ALTER TABLE recent_kroom ADD COLUMN needPasswd TEXT");
					}
			}

			if (oldVersion < 7) {
				db.execSQL("CREATE TABLE IF NOT EXISTS notice(_id INTEGER PRIMARY KEY AUTOINCREMENT,msg_id TEXT,from_uid INTEGER,"
						+ "to_uid INTEGER,read INTEGER,time INTEGER,type INTEGER,comment_id INTEGER,sc_usid INTEGER,to_sc_id INTEGER,"
						+ "heartbeat_type INTEGER,comment_type INTEGER,avatar TEXT,nike TEXT,content_first TEXT,content_second TEXT,"
						+ "gid INTEGER,num INTEGER,charm INTEGER,gift_name TEXT,window_type INTEGER,window_content TEXT,is_follow INTEGER)");
				db.execSQL("CREATE TABLE IF NOT EXISTS call_session(_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,avatar TEXT,"
						+ "nick TEXT,call_type INTEGER,call_status INTEGER,duration INTEGER,call_direction INTEGER,date_call INTEGER,"
						+ "startCallDate INTEGER,endCallDate INTEGER,read_status INTEGER DEFAULT 0)");
				// The integer columns default to 0, so session rows that existed before the
				// upgrade read 0, while ring_url has no default and reads null.
				String[] sessionColumns = {"unread_count", "cupid", "accost", "super_like", "courting", "ring_id"};
				for (String column : sessionColumns) {
					if (!hasColumn(db, "session", column)) {
						db.execSQL("ALTER TABLE session ADD COLUMN " + column + " INTEGER DEFAULT 0");
					}
				}
				if (!hasColumn(db, "session", "ring_url")) {
					db.execSQL("ALTER TABLE session ADD COLUMN ring_url TEXT");
				}
				if (!hasColumn(db, "message", "info")) {
					db.execSQL("ALTER TABLE message ADD COLUMN info INTEGER DEFAULT 0");
				}
				if (!hasColumn(db, "message", "mute")) {
					db.execSQL("ALTER TABLE message ADD COLUMN mute INTEGER DEFAULT 0");
				}
				if (!hasColumn(db, "message", "mute_tip_text")) {
					db.execSQL("ALTER TABLE message ADD COLUMN mute_tip_text TEXT");
				}
			}

		}
		
		/**
		 * Same empty downgrade override as the public helper, so opening a file with a higher
		 * version does not throw.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
	}
}
