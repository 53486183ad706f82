/*
 * Singleton data-access layer over an SQLite database obtained from AssetDatabaseOpenHelper,
 * answering stop, line, route and timetable lookups with raw SQL over the trips, stop_times,
 * stops, routes and calendar tables plus liv_app and liv_orario. Most query methods follow the
 * same cycle: open() the one shared handle, run a query, turn each row into a bean through the
 * bean's inject(Cursor) method or into a column-name map, close the cursor, then close() the
 * handle. buildInstance must run before getInstance returns anything but null. Because query
 * methods close the shared handle when they finish, a reference from getSqlLiteDatabase can be
 * closed after any of them runs.
 */
package com.quanonia.arteformat.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.quanonia.arteformat.beans.OrariApprodoBean;
import com.quanonia.arteformat.beans.OrariLineeBean;
import com.quanonia.arteformat.beans.OrarioFermataBean;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

public class DBFacade
{

    /**
     * Created once in the constructor and reused by every open() call.
     */
    private AssetDatabaseOpenHelper helper;
    /**
     * Null until the first open(); close() closes it but does not reset it to null, which is why
     * open() also checks isOpen().
     */
    private SQLiteDatabase sqlLiteDatabase;
    private Context dbContext;


    /**
     * Process-wide instance, null until buildInstance is first called.
     */
    private static DBFacade dbManager = null;

    /**
     * Private so that buildInstance is the only way to create an instance; no database is opened
     * here.
     */
    private DBFacade(Context context)
    {
        super();
        this.helper = new AssetDatabaseOpenHelper(context);
    }

    /**
     * Lazily creates the single instance; on later calls the context argument is ignored and the
     * instance built with the first context is returned.
     */
    public static DBFacade buildInstance(Context context)
    {
        if(dbManager == null)
        {
            dbManager = new DBFacade(context);
            dbManager.dbContext = context;
        }

        return dbManager;
    }

    /**
     * Returns null if buildInstance has not yet been called.
     */
    public static DBFacade getInstance(){
        return dbManager;
    }

    /**
     * Reuses a handle that is still open; after close() the field is non-null but closed, so a
     * fresh handle is requested from the helper.
     */
    public void open()
    {
        if(sqlLiteDatabase == null || !sqlLiteDatabase.isOpen())
            sqlLiteDatabase = helper.openDatabase();
    }

    /**
     * Does nothing when the database was never opened or is already closed, so repeated calls are
     * harmless.
     */
    public void close()
    {
        if(sqlLiteDatabase != null && sqlLiteDatabase.isOpen())
            sqlLiteDatabase.close();
    }

    /**
     * May return null before the first open(), or a closed handle once any query method has
     * finished.
     */
    public SQLiteDatabase getSqlLiteDatabase()
    {
        return sqlLiteDatabase;
    }


    /**
     * Unlike the other queries this does not call open(), so the caller must have opened the
     * database first. The table name is concatenated into the SQL text, not bound.
     */
    public int countFromTableNamed(String tableName)
    {
        String query = "SELECT COUNT(*) FROM " + tableName;

        Cursor c = sqlLiteDatabase.rawQuery(query, new String[]{});

        // Stays -1 only if the cursor returns no row; COUNT(*) yields exactly one row, so the loop
        // reads it once.
        int res = -1;
        while(c.moveToNext())
            res = c.getInt(0);

        c.close();
        return res;
    }


    /**
     * Lists every stop served by at least one trip, one row per stop_id because of GROUP BY,
     * sorted by stop name. Columns not covered by the grouping, such as stop_sequence and
     * stop_headsign, come from whichever row SQLite picks within each group.
     */
    public ArrayList<OrariApprodoBean> allApprodi() {
        open();
        String query = "SELECT stop_sequence " +
                ", CAST(stop_lat as decimal) as lat_wgs84" +
                ", CAST(stop_lon as decimal) as long_wgs84" +
                ", stop_times.stop_headsign as descrizione_breve" +
                ", CAST(stop_times.stop_id as decimal) as codice_approdo_csn" +
                ", stops.stop_name as descrizione " +
                "FROM(" +
                        " trips " +
                        "INNER JOIN stop_times ON trips.trip_id = stop_times.trip_id " +
                ") " +
                "Inner Join stops ON stop_times.stop_id = stops.stop_id GROUP BY stop_times.stop_id " +
                "ORDER BY descrizione ASC";

        ArrayList<OrariApprodoBean> results = new ArrayList<OrariApprodoBean>();

        Cursor c = null;
        // A SQLiteException yields the empty list; the finally block still closes the database on
        // that early return.
        try {
            c = sqlLiteDatabase.rawQuery(query, new String[]{});
            results = resultsWithCursor(c, OrariApprodoBean.class);
            c.close();
        } catch (SQLiteException e) {
            return results;
        }
        finally {
            close();
        }

        return results;
    }

    /**
     * Same stop listing as allApprodi, restricted to stop names containing text. The text is
     * upper-cased and wrapped in % wildcards, so "lido" is bound as "%LIDO%". There is no
     * exception handling here, and a null text fails at toUpperCase().
     */
    public ArrayList<OrariApprodoBean> searchApprodi(String text)
    {
        open();
        String query = "SELECT stop_sequence " +
                ", CAST(stop_lat as decimal) as lat_wgs84" +
                ", CAST(stop_lon as decimal) as long_wgs84" +
                ", stop_times.stop_headsign as descrizione_breve" +
                ", CAST(stop_times.stop_id as decimal) as codice_approdo_csn" +
                ", stops.stop_name as descrizione " +
                "FROM(" +
                " trips " +
                "INNER JOIN stop_times ON trips.trip_id = stop_times.trip_id " +
                ") " +
                "Inner Join stops ON stop_times.stop_id = stops.stop_id WHERE descrizione LIKE ? " +
                "GROUP BY stop_times.stop_id " +
                "ORDER BY descrizione ASC ";

        Cursor c = sqlLiteDatabase.rawQuery(query, new String[]{"%" + text.toUpperCase() + "%"});
        ArrayList<OrariApprodoBean> results = resultsWithCursor(c, OrariApprodoBean.class);
        c.close();
        close();
        return results;
    }

    /**
     * Reads liv_app for one stop code and returns a bean only when exactly one row matches; zero
     * or several matches give null. The id is formatted into the SQL, so 12 produces
     * "codice_approdo_csn = 12".
     */
    public OrariApprodoBean approdoWithId(Integer approdoId) {
        open();
        String query = String.format("SELECT * FROM liv_app where codice_approdo_csn = %d", approdoId);

        Cursor c = sqlLiteDatabase.rawQuery(query, new String[]{});
        ArrayList<OrariApprodoBean> results = resultsWithCursor(c, OrariApprodoBean.class);
        c.close();
        close();

        return results.size() == 1 ? results.get(0) : null;
    }

    /**
     * One row per route short name, with direction_id taken from an arbitrary trip of that route;
     * the join condition sits in WHERE, which behaves like an ON clause for an inner join.
     */
    public ArrayList<OrariLineeBean> allLinee() {
        open();
        String query = "SELECT route_short_name as name" +
                ",direction_id as verso " +
                "FROM " +
                "routes " +
                "INNER JOIN trips Where routes.route_id=trips.route_id " +
                "GROUP BY name ";

        Cursor c = sqlLiteDatabase.rawQuery(query, new String[]{});
        ArrayList<OrariLineeBean> results = resultsWithCursor(c, OrariLineeBean.class);
        c.close();
        close();
        // Ordering comes from the bean's natural ordering, since Collections.sort needs a
        // Comparable element type.
        Collections.sort(results);
        return results;
    }

    /**
     * Picks one of two searches: by route short name, or by routes whose trips stop at a stop
     * whose name contains the text. Both branches bind the search term as "%term%".
     */
    public ArrayList<OrariLineeBean> searchLinee(String text)
    {
        open();

        String t = text.toUpperCase();
        boolean isNumber = false;
        try {
            // Only a non-negative integer counts as a number: "12" sets true, "-3" parses but sets
            // false, and "12a" throws and falls to false.
            isNumber = Integer.parseInt(t) > -1;
        } catch (NumberFormatException e) {
            isNumber = false;
        }

        String query;
        // The four fixed codes are compared after upper-casing, so "nln" also takes the route-name
        // branch.
        if (t.contentEquals("N") || t.contentEquals("NLN") || t.contentEquals("NMU") || t.contentEquals("VA") || isNumber) {
            query = "SELECT route_short_name as name" +
                    ",direction_id as verso " +
                    "FROM " +
                    "routes " +
                    "INNER JOIN trips ON routes.route_id=trips.route_id " +
                    "Where name like ?  " +
                    "GROUP BY name";
        } else {
        // Normalises the text for stop-name matching: lower-case, "san." then "san" become "s.",
        // spaces removed. For example "San Marco" becomes "san marco", then "s. marco", then
        // "s.marco". The "san" replacement also hits text inside words, so "sant" becomes "s.t".
        t = t.toLowerCase().replace("san.","s.").replace("san","s.").replace(" ","");

        // The inner subquery collects trip_ids of every trip calling at a matching stop; the outer
        // query then reports one row per route short name among those trips.
        query  =  "SELECT route_short_name as name" +
                ",direction_id as verso " +
                "FROM " +
                "routes " +
                "INNER JOIN trips ON routes.route_id=trips.route_id " +
                "Where trip_id in (" +
                "SELECT trip_id FROM stops s INNER JOIN stop_times st " +
                "ON st.stop_id =s.stop_id " +
                "WHERE  stop_name like ?"+
                " )" +
                "GROUP BY name ";
        }

        Cursor c = sqlLiteDatabase.rawQuery(query, new String[]{"%" + t + "%"});

        ArrayList <OrariLineeBean> results = resultsWithCursor(c, OrariLineeBean.class);

        // Sorted before the cursor is closed; the beans were already filled, so order of these
        // steps does not affect content.
        Collections.sort(results);
        c.close();
        close();
        return results;
    }

    /**
     * Returns the stops of one trip on route lineaId that departs after the current time, filtered
     * by direction when verso is non-null. The scalar subquery after "trip_id=" yields only its
     * first row in SQLite, so ORDER BY departure_time makes it the earliest trip whose departure
     * exceeds the current time.
     */
    public ArrayList<OrariApprodoBean> searchApprodiWith(String lineaId, String verso) {
        open();
        String query;
        String[] args;

        Date date = new Date();
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTime(date);

        // The current time as six digits with no separators: 14:05:09 becomes "140509", compared
        // as-is with start_st.departure_time.
        SimpleDateFormat ft = new SimpleDateFormat("HHmmss");
        String orario = ft.format(calendar.getTime());

        // When verso is null the direction condition and its placeholder are dropped, so the
        // argument array shrinks from three to two.
        if(verso != null) {
            query = "SELECT CAST(stop_lat as decimal) as lat_wgs84" +
                    ", CAST(stop_lon as decimal) as long_wgs84" +
                    ",CAST (s.stop_id as decimal) as codice_approdo_csn" +
                    ", trip_id" +
                    ", stop_name as descrizione" +
                    ",stop_headsign as descrizione_breve" +
                    ", arrival_time" +
                    ", stop_sequence " +
                    "FROM stop_times st " +
                    "JOIN stops s " +
                    "ON s.stop_id=st.stop_id " +
                    "WHERE trip_id=( " +
                        "SELECT  t.trip_id " +
                        "FROM trips t " +
                        "INNER JOIN calendar c ON t.service_id = c.service_id " +
                        "INNER JOIN routes r ON t.route_id = r.route_id " +
                        "INNER JOIN stop_times start_st ON t.trip_id = start_st.trip_id " +
                        "INNER JOIN stops start_s ON start_st.stop_id = start_s.stop_id " +
                        "INNER JOIN stop_times end_st ON t.trip_id = end_st.trip_id " +
                        "INNER JOIN stops end_s ON end_st.stop_id = end_s.stop_id " +
                        "WHERE  direction_id = ? AND " +
                        "start_st.departure_time > ? AND " +
                        "r.route_short_name = ? " +
                        "ORDER BY start_st.departure_time" +
                    ")";
            // Argument order must follow the placeholders: direction, time, then route short name.
            args = new String[]{verso, orario, String.valueOf(lineaId)};

        }else{
            query = "SELECT CAST(stop_lat as decimal) as lat_wgs84" +
                    ", CAST(stop_lon as decimal) as long_wgs84" +
                    ",CAST (s.stop_id as decimal) as codice_approdo_csn" +
                    ", trip_id" +
                    ", stop_name as descrizione" +
                    ",stop_headsign as descrizione_breve" +
                    ", arrival_time" +
                    ", stop_sequence " +
                    "FROM stop_times st " +
                    "JOIN stops s " +
                    "ON s.stop_id=st.stop_id " +
                    "WHERE trip_id = ( " +
                        "SELECT  t.trip_id " +
                        "FROM trips t " +
                        "INNER JOIN calendar c ON t.service_id = c.service_id " +
                        "INNER JOIN routes r ON t.route_id = r.route_id " +
                        "INNER JOIN stop_times start_st ON t.trip_id = start_st.trip_id " +
                        "INNER JOIN stops start_s ON start_st.stop_id = start_s.stop_id " +
                        "INNER JOIN stop_times end_st ON t.trip_id = end_st.trip_id " +
                        "INNER JOIN stops end_s ON end_st.stop_id = end_s.stop_id " +
                        "WHERE  start_st.departure_time > ? AND " +
                        "r.route_short_name = ? " +
                        "ORDER BY start_st.departure_time" +
                    ")";
            args = new String[]{orario, String.valueOf(lineaId)};
        }

        Cursor c = sqlLiteDatabase.rawQuery(query, args);

        ArrayList <OrariApprodoBean> results = resultsWithCursor(c, OrariApprodoBean.class);

        c.close();
        close();
        return results;
    }

    /**
     * Same query as searchApprodiWith but with the time fixed at "000000", so the chosen trip is
     * the earliest departure of the day rather than the next one from now.
     */
    public ArrayList<OrariApprodoBean> searchApprodiWithoutOrario(String lineaId, String verso) {
        open();
        String query;
        String[] args;
        String orario = "000000";

        if(verso != null) {
            query = "SELECT " +
                    "CAST(stop_lat as decimal) as lat_wgs84" +
                    ", CAST(stop_lon as decimal) as long_wgs84" +
                    ",CAST (s.stop_id as decimal) as codice_approdo_csn" +
                    ", trip_id" +
                    ", stop_name as descrizione" +
                    ",stop_headsign as descrizione_breve" +
                    ", arrival_time" +
                    ", stop_sequence " +
                    "FROM " +
                    "stop_times st " +
                    "JOIN stops s " +
                    "ON s.stop_id=st.stop_id " +
                    "WHERE " +
                    "trip_id=( " +
                    "SELECT  t.trip_id " +
                    "FROM trips t " +
                    "INNER JOIN calendar c ON t.service_id = c.service_id " +
                    "INNER JOIN routes r ON t.route_id = r.route_id " +
                    "INNER JOIN stop_times start_st ON t.trip_id = start_st.trip_id " +
                    "INNER JOIN stops start_s ON start_st.stop_id = start_s.stop_id " +
                    "INNER JOIN stop_times end_st ON t.trip_id = end_st.trip_id " +
                    "INNER JOIN stops end_s ON end_st.stop_id = end_s.stop_id " +
                    "WHERE  direction_id = ? AND " +
                    "start_st.departure_time > ? AND " +
                    "r.route_short_name = ? " +
                    "ORDER BY start_st.departure_time" +
                    ")";
            args = new String[]{verso, orario, String.valueOf(lineaId)};

        }else{
            query = "SELECT " +
                    "CAST(stop_lat as decimal) as lat_wgs84" +
                    ", CAST(stop_lon as decimal) as long_wgs84" +
                    ",CAST (s.stop_id as decimal) as codice_approdo_csn" +
                    ", trip_id" +
                    ", stop_name as descrizione" +
                    ",stop_headsign as descrizione_breve" +
                    ", arrival_time" +
                    ", stop_sequence " +
                    "FROM " +
                    "stop_times st " +
                    "JOIN stops s " +
                    "ON s.stop_id=st.stop_id " +
                    "WHERE " +
                    "trip_id = ( " +
                    "SELECT " +
                    " t.trip_id " +
                    "FROM " +
                    "trips t " +
                    "INNER JOIN calendar c ON t.service_id = c.service_id " +
                    "INNER JOIN routes r ON t.route_id = r.route_id " +
                    "INNER JOIN stop_times start_st ON t.trip_id = start_st.trip_id " +
                    "INNER JOIN stops start_s ON start_st.stop_id = start_s.stop_id " +
                    "INNER JOIN stop_times end_st ON t.trip_id = end_st.trip_id " +
                    "INNER JOIN stops end_s ON end_st.stop_id = end_s.stop_id " +
                    "WHERE " +
                    "start_st.departure_time > ? AND " +
                    "r.route_short_name = ? " +
                    "ORDER BY start_st.departure_time" +
                    ")";
            args = new String[]{orario, String.valueOf(lineaId)};
        }

        Cursor c = sqlLiteDatabase.rawQuery(query, args);

        ArrayList <OrariApprodoBean> results = resultsWithCursor(c, OrariApprodoBean.class);

        c.close();
        close();
        return results;
    }

    /**
     * Lists the lines serving stop approdoId. A null id is only logged and returns null without
     * opening the database. With verso the id is formatted unquoted, "stop_id = 42", and rows are
     * grouped by stop_headsign; without it the id is quoted, "stop_id =\"42\"", and grouped by
     * trip_headsign.
     */
    public ArrayList<OrariLineeBean> searchLineeWith(Integer approdoId, String verso) {
        ArrayList<OrariLineeBean> list = null;

        if (approdoId == null) {
            Log.e(getClass().getName(), "ILLEGAL ARGUMENT: approdoId is null");
        } else {
            open();
            String query;
            String[] args;
            if (verso != null) {
                query = String.format(" SELECT DISTINCT CAST (stop_id as decimal) as cod_app," +
                        " route_short_name as name ,direction_id as verso   " +

                        "FROM (trips INNER JOIN stop_times ON trips.trip_id = stop_times.trip_id)" +
                        " INNER JOIN routes ON routes.route_id = trips.route_id " +
                        "WHERE stop_id = %s AND " +
                        "direction_id = ? GROUP BY stop_headsign ORDER BY trips.trip_headsign ASC"
                        , approdoId);
                // Only verso is bound; the stop id is already part of the query text.
                args = new String[]{verso};


            } else {
                query = String.format("SELECT DISTINCT CAST (stop_id as decimal) as cod_app" +
                        ", route_short_name as name ,direction_id as verso  " +
                        "FROM (trips INNER JOIN stop_times ON trips.trip_id = stop_times.trip_id)" +
                        " INNER JOIN routes ON routes.route_id = trips.route_id " +
                        "WHERE stop_id =\"%s\" " +
                        " GROUP BY trip_headsign" +
                        " ORDER BY trips.trip_headsign ASC"
                        , approdoId);
                args = new String[]{};
            }

            Cursor c = sqlLiteDatabase.rawQuery(query, args);

            list = resultsWithCursor(c, OrariLineeBean.class);
            c.close();
            close();
        }

        return list;
    }

    /**
     * Returns arrival times at one stop for trips of route lineaId in direction verso at position
     * sequenza whose service runs today. format fills %d with approdoId and then %s with today's
     * calendar column, so on a Monday the filter reads c.monday = "1". String.valueOf turns a null
     * argument into the text "null" rather than a SQL NULL.
     */
    public ArrayList<OrarioFermataBean> searchOrariWith(String lineaId, Integer approdoId, String verso, String sequenza) {

        open();
        String day = getTodayLabel();

        String query = String.format("SELECT s.stop_id as cod_app" +
                        ",stop_name as destinazione" +
                        ",stop_sequence " +
                        ",arrival_time as orario_part" +
                        ", trip_id \n" +
                        "FROM stops s INNER JOIN stop_times st ON st.stop_id = s.stop_id " +
                        "WHERE cod_app = \"%d\" \n" +
                        "AND trip_id IN (SELECT trip_id from routes as r inner join trips as t on t.route_id = r.route_id " +
                        "inner join calendar c on c.service_id = t.service_id \n" +
                        "WHERE c.%s = \"1\" AND stop_sequence = ? AND direction_id = ? and t.route_id IN \n" +
                        "(SELECT  route_id FROM routes WHERE route_short_name = ?)) " +
                        "ORDER BY departure_time ASC "
                , approdoId, day);

        Cursor c = sqlLiteDatabase.rawQuery(query, new String[] {
                String.valueOf(sequenza), String.valueOf(verso), String.valueOf(lineaId)});

        ArrayList<OrarioFermataBean> results = resultsWithCursor(c,OrarioFermataBean.class);

        // Sorted in Java by the bean's natural ordering, after SQL has already ordered by
        // departure_time.
        Collections.sort(results);
        c.close();
        close();
        return results;
    }

    /**
     * Same as the four-argument overload without the stop_sequence condition, and with DISTINCT so
     * each arrival time appears once.
     */
    public ArrayList<OrarioFermataBean> searchOrariWith(String lineaId, Integer approdoId, String verso) {

        open();
        String day = getTodayLabel();

        String query = String.format("SELECT DISTINCT arrival_time as orario_part " +
                "FROM stops s INNER JOIN stop_times st ON st.stop_id = s.stop_id " +
                "WHERE s.stop_id = \"%d\" " +
                "AND trip_id IN (SELECT trip_id from routes as r inner join trips as t on t.route_id = r.route_id " +
                "inner join calendar c on c.service_id = t.service_id " +
                "WHERE c.%s = \"1\" AND direction_id = ? AND t.route_id IN " +
                "(SELECT  route_id FROM routes WHERE route_short_name = ?)) " +
                "ORDER BY departure_time ASC"
                , approdoId, day);

        Cursor c = sqlLiteDatabase.rawQuery(query, new String[] {String.valueOf(verso), String.valueOf(lineaId)});

        ArrayList<OrarioFermataBean> results = resultsWithCursor(c,OrarioFermataBean.class);

        Collections.sort(results);
        c.close();
        close();
        return results;
    }


    /**
     * Finds trips of route lineaId in direction verso that stop at approdoId with an arrival_time
     * matching orario through LIKE, keeping one trip per route via GROUP BY, then lists all stops
     * of those trips with their departure times. Returns null when nothing matches; otherwise
     * posizione is the index of the first row for approdoId, or -1. orario is bound unchanged, so
     * any % or _ in it act as wildcards.
     */
    public TappeResult searchItinerarioWith(String lineaId, Integer approdoId, String verso, String orario) {

        open();

        String query = String.format(
                        "SELECT " +
                        "stop_name as descrizione" +
                        ", CAST(stop_times.stop_id as decimal) as cod_app" +
                        ", stop_headsign as descrizione_breve " +
                        ", departure_time as orario_part " +
                        " from stops " +
                        "inner join stop_times on stops.stop_id = stop_times.stop_id " +
                        "where stop_times.trip_id in (" +
                        "SELECT st.trip_id " +
                        "FROM routes as s " +
                        "INNER JOIN trips as t " +
                        "INNER JOIN stop_times as st " +
                        " ON s.route_id = t.route_id AND t.trip_id= st.trip_id " +
                        " WHERE route_short_name = ? AND direction_id = ? " +
                        "AND st.stop_id = \"%s\" AND arrival_time like ? " +
                        "GROUP BY t.route_id" +
                        ")"
                , approdoId );
        Log.d(getClass().getName(), query);
        // Binding order follows the placeholders: route short name, direction, then arrival
        // pattern; the stop id was formatted into the text.
        Cursor c = sqlLiteDatabase.rawQuery(query, new String[]{
                String.valueOf(lineaId), String.valueOf(verso), String.valueOf(orario)});

        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        while(c.moveToNext()) {
            // Each row becomes a map keyed by column alias, so later code reads keys such as
            // "cod_app" and "descrizione_breve".
            HashMap<String, Object> model = resultWithCursor(c);
            result.add(model);
        }
        c.close();
        close();

        if(result.size() == 0)
            return null;

        TappeResult tappeResult = new TappeResult();
        tappeResult.result = result;

        int position = -1;
        int i = 0;
        for (HashMap<String, Object> map : result) {
            // CAST to decimal gives NUMERIC affinity, so an integral stop id comes back as INTEGER
            // and resultWithCursor stores an Integer; a FLOAT or text value here would make this
            // cast throw ClassCastException.
            Integer cod_app = (Integer)map.get("cod_app");

            // Null-aware equality: a row without a stop code matches only when approdoId is also
            // null.
            if(cod_app == null ? approdoId == null : cod_app.equals(approdoId)) {
                position = i;
                break;
            }
            ++i;
        }

        tappeResult.posizione = position;
        return tappeResult;
    }

    /**
     * Lists the stops of route lineaId in direction verso, one row per stop name because of GROUP
     * BY descrizione, ordered numerically by stop_sequence. Returns null when nothing matches;
     * posizione is the index of the first row whose codice_approdo_csn equals approdoId, or -1.
     */
    public TappeResult searchDirezioniWith(String lineaId, Integer approdoId, String verso) {

        open();

        // format has no arguments here, so the string is used unchanged; it contains no % that
        // format would interpret.
        String query = String.format("SELECT " +
                        " arrival_time" +
                        ", trip_id " +
                        ",CAST(s.stop_id as decimal) as codice_approdo_csn " +
                        ",stop_name as descrizione" +
                        ", stop_headsign as descrizione_breve " +
                        ", stop_sequence as lprog " +
                        "FROM stops s INNER JOIN stop_times st ON st.stop_id =s.stop_id " +
                        "WHERE trip_id IN " +
                        "(SELECT trip_id from routes as r " +
                        "inner join trips as t on t.route_id = r.route_id " +
                        "WHERE direction_id = ? and t.route_id IN " +
                        "(SELECT  route_id FROM routes WHERE route_short_name = ?) " +
                        "GROUP BY t.route_id) " +
                        "GROUP BY descrizione  " +
                        "ORDER BY CAST(lprog as decimal) ");
        Log.d(getClass().getName(), query);
        Cursor c = sqlLiteDatabase.rawQuery(query, new String[]{String.valueOf(verso), String.valueOf(lineaId)});

        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
        while(c.moveToNext()) {
            HashMap<String, Object> model = resultWithCursor(c);
            result.add(model);
        }
        c.close();
        close();

        if(result.size() == 0)
            return null;

        TappeResult tappeResult = new TappeResult();
        tappeResult.result = result;

        int position = -1;
        int i = 0;
        for (HashMap<String, Object> map : result) {
            Integer cod_app = (Integer)map.get("codice_approdo_csn");

            if(cod_app == null ? approdoId == null : cod_app.equals(approdoId)) {
                position = i;
                break;
            }
            ++i;
        }

        tappeResult.posizione = position;
        return tappeResult;
    }

    /**
     * Collects the stops of one trip per route for lineaId and verso, plus their names joined with
     * ", " into destinazione. Unlike the two methods above it returns a TappeResult even with no
     * rows, with an empty list, an empty destinazione and posizione left null. Rows are ordered by
     * trip_id, not by stop_sequence.
     */
    public TappeResult nomiTappeWith(String lineaId, String verso) {

        open();

        String query = String.format("SELECT " +
                "CAST(stop_sequence as decimal) as lprog" +
                ", s.stop_id as codice_approdo_csn " +
                ",stop_name as descrizione_breve " +
                "FROM stops s " +
                "INNER JOIN stop_times st ON st.stop_id =s.stop_id " +
                "WHERE trip_id IN (SELECT trip_id from routes as r " +
                "inner join trips as t on t.route_id = r.route_id " +
                "WHERE direction_id = ? and t.route_id IN " +
                "(SELECT route_id FROM routes WHERE route_short_name = ?) GROUP BY t.route_id ) order by trip_id ");


        Cursor c = sqlLiteDatabase.rawQuery(query, new String[]{String.valueOf(verso), String.valueOf(lineaId)});

        String res = new String();
        ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();

        while(c.moveToNext()) {
            HashMap<String, Object> model = resultWithCursor(c);
            result.add(model);

            // A NULL stop name is stored as a null map value, which string concatenation appends
            // as the text "null".
            res += model.get("descrizione_breve");
            res += ", ";
        }
        c.close();

        // Drops the trailing ", ": rows "A", "B", "C" build "A, B, C, " and end as "A, B, C". The
        // length check leaves an empty string untouched.
        if(res.length() > 2)
            res = res.substring(0, res.length() - 2);

        close();

        TappeResult tappeResult = new TappeResult();
        tappeResult.destinazione = res;
        tappeResult.result = result;
        return tappeResult;
    }

    /**
     * Counts liv_orario rows at a stop departing later in hour ora, or at any minute in the
     * following hour. For ora=14, minuti=30 the filter is orario_part like "14.%" with last two
     * characters above 30, or like "15.%"; "%%" formats to a literal %. ora=23 wraps to hour 0.
     * ora must be non-null, as it is unboxed for the wrap test.
     */
    public Integer countLineeOrariWith(Integer approdoId, Integer ora, Integer minuti) {

        open();

        String query = String.format("SELECT " +
                        "COUNT(linea) " +
                        "FROM liv_orario WHERE cod_app = %s " +
                        "AND ((orario_part like \"%d.%%\" AND (CAST(substr(orario_part, length(orario_part)-1) AS INTEGER) > %d)) " +
                        "OR orario_part like \"%d.%%\")"
                , approdoId, ora, minuti, (ora < 23 ? (ora+1) : 0));

        Integer count = 0;
        Cursor c = sqlLiteDatabase.rawQuery(query, new String[]{});

        if(c.moveToNext()) {
            count = c.getInt(0);
        }
        c.close();
        close();

        return count;
    }

    /**
     * Same time window as countLineeOrariWith, returning the matching liv_orario rows as beans
     * instead of a count.
     */
    public ArrayList<OrarioFermataBean> searchLineeOrariWith(Integer approdoId, Integer ora, Integer minuti) {

        open();

        String query = String.format("SELECT " +
                        "liv_orario.linea" +
                        ", verso" +
                        ", orario_part" +
                        ", cod_app " +
                        "FROM liv_orario WHERE cod_app = %s " +
                        "AND ((orario_part like \"%d.%%\" AND (CAST(substr(orario_part, length(orario_part)-1) AS INTEGER) > %d)) " +
                        "OR orario_part like \"%d.%%\")"
                , approdoId, ora, minuti, (ora < 23 ? (ora+1) : 0));

        Cursor c = sqlLiteDatabase.rawQuery(query, new String[]{});
        ArrayList<OrarioFermataBean> results = resultsWithCursor(c, OrarioFermataBean.class);
        c.close();
        close();
        return results;
    }


    /**
     * A line counts as circular when the descrizione_breve of the first and last rows are equal.
     * Any failure, such as null input, an empty list or a missing name, is swallowed and yields
     * false.
     */
    public boolean isLineaCircolare(TappeResult direzioni) {
        boolean circolare = false;

        try {
            String partenza = (String)direzioni.result.get(0).get("descrizione_breve");
            String destinazione = (String)direzioni.result.get(direzioni.result.size() - 1).get("descrizione_breve");
            circolare = partenza.contentEquals(destinazione);
        } catch (Exception e) {

        }

        return circolare;
    }


    /**
     * verso 1 yields "andata_ritorno". Otherwise the first and last codice_approdo_csn are
     * compared: equal gives "circolare", different or a null list gives "andata", and any
     * exception falls back to "andata". verso must be non-null because it is unboxed in the
     * comparison.
     */
    public String lineaVersoIconWith(Integer verso, ArrayList<HashMap<String, Object>> direzioni) {
        String icon = "andata";

        if(verso == 1)
            icon = "andata_ritorno";
        else if(direzioni != null) {
            try {
                Integer partenza = (Integer)direzioni.get(0).get("codice_approdo_csn");
                Integer destinazione = (Integer)direzioni.get(direzioni.size() - 1).get("codice_approdo_csn");
                icon = (partenza == null ? destinazione == null : partenza.equals(destinazione)) ? "circolare" : "andata";
            } catch (Exception e) {
                icon = "andata";
            }
        }

        return icon;
    }


    /**
     * For each remaining row, creates a bean with its no-argument constructor and calls its public
     * inject(Cursor) while the cursor sits on that row. A row whose bean fails is logged and
     * skipped, so the list can be shorter than the row count. The cursor is consumed from its
     * current position and left open for the caller to close.
     */
    private <T> ArrayList<T> resultsWithCursor(Cursor c, Class<T> beanClass) {
        ArrayList<T> res = new ArrayList<T>();

        while(c.moveToNext()) {
            try {
                T bean = beanClass.newInstance();
                Method injectMethod = beanClass.getMethod("inject", Cursor.class);
                injectMethod.invoke(bean, c);

                res.add(bean);

            } catch (Exception e) {
                Log.e(getClass().getName(), "Exception: " + e.getMessage());
            }
        }

        return res;
    }

    /**
     * Copies the current row into a map keyed by column name: INTEGER becomes Integer, FLOAT
     * becomes Float, TEXT becomes String. NULL and BLOB columns fall to the default branch and are
     * still stored, with a null value.
     */
    private HashMap<String, Object> resultWithCursor(Cursor c) {
        HashMap<String, Object> map = new HashMap<>();

        for (int i = 0; i < c.getColumnCount(); ++i) {
            String columnName = null;

            try {
                Object value = null;
                columnName = c.getColumnName(i);
                int type = c.getType(i);
                switch (type) {
                    case Cursor.FIELD_TYPE_INTEGER:
                        value = c.getInt(i);
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        value = c.getFloat(i);
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        value = c.getString(i);
                        break;
                    default:
                        Log.e(getClass().getName(), "Not implemented yet");
                }

                map.put(columnName, value);
            } catch (Exception e) {
                Log.e(getClass().getName(), String.format("property \"%s\" non settata", columnName));
            }
        }

        return map;
    }


    // UTILS
    public String getTodayLabel() {

        // Uses the device's default time zone, so the weekday and therefore the calendar column
        // follow local time.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Every day maps to a lowercase English day name used as a calendar table column.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        // Returned only if DAY_OF_WEEK matched none of the seven constants.
        String out = "x";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                out = "sunday";
                break;
            case Calendar.MONDAY:
                out = "monday";
                break;
            case Calendar.TUESDAY:
                out = "tuesday";
                break;
            case Calendar.WEDNESDAY:
                out = "wednesday";
                break;
            case Calendar.THURSDAY:
                out = "thursday";
                break;
            case Calendar.FRIDAY:
                out = "friday";
                break;
            case Calendar.SATURDAY:
                out = "saturday";
                break;
        }

        return out;
    }


    /**
     * Result holder for the route queries: result holds the row maps, posizione the index of the
     * requested stop (-1 when absent, null from nomiTappeWith), and destinazione the joined names
     * set only by nomiTappeWith. Being a non-static inner class, it needs an enclosing DBFacade to
     * be created.
     */
    public class TappeResult {
        public Integer posizione;
        public String destinazione;
        public ArrayList<HashMap<String, Object>> result;
    }

    public class AnteprimaElencoApprodi {
        public String linea;
        public String andata;
        public String tipologia;
    }
}
