/*
 * Runs SQL on the shared DatabaseInitiator.db1 handle for sales target data: deleteAll empties the
 * four SalesTarget tables, the insert methods add one row per call to them or to leadSourceDet,
 * and the query methods read them back as cursors or single strings. Per-user queries join
 * LeadsPerformance with GetSAProfile for display names and with leadSourceDet for source names.
 * Summary queries return percentages as text ending in '%', per-user ones as a rounded number.
 * Methods that return a Cursor leave it open for the caller to close; the string lookups close
 * their own.
 */
package com.solvotra.tcmaps.data.RawQuery;

import android.database.Cursor;

import com.solvotra.tcmaps.data.DatabaseInitiator;

public class SalesTargetRepo {

    /**
     * Each DELETE runs on its own with no transaction around them, so a failure partway leaves
     * earlier tables empty and later ones untouched; leadSourceDet is not cleared here.
     */
    public static void deleteAll() {
        String query = "DELETE FROM SalesTarget_FI";
        DatabaseInitiator.db1.execSQL(query);

        query = "DELETE FROM SalesTarget_Booking";
        DatabaseInitiator.db1.execSQL(query);

        query = "DELETE FROM SalesTarget_Prospect";
        DatabaseInitiator.db1.execSQL(query);

        query = "DELETE FROM SalesTarget_Lead";
        DatabaseInitiator.db1.execSQL(query);
    }

    /**
     * Every insert binds sqls by position into a VALUES list without column names, so the array
     * must hold one value per placeholder (four for FI and Booking, three for Prospect and Lead,
     * two for leadSourceDet) in table column order.
     */
    public static void insertSalesTargetFI(String sqls[])
    {
        DatabaseInitiator.db1.execSQL("INSERT INTO " + "SalesTarget_FI" + " VALUES(?,?,?,?)", sqls);
    }

    public static void insertSalesTargetBooking(String sqls[])
    {
        DatabaseInitiator.db1.execSQL("INSERT INTO " + "SalesTarget_Booking" + " VALUES(?,?,?,?)", sqls);
    }

    public static void insertSalesTargetProspect(String sqls[])
    {
        DatabaseInitiator.db1.execSQL("INSERT INTO " + "SalesTarget_Prospect" + " VALUES(?,?,?)",sqls);
    }

    public static void insertSalesTargetLead(String sqls[])
    {
        DatabaseInitiator.db1.execSQL("INSERT INTO " + "SalesTarget_Lead" + " VALUES(?,?,?)",sqls);
    }

    public static void insertLeadsSource(String sqls[])
    {
        DatabaseInitiator.db1.execSQL("INSERT INTO " + "leadSourceDet" + " VALUES(?,?)",sqls);
    }

    /**
     * Gives one row per user in LeadsPerformance. The name is the profile nickname when non-empty,
     * else the username, with '*' added for anchors; a user with no GetSAProfile row gets a NULL
     * nickname whose length is NULL, so the CASE falls back to username and adds no star. Anchors
     * sort first, then names case-insensitively.
     */
    public static Cursor getSANames(){
        return DatabaseInitiator.db1.rawQuery("SELECT  a.idt_user, CASE WHEN length(b.nickname) > 0 then b.nickname else a.username END " +
                "|| CASE WHEN b.is_anchor == 1 THEN '*' ELSE '' END as username, b.is_anchor " +
                "FROM LeadsPerformance a LEFT JOIN GetSAProfile b ON a.idt_user = b.idt_user " +
                "GROUP BY a.idt_user " +
                "ORDER BY  b.is_anchor DESC,  username COLLATE NOCASE ASC", new String[] { });
    }

    /**
     * UNION ALL joins a 'Total' row with one row per lead source. Achievement uses integer
     * division: actual 7 and target 9 give 700/9 = 77, shown as '77%'. A zero target makes the
     * division NULL, which ifnull turns into '0%'; on an empty table the Total row still appears,
     * with NULL sums and '0%'.
     */
    public static Cursor getLeads(){
        Cursor sql1 = DatabaseInitiator.db1.rawQuery("SELECT 'Total' as source , Sum(leadtarget) AS target , Sum(leadactual) as actual," +
                " (CAST(ifnull(((SUM(CAST(leadactual AS INT))*100)/SUM(CAST(leadtarget AS INT))),0) AS VARCHAR(10)) || '%') as achievement FROM SalesTarget_Lead" +
                " UNION ALL " +
                "SELECT leadsource, leadtarget, leadactual, " +
                "(CAST(ifnull((((CAST(leadactual AS INT))*100)/(CAST(leadtarget AS INT))),0) AS VARCHAR(10)) || '%') as achievement" +
                " FROM SalesTarget_Lead", new String[] { });
        return sql1;
    }

    /**
     * Returns each LeadsPerformance row of one user, naming the user as in getSANames; c.name is
     * NULL when the source id has no leadSourceDet match. The last column is actual*100/target
     * rounded, and nothing replaces the NULL that a zero target yields.
     */
    public static Cursor getLeads(String sql1) {
        Cursor sql2 = DatabaseInitiator.db1.rawQuery("SELECT a.idt_user, CASE WHEN length(b.nickname) > 0 then b.nickname else a.username END || CASE WHEN b.is_anchor == 1 THEN '*' ELSE '' END as username, a.leadsrc, a.targetlead, a.actuallead, a.w1actuallead, a.w2actuallead, a.w3actuallead, a.w4actuallead, c.name, ROUND(a.actuallead*100/a.targetlead) " +
                "  FROM LeadsPerformance a LEFT JOIN GetSAProfile b ON a.idt_user = b.idt_user LEFT OUTER JOIN leadSourceDet c on a.leadsrc = c.idt_lead_source" +
                " WHERE a.idt_user = ?" , new String[]{ sql1 });
        return sql2;
    }

    /**
     * With no GROUP BY the cursor always holds exactly one row: sums over all of the user's rows,
     * with username, leadsrc and name taken from one of those rows. When the user has no rows, the
     * sums are NULL rather than zero.
     */
    public static Cursor getSumByUser (String sql1) {
        Cursor sql2 = DatabaseInitiator.db1.rawQuery("SELECT idt_user, username, leadsrc," +
                "SUM(targetlead), SUM(actuallead), SUM(w1actuallead), SUM(w2actuallead), SUM(w3actuallead), SUM(w4actuallead), name, " +
                " ROUND(SUM(actuallead)*100/SUM(targetlead)) " +
                " FROM LeadsPerformance LEFT OUTER JOIN leadSourceDet on leadsrc = idt_lead_source " +
                "WHERE idt_user = ?" , new String[]{ sql1 });
        return sql2;
    }

    /**
     * Gives the same sums as getSumByUser over every user, again as one row with NULL sums on an
     * empty table.
     */
    public static Cursor getSumForAll () {
        Cursor sql1 = DatabaseInitiator.db1.rawQuery("  SELECT SUM(targetlead), SUM(actuallead), SUM(w1actuallead), " +
                "SUM(w2actuallead),SUM( w3actuallead), SUM(w4actuallead), ROUND(SUM(actuallead)*100/SUM(targetlead)) " +
                " FROM LeadsPerformance" , new String[]{});
        return sql1;
    }

    /**
     * Returns the name of the first matching source or an empty string when none matches; the
     * finally block closes the cursor on both paths.
     */
    public static String getLeadsSource(String sql1){
        Cursor sql2 = DatabaseInitiator.db1.rawQuery("SELECT name FROM leadSourceDet WHERE idt_lead_source=?", new String[]{sql1});
        try {
            if(sql2.moveToFirst()){
                return sql2.getString(0);
            }
            return "";
        } finally {
            sql2.close();
        }
    }

    /**
     * Same layout and integer-division percentage as getLeads, keyed by model group, with FI
     * target and total per row.
     */
    public static Cursor getFI(){
        Cursor sql1 = DatabaseInitiator.db1.rawQuery("SELECT 'Total' as Model , Sum(fitarget) AS Target , Sum(fitotal) as Actual," +
                " (CAST(ifnull(((SUM(CAST(fitotal AS INT))*100)/SUM(CAST(fitarget AS INT))),0) AS VARCHAR(10)) || '%') as Achievement FROM SalesTarget_FI" +
                " UNION ALL " +
                "SELECT model_group_name, fitarget, fitotal, " +
                "(CAST(ifnull((((CAST(fitotal AS INT))*100)/(CAST(fitarget AS INT))),0) AS VARCHAR(10)) || '%') as achievement" +
                " FROM SalesTarget_FI", new String[] { });
        return sql1;
    }

    /**
     * Gives the same LeadsPerformance columns, in the same order, as getLeads(String), so callers
     * read them by the same indexes.
     */
    public static Cursor getFI(String sql1) {
        Cursor sql2 = DatabaseInitiator.db1.rawQuery("SELECT a.idt_user, CASE WHEN length(b.nickname) > 0 then b.nickname else a.username END || CASE WHEN b.is_anchor == 1 THEN '*' ELSE '' END as username, a.leadsrc, a.targetlead, a.actuallead, a.w1actuallead, a.w2actuallead, a.w3actuallead, a.w4actuallead, c.name, ROUND(a.actuallead*100/a.targetlead) " +
                "  FROM LeadsPerformance a LEFT JOIN GetSAProfile b ON a.idt_user = b.idt_user LEFT OUTER JOIN leadSourceDet c on a.leadsrc = c.idt_lead_source" +
                " WHERE a.idt_user = ?" , new String[]{ sql1 });
        return sql2;
    }

    /**
     * Same name lookup and empty-string fallback as getLeadsSource.
     */
    public static String getFISource(String sql1){
        Cursor sql2 = DatabaseInitiator.db1.rawQuery("SELECT name FROM leadSourceDet WHERE idt_lead_source=?", new String[]{sql1});
        try {
            if(sql2.moveToFirst()){
                return sql2.getString(0);
            }
            return "";
        } finally {
            sql2.close();
        }
    }

    /**
     * Same layout and percentage rule as getFI, using the booking target and total columns.
     */
    public static Cursor getBooking(){
        Cursor sql1 = DatabaseInitiator.db1.rawQuery("SELECT 'Total' as Model , Sum(bktarget) AS Target , Sum(bktotal) as Actual," +
                " (CAST(ifnull(((SUM(CAST(bktotal AS INT))*100)/SUM(CAST(bktarget AS INT))),0) AS VARCHAR(10)) || '%') as Achievement FROM SalesTarget_Booking" +
                " UNION ALL " +
                "SELECT model_group_name, bktarget, bktotal, " +
                "(CAST(ifnull((((CAST(bktotal AS INT))*100)/(CAST(bktarget AS INT))),0) AS VARCHAR(10)) || '%') as achievement" +
                " FROM SalesTarget_Booking", new String[] { });
        return sql1;
    }

    /**
     * Gives the same LeadsPerformance columns, in the same order, as getLeads(String).
     */
    public static Cursor getBooking(String sql1) {
        Cursor sql2 = DatabaseInitiator.db1.rawQuery("SELECT a.idt_user, CASE WHEN length(b.nickname) > 0 then b.nickname else a.username END || CASE WHEN b.is_anchor == 1 THEN '*' ELSE '' END as username, a.leadsrc, a.targetlead, a.actuallead, a.w1actuallead, a.w2actuallead, a.w3actuallead, a.w4actuallead, c.name, ROUND(a.actuallead*100/a.targetlead) " +
                "  FROM LeadsPerformance a LEFT JOIN GetSAProfile b ON a.idt_user = b.idt_user LEFT OUTER JOIN leadSourceDet c on a.leadsrc = c.idt_lead_source" +
                " WHERE a.idt_user = ?" , new String[]{ sql1 });
        return sql2;
    }

    /**
     * Same name lookup and empty-string fallback as getLeadsSource.
     */
    public static String getBookingSource(String sql1){
        Cursor sql2 = DatabaseInitiator.db1.rawQuery("SELECT name FROM leadSourceDet WHERE idt_lead_source=?", new String[]{sql1});
        try {
            if(sql2.moveToFirst()){
                return sql2.getString(0);
            }
            return "";
        } finally {
            sql2.close();
        }
    }

    /**
     * Has no Total row; each row gives target, hot plus warm as total, both parts and achievement.
     * Example: target 20, hot 3, warm 4 give total 7 and 700/20 = 35, shown as '35%'.
     */
    public static Cursor getProspect(){
        Cursor sql1 = DatabaseInitiator.db1.rawQuery("SELECT prostarget, (CAST(proshot AS INT) + CAST(proswarm AS INT)) AS total, proshot, proswarm," +
                "(CAST(ifnull((((CAST(proshot AS INT) + CAST(proswarm AS INT))*100)/(CAST(prostarget AS INT))),0) AS VARCHAR(10)) || '%') as achievement" +
                " FROM SalesTarget_Prospect", new String[] { });
        return sql1;
    }

    /**
     * Gives the same LeadsPerformance columns, in the same order, as getLeads(String).
     */
    public static Cursor getProspect(String sql1) {
        Cursor sql2 = DatabaseInitiator.db1.rawQuery("SELECT a.idt_user, CASE WHEN length(b.nickname) > 0 then b.nickname else a.username END || CASE WHEN b.is_anchor == 1 THEN '*' ELSE '' END as username, a.leadsrc, a.targetlead, a.actuallead, a.w1actuallead, a.w2actuallead, a.w3actuallead, a.w4actuallead, c.name, ROUND(a.actuallead*100/a.targetlead) " +
                "  FROM LeadsPerformance a LEFT JOIN GetSAProfile b ON a.idt_user = b.idt_user LEFT OUTER JOIN leadSourceDet c on a.leadsrc = c.idt_lead_source" +
                " WHERE a.idt_user = ?" , new String[]{ sql1 });
        return sql2;
    }

    /**
     * Same name lookup and empty-string fallback as getLeadsSource.
     */
    public static String getProspectSource(String sql1){
        Cursor sql2 = DatabaseInitiator.db1.rawQuery("SELECT name FROM leadSourceDet WHERE idt_lead_source=?", new String[]{sql1});
        try {
            if(sql2.moveToFirst()){
                return sql2.getString(0);
            }
            return "";
        } finally {
            sql2.close();
        }
    }
}
