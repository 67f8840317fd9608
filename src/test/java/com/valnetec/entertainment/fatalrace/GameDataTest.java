/*
 * Checks the app's data sources against each other. The IAP file that ships with the app is
 * compared with IAPItemTable row by row. DesignTableHelper's lookups are checked by channel and by
 * item. The order database is checked as created fresh, and as upgraded from a version 1 file with
 * the same name.
 */
package com.valnetec.entertainment.fatalrace;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

    @Test
    public void payDataReadsEveryItemOfTheShippedIapFile() throws Exception {
        // Reads the shipped IAP file through the application's context.
        PayData payData = PayData.readPayData(RuntimeEnvironment.getApplication());
        PayData.ItemData item = payData.data.get("103");
        assertEquals("350 Diamonds", item.desc);
        assertEquals("3000", item.qhMoney);
        assertEquals("30", item.rmb);
        assertEquals("7", item.cmPayCode);
        assertEquals(2, item.cmType);
        Map<String, Map<String, String>> table = new IAPItemTable().getTable();
        // Both sources must list exactly the same item ids, and each item must have the same price
        // in both.
        assertEquals(table.keySet(), payData.data.keySet());
        for (Map<String, String> row : table.values()) {
            assertEquals(row.get("rmb"), payData.data.get(row.get("id")).rmb);
        }
    }

    @Test
    public void designTablesAnswerForAChannelAndAnItem() {
        ChannelConfigTable channels = new ChannelConfigTable();
        IAPItemTable items = new IAPItemTable();
        // Looks up the channel's row, then the column "渠道名称", which holds "en_clothes" for channel
        // "000200".
        assertEquals("en_clothes", DesignTableHelper.getChannelConfig(channels, "000200").get("渠道名称"));
        // The SDK parameters are found through the channel's row, not by the channel id alone.
        assertEquals("MM_APP_ID_PLACEHOLDER_2", DesignTableHelper.getChannelSDKParam(channels,
                new PurchaseSDKParamTable(), "001147", "MMsdk初始化参数").get("data1"));
        // The channel's value for this key is expected to give these two column names, in this
        // order.
        assertArrayEquals(new String[] {"cm_protype", "cmgindex"},
                DesignTableHelper.getIAPItemColumns(channels, "001147", "移动基地支付方式"));
        assertEquals("5", DesignTableHelper.getIAPItem(items, "101").get("cmgindex"));
        assertTrue(DesignTableHelper.iapItemHasKey(channels, items, "001147", "101", "联通支付方式"));
        assertTrue(DesignTableHelper.channelConfigHasKey(channels, "001147", "移动基地支付方式"));
        // Channel "001194" does not have this key, so the check fails for it.
        assertFalse(DesignTableHelper.channelConfigHasKey(channels, "001194", "移动基地支付方式"));

        items.getTable().get("101").remove("rmb");
        // Once item 101 loses its "rmb" column, the check fails. So every column named by the
        // channel's key must be present in the item.
        assertFalse("one missing column", DesignTableHelper.iapItemHasKey(channels, items, "001147", "101", "联通支付方式"));
    }

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // Lists the database's tables from sqlite_master by name. The try-with-resources block
        // closes the cursor once the rows are read.
        try (Cursor c = db.rawQuery("select name from sqlite_master where type = ? order by name", new String[] {"table"})) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    @Test
    public void theOrderDatabaseHoldsBothTables() {
        SQLiteDatabase db = new UserDBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDB();
        // The helper is expected to open the database at version 2.
        assertEquals(2, db.getVersion());
        assertTrue(tables(db).containsAll(List.of("PaymentTable", "PayOderTable")));
        ContentValues order = new ContentValues();
        order.put(PayOrderInfo.TRADE_NO, "T-1");
        order.put(PayOrderInfo.AMOUNT, 6.0);
        // insert returns the new row id, or -1 if it fails, so a value above 0 means the row was
        // stored.
        assertTrue(db.insert(PayOrderInfo.ORDER_TABLE, null, order) > 0);
    }

    @Test
    public void anUpgradeToVersionTwoCreatesBothTables() {
        // Creates "iamracer.db" at version 1 with empty create and upgrade methods, so the file
        // has no tables yet. When UserDBOpenHelper opens it at version 2, it must add the tables
        // during the upgrade.
        SQLiteDatabase v1 = new SQLiteOpenHelper(RuntimeEnvironment.getApplication(), "iamracer.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        assertFalse(tables(v1).contains("PaymentTable"));
        // Closed before the helper opens the same file again.
        v1.close();

        SQLiteDatabase db = new UserDBOpenHelper(RuntimeEnvironment.getApplication()).getWritableDB();
        assertTrue(tables(db).containsAll(List.of("PaymentTable", "PayOderTable")));
    }
}
