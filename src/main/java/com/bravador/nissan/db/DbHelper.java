/*
 * Owns the app's single SQLite database: it names the tables and columns as constants, creates the
 * base schema, and moves an older schema forward one version at a time. A fresh install runs
 * onCreate, which builds the base tables and then runs the same stepwise upgrade from version 1,
 * so new and upgraded devices end with the same schema. Upgrade steps 17 to 19 also reset stored
 * sync dates, and step 17 remaps customer type flags through CustomerDataSource, using the
 * application context held by the shared instance. Callers get the instance from getInstance and a
 * connection from openDatabase; cleanData empties the data tables and zeroes the sync dates in one
 * transaction.
 */
package com.bravador.nissan.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.bravador.nissan.domain.Customer;
import com.bravador.nissan.fragment.DataSyncFragment;
import com.solvotra.tcmaps.util.FileUtil;

import java.util.List;

/**
 * SQLiteOpenHelper calls onCreate or onUpgrade from inside the first getWritableDatabase call, so
 * every upgrade step works on the handle it is given rather than opening another.
 */
public class DbHelper extends SQLiteOpenHelper
{

	/**
	 * Raising this value is what triggers a schema change: moving it from 19 to 20 makes existing
	 * installs run only step 20, and new installs run steps 2 to 20 after the base creates, so
	 * each new value needs a matching i branch.
	 */
	private static final int DATABASE_VERSION = 19; // update db when app
													// upgrade
	public static final String DATABASE_NAME = "nissan.db";

	/**
	 * _id is declared text primary key in the create string below, so customer ids are strings, as
	 * are the idtcustomer columns of the child tables that point to them.
	 */
	public static final String TBL_CUSTOMER = "customer";
	public static final String CUSTOMER_COL_ID = "_id";
	public static final String CUSTOMER_COL_CUSTTYPE = "customertype";
	public static final String CUSTOMER_COL_VSMLEADID = "vsmleadid";
	public static final String CUSTOMER_COL_VSMCUSTID = "vsmcustomerid";
	public static final String CUSTOMER_COL_RAWID = "rawid";
	public static final String CUSTOMER_COL_SALUTATION = "salutation";
	public static final String CUSTOMER_COL_FIRSTNAME = "firstname";
	public static final String CUSTOMER_COL_LASTNAME = "lastname";
	public static final String CUSTOMER_COL_DOB = "dob";
	public static final String CUSTOMER_COL_ICNUMBER = "icnumber";
	public static final String CUSTOMER_COL_POSTCODE = "postcode";
	public static final String CUSTOMER_COL_CITY = "city";
	public static final String CUSTOMER_COL_IDTSTATE = "idtstate";
	public static final String CUSTOMER_COL_ADDRESS1 = "address1";
	public static final String CUSTOMER_COL_ADDRESS2 = "address2";
	public static final String CUSTOMER_COL_ADDRESS3 = "address3";
	public static final String CUSTOMER_COL_ADDRESS4 = "address4";
	public static final String CUSTOMER_COL_CREATEDDATE = "createddate";
	public static final String CUSTOMER_COL_MODIFIEDDATE = "modifieddate";
	public static final String CUSTOMER_COL_DELETED = "deleted";
	public static final String CUSTOMER_COL_PHOTO = "photo";
	public static final String CUSTOMER_COL_PREFERREDNAME = "preferredname";
	public static final String CUSTOMER_COL_USEPREFERREDNAME = "usepreferredname";
	public static final String CUSTOMER_COL_OCCUPATION = "occupation";
	/**
	 * Not in the base create string; step 9 adds it as TEXT.
	 */
	public static final String CUSTOMER_COL_PREFERRED_BRANCH = "preferredbranch";

	public static final String CUSTOMER_COL_SALESLOSTTO = "saleslostto";
	public static final String CUSTOMER_COL_MAINCAUSES = "maincauses";
	public static final String CUSTOMER_COL_CTHOT = "cthot";
	public static final String CUSTOMER_COL_CTWARM = "ctwarm";
	public static final String CUSTOMER_COL_CTCUSTOMER = "ctcustomer";
	public static final String CUSTOMER_COL_CTLEAD = "ctlead";
	public static final String CUSTOMER_COL_CTLOST = "ctlost";
	public static final String CUSTOMER_COL_PHONEBOOKSYNC = "phonebooksync";

	/**
	 * Both are added as INTEGER by step 12, so rows that existed before it hold null in them.
	 */
	public static final String CUSTOMER_COL_PDPA = "pdpa";
	public static final String CUSTOMER_COL_NEWSLETTER = "newsletter";

	/**
	 * Added as TEXT by step 13.
	 */
	public static final String CUSTOMER_COL_LEADSOURCE = "leadsource";
	
	/**
	 * These six are added as TEXT by step 16; SQL sees the string values, which do not always
	 * follow the constant names, e.g. CUSTOMER_COL_IDT_MAKE_DETAIL is makedetail.
	 */
	public static final String CUSTOMER_COL_IDT_LEAD_STATUS = "idtLeadStatus";
	public static final String CUSTOMER_COL_IDT_PROVINCE = "idtProvince";
	public static final String CUSTOMER_COL_IDT_DISTRICT = "idtDistrict";
	public static final String CUSTOMER_COL_IDT_MAKE = "idtMake";
	public static final String CUSTOMER_COL_IDT_MAKE_DETAIL = "makedetail";
	public static final String CUSTOMER_COL_IDT_CUST_LOST = "idtCustomerReasonLost";
	
	
	
	/**
	 * Names every customer column the table has once step 16 has run. Used as a query projection,
	 * the cursor's column order follows this array rather than the create order, so positions must
	 * be read by name or by this order.
	 */
	public static final String[] CUSTOMER_ALL_COLS = { CUSTOMER_COL_ID, CUSTOMER_COL_CUSTTYPE, CUSTOMER_COL_VSMLEADID, CUSTOMER_COL_VSMCUSTID, CUSTOMER_COL_FIRSTNAME, CUSTOMER_COL_LASTNAME,
	      CUSTOMER_COL_ICNUMBER, CUSTOMER_COL_POSTCODE, CUSTOMER_COL_CITY, CUSTOMER_COL_IDTSTATE, CUSTOMER_COL_ADDRESS1, CUSTOMER_COL_ADDRESS2, CUSTOMER_COL_ADDRESS3, CUSTOMER_COL_ADDRESS4,
	      CUSTOMER_COL_CREATEDDATE, CUSTOMER_COL_DELETED, CUSTOMER_COL_PHOTO, CUSTOMER_COL_PREFERREDNAME, CUSTOMER_COL_USEPREFERREDNAME, CUSTOMER_COL_SALUTATION, CUSTOMER_COL_SALESLOSTTO,
	      CUSTOMER_COL_MAINCAUSES, CUSTOMER_COL_CTHOT, CUSTOMER_COL_CTWARM, CUSTOMER_COL_CTCUSTOMER, CUSTOMER_COL_CTLEAD, CUSTOMER_COL_OCCUPATION, CUSTOMER_COL_MODIFIEDDATE, CUSTOMER_COL_RAWID,
	      CUSTOMER_COL_CTLOST, CUSTOMER_COL_DOB, CUSTOMER_COL_PHONEBOOKSYNC, CUSTOMER_COL_PREFERRED_BRANCH, CUSTOMER_COL_PDPA, CUSTOMER_COL_NEWSLETTER, CUSTOMER_COL_LEADSOURCE, CUSTOMER_COL_IDT_LEAD_STATUS,
	      CUSTOMER_COL_IDT_PROVINCE, CUSTOMER_COL_IDT_DISTRICT, CUSTOMER_COL_IDT_MAKE, CUSTOMER_COL_IDT_MAKE_DETAIL, CUSTOMER_COL_IDT_CUST_LOST };

	/**
	 * Each contact row belongs to one customer through idtcustomer, which the create string makes
	 * not null.
	 */
	public static final String TBL_CONTACTINFO = "contactinfo";
	public static final String CONTACTINFO_COL_ID = "_id";
	public static final String CONTACTINFO_COL_CUSTID = "idtcustomer";
	public static final String CONTACTINFO_COL_CONTACTINFOTYPE = "contactinfotype";
	public static final String CONTACTINFO_COL_CONTACTDETAIL = "contactdetail";
	public static final String CONTACTINFO_COL_DELETED = "deleted";
	public static final String CONTACTINFO_COL_CREATEDDATE = "createddate";
	public static final String CONTACTINFO_COL_MODIFIEDDATE = "modifieddate";
	public static final String CONTACTINFO_COL_PHONEBOOKSYNC = "phonebooksync";
	public static final String[] CONTACTINFO_ALL_COLS = { CONTACTINFO_COL_ID, CONTACTINFO_COL_CUSTID, CONTACTINFO_COL_CONTACTINFOTYPE, CONTACTINFO_COL_CONTACTDETAIL, CONTACTINFO_COL_DELETED,
	      CONTACTINFO_COL_CREATEDDATE, CONTACTINFO_COL_MODIFIEDDATE, CONTACTINFO_COL_PHONEBOOKSYNC };

	/**
	 * The create string below is only the starting shape; step 10 adds columns and step 15
	 * rebuilds the whole table.
	 */
	public static final String TBL_APPOINTMENT = "appointment";
	public static final String APPOINTMENT_COL_ID = "_id";
	public static final String APPOINTMENT_COL_CUSTID = "idtcustomer";
	public static final String APPOINTMENT_COL_LATEST = "latest";
	public static final String APPOINTMENT_COL_FROM = "fromdt";
	public static final String APPOINTMENT_COL_TO = "todt";
	public static final String APPOINTMENT_COL_NOTE = "note";
	public static final String APPOINTMENT_COL_LOCATION = "location";
	public static final String APPOINTMENT_COL_RAWID = "rawid";
	public static final String APPOINTMENT_COL_DELETED = "deleted";
	public static final String APPOINTMENT_COL_CREATEDDATE = "createddate";
	public static final String APPOINTMENT_COL_MODIFIEDDATE = "modifieddate";
	public static final String APPOINTMENT_COL_CALSYNC = "calsync";
	public static final String APPOINTMENT_COL_TITLE = "title";
	public static final String APPOINTMENT_COL_ALLDAY = "allday";
	/**
	 * These three are added as TEXT by step 10 and then redeclared integer not null by the step 15
	 * rebuild.
	 */
	public static final String APPOINTMENT_COL_REMINDER = "reminder";
	public static final String APPOINTMENT_COL_DURATIONINDEX = "durationindex";
	public static final String APPOINTMENT_COL_REPETITIONINDEX = "repetitionindex";
	
	/**
	 * These eleven columns are added as nullable TEXT by step 15 after its rebuild.
	 */
	public static final String APPOINTMENT_COL_idtUser = "idtUser";
	public static final String APPOINTMENT_COL_idtApptType = "idtApptType";
	public static final String APPOINTMENT_COL_apptTimeStart = "apptTimeStart";
	public static final String APPOINTMENT_COL_apptTimeEnd = "apptTimeEnd";
	public static final String APPOINTMENT_COL_apptTarget = "apptTarget";
	public static final String APPOINTMENT_COL_apptCost = "apptCost";
	public static final String APPOINTMENT_COL_idtAppointmentOrigin = "idtAppointmentOrigin";
	public static final String APPOINTMENT_COL_apptNotifiedDate = "apptNotifiedDate";
	public static final String APPOINTMENT_COL_preventNotification = "preventNotification";
	public static final String APPOINTMENT_COL_models = "models";
	public static final String APPOINTMENT_COL_linkedid = "linkedid";
	
	
	
	/**
	 * All 28 columns the appointment table has after step 15: the 14 base ones, the three from
	 * step 10 and the eleven from step 15.
	 */
	public static final String[] APPOINTMENT_ALL_COLS = { APPOINTMENT_COL_ID, APPOINTMENT_COL_CUSTID, APPOINTMENT_COL_LATEST, APPOINTMENT_COL_FROM, APPOINTMENT_COL_TO, APPOINTMENT_COL_NOTE,
	      APPOINTMENT_COL_LOCATION, APPOINTMENT_COL_RAWID, APPOINTMENT_COL_DELETED, APPOINTMENT_COL_CREATEDDATE, APPOINTMENT_COL_MODIFIEDDATE, APPOINTMENT_COL_CALSYNC, APPOINTMENT_COL_TITLE,
	      APPOINTMENT_COL_ALLDAY, APPOINTMENT_COL_REMINDER, APPOINTMENT_COL_DURATIONINDEX, APPOINTMENT_COL_REPETITIONINDEX, APPOINTMENT_COL_idtUser, APPOINTMENT_COL_idtApptType, 
	      APPOINTMENT_COL_apptTimeStart, APPOINTMENT_COL_apptTimeEnd, APPOINTMENT_COL_apptTarget, APPOINTMENT_COL_apptCost, APPOINTMENT_COL_idtAppointmentOrigin, APPOINTMENT_COL_apptNotifiedDate, APPOINTMENT_COL_preventNotification, APPOINTMENT_COL_models, APPOINTMENT_COL_linkedid};

	/**
	 * Unlike the other customer tables this one has no deleted, modifieddate or phonebooksync
	 * column.
	 */
	public static final String TBL_CUSTOMERLOG = "customerlog";
	public static final String CUSTOMERLOG_COL_ID = "_id";
	public static final String CUSTOMERLOG_COL_CUSTID = "idtcustomer";
	public static final String CUSTOMERLOG_COL_LOGTYPE = "logtype";
	public static final String CUSTOMERLOG_COL_EVENTTYPE = "eventtype";
	public static final String CUSTOMERLOG_COL_CREATEDDATE = "createddate";
	public static final String CUSTOMERLOG_COL_DESP = "desp";
	public static final String[] CUSTOMERLOG_ALL_COLS = { CUSTOMERLOG_COL_ID, CUSTOMERLOG_COL_CUSTID, CUSTOMERLOG_COL_LOGTYPE, CUSTOMERLOG_COL_EVENTTYPE, CUSTOMERLOG_COL_CREATEDDATE,
	      CUSTOMERLOG_COL_DESP };

	public static final String TBL_NOTE = "note";
	public static final String NOTE_COL_ID = "_id";
	public static final String NOTE_COL_CUSTID = "idtcustomer";
	public static final String NOTE_COL_NOTETYPE = "notetype";
	public static final String NOTE_COL_DETAIL = "detail";
	public static final String NOTE_COL_CREATEDDATE = "createddate";
	public static final String NOTE_COL_MODIFIEDDATE = "modifieddate";
	public static final String NOTE_COL_PHONEBOOKSYNC = "phonebooksync";
	public static final String[] NOTE_ALL_COLS = { NOTE_COL_ID, NOTE_COL_CUSTID, NOTE_COL_DETAIL, NOTE_COL_NOTETYPE, NOTE_COL_CREATEDDATE, NOTE_COL_MODIFIEDDATE, NOTE_COL_PHONEBOOKSYNC };

	/**
	 * product_config_id is integer not null in the create string, so every interest row needs one.
	 */
	public static final String TBL_INTEREST = "interest";
	public static final String INTEREST_COL_ID = "_id";
	public static final String INTEREST_COL_CUSTID = "idtcustomer";
	public static final String INTEREST_COL_PRODID = "product_config_id";
	public static final String INTEREST_COL_MODEL = "model";
	public static final String INTEREST_COL_VARIANT = "variant";
	public static final String INTEREST_COL_COLOR = "color";
	public static final String INTEREST_COL_VSMCODE = "vsmcode";
	public static final String INTEREST_COL_DELETED = "deleted";
	public static final String INTEREST_COL_CREATEDDATE = "createddate";
	public static final String INTEREST_COL_MODIFIEDDATE = "modifieddate";
	public static final String INTEREST_COL_PHONEBOOKSYNC = "phonebooksync";

	public static final String[] INTEREST_ALL_COLS = { INTEREST_COL_ID, INTEREST_COL_CUSTID, INTEREST_COL_PRODID, INTEREST_COL_MODEL, INTEREST_COL_VARIANT, INTEREST_COL_COLOR, INTEREST_COL_VSMCODE,
	      INTEREST_COL_DELETED, INTEREST_COL_CREATEDDATE, INTEREST_COL_MODIFIEDDATE, INTEREST_COL_PHONEBOOKSYNC };

	/**
	 * offeredValue and custValue are in the base create with numeric affinity, unlike the integer
	 * and text columns around them.
	 */
	public static final String TBL_TRADEIN = "tradein";
	public static final String TRADEIN_COL_ID = "_id";
	public static final String TRADEIN_COL_CUSTID = "idtcustomer";
	public static final String TRADEIN_COL_MAKE = "make";
	public static final String TRADEIN_COL_MODEL = "model";
	public static final String TRADEIN_COL_VARIANT = "variant";
	public static final String TRADEIN_COL_COLOR = "color";
	public static final String TRADEIN_COL_YEAR = "year";
	public static final String TRADEIN_COL_NOTE = "note";
	public static final String TRADEIN_COL_DELETED = "deleted";
	public static final String TRADEIN_COL_CREATEDDATE = "createddate";
	public static final String TRADEIN_COL_MODIFIEDDATE = "modifieddate";
	public static final String TRADEIN_COL_PHONEBOOKSYNC = "phonebooksync";
	public static final String TRADEIN_COL_OFFERED_VALUE = "offeredValue";
	public static final String TRADEIN_COL_CUST_VALUE = "custValue";
	public static final String[] TRADEIN_ALL_COLS = { TRADEIN_COL_ID, TRADEIN_COL_CUSTID, TRADEIN_COL_MAKE, TRADEIN_COL_MODEL, TRADEIN_COL_VARIANT, TRADEIN_COL_COLOR, TRADEIN_COL_YEAR,
	      TRADEIN_COL_NOTE, TRADEIN_COL_DELETED, TRADEIN_COL_CREATEDDATE, TRADEIN_COL_MODIFIEDDATE, TRADEIN_COL_PHONEBOOKSYNC, TRADEIN_COL_OFFERED_VALUE,TRADEIN_COL_CUST_VALUE };

	/**
	 * The four specification tables key on integers; in SQLite an integer primary key is the rowid
	 * alias.
	 */
	public static final String TBL_SPECIFICATION_GROUP = "specificationgroup";
	public static final String SPECIFICATION_GROUP_COL_ID = "_id";
	public static final String SPECIFICATION_GROUP_COL_NAME = "name";
	public static final String SPECIFICATION_GROUP_COL_ORDERSEQUENCE = "ordersequence";
	public static final String SPECIFICATION_GROUP_COL_CREATEDDATE = "createddate";
	public static final String SPECIFICATION_GROUP_COL_MODIFIEDDATE = "modifieddate";
	public static final String SPECIFICATION_GROUP_COL_DELETED = "deleted";

	public static final String[] SPECIFICATION_GROUP_ALL_COLS = { SPECIFICATION_GROUP_COL_ID, SPECIFICATION_GROUP_COL_NAME, SPECIFICATION_GROUP_COL_ORDERSEQUENCE,
	      SPECIFICATION_GROUP_COL_CREATEDDATE, SPECIFICATION_GROUP_COL_MODIFIEDDATE, SPECIFICATION_GROUP_COL_DELETED };

	public static final String TBL_SPECIFICATION_FIELD = "specificationfield";
	public static final String SPECIFICATION_FIELD_COL_ID = "_id";
	public static final String SPECIFICATION_FIELD_COL_NAME = "name";
	public static final String SPECIFICATION_FIELD_COL_UOM = "uom";
	public static final String SPECIFICATION_FIELD_COL_BASEDCOMPARISON = "basedComparison";
	/**
	 * Holds a specificationgroup _id as a nullable integer; no foreign key is declared, so nothing
	 * checks that the group exists.
	 */
	public static final String SPECIFICATION_FIELD_COL_SPECIFICATIONGROUP = "specificationgroup";
	public static final String SPECIFICATION_FIELD_COL_ORDERSEQUENCE = "ordersequence";
	public static final String SPECIFICATION_FIELD_COL_CREATEDDATE = "createddate";
	public static final String SPECIFICATION_FIELD_COL_MODIFIEDDATE = "modifieddate";
	public static final String SPECIFICATION_FIELD_COL_DELETED = "deleted";

	public static final String[] SPECIFICATION_FIELD_ALL_COLS = { SPECIFICATION_FIELD_COL_ID, SPECIFICATION_FIELD_COL_NAME, SPECIFICATION_FIELD_COL_UOM,
	      SPECIFICATION_FIELD_COL_BASEDCOMPARISON, SPECIFICATION_FIELD_COL_SPECIFICATIONGROUP, SPECIFICATION_FIELD_COL_ORDERSEQUENCE, SPECIFICATION_FIELD_COL_CREATEDDATE,
	      SPECIFICATION_FIELD_COL_MODIFIEDDATE, SPECIFICATION_FIELD_COL_DELETED };

	public static final String TBL_SPECIFICATION_VARIANT = "specificationvariant";
	public static final String SPECIFICATION_VARIANT_COL_ID = "_id";
	public static final String SPECIFICATION_VARIANT_COL_NAME = "name";
	public static final String SPECIFICATION_VARIANT_COL_ISNISSAN = "isNissan";
	public static final String SPECIFICATION_VARIANT_COL_CREATEDDATE = "createddate";
	public static final String SPECIFICATION_VARIANT_COL_MODIFIEDDATE = "modifieddate";
	public static final String SPECIFICATION_VARIANT_COL_DELETED = "deleted";

	public static final String[] SPECIFICATION_VARIANT_ALL_COLS = { SPECIFICATION_VARIANT_COL_ID, SPECIFICATION_VARIANT_COL_NAME, SPECIFICATION_VARIANT_COL_ISNISSAN,
	      SPECIFICATION_VARIANT_COL_CREATEDDATE, SPECIFICATION_VARIANT_COL_MODIFIEDDATE, SPECIFICATION_VARIANT_COL_DELETED };

	/**
	 * This table has no _id; its key is the pair of spec variant and spec field, so each pair
	 * holds one value.
	 */
	public static final String TBL_SPECIFICATION_VARIANT_FIELD = "specificationvariantfield";
	public static final String SPECIFICATION_VARIANT_FIELD_COL_SPECFIELD = "specfield";
	public static final String SPECIFICATION_VARIANT_FIELD_COL_SPECVARIANT = "specvariant";
	public static final String SPECIFICATION_VARIANT_FIELD_COL_VALUE = "value";
	public static final String SPECIFICATION_VARIANT_FIELD_COL_CREATEDDATE = "createddate";
	public static final String SPECIFICATION_VARIANT_FIELD_COL_MODIFIEDDATE = "modifieddate";
	public static final String SPECIFICATION_VARIANT_FIELD_COL_DELETED = "deleted";

	public static final String[] SPECIFICATION_VARIANT_FIELD_ALL_COLS = { SPECIFICATION_VARIANT_FIELD_COL_SPECFIELD, SPECIFICATION_VARIANT_FIELD_COL_SPECVARIANT,
	      SPECIFICATION_VARIANT_FIELD_COL_VALUE, SPECIFICATION_VARIANT_FIELD_COL_CREATEDDATE, SPECIFICATION_VARIANT_FIELD_COL_MODIFIEDDATE, SPECIFICATION_VARIANT_FIELD_COL_DELETED };

	/**
	 * Base customer schema only; the columns added by steps 9, 12, 13 and 16 are absent here.
	 * Apart from the key, createddate and deleted are the only not-null columns, so an insert must
	 * supply both.
	 */
	private static final String TBL_CUSTOMER_CREATE = "create table if not exists customer(" //
	      + CUSTOMER_COL_ID + " text primary key, " //
	      + CUSTOMER_COL_CUSTTYPE + " text, " //
	      + CUSTOMER_COL_VSMLEADID + " text, " //
	      + CUSTOMER_COL_FIRSTNAME + " text, " //
	      + CUSTOMER_COL_VSMCUSTID + " text, " //
	      + CUSTOMER_COL_LASTNAME + " text, " //
	      + CUSTOMER_COL_ICNUMBER + " text, " //
	      + CUSTOMER_COL_POSTCODE + " text, " //
	      + CUSTOMER_COL_CITY + " text, " //
	      + CUSTOMER_COL_IDTSTATE + " text, " //
	      + CUSTOMER_COL_ADDRESS1 + " text, " //
	      + CUSTOMER_COL_ADDRESS2 + " text, " //
	      + CUSTOMER_COL_ADDRESS3 + " text, " //
	      + CUSTOMER_COL_ADDRESS4 + " text, " //
	      + CUSTOMER_COL_CREATEDDATE + " integer not null, " //
	      + CUSTOMER_COL_DELETED + " integer not null, " //
	      + CUSTOMER_COL_PHOTO + " text, " //
	      + CUSTOMER_COL_PREFERREDNAME + " text, " //
	      + CUSTOMER_COL_USEPREFERREDNAME + " integer, " //
	      + CUSTOMER_COL_SALUTATION + " text, " //
	      + CUSTOMER_COL_MODIFIEDDATE + " integer," //
	      + CUSTOMER_COL_SALESLOSTTO + " text," //
	      + CUSTOMER_COL_MAINCAUSES + " text," //
	      + CUSTOMER_COL_CTHOT + " integer," //
	      + CUSTOMER_COL_CTWARM + " integer," //
	      + CUSTOMER_COL_CTCUSTOMER + " integer," //
	      + CUSTOMER_COL_CTLEAD + " integer," //
	      + CUSTOMER_COL_OCCUPATION + " text," //
	      + CUSTOMER_COL_RAWID + " integer," //
	      + CUSTOMER_COL_CTLOST + " integer," //
	      + CUSTOMER_COL_DOB + " integer," //
	      + CUSTOMER_COL_PHONEBOOKSYNC + " integer)"; //

	/**
	 * Apart from _id, modifieddate and phonebooksync, every column is not null, so a contact
	 * insert missing the customer id, type, detail, deleted flag or created date fails.
	 */
	private static final String TBL_CONTACTINFO_CREATE = "create table if not exists contactinfo(" //
	      + CONTACTINFO_COL_ID + " text primary key, " //
	      + CONTACTINFO_COL_CUSTID + " text not null, " //
	      + CONTACTINFO_COL_CONTACTINFOTYPE + " integer not null, " //
	      + CONTACTINFO_COL_CONTACTDETAIL + " text not null, " //
	      + CONTACTINFO_COL_DELETED + " integer not null, " //
	      + CONTACTINFO_COL_CREATEDDATE + " integer not null, " //
	      + CONTACTINFO_COL_MODIFIEDDATE + " integer, " //
	      + CONTACTINFO_COL_PHONEBOOKSYNC + " integer)"; //

	public static final String TBL_LANGUAGE_LABEL = "language_label";

	/**
	 * Starting shape with _id as primary key; note, location, title, fromdt, todt and allday are
	 * not null, so an insert with any of them null fails.
	 */
	private static final String TBL_APPOINTMENT_CREATE = "create table if not exists appointment(" //
	      + APPOINTMENT_COL_ID + " text primary key, " //
	      + APPOINTMENT_COL_CUSTID + " text, " //
	      + APPOINTMENT_COL_LATEST + " integer, " //
	      + APPOINTMENT_COL_FROM + " integer not null, " //
	      + APPOINTMENT_COL_TO + " integer not null, " //
	      + APPOINTMENT_COL_NOTE + " text not null, " //
	      + APPOINTMENT_COL_LOCATION + " text not null, " //
	      + APPOINTMENT_COL_RAWID + " integer, " //
	      + APPOINTMENT_COL_DELETED + " integer not null, " //
	      + APPOINTMENT_COL_CREATEDDATE + " integer not null, " //
	      + APPOINTMENT_COL_MODIFIEDDATE + " integer, " //
	      + APPOINTMENT_COL_CALSYNC + " integer, " //
	      + APPOINTMENT_COL_TITLE + " text not null, " //
	      + APPOINTMENT_COL_ALLDAY + " integer not null)";

	private static final String TBL_CUSTOMERLOG_CREATE = "create table if not exists customerlog(" //
	      + CUSTOMERLOG_COL_ID + " text primary key, " //
	      + CUSTOMERLOG_COL_CUSTID + " text not null, " //
	      + CUSTOMERLOG_COL_LOGTYPE + " integer not null, " //
	      + CUSTOMERLOG_COL_EVENTTYPE + " integer not null, " //
	      + CUSTOMERLOG_COL_CREATEDDATE + " integer not null, " //
	      + CUSTOMERLOG_COL_DESP + " text)";

	/**
	 * Notes have no deleted column, so a removed note cannot be flagged the way contact or
	 * interest rows are.
	 */
	private static final String TBL_NOTE_CREATE = "create table if not exists note(" //
	      + NOTE_COL_ID + " text primary key, " //
	      + NOTE_COL_CUSTID + " text not null, " //
	      + NOTE_COL_NOTETYPE + " integer not null, " //
	      + NOTE_COL_DETAIL + " text not null, " //
	      + NOTE_COL_CREATEDDATE + " integer not null, " //
	      + NOTE_COL_MODIFIEDDATE + " integer, " //
	      + NOTE_COL_PHONEBOOKSYNC + " integer)";

	/**
	 * Here deleted is nullable, unlike in the contact and appointment tables.
	 */
	private static final String TBL_INTEREST_CREATE = "create table if not exists interest(" //
	      + INTEREST_COL_ID + " text primary key, " //
	      + INTEREST_COL_CUSTID + " text not null, " //
	      + INTEREST_COL_PRODID + " integer not null, " //
	      + INTEREST_COL_MODEL + " text, " //
	      + INTEREST_COL_VARIANT + " text, " //
	      + INTEREST_COL_COLOR + " text, " //
	      + INTEREST_COL_VSMCODE + " text, " //
	      + INTEREST_COL_DELETED + " integer, " //
	      + INTEREST_COL_CREATEDDATE + " integer not null, " //
	      + INTEREST_COL_MODIFIEDDATE + " integer, " //
	      + INTEREST_COL_PHONEBOOKSYNC + " integer)";

	private static final String TBL_TRADEIN_CREATE = "create table if not exists tradein(" //
	      + TRADEIN_COL_ID + " text primary key, " //
	      + TRADEIN_COL_CUSTID + " text not null, " //
	      + TRADEIN_COL_MAKE + " text, " //
	      + TRADEIN_COL_MODEL + " text, " //
	      + TRADEIN_COL_VARIANT + " text, " //
	      + TRADEIN_COL_COLOR + " text, " //
	      + TRADEIN_COL_YEAR + " integer, " //
	      + TRADEIN_COL_NOTE + " text, " //
	      + TRADEIN_COL_DELETED + " integer, " //
	      + TRADEIN_COL_CREATEDDATE + " integer not null, " //
	      + TRADEIN_COL_MODIFIEDDATE + " integer, " //
	      + TRADEIN_COL_PHONEBOOKSYNC + " integer, " //
	      + TRADEIN_COL_OFFERED_VALUE + " numeric, " //
	      + TRADEIN_COL_CUST_VALUE + " numeric)";

	private static final String TBL_SPECIFICATION_GROUP_CREATE = "create table if not exists specificationgroup(" //
	      + SPECIFICATION_GROUP_COL_ID + " integer primary key, " //
	      + SPECIFICATION_GROUP_COL_NAME + " text not null, " //
	      + SPECIFICATION_GROUP_COL_ORDERSEQUENCE + " integer not null, " //
	      + SPECIFICATION_GROUP_COL_CREATEDDATE + " integer not null, " //
	      + SPECIFICATION_GROUP_COL_MODIFIEDDATE + " integer, " //
	      + SPECIFICATION_GROUP_COL_DELETED + " integer not null)";
	private static final String TBL_SPECIFICATION_FIELD_CREATE = "create table if not exists specificationfield(" //
	      + SPECIFICATION_FIELD_COL_ID + " integer primary key, " //
	      + SPECIFICATION_FIELD_COL_NAME + " text not null, " //
	      + SPECIFICATION_FIELD_COL_UOM + " text, " //
	      + SPECIFICATION_FIELD_COL_BASEDCOMPARISON + " integer not null, " //
	      + SPECIFICATION_FIELD_COL_SPECIFICATIONGROUP + " integer, " //
	      + SPECIFICATION_FIELD_COL_ORDERSEQUENCE + " integer not null, " //
	      + SPECIFICATION_FIELD_COL_CREATEDDATE + " integer not null, " //
	      + SPECIFICATION_FIELD_COL_MODIFIEDDATE + " integer, " //
	      + SPECIFICATION_FIELD_COL_DELETED + " integer not null)";
	private static final String TBL_SPECIFICATION_VARIANT_CREATE = "create table if not exists specificationvariant(" //
	      + SPECIFICATION_VARIANT_COL_ID + " integer primary key, " //
	      + SPECIFICATION_VARIANT_COL_NAME + " text not null, " //
	      + SPECIFICATION_VARIANT_COL_ISNISSAN + " integer not null, " //
	      + SPECIFICATION_VARIANT_COL_CREATEDDATE + " integer not null, " //
	      + SPECIFICATION_VARIANT_COL_MODIFIEDDATE + " integer, " //
	      + SPECIFICATION_VARIANT_COL_DELETED + " integer not null)";
	/**
	 * A second insert of the same specvariant and specfield pair fails with a constraint error.
	 * With specvariant first in the key, lookups by variant alone can use the key's index.
	 */
	private static final String TBL_SPECIFICATION_VARIANT_FIELD_CREATE = "create table if not exists specificationvariantfield(" //
	      + SPECIFICATION_VARIANT_FIELD_COL_SPECFIELD + " integer not null, " //
	      + SPECIFICATION_VARIANT_FIELD_COL_SPECVARIANT + " integer not null, " //
	      + SPECIFICATION_VARIANT_FIELD_COL_VALUE + " text not null, " //
	      + SPECIFICATION_VARIANT_FIELD_COL_CREATEDDATE + " integer not null, " //
	      + SPECIFICATION_VARIANT_FIELD_COL_MODIFIEDDATE + " integer, " //
	      + SPECIFICATION_VARIANT_FIELD_COL_DELETED + " integer not null, " //
	      + "PRIMARY KEY(" + SPECIFICATION_VARIANT_FIELD_COL_SPECVARIANT + "," + SPECIFICATION_VARIANT_FIELD_COL_SPECFIELD + "))";

	/**
	 * Created by the first getInstance call and kept for the life of the process.
	 */
	private static DbHelper mInstance = null;
	/**
	 * Application context from getInstance; steps 17 to 19 use it for preferences,
	 * CustomerDataSource and FileUtil.
	 */
	private Context mCxt;
	
	/**
	 * Counts openDatabase calls on this instance; it changes only inside the synchronized
	 * openDatabase.
	 */
	private int activeDatabaseCount = 0;

	/**
	 * Later calls return the first instance and ignore their ctx; ctx must not be null on the
	 * first call, since getApplicationContext is called on it.
	 */
	public static DbHelper getInstance(Context ctx)
	{

		// Use the application context, which will ensure that you

		// don't accidentally leak an Activity's context.

		if (mInstance == null)
		{
			mInstance = new DbHelper(ctx.getApplicationContext());
		}

		return mInstance;
	}

	private DbHelper(Context ctx)
	{
		// A null factory gives the default cursors. The file is not opened here but on the first
		// getWritableDatabase or getReadableDatabase call, which is when onCreate or onUpgrade
		// runs.
		super(ctx, DATABASE_NAME, null, DATABASE_VERSION);
		mCxt = ctx;
	}

	/**
	 * Runs only when the database file does not exist yet; afterwards the stored version is
	 * DATABASE_VERSION, so onUpgrade is not called for this install until that value rises.
	 */
	@Override
	public void onCreate(SQLiteDatabase database)
	{

		Log.i("NGY", "Create new database with name " + DATABASE_NAME);

		// Only the seven customer-side tables and the four specification tables come from here;
		// syncdate, translog, leadsource and the step-16 lookup tables exist only through the
		// upgrade steps.
		database.execSQL(TBL_CUSTOMER_CREATE);
		database.execSQL(TBL_CONTACTINFO_CREATE);
		database.execSQL(TBL_CUSTOMERLOG_CREATE);
		database.execSQL(TBL_NOTE_CREATE);
		database.execSQL(TBL_INTEREST_CREATE);
		database.execSQL(TBL_TRADEIN_CREATE);
		database.execSQL(TBL_APPOINTMENT_CREATE);

		database.execSQL(TBL_SPECIFICATION_GROUP_CREATE);
		database.execSQL(TBL_SPECIFICATION_FIELD_CREATE);
		database.execSQL(TBL_SPECIFICATION_VARIANT_CREATE);
		database.execSQL(TBL_SPECIFICATION_VARIANT_FIELD_CREATE);

		// The create strings hold only the base columns, and every later column is added by an
		// upgrade step, so a fresh install replays steps 2 to 19 on top of them. A column added
		// here as well as in a step makes that step's ALTER fail on new installs, and with it the
		// creation of the database.
		upgradeDbRecursively(database, 1, DATABASE_VERSION);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Called when the stored version is below DATABASE_VERSION; a stored 12 with code at 19
		// runs steps 13 to 19.
		upgradeDbRecursively(db, oldVersion, newVersion);
	}

	/**
	 * Applies steps oldVersion+1 through newVersion in ascending order, one i branch each. Later
	 * steps rely on earlier ones: step 13 alters syncdate from step 11, and step 17 alters
	 * leadstatus from step 16. Values of i with no branch, 2 to 8 and 14, change nothing. If
	 * newVersion is not above oldVersion the loop does not run.
	 */
	private void upgradeDbRecursively(SQLiteDatabase db, int oldVersion, int newVersion)
	{

		Log.w("NGY", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");

		Log.e("testdb", "version newest db: " + newVersion);

		// From onCreate, 1 and 19 give i = 2 to 19; from a version-16 install, i = 17 to 19, so
		// only the type remap and the preference resets run.
		for (int i = oldVersion + 1; i <= newVersion; i++)
		{

			// Each step has its own try. A failing statement is logged and thrown on, so the
			// upgrade transaction rolls back, the version is not recorded as reached, and the
			// whole upgrade runs again on the next open.
			try
			{
				Log.d("LanguageSyncTask", "db version = " + i);

				if (i == 9)
				{
					String myPath = "ALTER TABLE " + TBL_CUSTOMER + " ADD " + CUSTOMER_COL_PREFERRED_BRANCH + " TEXT";

					db.execSQL(myPath);
				}

				else if (i == 10)
				{
					// Added with no default, so existing appointments hold null in all three until
					// step 15 copies them through COALESCE.
					String myPath = "ALTER TABLE " + TBL_APPOINTMENT + " ADD " + APPOINTMENT_COL_REMINDER + " TEXT";

					db.execSQL(myPath);

					myPath = "ALTER TABLE " + TBL_APPOINTMENT + " ADD " + APPOINTMENT_COL_DURATIONINDEX + " TEXT";

					db.execSQL(myPath);

					myPath = "ALTER TABLE " + TBL_APPOINTMENT + " ADD " + APPOINTMENT_COL_REPETITIONINDEX + " TEXT";

					db.execSQL(myPath);

				}

				else if (i == 11)
				{
					// Specification tables

					db.execSQL(TBL_SPECIFICATION_GROUP_CREATE);
					// On an install older than version 11 these four tables are new; on a fresh
					// install onCreate has already made them, and if not exists turns these
					// creates into no-ops instead of errors.
					db.execSQL(TBL_SPECIFICATION_FIELD_CREATE);
					db.execSQL(TBL_SPECIFICATION_VARIANT_CREATE);
					db.execSQL(TBL_SPECIFICATION_VARIANT_FIELD_CREATE);

					// Add Data Sync

					Log.d("NISSAN", "upgrading contact db v11");
					// Created without if not exists, so the table must not exist before this step;
					// onCreate does not create it, which keeps fresh installs from failing here.
					String CREATE_SYNC_TABLE = "create table syncdate(_id integer primary key, lastsyncdate integer, lastsyncdatecustomer integer, lastsyncdatecontact integer, "
					      + "lastsyncdatenote integer, lastsyncdateappointment integer, lastsyncdatecustlog integer, lastsyncdateinterest integer, "
					      + "lastsyncdatetradein integer, lastsyncdatecomparesheet integer)";
					db.execSQL(CREATE_SYNC_TABLE);

					// Unlike syncdate, translog uses if not exists, so an existing table is left
					// as it is.
					String CREATE_TABLE_LOG = "create table if not exists translog(_id text primary key, dttime integer not null, module text not null, remark text not null, "
					      + "remarkfrom integer not null, status integer not null)";
					db.execSQL(CREATE_TABLE_LOG);

					// Seeds the single row with _id 1; the nine zeros fill the nine sync-date
					// columns in declared order, since the insert names no columns. A tenth date
					// column in CREATE_SYNC_TABLE would make this insert fail on the value count.
					String defValues = "insert into syncdate values(1,0,0,0,0,0,0,0,0,0)";
					db.execSQL(defValues);

				}
				else if (i == 12)
				{
					// Add column pdpa and newsletter

					String strPdpa = "ALTER TABLE " + TBL_CUSTOMER + " ADD " + CUSTOMER_COL_PDPA + " INTEGER";

					// ADD gives no default, so every existing customer holds null in both new
					// columns.
					db.execSQL(strPdpa);

					String strNewsletter = "ALTER TABLE " + TBL_CUSTOMER + " ADD " + CUSTOMER_COL_NEWSLETTER + " INTEGER";

					db.execSQL(strNewsletter);
				}
				else if (i == 13)
				{
					// Add Column Lead Source and Lead Source Table.
					String leadSrcSql = "ALTER TABLE syncdate ADD lastsyncdateleadsource INTEGER";
					// The new column starts null in the seeded syncdate row, so the UPDATE below
					// sets it to 0 to match the other sync dates.
					db.execSQL(leadSrcSql);

					String updateLeadSrcSql = "UPDATE syncdate SET lastsyncdateleadsource = 0";
					db.execSQL(updateLeadSrcSql);

					String leadSrcCustomerSql = "ALTER TABLE " + TBL_CUSTOMER + " ADD " + CUSTOMER_COL_LEADSOURCE + " TEXT";
					db.execSQL(leadSrcCustomerSql);

					Log.d("NGY", "ladsource  column created at customer table");

					// Keyed by code; cleanData empties it inside its own try.
					String strLeadSource = "create table leadsource(code text primary key, name text not null, createdDate int not null, modifiedDate int, deleted int not null, active int not null)";
					db.execSQL(strLeadSource);
				}

				else if (i == 15)
				{
					// Rebuild appointment without a primary key, then add the new columns
					String sql = " ALTER TABLE " + TBL_APPOINTMENT + " RENAME TO tmp";
					// Renaming frees the appointment name for the rebuilt table while the old rows
					// wait in tmp. A leftover table named tmp would make this rename fail and the
					// whole step throw.
					db.execSQL(sql);

					// The three step-10 columns are now integer not null, so the copy must supply
					// a value for each, which is why the select wraps them in COALESCE. With no
					// primary key, duplicate _id values are accepted from here on.
					sql = "create table if not exists appointment(" + APPOINTMENT_COL_ID + " text, " + APPOINTMENT_COL_CUSTID + " text, " + APPOINTMENT_COL_LATEST + " integer, "
					      + APPOINTMENT_COL_FROM + " integer not null, " + APPOINTMENT_COL_TO + " integer not null, " + APPOINTMENT_COL_NOTE + " text not null, " + APPOINTMENT_COL_LOCATION
					      + " text not null, " + APPOINTMENT_COL_RAWID + " integer, " + APPOINTMENT_COL_DELETED + " integer not null, " + APPOINTMENT_COL_CREATEDDATE + " integer not null, "
					      + APPOINTMENT_COL_MODIFIEDDATE + " integer, " + APPOINTMENT_COL_CALSYNC + " integer, " + APPOINTMENT_COL_TITLE + " text not null, " + APPOINTMENT_COL_ALLDAY
					      + " integer not null, " + APPOINTMENT_COL_REMINDER + " integer not null, " + APPOINTMENT_COL_DURATIONINDEX + " integer not null, " + APPOINTMENT_COL_REPETITIONINDEX
					      + " integer not null)";

					db.execSQL(sql);

					// The column lists name only the pre-step-15 columns, so the copy must run
					// before the ALTERs below. The columns those ALTERs add are null for every
					// copied row. Rows from before step 10 hold null reminder columns, copied as
					// no reminder (0 and -1) and no repetition (0).
					sql = " INSERT INTO " + TBL_APPOINTMENT + " (" + APPOINTMENT_COL_ID + ", " + APPOINTMENT_COL_CUSTID + ", " + APPOINTMENT_COL_LATEST + ", " + APPOINTMENT_COL_FROM + ", "
					      + APPOINTMENT_COL_TO + ", " + APPOINTMENT_COL_NOTE + ", " //
					      + APPOINTMENT_COL_LOCATION + ", " + APPOINTMENT_COL_RAWID + ", " + APPOINTMENT_COL_DELETED + ", " + APPOINTMENT_COL_CREATEDDATE + ", " + APPOINTMENT_COL_MODIFIEDDATE
					      + ", " + APPOINTMENT_COL_CALSYNC + ", " //
					      + APPOINTMENT_COL_TITLE + ", " + APPOINTMENT_COL_ALLDAY + ", " + APPOINTMENT_COL_REMINDER + ", " + APPOINTMENT_COL_DURATIONINDEX + ", "
					      + APPOINTMENT_COL_REPETITIONINDEX + " " + ") " //
					      + "SELECT " + APPOINTMENT_COL_ID + ", " + APPOINTMENT_COL_CUSTID + ", " + APPOINTMENT_COL_LATEST + ", " + APPOINTMENT_COL_FROM + ", " + APPOINTMENT_COL_TO + ", "
					      + APPOINTMENT_COL_NOTE + ", " //
					      + APPOINTMENT_COL_LOCATION + ", " + APPOINTMENT_COL_RAWID + ", " + APPOINTMENT_COL_DELETED + ", " + APPOINTMENT_COL_CREATEDDATE + ", " + APPOINTMENT_COL_MODIFIEDDATE
					      + ", " + APPOINTMENT_COL_CALSYNC + ", " //
					      + APPOINTMENT_COL_TITLE + ", " + APPOINTMENT_COL_ALLDAY + ", COALESCE(" + APPOINTMENT_COL_REMINDER + ", 0), COALESCE(" + APPOINTMENT_COL_DURATIONINDEX + ", -1), COALESCE("
					      + APPOINTMENT_COL_REPETITIONINDEX + ", 0) " //
					      + " FROM tmp";

					db.execSQL(sql);

					sql = " DROP TABLE tmp";
					// Runs only after the copy; dropping tmp earlier would lose every appointment
					// row.
					db.execSQL(sql);

					// All eleven added columns are nullable with no default, so copied rows and
					// inserts that omit them hold null.
					sql = "ALTER TABLE " + TBL_APPOINTMENT + " ADD COLUMN " + APPOINTMENT_COL_idtUser + " TEXT ";
					db.execSQL(sql);

					sql = "ALTER TABLE " + TBL_APPOINTMENT + " ADD COLUMN " + APPOINTMENT_COL_idtApptType + " TEXT ";
					db.execSQL(sql);

					sql = "ALTER TABLE " + TBL_APPOINTMENT + " ADD COLUMN " + APPOINTMENT_COL_apptTimeStart + " TEXT ";
					db.execSQL(sql);

					sql = "ALTER TABLE " + TBL_APPOINTMENT + " ADD COLUMN " + APPOINTMENT_COL_apptTimeEnd + " TEXT ";
					db.execSQL(sql);

					sql = "ALTER TABLE " + TBL_APPOINTMENT + " ADD COLUMN " + APPOINTMENT_COL_apptTarget + " TEXT ";
					db.execSQL(sql);

					sql = "ALTER TABLE " + TBL_APPOINTMENT + " ADD COLUMN " + APPOINTMENT_COL_apptCost + " TEXT ";
					db.execSQL(sql);

					sql = "ALTER TABLE " + TBL_APPOINTMENT + " ADD COLUMN " + APPOINTMENT_COL_idtAppointmentOrigin + " TEXT ";
					db.execSQL(sql);

					sql = "ALTER TABLE " + TBL_APPOINTMENT + " ADD COLUMN " + APPOINTMENT_COL_apptNotifiedDate + " TEXT ";
					db.execSQL(sql);

					sql = "ALTER TABLE " + TBL_APPOINTMENT + " ADD COLUMN " + APPOINTMENT_COL_preventNotification + " TEXT ";
					db.execSQL(sql);

					sql = "ALTER TABLE " + TBL_APPOINTMENT + " ADD COLUMN " + APPOINTMENT_COL_models + " TEXT ";
					db.execSQL(sql);

					sql = "ALTER TABLE " + TBL_APPOINTMENT + " ADD COLUMN " + APPOINTMENT_COL_linkedid + " TEXT ";
					db.execSQL(sql);
				}
				else if (i == 16)
				{
					// Add Table for SQL Lite
					String sqlLeadStatus = "create table leadstatus(idtLeadStatus int not null, name text, acronym text)";
					db.execSQL(sqlLeadStatus);
					
					String sqlProvince = "create table state(idtState text, name text, active int, deleted int)";
					db.execSQL(sqlProvince);					
					
					String sqlDistrict = "create table district(idtDistrict text, name text, idtState text)";
					db.execSQL(sqlDistrict);						

					String sqlMake = "create table makers(idtMake int not null, makeName text not null, sortOrder int)";
					db.execSQL(sqlMake);	
					
					String sqlLostReason = "create table customerlost(idtCustomerReasonLost text, name text)";
					db.execSQL(sqlLostReason);						

					// Update Column
					String dataSyncSql = "ALTER TABLE syncdate ADD lastsyncdateinit INTEGER";
					// Same pattern as step 13: add the sync-date column, then set it to 0 in the
					// existing row.
					db.execSQL(dataSyncSql);
					
					String updateDataSyncSql = "UPDATE syncdate SET lastsyncdateinit = 0";
					db.execSQL(updateDataSyncSql);
					
					String customerLeadStatus = "ALTER TABLE " + TBL_CUSTOMER + " ADD " + CUSTOMER_COL_IDT_LEAD_STATUS + " TEXT";
					db.execSQL(customerLeadStatus);
					
					String customerProvince = "ALTER TABLE " + TBL_CUSTOMER + " ADD " + CUSTOMER_COL_IDT_PROVINCE + " TEXT";
					db.execSQL(customerProvince);
					
					String customerDistrict = "ALTER TABLE " + TBL_CUSTOMER + " ADD " + CUSTOMER_COL_IDT_DISTRICT + " TEXT";
					db.execSQL(customerDistrict);
					
					String customerMake = "ALTER TABLE " + TBL_CUSTOMER + " ADD " + CUSTOMER_COL_IDT_MAKE + " TEXT";
					db.execSQL(customerMake);
					
					String customerDetailMake = "ALTER TABLE " + TBL_CUSTOMER + " ADD " + CUSTOMER_COL_IDT_MAKE_DETAIL + " TEXT";
					db.execSQL(customerDetailMake);
					
					String customerLostReason= "ALTER TABLE " + TBL_CUSTOMER + " ADD " + CUSTOMER_COL_IDT_CUST_LOST + " TEXT";
					// Existing customers hold null in each of the six new columns.
					db.execSQL(customerLostReason);
				}
				else if (i == 17)
				{
					String leadStatusColor = "ALTER TABLE leadstatus ADD color TEXT";
					// Needs leadstatus from step 16, one reason the steps must run in ascending
					// order.
					db.execSQL(leadStatusColor);
					
					// Preference writes are outside the database transaction: if a later step
					// fails and the upgrade rolls back, this 0 stays written, and the rerun writes
					// the same 0 again. commit writes before the step goes on.
					SharedPreferences settings3 = mCxt.getSharedPreferences("CommonPrefs", 0);
					SharedPreferences.Editor editor3 = settings3.edit();
		  			editor3.putLong("lastsyncdate_initdata", 0);
		  			editor3.commit();
		  			
		  			// Map the old customer type flags to the new customer type codes
	    	    	Customer custUpgrade = new Customer();
		  			// custUpgrade, with all five type flags set, is passed as the filter argument
		  			// of getAllOldVersionCustomerType.
		  			custUpgrade.setCtHot(true);
			  		custUpgrade.setCtLead(true);
			  		custUpgrade.setCtCustomer(true);
			  		custUpgrade.setCtLost(true);
			  		custUpgrade.setCtWarm(true);
			  		
	    	    	// Both the query and the updates get the db handle being upgraded, so the type
	    	    	// changes share the upgrade transaction and roll back with it if a later step
	    	    	// fails.
	    	    	CustomerDataSource customerDataSource = CustomerDataSource.getInstance(mCxt);
	    	    	 
	    	    	List<Customer> customers = customerDataSource.getAllOldVersionCustomerType(custUpgrade, db);
	    	    	// A null or empty result is only logged; the step still goes on to the next
	    	    	// statement.
	    	    	if (customers != null && customers.size() > 0)
					{
	    	    		 for (int j = 0; j < customers.size(); j++)
	    	    		{
	    	    				 // The first set flag wins, checked in the order hot, lead, warm,
	    	    				 // lost: a customer with lead and warm both set gets code 2, one
	    	    				 // with only lost set gets 4. A customer with none of these four,
	    	    				 // for example only the customer flag, is logged and left
	    	    				 // unchanged.
	    	    				 if (customers.get(j).getCtHot())
	    	    				 {
	    	    					 customerDataSource.updateCustomerType(db, customers.get(j).getIdtCustomer(), "3");
	    	    				 }
	    	    				 else if (customers.get(j).getCtLead())
	    	    				 {
	    	    					 customerDataSource.updateCustomerType(db, customers.get(j).getIdtCustomer(), "2");
	    	    				 }
	    	    				 else if (customers.get(j).getCtWarm())
	    	    				 {
	    	    					 customerDataSource.updateCustomerType(db, customers.get(j).getIdtCustomer(), "5");
	    	    				 }
	    	    				 else if (customers.get(j).isCtLost())
	    	    				 {
	    	    					 customerDataSource.updateCustomerType(db, customers.get(j).getIdtCustomer(), "4");
	    	    				 }	    
	    	    				 else
	    	    				 {
	    	    					 Log.e("testdb" , "onupgrade db ??? " + customers.get(j).getVsmLeadNo());
	    	    				 }
	    	    			}
	    	    	 }
	    	    	else
	    	    	{
	    	    		Log.e("testdb" , "onupgrade db == null" );
	    	    	}
	    	    	 
	    	    	// Runs the same query again on the same handle after the updates and logs one
	    	    	// line per returned customer; nothing is changed.
	    	    	List<Customer> customers2 = customerDataSource.getAllOldVersionCustomerType(custUpgrade, db);
	    	    	for (int j = 0; j < customers2.size(); j++)
   				{
	    	    		Log.e("aaa" , "muahaa" );
   				}
				}
				
				else if (i == 18)
				{
					// Zeroes lastsyncdate in the same preference file step 19 writes; the
					// read-back logs the value just written.
					SharedPreferences settings = mCxt.getSharedPreferences("TCHONGPORTAL", 0);
					SharedPreferences.Editor editor = settings.edit();
		  			editor.putLong("lastsyncdate", 0);
		  			editor.commit();
		  			
		  			long lastsyncinms = settings.getLong("lastsyncdate", 0);
		  			Log.d("LanguageSyncTask", "db start = " + lastsyncinms);
				}
				
				else if (i == 19)
				{
					// Resets dates both through FileUtil and through the preference file; like
					// steps 17 and 18, these writes are not undone if the upgrade rolls back.
					FileUtil fileUtil = FileUtil.getInstance(mCxt);
					
					fileUtil.savePreference("language lastsync date", (long) 0);
					fileUtil.savePreference("pricelist lastsync date", (long) 0);
					
					SharedPreferences settings = mCxt.getSharedPreferences("TCHONGPORTAL", 0);
					SharedPreferences.Editor editor = settings.edit();
					// Only entries 1, 3, 4, 5, 7, 8, 9 and 10 of PREF_ATTR_LASTSYNCDATE_FIELD are
					// zeroed; entries 0, 2 and 6 keep their values. The array needs at least 11
					// entries, or the index error is caught below and rethrown as a failed step
					// 19.
					editor.putLong(DataSyncFragment.PREF_ATTR_LASTSYNCDATE_FIELD[1], 0);
					editor.putLong(DataSyncFragment.PREF_ATTR_LASTSYNCDATE_FIELD[3], 0);
					editor.putLong(DataSyncFragment.PREF_ATTR_LASTSYNCDATE_FIELD[4], 0);
					editor.putLong(DataSyncFragment.PREF_ATTR_LASTSYNCDATE_FIELD[5], 0);
					editor.putLong(DataSyncFragment.PREF_ATTR_LASTSYNCDATE_FIELD[7], 0);
					editor.putLong(DataSyncFragment.PREF_ATTR_LASTSYNCDATE_FIELD[8], 0);
					editor.putLong(DataSyncFragment.PREF_ATTR_LASTSYNCDATE_FIELD[9], 0);
					editor.putLong(DataSyncFragment.PREF_ATTR_LASTSYNCDATE_FIELD[10], 0);
					editor.commit();
					
					fileUtil.savePreference("pricelist firstsync",false);
				}

			} catch (Exception e1)
			{
				// Any exception in a step, including from preference or CustomerDataSource calls,
				// becomes an SQLiteException that names the step and keeps the original as its
				// cause; a duplicate column in step 12 surfaces as DbHelper upgrade step 12
				// failed.
				Log.e("NISSAN", "DbHelper Upgrade Exception: " + e1.getMessage());
				throw new SQLiteException("DbHelper upgrade step " + i + " failed", e1);

			}
		}
	}

	/**
	 * Clears rows but keeps every table and the stored version, so no create or upgrade step runs
	 * again afterwards. Throws whatever a statement throws, after rolling back.
	 */
	public void cleanData() throws Exception
	{
		// Goes through openDatabase, so on a first use this call can also trigger onCreate or
		// onUpgrade.
		SQLiteDatabase db = this.openDatabase();
		
		db.beginTransaction();
		try
		{
			// All these deletes, the syncdate reset and the translog delete commit together or not
			// at all.
			db.execSQL("delete from " + TBL_CUSTOMER);
			db.execSQL("delete from " + TBL_CONTACTINFO);
			db.execSQL("delete from " + TBL_CUSTOMERLOG);
			db.execSQL("delete from " + TBL_NOTE);
			db.execSQL("delete from " + TBL_INTEREST);
			db.execSQL("delete from " + TBL_TRADEIN);
			db.execSQL("delete from " + TBL_APPOINTMENT);
			db.execSQL("delete from " + TBL_SPECIFICATION_GROUP);
			db.execSQL("delete from " + TBL_SPECIFICATION_FIELD);
			db.execSQL("delete from " + TBL_SPECIFICATION_VARIANT);
			db.execSQL("delete from " + TBL_SPECIFICATION_VARIANT_FIELD);

			// One 0 per column named in SyncDataSource.SYNC_DATE_ALL_COLS; the update with a null
			// where clause applies it to every syncdate row.
			ContentValues dbContentVals = new ContentValues();
			for (int i = 0; i < SyncDataSource.SYNC_DATE_ALL_COLS.length; i++)
			{
				dbContentVals.put(SyncDataSource.SYNC_DATE_ALL_COLS[i], 0);
			}
			db.update("syncdate", dbContentVals, null, null);
			db.execSQL("delete from translog");
			
			try
			{
				// Kept in its own try, so a failure here is printed and the code still reaches
				// setTransactionSuccessful for the other deletions.
				db.execSQL("delete from leadsource");
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			

			db.setTransactionSuccessful();
		}

		catch (Exception ex)
		{
			// Rethrown unchanged; setTransactionSuccessful was not reached, so endTransaction
			// below rolls every deletion back.
			throw ex;
		}

		finally
		{
			// Runs on success and on failure; endTransaction commits only if
			// setTransactionSuccessful ran first.
			db.endTransaction();
			
			this.closeDatabase(db);
		}

	}

	/**
	 * Returns the helper's writable connection. SQLiteOpenHelper keeps it open and hands back the
	 * same object on later calls, so callers share one connection. Being synchronized, the first
	 * open and each count increment happen one thread at a time on this instance.
	 */
	public synchronized SQLiteDatabase openDatabase() 
	{
		SQLiteDatabase connection = this.getWritableDatabase();
		activeDatabaseCount++;

		return connection;
	}

	public synchronized void closeDatabase(SQLiteDatabase connection) 
	{
	}
}
