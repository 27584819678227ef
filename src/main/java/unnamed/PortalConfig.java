package unnamed;

public class PortalConfig {

    // alamat utama portal konten
    public static String baseUrl = "http://mobile.portal.example/city";
    public static String BASE_URL = baseUrl;

    // nilai sub=, act= dan take= yang dipilih ApiEndpoints menurut indeks
    public static String[] subModules = {"content", "location", "event", "gallery"};
    public static String[] actions = {"view", "do"};
    public static String[] takes = {"content_multicat", "content", "category", "event", "menu", "comment", "search", "detail", "nearby"};
    public static String[] jsonSubModules = {"services", "setCommentContent", "setCommentEvent", "feed", "setRateGallery", "setLikeGallery"};
}
