package unnamed;

/**
 * Builds every endpoint URL on one host; page and id values are appended without encoding.
 */
public class ApiUrls {

    public static String allAspirasiUrl(int page) {
        return "https://reports.example/index.php?mod=services&sub=allAspirasi&act=view&typ=html&take=all&attach=1&comment=0&response=0&page=" + page;
    }

    public static String unitQnaUrl(String unitId, int page) {
        return "https://reports.example/index.php?mod=services&sub=doctorQnaAsp&act=view&typ=json&page=" + page
                + "&unit_id=" + unitId;
    }

    public static String doctorQnaUrl(int page) {
        return "https://reports.example/index.php?mod=services&sub=doctorQnaAsp&act=view&typ=json&page=" + page;
    }

    /**
     * absoluteUrl berfungsi untuk mengubah urutan url path menjadi bentuk absolute.
     * Misal : private/kategori_lapor => reports.example/private/kategori_lapor
     *
     * @param urlpath Url origin dari json dimplementasikan di sini
     * @return urlpath yang sudah di prepend dengan main domain nya
     */

    public static String absoluteUrl(String urlpath) {
        // Plain concatenation, so a urlpath starting with "/" produces a double slash.
        return "https://reports.example/" + urlpath;
    }

    /**
     * Url untuk mengambil response berdasarkan id aspirasi
     *
     * @return url response
     */
    public static String responseUrl(int aspId) {
        return "https://reports.example/index.php?mod=services&sub=responsebyAspId&act=view&typ=html&asp_id=" + aspId;
    }

    public static String categoryUrl() {
        return "https://reports.example/index.php?mod=services&sub=aspCat&act=view&typ=html";
    }

    /**
     * Mengirimkan response dari manajemen
     */
    public static String manajemenResponseUrl() {
        return "https://reports.example/index.php?mod=services&sub=ResponAspbyManajemen&typ=json&act=do";
    }

    /**
     * Endpoint untuk mengirim aspirasi
     *
     * @return url lapor aspirasi
     */
    public static String kirimAspirasiUrl() {
        return "https://reports.example/index.php?mod=services&sub=kirimAsp&act=do&typ=json";
    }


    public static String loginUrl() {
        return "https://reports.example/index.php?mod=services&sub=loginManajemenAsp&act=do&typ=html";
    }

    public static String registerDeviceUrl() {
        return "https://reports.example/index.php?mod=services&sub=setRegDevice&act=do&typ=json";
    }
}
