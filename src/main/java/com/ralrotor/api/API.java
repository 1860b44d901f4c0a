/*
 * Builds every endpoint URL as a static string by putting a path after a base domain. The base
 * domain is read from the "api.domain" system property, with a built-in default. Most strings end
 * in "access_token=", so the caller only has to append its token. The strings without the "final"
 * modifier can be reassigned at run time.
 */
package com.ralrotor.api;

public class API {
    /**
     * Read once, when the class is first initialised. The value must end with a slash because each
     * path is concatenated straight onto it.
     */
    public static final String DOMAIN = System.getProperty("api.domain", "https://api.app.example/api/");

    /**
     * The token goes straight after the equals sign, for example FRIEND_REQUEST + token.
     */
    public static final String FRIEND_REQUEST = DOMAIN + "friend/add?access_token=";

    public static String LOGIN = DOMAIN + "sign-in";

    public static String SIGUP = DOMAIN + "sign-up";

    public static String FORGET_PASS = DOMAIN + "forget-password";

    public static final String GET_USAGE = DOMAIN + "country/count?access_token=";

    public static String POST_CREATE_GROUP = DOMAIN + "group/create?access_token=";

    public static String GET_LIST_GROUP = DOMAIN + "group?access_token=";

    public static final String GET_MEMBER_GROUP = DOMAIN + "group/members?access_token=";

    public static final String INVITE_MEMBER_GROUP = DOMAIN + "group/invite?access_token=";

    public static String POST_LEAVE_GROUP = DOMAIN + "group/quit?access_token=";

    public static String USER_PROFILE_UPDATE = DOMAIN + "profile/update?access_token=";

    public static String POST_ADD_NEW_CALL_EMERGENCY = DOMAIN + "call/create?access_token=";

    public static String GET_LIST_CALL_EMERGENCY = DOMAIN + "call?access_token=";

    public static String POST_DELETE_CALL_EMERGENCY = DOMAIN + "call/delete?access_token=";

    public static final String POST_CONTACT = DOMAIN + "friend/find-by-contacts?access_token=";

    public static final String GET_LIST_FRIEND = DOMAIN + "friend?access_token=";


    public static String GET_LIST_PIN = DOMAIN + "pin?access_token=";

    public static String POST_UPDATE_PIN = DOMAIN + "pin/update?access_token=";

    public static String POST_NEW_PIN = DOMAIN + "pin/create?access_token=";

    public static String POST_DELETE_PIN = DOMAIN + "pin/delete?access_token=";

    public static String GET_LIST_REPORT = DOMAIN + "report?access_token=";

    /**
     * Unlike most entries here, this one carries no access_token query.
     */
    public static String GET_LIST_REPORT_BY_PLACE_ID = DOMAIN + "report/get-by-place-id";

    /**
     * This string is identical to GET_LIST_REPORT and POST_UPDATE_REPORT, so the three can only
     * differ in the request that is sent.
     */
    public static String POST_NEW_REPORT = DOMAIN + "report?access_token=";

    public static String POST_UPDATE_REPORT = DOMAIN + "report?access_token=";

    public static String GET_LIST_NOTIFICATION = DOMAIN + "notification?access_token=";

    public static String POST_RESPOND_NOTIFICATION_FRIEND = DOMAIN + "notification/action?access_token=";

    public static String POST_MARK_NOTIFICATION = DOMAIN + "notification/mark?access_token=";

    /**
     * Points to the Google Maps Directions service rather than to DOMAIN, and its origin,
     * destination and walking mode are fixed in the string.
     */
    public static String GET_ROUNTER_GG = "https://maps.googleapis.com/maps/api/directions/json?origin=10.771918,106.6961583&destination=10.8184631,106.6566358&alternatives=true&mode=walking";

    /**
     * The query string here is already complete rather than ending in an empty access_token value.
     */
    public static String GET_ROUNTER = DOMAIN + "route?access_token=YOUR_ACCESS_TOKEN";

    public static String GET_GROUP_LOCATION = DOMAIN + "location/get-by-group-id?access_token=";

    public static String POST_UPDATE_LOCATION = DOMAIN + "location?access_token=";

    public static final String POST_FRIEND_REMOVE = DOMAIN + "friend/remove?access_token=";

    /**
     * This entry and GET_HOTLINE take no token query, unlike most other entries.
     */
    public static String GET_RANKING = DOMAIN + "rank";

    public static String GET_HOTLINE = DOMAIN + "hotline/search";

    /**
     * Holds the same string as GET_MEMBER_GROUP.
     */
    public static String POST_GET_GROUP_MEMMBER = DOMAIN + "group/members?access_token=";


}
