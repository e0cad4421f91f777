/*
 * Holds the build-time settings for one app flavor as a static String-to-Object map, and answers
 * feature questions from it through static getters. The static block fills the map once, using the
 * factory that createConfig returns. That happens the first time the class is used, so every
 * getter sees a filled map. Each createFor method builds a complete map for one flavor. Each
 * getter returns the stored value when its key is present and a fixed fallback when it is not, so
 * leaving a key out of a factory silently picks that fallback.
 */
package pl.drarilor.ecoharmonogram.tools;

import java.util.HashMap;
import java.util.Map;

public class FlavorConfig
{
    /**
     * Built with String.valueOf, so this is not a compile-time constant and reading it starts
     * class initialization, unlike APP_FUNCTION_VERSION, which is a plain literal that the
     * compiler copies into callers.
     */
    public static final String APP_VERSION = String.valueOf(114);
    public static final String APP_FUNCTION_VERSION = "3";

    /**
     * Map keys shared by the factories and the getters; a key's value must match the type its
     * getter expects, Boolean for the ARE_ and STORE_ keys and anything with a useful toString for
     * the name keys.
     */
    private static final String CUSTOM_NAME = "CUSTOM_NAME";
    private static final String COMMUNITY_SEARCH_NAME = "COMMUNITY_SEARCH_NAME";
    private static final String TOWN_SEARCH_NAME = "TOWN_SEARCH_NAME";
    private static final String IMAGE_ON_DASHBOARD = "IMAGE_ON_DASHBOARD";
    private static final String ARE_ACTIVE_LANGUAGES = "ARE_ACTIVE_LANGUAGES";
    private static final String ARE_SCHEDULE_AVAILABLE = "ARE_SCHEDULE_AVAILABLE";
    private static final String ARE_BACK_BUTTON_VISIBLE_ON_DASHBOARD = "ARE_BACK_BUTTON_VISIBLE_ON_DASHBOARD";
    private static final String ARE_SCHEDULE_REQUIRED = "ARE_SCHEDULE_REQUIRED";
    private static final String STORE_BIRTHDAY = "STORE_BIRTHDAY";

    /**
     * Assigned only by the static block below; every getter dereferences it without a null check,
     * so it must be filled before any getter runs.
     */
    private static Map<String, Object> configHashMap = null;

    static
    {
        // Runs once per class loader on first use, so changing flavors at run time needs more than
        // swapping this map in one place.
        configHashMap = createConfig();
    }

    /**
     * Falls back to true; among the factories only createForZoryKartaDuzejRodziny stores this key,
     * with false.
     */
    public static boolean isBackButtonVisibleOnDashboard()
    {
        // The cast unboxes a Boolean, so a non-Boolean value under this key throws
        // ClassCastException, and a null value throws NullPointerException.
        if(configHashMap.containsKey(ARE_BACK_BUTTON_VISIBLE_ON_DASHBOARD)) return (boolean)configHashMap.get(ARE_BACK_BUTTON_VISIBLE_ON_DASHBOARD);
        return true;
    }

    public static boolean shouldStoreBirthday()
    {
        // Every factory stores this key, so the true fallback applies only to a map that omits it;
        // createForStandard yields false, and createForOgrodzieniec is the one map that yields
        // true.
        if(configHashMap.containsKey(STORE_BIRTHDAY)) return (boolean)configHashMap.get(STORE_BIRTHDAY);
        return true;
    }

    public static String getCustomAppName()
    {
        // Returns null only when the key is absent; createForStandard stores an empty string, so
        // the active map gives a non-null result, and callers that test only for null treat it as
        // present.
        if(configHashMap.containsKey(CUSTOM_NAME)) return configHashMap.get(CUSTOM_NAME).toString();
        return null;
    }

    public static String getTownSearchName()
    {
        // Same lookup as getCustomAppName; several factories store an empty string here while
        // still setting a community search name.
        if(configHashMap.containsKey(TOWN_SEARCH_NAME)) return configHashMap.get(TOWN_SEARCH_NAME).toString();
        return null;
    }

    public static boolean areLanguagesActive()
    {
        // Unlike the other boolean getters, the fallback here is false, so a map without this key
        // turns language switching off.
        if(configHashMap.containsKey(ARE_ACTIVE_LANGUAGES)) return (boolean)configHashMap.get(ARE_ACTIVE_LANGUAGES);
        return false;
    }

    public static boolean areScheduleAvailable()
    {
        // Falls back to true; createForZoryKartaDuzejRodziny is the only factory that stores
        // false.
        if(configHashMap.containsKey(ARE_SCHEDULE_AVAILABLE)) return (boolean)configHashMap.get(ARE_SCHEDULE_AVAILABLE);
        return true;
    }


    /**
     * Depends on areScheduleAvailable, so its result is true only when schedules are available and
     * the required flag is absent or true. With createForStandard it gives true, because
     * availability is true and no required key is stored; with createForOgrodzieniec it gives
     * false from the stored flag; with createForZoryKartaDuzejRodziny it gives false at the first
     * check.
     */
    public static boolean areScheduleRequired()
    {
        // Unavailable schedules can never be required, whatever the map stores under
        // ARE_SCHEDULE_REQUIRED.
        if(!areScheduleAvailable())
            return false;
        if(configHashMap.containsKey(ARE_SCHEDULE_REQUIRED)) return (boolean)configHashMap.get(ARE_SCHEDULE_REQUIRED);
        return true;
    }

    /**
     * Chooses the active flavor: to build a different one, return a different createFor method
     * here; the map it returns becomes configHashMap.
     */
    private static Map<String, Object> createConfig()
    {
        return createForStandard();
    }

    /**
     * Each factory returns a new HashMap that holds only literal values, so calling one has no
     * side effects and does not touch configHashMap.
     */
    private static Map<String, Object> createForRzeszow()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "rzeszow");
        config.put(COMMUNITY_SEARCH_NAME, "rzeszow");
        config.put(TOWN_SEARCH_NAME, "rzeszow");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, false);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForGdansk()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "gdansk");
        config.put(COMMUNITY_SEARCH_NAME, "gdansk");
        config.put(TOWN_SEARCH_NAME, "gdansk");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, true);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForLegnica()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "legnica");
        config.put(COMMUNITY_SEARCH_NAME, "legnica");
        config.put(TOWN_SEARCH_NAME, "legnica");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, false);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForOpole()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "opole");
        config.put(COMMUNITY_SEARCH_NAME, "opole");
        config.put(TOWN_SEARCH_NAME, "opole");
        config.put(IMAGE_ON_DASHBOARD, false);
        config.put(ARE_ACTIVE_LANGUAGES, false);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForWodzislaw()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "wodzislaw slaski");
        config.put(COMMUNITY_SEARCH_NAME, "wodzislaw slaski");
        config.put(TOWN_SEARCH_NAME, "wodzislaw slaski");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, false);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForSwietochlowice()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "swietochlowice");
        config.put(COMMUNITY_SEARCH_NAME, "swietochlowice");
        config.put(TOWN_SEARCH_NAME, "swietochlowice");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, false);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }


    private static Map<String, Object> createForIlza()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "ilza");
        config.put(COMMUNITY_SEARCH_NAME, "ilza");
        // An empty town search name with a filled community name; getTownSearchName returns this
        // empty string, not null.
        config.put(TOWN_SEARCH_NAME, "");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, false);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForBialaPodlaska()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "bialapodlaska");
        config.put(COMMUNITY_SEARCH_NAME, "biala podlaska");

        config.put(TOWN_SEARCH_NAME, "biala podlaska");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, false);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForMierzecice()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "mierzecice");
        config.put(COMMUNITY_SEARCH_NAME, "mierzecice");
        config.put(TOWN_SEARCH_NAME, "");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, false);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForEkoPrzyszlosc()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "eco-przyszlosc");
        config.put(COMMUNITY_SEARCH_NAME, "");
        config.put(TOWN_SEARCH_NAME, "");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, true);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForHajnowka()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "hajnowka");
        config.put(COMMUNITY_SEARCH_NAME, "");
        config.put(TOWN_SEARCH_NAME, "");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, true);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForOgrodzieniec()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "ogrodzieniec");
        config.put(COMMUNITY_SEARCH_NAME, "ogrodzieniec");
        config.put(TOWN_SEARCH_NAME, "");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, false);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        // The only factory that stores ARE_SCHEDULE_REQUIRED, so schedules are shown but optional,
        // and the only one that turns on STORE_BIRTHDAY.
        config.put(ARE_SCHEDULE_REQUIRED, false);
        config.put(STORE_BIRTHDAY, true);
        return config;
    }

    private static Map<String, Object> createForPopielow()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "popielow");
        config.put(COMMUNITY_SEARCH_NAME, "popielow");
        config.put(TOWN_SEARCH_NAME, "");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, true);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    /**
     * The active map: it stores neither ARE_BACK_BUTTON_VISIBLE_ON_DASHBOARD nor
     * ARE_SCHEDULE_REQUIRED, so those getters fall back to true, while its empty name strings make
     * the name getters return empty strings.
     */
    private static Map<String, Object> createForStandard()
    {
        Map<String, Object> config = new HashMap<>();
        config.put(CUSTOM_NAME, "");
        config.put(COMMUNITY_SEARCH_NAME, "");
        config.put(TOWN_SEARCH_NAME, "");
        config.put(IMAGE_ON_DASHBOARD, false);
        config.put(ARE_ACTIVE_LANGUAGES, true);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForZoryKartaDuzejRodziny()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "zorykdr");
        config.put(COMMUNITY_SEARCH_NAME, "zory kdr");
        config.put(TOWN_SEARCH_NAME, "zory kdr");
        config.put(IMAGE_ON_DASHBOARD, false);
        config.put(ARE_ACTIVE_LANGUAGES, false);
        // With schedules unavailable, areScheduleRequired returns false before it looks for a
        // required key, so this map needs none.
        config.put(ARE_SCHEDULE_AVAILABLE, false);
        // Stores false, so isBackButtonVisibleOnDashboard returns false only for this flavor.
        config.put(ARE_BACK_BUTTON_VISIBLE_ON_DASHBOARD, false);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForSlupsk()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "slupsk");
        config.put(COMMUNITY_SEARCH_NAME, "slupsk");
        config.put(TOWN_SEARCH_NAME, "slupsk");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, true);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForUstka()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "ustka");
        config.put(COMMUNITY_SEARCH_NAME, "ustka");
        config.put(TOWN_SEARCH_NAME, "ustka");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, true);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForZgkInfo()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "zgk-info");
        config.put(COMMUNITY_SEARCH_NAME, "");
        config.put(TOWN_SEARCH_NAME, "");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, true);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForNiemce()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "niemce");
        config.put(COMMUNITY_SEARCH_NAME, "niemce");
        config.put(TOWN_SEARCH_NAME, "");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, true);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

    private static Map<String, Object> createForTrzebownisko()
    {
        Map<String, Object> config = new HashMap<>();

        config.put(CUSTOM_NAME, "trzebownisko");
        config.put(COMMUNITY_SEARCH_NAME, "");
        config.put(TOWN_SEARCH_NAME, "");
        config.put(IMAGE_ON_DASHBOARD, true);
        config.put(ARE_ACTIVE_LANGUAGES, true);
        config.put(ARE_SCHEDULE_AVAILABLE, true);
        config.put(STORE_BIRTHDAY, false);
        return config;
    }

}
