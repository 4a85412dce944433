/*
 * Builds every server address the app calls by joining one shared base (scheme, host, API folder),
 * a per-script name and a query string that always starts with the TOKEN pair. All values are
 * fixed once, when the class is first loaded. Constants ending in "=" are prefixes: the caller
 * appends an id, keyword or text to finish the query. Constants ending in "=" get nothing appended
 * or escaped here, so the caller must supply a valid query value.
 */
package com.valbevik.ihecha.api;

public class URLs {
    public final static String UPDATA_URL = "http://www.teaapp.example/down/androidVersion.xml";
    public final static String TYPE_ARTICLE = "article";
    public final static String TYPE_GOODS = "goods";
    private static final String HTTP = "http://";
    private final static String HOST = "www.teaapp.example";
    private final static String API = "apito";
    private static final String URL_SPLITTER = "/";
    /**
     * Ends in the splitter so a script name attaches directly, e.g. base + "index.php?" + TOKEN
     * gives ".../apito/index.php?appkey=...&secretkey=...".
     */
    private static final String URL_API_HOST = HTTP + HOST + URL_SPLITTER + API + URL_SPLITTER;
    private static final String APPKEY = "appkey=YOUR_APP_KEY";
    private static final String SECRETKEY = "secretkey=YOUR_SECRET_KEY";
    // Credentials appended to every API request
    private final static String TOKEN = APPKEY + "&" + SECRETKEY;
    /**
     * Every script name ends in "?" so TOKEN opens the query with no separator, and any extra
     * parameter after it must start with "&".
     */
    private final static String SUBJECT_LIST = "goods_subject.php?";
    private final static String SORT_PRO = "goods_list.php?";
    private final static String SORT_BRAND = "brand_list.php?";
    private final static String GOODS_LIST = "goods_search.php?";
    private final static String GOODS_TYPE = "goods_type.php?";
    private final static String Brand_List = "goods_brand.php?";
    private final static String KNOWLEDGEINFO = "article_view.php?";
    private final static String FAV_LIST = "favorite_list.php?";
    private final static String FAV_ADD = "favorite_add.php?";
    private final static String FAV_DEL = "favorite_delete.php?";
    private final static String INTEGRAL_ADD = "integral_add.php?";
    private final static String INTEGRAL_ABOUT = "integral_about.php?";
    private final static String GOODS_SHOP = "goods_shop.php?";
    private final static String GOODS_MSG_ADD = "goods_msg_add.php?";
    private final static String GOODS_VIEW = "goods_view.php?";
    private final static String AD = "load.php?";
    private static final String ADVICE = "propose.php?";
    private static final String INTEGRAL = "integral.php?";
    private static final String LOGIN = "member.php?";
    private final static String HOME = "index.php?";
    private static final String KNOWLEDGE_LIST = "article_list.php?";
    private static final String KNOWLEDGE_TYPE = "article_type.php?";
    private static final String SEARCH_LIST = "search.php?";
    private final static String SUBJECTINFO = "teaapp.example/wap_subject.php?";
    /**
     * Both "more" addresses add article_flag=2, one to the article list script and one to the
     * product sort script.
     */
    public final static String MOREHAOWEN_URL = URL_API_HOST + KNOWLEDGE_LIST + TOKEN + "&article_flag=2";
    public final static String MOREHAOCHA_URL = URL_API_HOST + SORT_PRO + TOKEN + "&article_flag=2";
    public static final String APPAD_URL = URL_API_HOST + AD + TOKEN;
    public static final String INTEGRAL_URL = URL_API_HOST + INTEGRAL + TOKEN;
    public static final String HOME_URL = URL_API_HOST + HOME + TOKEN;
    public static final String SORT_PRO_URL = URL_API_HOST + SORT_PRO + TOKEN;
    public static final String GOODS_LIST_URL = URL_API_HOST + GOODS_LIST + TOKEN;
    public static final String GOODS_TYPE_URL = URL_API_HOST + GOODS_TYPE + TOKEN;
    public static final String Brand_List_URL = URL_API_HOST + Brand_List + TOKEN;
    /**
     * Asks for only page 1 with a page size of 1000, so one request returns at most 1000 entries.
     */
    public static final String SORT_BRAND_URL = URL_API_HOST + SORT_BRAND + TOKEN + "&page=1&pagesize=1000";
    public static final String FAV_LIST_URL_SQL = URL_API_HOST + FAV_LIST + TOKEN + "&page=1&pagesize=1000";
    public static final String FAV_ADD_URL = URL_API_HOST + FAV_ADD + TOKEN;
    public static final String FAV_DEL_URL = URL_API_HOST + FAV_DEL + TOKEN;
    /**
     * The feedback text goes straight into the query after "propose_content=", so characters such
     * as "&" or spaces must be encoded first.
     */
    public static final String ADVICE_URL = URL_API_HOST + ADVICE + TOKEN + "&propose_content=";
    public static final String SEARCH_LIST_URL = URL_API_HOST + SEARCH_LIST + TOKEN + "&keyword=";
    public static final String KNOWLEDGE_LIST_URL = URL_API_HOST + KNOWLEDGE_LIST + TOKEN + "&arc_typeid=";
    public static final String SUBJECT_LIST_URL = URL_API_HOST + SUBJECT_LIST + TOKEN;
    public static final String KNOWLEDGE_TYPE_URL = URL_API_HOST + KNOWLEDGE_TYPE + TOKEN;
    public static final String GOODS_SHOP_URL = URL_API_HOST + GOODS_SHOP + TOKEN + "&goods_shopid=";
    public static final String GOODS_MSG_ADD_URL = URL_API_HOST + GOODS_MSG_ADD + TOKEN;
    public static final String GOODS_VIEW_URL = URL_API_HOST + GOODS_VIEW + TOKEN + "&goods_id=";
    public static final String INTEGRAL_ADD_URL = URL_API_HOST + INTEGRAL_ADD + TOKEN;
    public static final String INTEGRAL_ABOUT_URL = URL_API_HOST + INTEGRAL_ABOUT + TOKEN;

    public final static String LOGIN_URL = URL_API_HOST + LOGIN + TOKEN;

    public final static String KNOWLEDGEINFO_URL = URL_API_HOST + KNOWLEDGEINFO + TOKEN + "&arc_id=";
    /**
     * Built from HTTP and its own host-and-path string rather than URL_API_HOST, and carries no
     * TOKEN, unlike the API addresses.
     */
    public final static String SUBJECTINFO_URL = HTTP + SUBJECTINFO + "s_id=";
    /**
     * The base is read from the system property "ihecha.weibo.base" once at class load, falling
     * back to the public Weibo API. Setting it later has no effect, and it must end in "/" because
     * "2/users/show.json?" is appended directly.
     */
    public static final String SINA_U_INFO = System.getProperty("ihecha.weibo.base", "https://api.weibo.com/") + "2/users/show.json?";
    /**
     * Distinct int codes (1, 2, 3) for the login, share and favourite integral actions.
     */
    public static final int INTEGRAL_LOGIN = 1;
    public static final int INTEGRAL_SHARE = 2;
    public static final int INTEGRAL_FAV = 3;


}
