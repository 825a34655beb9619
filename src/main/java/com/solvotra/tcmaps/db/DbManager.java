/*
 * Singleton SQLite helper that defines the app's local schema, fills a label table from an XML
 * resource when the schema is created, and drops or rebuilds tables on upgrade and reset.
 * getInstance builds one shared instance on the application context. onOpenDb, onCreateDb and
 * onUpgradeDb override hooks of the base helper. onCreateDb creates every table with IF NOT
 * EXISTS, inserts rows parsed from R.xml.language_label inside its own transaction, then passes
 * the database to VersionManager and stores the schema version in preferences. reset runs
 * deleteAllTables before onCreate so the CREATE statements build fresh tables, and
 * removeAllSyncFlags clears the preference keys held by PrefKey's fields.
 */
package com.solvotra.tcmaps.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.braratra.inglablib.db.BraratraSQLiteOpenHelper;
import com.solvotra.tcmaps.MyApplication;
import com.solvotra.tcmaps.PrefKey;
import com.solvotra.tcmaps.R;
import com.solvotra.tcmaps.util.FileUtil;

import java.io.IOException;
import java.lang.reflect.Field;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Keeps one process-wide instance in dbManager; fContext and the inherited context field both hold
 * the application context given to the constructor.
 */
public class DbManager extends BraratraSQLiteOpenHelper {

    /**
     * Synchronous level 1 is SQLite's NORMAL mode, which syncs to disk less often than FULL.
     */
    public static final String SQL_SYNC_MODE_NORMAL = "PRAGMA synchronous=1";
    public static final String SQL_ON_FOREIGN_KEY = "PRAGMA foreign_keys=ON;";

    public static final String DATABASE_NAME = MyApplication.DB_NAME;
    /**
     * Passed to the base helper as the schema version and written to preferences at the end of
     * onCreateDb.
     */
    public static final int DATABASE_VERSION = MyApplication.DB_VERSION;

    /**
     * Read in onCreateDb to load the label XML resource; it is the same application context stored
     * in the inherited context field.
     */
    private final Context fContext;
    /**
     * Set lazily by getInstance and never cleared, so the first call fixes the instance for the
     * life of the process.
     */
    private static DbManager dbManager;
    private FileUtil fileUtil;

    /**
     * Private, so getInstance is the only way to build the helper; FileUtil is obtained once here
     * and reused for preference reads and writes.
     */
    private DbManager(Context context) {
        super(context, DATABASE_NAME, DATABASE_VERSION);
        this.context = context;
        fContext = context;
        fileUtil = FileUtil.getInstance(context);
    }

    /**
     * Converts the given context to its application context before building, so the long-lived
     * singleton holds no Activity; later calls ignore their argument and return the existing
     * instance.
     */
    public static DbManager getInstance(Context context) {
        if (dbManager == null) {
            dbManager = new DbManager(context.getApplicationContext());
        }
        return dbManager;
    }

    @Override
    public void onOpenDb(SQLiteDatabase db) {
        db.execSQL(SQL_ON_FOREIGN_KEY);
    }

    @Override
    public void onCreateDb(SQLiteDatabase db) {

        db.execSQL("CREATE TABLE IF NOT EXISTS presentation_cars(" +
                "_id integer primary key autoincrement, " +
                "presentation_id integer not null, " +
                "model text not null, " +
                "price numeric, " +
                "variant text, " +
                "category text, " +
                "img_url text, " +
                "status text); "
        );
        // car_id is the enforced link to presentation_cars; car_presentation_id carries a
        // presentation id with no constraint on it.
        db.execSQL("CREATE TABLE IF NOT EXISTS presentation_car_detailses(" +
                "_id integer primary key autoincrement, " +
                "car_id integer not null, " +
                "car_presentation_id integer not null, " +
                "type text not null, " +
                "title text, " +
                "desc text, " +
                "img_url text, " +
                "foreign key(car_id) references presentation_cars(_id) on delete cascade);"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS presentation_car_news(" +
                "_id integer primary key autoincrement, " +
                "car_presentation_id integer not null, " +
                "name text, " +
                "url text, " +
                "root_url text " +
                "); "
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS presentation_categories(" +
                "_id integer primary key autoincrement, " +
                "presentation_id integer not null, " +
                "presentation_order integer, " +
                "category text, " +
                "modified_date text);"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS stockinfo_cars (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "model_id INTEGER NOT NULL, " +
                "model_name TEXT, " +
                "variant_id TEXT NOT NULL, " +
                "variant_name TEXT, " +
                "syncStatus TEXT, " +
                "modified_date TEXT);"
        );
        db.execSQL("CREATE TABLE IF NOT EXISTS stockinfo_normal_detailses (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "car_id INTEGER NOT NULL, " +
                "product_config_id INTEGER, " +
                "color_id INTEGER, " +
                "color_name TEXT, " +
                "color_code TEXT, " +
                "location TEXT, " +
                "qty INTEGER, " +
                "etd INTEGER, " +
                "threshold TEXT, " +
                "FOREIGN KEY(car_id) REFERENCES stockinfo_cars(_id) on delete cascade);"
        );
        db.execSQL("CREATE TABLE IF NOT EXISTS stockinfo_region_detailses (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "car_id INTEGER NOT NULL, " +
                "product_config_id INTEGER, " +
                "color_id INTEGER, " +
                "color_name TEXT, " +
                "color_code TEXT, " +
                "location TEXT, " +
                "qty INTEGER, " +
                "etd INTEGER, " +
                "branch TEXT, " +
                "threshold TEXT, " +
                "FOREIGN KEY(car_id) REFERENCES stockinfo_cars(_id) on delete cascade);"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS transactions(" +
                "_id integer primary key autoincrement, " +
                "booking_id integer not null, " +
                "customer_name text, " +
                "booking_no text, " +
                "booking_date text, " +
                "booking_status text, " +
                "status_description text, " +
                "location text, " +
                "movement_type text, " +
                "chassis_no text, " +
                "engine_no text, " +
                "model text, " +
                "variant text, " +
                "color text, " +
                "registration_no text, " +
                "status text, " +
                "user_id text, " +
                "modified_date text);"
        );

        // tranx_id and booking_id have no declared foreign key, so rows here are not removed when
        // a transactions row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS tranx_accessories(" +
                "_id integer primary key autoincrement, " +
                "tranx_id integer not null, " +
                "code text, " +
                "name text, " +
                "description text, " +
                "quantity integer, " +
                "package text, " +
                "modified_date text, " +
                "booking_id integer);"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS pricelist_models(" +
                "_id integer primary key autoincrement, " +
                "model_id integer, " +
                "model_desc text);"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS pricelist_variants(" +
                "_id integer primary key autoincrement, " +
                "variant_id integer, " +
                "variant_desc text, " +
                "model_id integer);"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS pricelist_regions(" +
                "_id integer primary key autoincrement, " +
                "region_id integer, " +
                "region_desc text);"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS pricelist_ownertypes(" +
                "_id integer primary key autoincrement, " +
                "ownertype_id integer, " +
                "ownertype_desc text);"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS pricelist_finishes(" +
                "_id integer primary key autoincrement, " +
                "finishes_id integer, " +
                "finishes_desc text);"
        );

        // model_id and variant_id are text here but integer in pricelist_models and
        // pricelist_variants; joins across them depend on SQLite type affinity.
        db.execSQL("CREATE TABLE IF NOT EXISTS pricelists(" +
                "_id integer primary key autoincrement, " +
                "price_config_id integer, " +
                "region_id integer, " +
                "finishes_id integer, " +
                "owner_type_id integer, " +
                "model_id text, "+
                "model_desc text, " +
                "variant_id text, " +
                "variant_desc text, " +
                "color_desc text, " +
                "selling_price numeric, " +
                "hp_ownership_claim numeric, " +
                "number_plate numeric, " +
                "retail_price numeric, " +
                "road_tax numeric, " +
                "registration_fee numeric, " +
                "handling_fee numeric, " +
                "comprehensive_insurance numeric, " +
                "on_road_with_insurance numeric, " +
                "sum_insured numeric, " +
                "status text, " +
                "modified_date text, " +
                "signStenciling numeric, " +
                "oneYearCarrierLicense numeric, " +
                "weighingSpectionFee numeric, " +
                "groupmodel_sort_order numeric, " +
                "variant_sort_order numeric " +
                "); "
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS pricelists_accessories(" +
                "_id integer primary key autoincrement, " +
                "model_accessory_id integer, " +
                "model_id text, " +
                "accessory_id integer, " +
                "accessory_name text, " +
                "price numeric, " +
                "status text, " +
                "region_id integer, " +
                "finishes_id integer, " +
                "ownershiptype_id integer, " +
                "variant_id integer, " +
                "modified_date text);"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS feedbacks (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "feedback_status TEXT, " +
                "log TEXT, " +
                "date TEXT, " +
                "user TEXT, " +
                "modified_date TEXT);"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS interests(" +
                "_id integer primary key autoincrement, " +
                "product_config_id integer not null, " +
                "model_id integer not null, " +
                "model_desc text, " +
                "variant_id text, " +
                "variant_desc text, " +
                "color_id integer, " +
                "color_desc text, " +
                "modified_date text, " +
                "status text,"+
                "group_sort_order integer, " +
                "variant_sort_order integer, " +
                "color_sort_order integer " +
                "); "
        );

        // No unique constraint on user_id and key, so the table can hold several rows for the same
        // pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS shared_preferences(" +
                "_id integer primary key autoincrement, " +
                "user_id text not null, " +
                "key text not null, " +
                "value text); "
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS notifications (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "type TEXT, " +
                "content TEXT, " +
                "value1 TEXT, " +
                "value2 TEXT, " +
                "user_id TEXT, " +
                "created_date TEXT);"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS branches(" +
                "_id integer primary key autoincrement, " +
                "branch_id integer, " +
                "branch_code text, " +
                "branch_name text, " +
                "region_code text, " +
                "modified_date text);"
        );
        db.execSQL("CREATE TABLE IF NOT EXISTS failed_image_urls(" +
                "_id integer primary key autoincrement, " +
                "img_url text, " +
                "status text, " +
                "modified_date text)"
        );

        // deleteAllTables does not drop this table, so a reset keeps it and its rows, and the
        // CREATE here is then skipped.
        db.execSQL("CREATE TABLE IF NOT EXISTS access_matrix(" +
                "_id integer primary key autoincrement, " +
                "username text, " +
                "role text, " +
                "module_id text, " +
                "module_name text, " +
                "modified_date text, " +
                "can_create text, " +
                "module_code text, " +
                "can_read text, " +
                "can_modify text, " +
                "can_delete text);"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS stockinfo_summary_detailses (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "modelIdt INTEGER NOT NULL, " +
                "variantIdt INTEGER, " +
                "variantName TEXT, " +
                "colorIdt INTEGER, " +
                "colorName TEXT, " +
                "colorCode TEXT, " +
                "locationType TEXT, " +
                "packageName TEXT, " +
                "regionCode TEXT, " +
                "locationName TEXT, " +
                "curQty INTEGER, " +
                "preQty INTEGER, " +
                "groupModelIdt INTEGER, " +
                "groupModelName TEXT, " +
                "threshold INTEGER, " +
                "sort_order INTEGER, " +
                "variant_sort_order INTEGER " +
                ");"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS presentation_car_video(" +
                "_id integer primary key autoincrement, " +
                "car_presentation_id integer not null, " +
                "video_title text, " +
                "video_url text, " +
                "streaming_url text " +
                "); "
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS model_base_price(" +
                "_id integer primary key autoincrement, " +
                "idtCategory integer, " +
                "idtModelGroup integer, " +
                "modelGroupName text, " +
                "idtVariant integer, " +
                "variantName text, " +
                "variantPrice text, " +
                "isDelete integer " +
                "); "
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS kind_of_fee(" +
                "_id integer primary key autoincrement, " +
                "idtFeeOfState integer, " +
                "idtCategory integer, " +
                "feeName text, " +
                "feeAmount text, " +
                "feeUnit text, " +
                "idtState text, " +
                "isDelete integer " +
                "); "
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS language(" +
                "_id integer primary key autoincrement, " +
                "language text);"
        );
        db.execSQL("CREATE TABLE IF NOT EXISTS language_label(" +
                "_id integer primary key autoincrement, " +
                "label_type text, " +
                "label_content text, " +
                "language text);"
        );
        // detail_id has no declared foreign key, so image rows stay when their detail row is
        // deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS presentation_car_image(" +
                "_id integer primary key autoincrement, " +
                "detail_id integer not null, " +
                "image_url text, " +
                "displayOrder int " +
                "); "
        );

        // One ContentValues is reused for every record; each record puts the same three keys, so
        // each insert replaces the previous record's values rather than mixing them.
        ContentValues _Values = new ContentValues();
        String _CurrentLbl_Type = "";
        String _CurrentLbl_Content = "";
        String _CurrentLbl_Language = "";


        Resources res = fContext.getResources();
        // The label inserts share one transaction, so the XML load commits or rolls back as a
        // whole; the CREATE statements above run before it begins and are not part of it.
        db.beginTransaction();
        XmlResourceParser _xml = res.getXml(R.xml.language_label);
        try{
            // Walks pull events until END_DOCUMENT; only a START_TAG named record inserts a row,
            // and every other event just advances. For example, a file with three record elements
            // yields three inserts.
            int eventType = _xml.getEventType();
            while(eventType != XmlPullParser.END_DOCUMENT){
                Log.e("TCSYSTEMS", "Search for record tags");
                if (eventType == XmlPullParser.START_TAG &&  _xml.getName().equals("record")) {
                    // getAttributeValue returns null for a missing attribute, and that null is
                    // stored as NULL in the column.
                    _CurrentLbl_Type = _xml.getAttributeValue(null, "label_type");
                    _CurrentLbl_Content = _xml.getAttributeValue(null, "label_content");
                    _CurrentLbl_Language = _xml.getAttributeValue(null, "language");


                    Log.e("TCSYSTEMS", "lblType: " + _CurrentLbl_Type);
                    Log.e("TCSYSTEMS", "lblContent: " +_CurrentLbl_Content);
                    Log.e("TCSYSTEMS", "lblLanguage: " +_CurrentLbl_Language);

                    _Values.put("label_type", _CurrentLbl_Type);
                    _Values.put("label_content", _CurrentLbl_Content);
                    _Values.put("language", _CurrentLbl_Language);
                    // The row id returned by insert is not checked, so a row that fails to insert
                    // is skipped without stopping the load.
                    db.insert("language_label", null, _Values);
                }
                eventType = _xml.next();

            }
            // Reached only after the parser hits END_DOCUMENT, so a partial parse never marks the
            // transaction successful.
            db.setTransactionSuccessful();
        } catch (XmlPullParserException e) {
            Log.e("TCSYSTEMS", e.getMessage(), e);
        } catch (IOException e) {
            Log.e("TCSYSTEMS", e.getMessage(), e);
        } finally {
            // Runs on success and on failure, releasing the parser and then committing or rolling
            // back the label transaction.
            _xml.close();
            db.endTransaction();
        }



        // Runs after the label load whatever its outcome, on the same database handle.
        VersionManager.getInstance(context).checkAndProcessOnDbVersion(db);
        // Stores DATABASE_VERSION under the preference key "database version".
        fileUtil.savePreference("database version", DATABASE_VERSION);
    }

    @Override
    public void onUpgradeDb(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("NISSAN", "Upgrading database from version " + oldVersion + " to version " + newVersion + " WARNING: All data will be deleted");

        db.beginTransaction();
        try {
            recreateTable(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Drops each table with IF EXISTS, so tables that are already gone are skipped without error.
     */
    public void deleteAllTables() {
        SQLiteDatabase db = this.openDatabase();

        db.execSQL("DROP TABLE IF EXISTS presentation_car_news");
        // With foreign keys on, SQLite deletes a table's rows before dropping it, so dropping
        // presentation_cars also runs the cascade into presentation_car_detailses before that
        // table is dropped.
        db.execSQL("DROP TABLE IF EXISTS presentation_cars");
        db.execSQL("DROP TABLE IF EXISTS presentation_car_detailses");
        db.execSQL("DROP TABLE IF EXISTS presentation_categories");

        db.execSQL("DROP TABLE IF EXISTS stockinfo_cars");
        db.execSQL("DROP TABLE IF EXISTS stockinfo_normal_detailses");
        db.execSQL("DROP TABLE IF EXISTS stockinfo_region_detailses");

        db.execSQL("DROP TABLE IF EXISTS transactions");
        db.execSQL("DROP TABLE IF EXISTS tranx_accessories");

        db.execSQL("DROP TABLE IF EXISTS pricelist_models");
        db.execSQL("DROP TABLE IF EXISTS pricelist_variants");
        db.execSQL("DROP TABLE IF EXISTS pricelist_regions");
        db.execSQL("DROP TABLE IF EXISTS pricelist_ownertypes");
        db.execSQL("DROP TABLE IF EXISTS pricelist_finishes");
        db.execSQL("DROP TABLE IF EXISTS pricelists");
        db.execSQL("DROP TABLE IF EXISTS pricelists_accessories");

        db.execSQL("DROP TABLE IF EXISTS feedbacks");

        db.execSQL("DROP TABLE IF EXISTS interests");

        db.execSQL("DROP TABLE IF EXISTS shared_preferences");

        db.execSQL("DROP TABLE IF EXISTS notifications");

        db.execSQL("DROP TABLE IF EXISTS branches");

        db.execSQL("DROP TABLE IF EXISTS failed_image_urls");

        db.execSQL("DROP TABLE IF EXISTS stockinfo_summary_detailses");

        db.execSQL("DROP TABLE IF EXISTS language_label");
        db.execSQL("DROP TABLE IF EXISTS language");

        db.execSQL("DROP TABLE IF EXISTS presentation_car_image");
        db.execSQL("DROP TABLE IF EXISTS presentation_car_video");

        db.execSQL("DROP TABLE IF EXISTS model_base_price");
        // fee_master, fee_of_state and model_group_in_category are not created by onCreateDb; IF
        // EXISTS makes their drops no-ops when they are absent.
        db.execSQL("DROP TABLE IF EXISTS fee_master");
        db.execSQL("DROP TABLE IF EXISTS fee_of_state");
        db.execSQL("DROP TABLE IF EXISTS kind_of_fee");
        db.execSQL("DROP TABLE IF EXISTS model_group_in_category");

    }

    public void reset() {
        // Tables are dropped before onCreate runs, so the IF NOT EXISTS statements build empty
        // tables and language_label is refilled from XML once, without duplicate rows.
        SQLiteDatabase db = this.openDatabase();

        deleteAllTables();
        onCreate(db);
    }

    public void removeAllSyncFlags() {
        // Reads every declared field of PrefKey by reflection and deletes the preference named by
        // each field's value, both from the default store and from the store named "TCHONGPORTAL".
        Field[] allFields = PrefKey.class.getDeclaredFields();
        try {
            for (Field f : allFields) {
                // The argument to f.get is ignored for static fields, so the value read is the
                // field's static String.
                fileUtil.deletePreference(((String) f.get(""))); //static variable
                fileUtil.deletePreference("TCHONGPORTAL", ((String) f.get(""))); //static variable
            }
        } catch (Exception e) {
            Log.e("NISSAN", "Remove Flags Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }
}
