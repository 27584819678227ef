package unnamed;

/**
 * A name and an e-mail address.
 */
public class ProfileUpdate {
    private String name;
    private String email;

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
