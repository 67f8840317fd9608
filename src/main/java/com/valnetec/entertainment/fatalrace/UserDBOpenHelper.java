/*
 * Opens the iamracer.db SQLite database at schema version 2 and creates the PaymentTable and
 * PayOderTable tables. It also caches one writable and one readable database handle for callers.
 */
package com.valnetec.entertainment.fatalrace;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UserDBOpenHelper extends SQLiteOpenHelper {
	 private final static String TAG="UserDBOpenHelper";
     private SQLiteDatabase writeSQLiteDatabase;             
     private SQLiteDatabase readSQLiteDatabase;
	 
	 public UserDBOpenHelper(Context context) {  
	        // Version 2: existing databases at a lower version go through onUpgrade when first
	        // opened.
	        this(context, "iamracer.db", null, 2);  
	 }  
	 
	 public UserDBOpenHelper(Context context, String name,  
	 SQLiteDatabase.CursorFactory factory, int version) {  
		 super(context, name, factory, version);
	 }
	 
	 @Override  
	 public final void onCreate(SQLiteDatabase db) {
	     // SQLiteOpenHelper calls this only when the database file does not exist yet.
	     db.execSQL(PaymentInfo.CREATE_TABLE_STR.toString());
	     db.execSQL(PayOrderInfo.CREATE_TABLE_STR.toString());
	     createUserConfigDb(db);
	 }
	 
	 private void createUserConfigDb(SQLiteDatabase db) {
	 }
	 
	 @Override
	 public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	     Log.d(TAG, "oldVersion = " + oldVersion + " newVersion = " + newVersion);
	     // Upgrading to version 2 creates both tables. The statements have no IF NOT EXISTS, so
	     // they assume the older schema had neither table.
	     if (newVersion == 2) {
	         db.execSQL(PaymentInfo.CREATE_TABLE_STR.toString());
	         db.execSQL(PayOrderInfo.CREATE_TABLE_STR.toString());
	     }
	 }
	 
     /**
      * Caches the first handle it opens successfully. On SQLiteException it logs and returns the
      * cached field, which is null if no earlier call succeeded.
      */
     public SQLiteDatabase getWritableDB(){
    	 try{
    		 if(writeSQLiteDatabase==null){
    			 writeSQLiteDatabase=super.getWritableDatabase();
    		 }    		 
    	 } catch(SQLiteException e){
    		 Log.e(TAG, "getWritableDB error");
    	 }
    	 
    	 return writeSQLiteDatabase;
     }
     
     /**
      * Works the same way as getWritableDB, with its own separate cache field.
      */
     public SQLiteDatabase getReadableDB(){
    	 try{
    		 if(readSQLiteDatabase==null){
    			 readSQLiteDatabase=super.getReadableDatabase();
    		 }     		 
    	 }catch(SQLiteException e){
    		 Log.e(TAG, "getReadableDB error");
    	 }
         
    	 return readSQLiteDatabase;
     }
    
}
