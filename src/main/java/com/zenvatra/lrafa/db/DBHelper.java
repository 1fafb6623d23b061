/*
 * Keeps the app's SQLite database of teams, matches and events through ORMLite, with one helper
 * held in a static field. getHelper hands out that helper and builds a new one only when the
 * caller's application context is not the one it was built with. On first open the database gets
 * one table per entry of TABLES. A version change drops every table and recreates them empty.
 */
package com.zenvatra.lrafa.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.zenvatra.lrafa.model.Equipo;
import com.zenvatra.lrafa.model.Evento;
import com.zenvatra.lrafa.model.Partido;

import java.sql.SQLException;

/**
 * The local database of teams, matches and events; one helper per process.
 */
public class DBHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "ligarafa.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which discards every stored row.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final Class<?>[] TABLES = { Equipo.class, Partido.class, Evento.class };

	private static DBHelper helper;
	private final Context appContext;

	/**
	 * The helper of this process's application; a new application (a new process) gets its own.
	 */
	public static synchronized DBHelper getHelper(Context context) {
		// Compares by identity against the application context, not the caller's own context, so
		// calls from different activities of one app share a helper.
		if (helper == null || helper.appContext != context.getApplicationContext()) {
			helper = new DBHelper(context.getApplicationContext());
		}
		return helper;
	}

	private DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		appContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				TableUtils.createTable(connectionSource, table);
			}
		} catch (SQLException e) {
			// Wrapped because the override can't throw the checked SQLException.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// The true flag ignores errors, so a missing table doesn't stop the drop.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}
}
