/*
 * Holds a user's name, id and email; name and id have only setters, while email has a getter and a
 * setter.
 */
package unnamed;

public class User {
    private String name;
    private int id;
    private String email;


    public void setName(String name) {
        this.name = name;
    }


    public void setId(int id) {
        this.id = id;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
