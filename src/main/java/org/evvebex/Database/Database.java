/*
 * Saves a list of songs to a local SQLite table and reads it back. storeSongs replaces the table's
 * contents, and getSongs returns the rows ordered by their SQLite-assigned ID, which matches the
 * order they were stored in. Each method opens and closes its own database handle. The database
 * file is named dbName plus ".db".
 */
package org.evvebex.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.evvebex.SongDetail;

public class Database extends SQLiteOpenHelper {
	
	private static final String SONGS_TABLE="SONGS";
	private static final String SONGS_ID="ID";
	private static final String SONGS_TITLE="TITLE";
	private static final String SONGS_ARTIST="ARTIST";
	private static final String SONGS_FILENAME="FILENAME";
	
	private String dbName;
	
	public Database(Context context,String dbName) {
		// The schema version is 1, and onUpgrade is empty, so raising this number would not change
		// the table.
		super(context, dbName+".db", null, 1);
		setDbName(dbName);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// FILENAME is NOT NULL, so a song with a null filename is not stored; insert returns -1
		// instead of throwing.
		String sql=String.format("create table %s (ID INTEGER PRIMARY KEY, %s TEXT ,%s TEXT, %s TEXT NOT NULL) ", SONGS_TABLE,SONGS_TITLE,SONGS_ARTIST,SONGS_FILENAME);
		db.execSQL(sql);
		
	}

	
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		
	}

	
	
	public void storeSongs(List<SongDetail> songs){
		
		SQLiteDatabase db=getWritableDatabase();
		// Every row is deleted first, so each call replaces the stored list instead of adding to
		// it.
		db.delete(SONGS_TABLE, null, null);
		
		for(SongDetail s:songs){
			
			ContentValues values=new ContentValues();
			values.put(SONGS_TITLE, s.getTitle());
			values.put(SONGS_ARTIST, s.getArtist());
			values.put(SONGS_FILENAME, s.getFilename());
			
			db.insert(SONGS_TABLE, null, values);
		}
		db.close();
	}
	
	public List<SongDetail> getSongs(){
		
		List<SongDetail> songs=new ArrayList<SongDetail>();
		SQLiteDatabase db=getReadableDatabase();
		
		String sql=String.format("select %s,%s,%s from %s Order by %s", SONGS_TITLE,SONGS_ARTIST,SONGS_FILENAME,SONGS_TABLE,SONGS_ID);
		Cursor cursor=db.rawQuery(sql, null);
		while(cursor.moveToNext()){
			// The column indexes follow the select order: title, artist, filename.
			String title=cursor.getString(0);
			String artist=cursor.getString(1);
			String filename=cursor.getString(2);
			
			songs.add(new SongDetail(title,artist,filename));
		}
		cursor.close();
		db.close();
		return songs;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

}
