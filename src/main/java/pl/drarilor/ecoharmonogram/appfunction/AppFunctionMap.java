/*
 * Defines string codes for app function types and maps each code to the activity class that opens
 * it, through a static lookup filled once when the class loads. Kontakt, Pszok, HtmlView and Aqi
 * all map to HtmlViewerActivity, so the activity alone does not tell which function was chosen.
 * Instances also offer equality checks for the complaint and sorting codes.
 */
package pl.drarilor.ecoharmonogram.appfunction;

import android.content.Context;

import androidx.core.util.Pair;

import java.util.HashMap;

import pl.drarilor.ecoharmonogram.HtmlViewerActivity;
import pl.drarilor.ecoharmonogram.MessageActivity;
import pl.drarilor.ecoharmonogram.ScheduleActivity;
import pl.drarilor.ecoharmonogram.ScheduleDetailActivity;
import pl.drarilor.ecoharmonogram.SettingsActivity;
import pl.drarilor.ecoharmonogram.SortingActivity;
import pl.drarilor.ecoharmonogram.complaint.ComplaintActivity;
import pl.drarilor.ecoharmonogram.news.NewsListActivity;
import pl.drarilor.ecoharmonogram.whereToThrow.WhereToThrowActivity;

public class AppFunctionMap {

    /**
     * Codes are compared as strings with equals, so "1" matches Sorting but " 1" does not.
     */
    public static final String Sorting = "1";
    public static final String Kontakt = "2";
    public static final String Pszok = "3";
    public static final String HtmlView = "4";
    public static final String Message = "5";
    public static final String News = "6";
    public static final String Aqi = "7";
    public static final String Complaints = "8";
    public static final String WhereToThrow = "9";
    public static final String ScheduleCalendar = "10";
    public static final String ScheduleDetails = "11";
    public static final String Settings = "12";
    public static final String Next = "13";
    public static final String Back = "14";
    public static final String DashboardView = "16";
    public static final String LocationView = "17";
    public static final String Games = "18";


    private HashMap<String, Pair<String,String>> functionMap = new HashMap<>();

    /**
     * Double-brace initialization builds an anonymous HashMap subclass whose instance initializer
     * runs the puts. Next, Back and DashboardView are stored with a null class, and LocationView
     * and Games are not stored, so getRedirectClass returns null for all five and for unknown
     * codes.
     */
    private static HashMap<String, Class<?>> functionTypeToActivityMap = new HashMap<String, Class<?>>(){{
        put(Sorting, SortingActivity.class);
        put(Kontakt, HtmlViewerActivity.class);
        put(Pszok, HtmlViewerActivity.class);
        put(HtmlView, HtmlViewerActivity.class);
        put(Message, MessageActivity.class);
        put(News, NewsListActivity.class);
        put(Aqi, HtmlViewerActivity.class);
        put(Complaints, ComplaintActivity.class);
        put(WhereToThrow, WhereToThrowActivity.class);
        put(ScheduleCalendar, ScheduleActivity.class);
        put(ScheduleDetails, ScheduleDetailActivity.class);
        put(Settings, SettingsActivity.class);
        put(Next, null);
        put(Back, null);
        put(DashboardView, null);
    }};

    public AppFunctionMap(Context _ctx)
    {
        init(_ctx);
    }

    private  void init(Context ctx){
        functionMap = new HashMap();
    }


    /**
     * Calls equals on the argument, so a null functionType throws NullPointerException.
     */
    public boolean isComplaintType(String functionType){
        return functionType.equals(Complaints);
    }
    public boolean isSortingType(String functionType){
        return functionType.equals(Sorting);
    }

    /**
     * A null result cannot tell a code mapped to null from a code absent from the map, so callers
     * must handle null either way.
     */
    public static Class<?> getRedirectClass(String functionType){
        return functionTypeToActivityMap.get(functionType);
    }

}
