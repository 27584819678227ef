package unnamed;

/**
 * Current weather; the icon name is the drawable name, e.g. "ic_01d".
 */
public class Weather {
    private String main;
    private String description;
    private String iconUrl;

    public void setMain(String main) {
        this.main = main;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
