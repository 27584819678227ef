/*
 * Static builders return request URLs for the portal's service endpoint on baseUrl, its file
 * folders, a commodity price feed, a fixed-address server and a Facebook picture lookup, plus one
 * weather-icon name mapper. Every service URL on baseUrl has the same shape:
 * /index.php?mod=m.services, then sub, act and typ, then optional take and query parameters. The
 * builders that index the actions array pair actions[0] with typ=html and actions[1] with
 * typ=json. No state is held here, and the portal URLs read the inherited fields anew on each
 * call.
 */
package unnamed;

/**
 * Builds request URLs from baseUrl and the arrays inherited from PortalConfig, picking entries by
 * fixed index, so reordering those arrays changes every URL here. String arguments are appended
 * without URL encoding.
 */
public class ApiEndpoints extends PortalConfig {
    /**
     * lat and lng go through Java's default double-to-string conversion, so 1.5 becomes "1.5". The
     * longitude is sent under the name long, and reading takes[8] means takes must hold at least
     * nine entries.
     */
    public static String buildNearbyUrl(String lang, double lat, double lng) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[1] + "&act=" + actions[0] + "&typ=html&take=" + takes[8]
                + "&lang=" + lang
                + "&lat=" + lat
                + "&long=" + lng;
    }

    /**
     * Uses the same sub and act as the content builders but take=takes[0], and menuId is written
     * as a plain decimal int.
     */
    public static String buildMenuUrl(String lang, int menuId) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[0] + "&act=" + actions[0] + "&typ=html&take=" + takes[0]
                + "&lang=" + lang
                + "&menu_id=" + menuId;
    }

    /**
     * Four builders share subModules[0] with take=takes[1] and differ only in their extra
     * parameter: slide=yes here, and menu_id, cat_id or id in buildSlideMenuUrl, buildCategoryUrl
     * and buildItemUrl.
     */
    public static String buildSlideUrl(String lang) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[0] + "&act=" + actions[0] + "&typ=html&take=" + takes[1]
                + "&slide=yes"
                + "&lang=" + lang;
    }

    public static String buildCatalogUrl(String lang) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[2] + "&act=" + actions[0] + "&typ=html&take=" + takes[3]
                + "&lang=" + lang;
    }

    public static String buildSlideMenuUrl(String lang, int menuId) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[0] + "&act=" + actions[0] + "&typ=html&take=" + takes[1]
                + "&lang=" + lang
                + "&menu_id=" + menuId;
    }

    /**
     * Differs from buildMenuUrl only in using takes[4] instead of takes[0].
     */
    public static String buildMenuDetailUrl(String lang, int menuId) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[0] + "&act=" + actions[0] + "&typ=html&take=" + takes[4]
                + "&lang=" + lang
                + "&menu_id=" + menuId;
    }

    public static String buildCategoryUrl(String lang, int catId) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[0] + "&act=" + actions[0] + "&typ=html&take=" + takes[1]
                + "&lang=" + lang
                + "&cat_id=" + catId;
    }

    /**
     * buildContentUrl and buildEventUrl both use take=takes[5] but read different sub entries, and
     * neither sends a lang parameter.
     */
    public static String buildContentUrl(int contentId) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[0] + "&act=" + actions[0] + "&typ=html&take=" + takes[5]
                + "&content_id=" + contentId;
    }

    public static String buildEventUrl(int eventId) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[2] + "&act=" + actions[0] + "&typ=html&take=" + takes[5]
                + "&event_id=" + eventId;
    }

    /**
     * rate is formatted by Float.toString, so 4f is sent as "4.0" and 4.5f as "4.5". The last
     * parameter's name is the takes[5] string itself, which other builders use as a take value,
     * and value becomes its value.
     */
    public static String buildRateContentUrl(String userId, int contentId, float rate, String name, String value) {
        return baseUrl + "/index.php?mod=m.services&sub=" + jsonSubModules[1] + "&act=" + actions[1] + "&typ=json"
                + "&user_id=" + userId
                + "&rate=" + rate
                + "&content_id=" + contentId
                + "&name=" + name
                + "&" + takes[5] + "=" + value;
    }

    /**
     * Matches buildRateContentUrl except for jsonSubModules[2] and an event_id parameter in place
     * of content_id.
     */
    public static String buildRateEventUrl(String userId, int eventId, float rate, String name, String value) {
        return baseUrl + "/index.php?mod=m.services&sub=" + jsonSubModules[2] + "&act=" + actions[1] + "&typ=json"
                + "&user_id=" + userId
                + "&rate=" + rate
                + "&event_id=" + eventId
                + "&name=" + name
                + "&" + takes[5] + "=" + value;
    }

    /**
     * Takes id before lang, the reverse of the other lang builders. Swapped arguments fail to
     * compile because the types differ.
     */
    public static String buildItemUrl(int id, String lang) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[0] + "&act=" + actions[0] + "&typ=html&take=" + takes[1]
                + "&lang=" + lang
                + "&id=" + id;
    }

    /**
     * Shares subModules[1] with buildNearbyUrl but uses takes[6], and title comes before lang in
     * the query.
     */
    public static String buildSearchUrl(String title, String lang) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[1] + "&act=" + actions[0] + "&typ=html&take=" + takes[6]
                + "&title=" + title
                + "&lang=" + lang;
    }

    /**
     * buildServiceListUrl and buildFeedUrl take no arguments and differ only in reading
     * jsonSubModules[0] or jsonSubModules[3].
     */
    public static String buildServiceListUrl() {
        return baseUrl + "/index.php?mod=m.services&sub=" + jsonSubModules[0] + "&act=" + actions[1] + "&typ=json";
    }

    public static String buildFeedUrl() {
        return baseUrl + "/index.php?mod=m.services&sub=" + jsonSubModules[3] + "&act=" + actions[1] + "&typ=json";
    }

    /**
     * The builders on subModules[3] for HTML carry no take value here. The page number or id is
     * the only selector.
     */
    public static String buildPageUrl(int page) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[3] + "&act=" + actions[0] + "&typ=html&page=" + page;
    }

    public static String buildDetailUrl(int id) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[3] + "&act=" + actions[0] + "&typ=html&id=" + id;
    }

    /**
     * The rate and like builders differ only in jsonSubModules[4] versus [5]. Unlike content
     * rating, no rate value is sent.
     */
    public static String buildGalleryRateUrl(int galleryId, String userId) {
        return baseUrl + "/index.php?mod=m.services&sub=" + jsonSubModules[4] + "&act=" + actions[1] + "&typ=json"
                + "&gallery_id=" + galleryId
                + "&user_id=" + userId;
    }

    public static String buildGalleryLikeUrl(int galleryId, String userId) {
        return baseUrl + "/index.php?mod=m.services&sub=" + jsonSubModules[5] + "&act=" + actions[1] + "&typ=json"
                + "&gallery_id=" + galleryId
                + "&user_id=" + userId;
    }

    /**
     * The comment and upload builders hit the same JSON sub. Only the comment URL adds
     * take=takes[5], and neither puts any other data in the URL.
     */
    public static String buildGalleryCommentUrl() {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[3] + "&act=" + actions[1] + "&typ=json&take=" + takes[5];
    }

    public static String buildGalleryUploadUrl() {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[3] + "&act=" + actions[1] + "&typ=json";
    }

    /**
     * The take value here is a literal string rather than an entry of takes, so reordering takes
     * does not affect it.
     */
    public static String buildGalleryCheckLikeUrl(int id, String userId) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[3] + "&act=" + actions[0] + "&typ=html&take=gallery_checklike"
                + "&id=" + id
                + "&user_id=" + userId;
    }

    /**
     * Independent of baseUrl: it asks the Graph API for a 400 by 400 picture, and redirect=0
     * requests a description of the picture instead of a redirect to the image.
     */
    public static String buildFacebookPictureUrl(String userId) {
        return "http://graph.facebook.com/" + userId + "/picture?redirect=0&height=400&type=normal&width=400";
    }

    /**
     * Combines take=takes[5] with both an id and a page number on subModules[3].
     */
    public static String buildPagedUrl(int id, int page) {
        return baseUrl + "/index.php?mod=m.services&sub=" + subModules[3] + "&act=" + actions[0] + "&typ=html&take=" + takes[5]
                + "&id=" + id
                + "&page=" + page;
    }

    public static String buildContentFileUrlById(int id, String file) {
        return baseUrl + "/files/content/" + file;
    }

    public static String buildGalleryFileUrl(String file) {
        return baseUrl + "/files/gallery/" + file;
    }

    /**
     * File URLs have no query string. file is appended as a path below the folder name, so a value
     * containing slashes points into subfolders.
     */
    public static String buildContentFileUrl(String file) {
        return baseUrl + "/files/content/" + file;
    }

    /**
     * Maps weather codes of two digits plus d or n to names with an ic_ prefix. Only 01, 02 and 10
     * keep separate night names, so 04n becomes ic_04d while 10n becomes ic_10n. An unmatched code
     * is returned unchanged, and a null iconCode throws NullPointerException at the first equals.
     */
    public static String getWeatherIconName(String iconCode) {
        if (iconCode.equals("01d")) iconCode = "ic_01d";
        else if (iconCode.equals("01n")) iconCode = "ic_01n";
        else if (iconCode.equals("02d")) iconCode = "ic_02d";
        else if (iconCode.equals("02n")) iconCode = "ic_02n";
        else if (iconCode.equals("03d") || iconCode.equals("03n")) iconCode = "ic_03d";
        else if (iconCode.equals("04d") || iconCode.equals("04n")) iconCode = "ic_04d";
        else if (iconCode.equals("09d") || iconCode.equals("09n")) iconCode = "ic_09d";
        else if (iconCode.equals("10d")) iconCode = "ic_10d";
        else if (iconCode.equals("10n")) iconCode = "ic_10n";
        else if (iconCode.equals("11d") || iconCode.equals("11n")) iconCode = "ic_11d";
        else if (iconCode.equals("13d") || iconCode.equals("13n")) iconCode = "ic_13d";
        else if (iconCode.equals("50d") || iconCode.equals("50n")) iconCode = "ic_50d";

        return iconCode;
    }

    /**
     * buildPricesUrl already ends in a query string, which is why the key is joined with & rather
     * than ?.
     */
    public static String buildCommodityPriceUrl(String key) {
        return buildPricesUrl() + "&key=" + key;
    }

    /**
     * These builders use literal sub, act and take values, so they do not depend on the inherited
     * arrays.
     */
    public static String buildMagazineUrl() {
        return baseUrl + "/index.php?mod=m.services&sub=emagazine&act=view&typ=html&take=mag";
    }

    public static String buildMagazineFileUrl(String file) {
        return baseUrl + "/files/emag/" + file;
    }

    /**
     * The four member builders for login, Facebook login, Google+ login and register all use
     * act=do and typ=json and differ only in the sub value.
     */
    public static String buildLoginUrl() {
        return baseUrl + "/index.php?mod=m.services&sub=memberLogin&act=do&typ=json";
    }

    public static String buildFacebookLoginUrl() {
        return baseUrl + "/index.php?mod=m.services&sub=memberLoginFacebook&act=do&typ=json";
    }

    public static String buildGplusLoginUrl() {
        return baseUrl + "/index.php?mod=m.services&sub=memberLoginGplus&act=do&typ=json";
    }

    public static String buildRegisterUrl() {
        return baseUrl + "/index.php?mod=m.services&sub=memberRegister&act=do&typ=json";
    }

    public static String buildStreamUrl() {
        return baseUrl + "/index.php?mod=m.services&sub=stream&act=view&typ=html";
    }

    public static String buildAnswerUrl() {
        return baseUrl + "/index.php?mod=m.services&sub=memberAnswer&act=do&typ=json";
    }

    /**
     * Uses a fixed host instead of baseUrl, so changing baseUrl leaves price requests unchanged.
     */
    public static String buildPricesUrl() {
        return "http://commodity.example/index.php?option=com_jkcommodity&task=ajax.prices";
    }

    /**
     * The four builders on this fixed IP share one host and path and differ only in the method
     * parameter.
     */
    public static String buildPmiUrl() {
        return "http://203.0.113.10/install/Server/index.php?method=getPMI";
    }
    public static String buildRsUrl() {
        return "http://203.0.113.10/install/Server/index.php?method=getRs";
    }
    public static String buildProcedureUrl() {
        return "http://203.0.113.10/install/Server/index.php?method=getProsedurIzin=";
    }
    public static String buildRequirementUrl() {
        return "http://203.0.113.10/install/Server/index.php?method=getSyaratIzin=";
    }
}
