/*
 * Stores chats in a SQLite database with two tables: MACNNAME keeps one row per device MAC with
 * its latest name and IP, and MACANDMSG keeps every message text, already prefixed with its
 * speaker and tagged by MAC. Writers upsert the contact and insert the message, while readers
 * rebuild one MAC's chat list or the contact list. Write methods close the connection they open;
 * readers and the clear methods leave it open.
 */
package tb.sooryagangarajk.com.lanchat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final String TAG = "sgk";
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "LanChatStore";

    private static final String TABLE_MACANDMSG = "MACANDMSG";
    private static final String TABLE_MACNNAME = "MACNNAME";

    private static final String MSG = "MSG";
    private static final String MAC = "MAC";
    private static final String NM = "NM";
    private static final String IP = "IP";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Mid is an INTEGER PRIMARY KEY, so SQLite assigns it on insert, and the declared text and
        // varchar lengths are not enforced; getAllData's index 1 relies on the column order Mid,
        // MSG, MAC.
        String CREATE_LIST_TABLE_MACANDMSG = "CREATE TABLE " + TABLE_MACANDMSG + " ('Mid' Integer primary key," + MSG + " text(10000) NULL," + MAC + " varchar(45) references MACNNAME(MAC))";
        String CREATE_LIST_TABLE_MACNNAME = "CREATE TABLE " + TABLE_MACNNAME + " ( " + MAC + " VARCHAR(45) primary key, " + NM + " VARCHAR(45) NULL, " + IP + " VARCHAR(45) NULL)";
        db.execSQL(CREATE_LIST_TABLE_MACANDMSG);
        db.execSQL(CREATE_LIST_TABLE_MACNNAME);

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older tables if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MACANDMSG);
        // Upgrading throws away every stored chat and contact before the tables are recreated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MACNNAME);
        // Create tables again
        onCreate(db);
    }

    /**
     * Stores msg as "nm: msg", so Ann and hi give "Ann: hi", and replaces the contact row for mac
     * with this name and IP.
     */
    public void addData(String mac, String nm, String msg, String ip) {
        msg = nm + ": " + msg;
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MAC, mac);
        values.put(NM, nm);
        values.put(IP, ip);

        // CONFLICT_REPLACE on the MAC primary key makes a repeat sender overwrite its old name and
        // IP instead of failing.
        db.insertWithOnConflict(TABLE_MACNNAME, null, values,SQLiteDatabase.CONFLICT_REPLACE);
        values = new ContentValues();
        values.put(MAC, mac);
        values.put(MSG, msg);
        db.insert(TABLE_MACANDMSG, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Works like the four-argument addData but joins name and text with no space, so Ann and hi
     * give "Ann:hi".
     */
    public void addData(DataFish df) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(MAC, df.mac);
        values.put(NM, df.nm);
        values.put(IP, df.ipAddress);
        db.insertWithOnConflict(TABLE_MACNNAME, null, values,SQLiteDatabase.CONFLICT_REPLACE);
        values = new ContentValues();
        values.put(MAC, df.mac);
        values.put(MSG, df.nm + ":" + df.msg);
        db.insert(TABLE_MACANDMSG, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Adds only a message row and writes no contact row, so a person known only through sent
     * messages is missing from getAllPersonList.
     */
    public void addDataFromMe(String mac,String msg) {
        SQLiteDatabase db = this.getWritableDatabase();
        msg = "You: " + msg;
        ContentValues values = new ContentValues();
        values.put(MAC, mac);
        values.put(MSG, msg);
        db.insert(TABLE_MACANDMSG, null, values);
        db.close(); // Closing database connection
    }

    /**
     * True when at least one message row exists for df.mac; a contact with no messages gives
     * false.
     */
    public boolean isDBHaveData(DataFish df){
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT  * FROM " + TABLE_MACANDMSG + " where " + MAC + " = ?;";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(df.mac)});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public ArrayList<String> getAllData(String mac) {
        ArrayList<String> SG_DATA_List = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TABLE_MACANDMSG + " where " + MAC + " = ?;";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(mac)});
        if (cursor.moveToFirst()) {
            do {
                // Column 1 is MSG, in the Mid, MSG, MAC order set by onCreate.
                String data = cursor.getString(1);
                SG_DATA_List.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return SG_DATA_List;
    }

    public ArrayList<DataFish> getAllPersonList() {
        ArrayList<DataFish> SG_DATA_List = new ArrayList<>();

        String selectQuery = "SELECT  * FROM " + TABLE_MACNNAME + " ;";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String mac = cursor.getString(0);
                String name = cursor.getString(1);
                String ip = cursor.getString(2);
                // Contacts come back with an empty message and both flags false, the same shape as
                // a plain message.
                DataFish person = new DataFish(name,"",mac,ip,false,false);
                SG_DATA_List.add(person);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return SG_DATA_List;
    }

    /**
     * Deletes every message but keeps all contact rows.
     */
    public void clearAllData() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_MACANDMSG);
    }

    /**
     * Removes both the messages and the contact row for this MAC.
     */
    public void clearDataFor(String mac) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from " + TABLE_MACANDMSG + " where " + MAC + " = ?;", new Object[]{String.valueOf(mac)});
        db.execSQL("delete from " + TABLE_MACNNAME + " where " + MAC + " = ?;", new Object[]{String.valueOf(mac)});
    }

}
