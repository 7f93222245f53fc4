/*
 * Opens the OrmLite-backed SQLite database ".purchase_state.db" at schema version 2 and hands out
 * one shared, reference-counted helper instance. Callers pair each getInstance with a release, and
 * the release that brings the count to zero closes and discards the helper, so the next
 * getInstance builds a fresh one. A new database gets the PaymentState and PaymentStepLog tables
 * in onCreate. A database older than version 2 gets the database_version and item_type columns
 * added to the PaymentState table in onUpgrade.
 */
package jp.dorravel.lib.payment.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import jp.dorravel.lib.payment.common.PurchaseLog;
import jp.dorravel.lib.payment.common.db.entity.PaymentState;
import jp.dorravel.lib.payment.common.db.entity.PaymentStepLog;

public class PaymentStatusHelper extends OrmLiteSqliteOpenHelper {

    private static PaymentStatusHelper instance;
    /**
     * Number of getInstance calls not yet matched by a release; it starts again from zero whenever
     * a new instance is built.
     */
    private static int refCount = 0;

    protected PaymentStatusHelper(Context context) {
        // Declaring version 2 is what makes a database created at version 1 go through onUpgrade
        // when it is opened.
        super(context, ".purchase_state.db", null, 2);
    }

    public static synchronized PaymentStatusHelper getInstance(Context context) {
        if (instance == null) {
            refCount = 0;
            instance = new PaymentStatusHelper(context);
        }
        // Counted even when the instance already exists, so two callers need two releases before
        // the database is closed.
        refCount++;
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            // The count never goes below zero, so an unmatched release still ends up closing the
            // instance instead of leaving a negative count behind.
            if (refCount > 0) {
                refCount--;
            } else {
                refCount = 0;
            }
            // Closing and nulling together mean a later getInstance cannot hand back a closed
            // helper.
            if (refCount == 0) {
                instance.close();
                instance = null;
            }
        }
    }

    private void execSql(Dao dao, String sql) throws SQLException {
        PurchaseLog.debug("[helper] execSql: %s", sql);
        dao.executeRaw(sql);
    }

    @SuppressWarnings("unchecked")
    protected void upgradeToVersion2() {
        // The table name comes from the PaymentState class configuration, so the ALTER statements
        // follow any rename of that table.
        String tableName = DatabaseTableConfig.extractTableName(PaymentState.class);
        try {
            Dao dao = getDao(PaymentState.class);
            // Rows that existed before the upgrade get the default CURRENT_DATABASE_VERSION, which
            // is 1, while rows made by PaymentState.fromPurchaseDataWithStatus carry 2.
            execSql(dao, String.format("ALTER TABLE `%s` ADD COLUMN %s INTEGER default %d;", tableName, "database_version", PaymentState.CURRENT_DATABASE_VERSION));
            execSql(dao, String.format("ALTER TABLE `%s` ADD COLUMN %s TEXT default '%s';", tableName, "item_type", "inapp"));
        } catch (SQLException exception) {
            PurchaseLog.error("[error] cannot alter `%s` table to upgrade version 2", tableName);
            exception.printStackTrace();
            // Rethrown unchecked because onUpgrade cannot declare SQLException, so the failure
            // leaves onUpgrade instead of being lost.
            throw new IllegalStateException("[error] database upgrade v2 failed. : " + exception.getMessage());
        }
    }

    /**
     * createTableIfNotExists leaves existing tables as they are, so calling this again on a
     * populated database changes nothing.
     */
    public void createTables() throws SQLException {
            TableUtils.createTableIfNotExists(connectionSource, PaymentState.class);
            TableUtils.createTableIfNotExists(connectionSource, PaymentStepLog.class);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            createTables();
        } catch (SQLException exception) {
            // The error is only printed; onCreate returns normally either way.
            exception.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // A database created new at version 2 only goes through onCreate, whose table
        // configuration already has both added columns.
        if (oldVersion < 2) {
            // upgrade to version 2
            upgradeToVersion2();
        }
    }
}
