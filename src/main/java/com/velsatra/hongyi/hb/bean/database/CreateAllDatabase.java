package com.velsatra.hongyi.hb.bean.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables of mosthb.db (version 1) that DownloadBooksTaskRecord and ReadedNovelRecord
 * use, so both exist whichever helper opens the file later.
 */
public class CreateAllDatabase extends SQLiteOpenHelper {

	public CreateAllDatabase(Context context) {
		super(context, "mosthb.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase sd) {
		DownloadBooksTaskRecord.CreateTable(sd);
		ReadedNovelRecord.CreateTable(sd);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sd, int oldVersionCode, int newVersionCode) {
	}
}
