package unnamed;

/**
 * A pair of texts: username and password. The commodity table stores a commodity name as the
 * username and its price as the password, and reads them back as name and price.
 */
public class LoginInfo {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return username;
    }

    public String getPrice() {
        return password;
    }
}
