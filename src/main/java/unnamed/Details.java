/*
 * Holds seven text fields for one entry: name, address, phone, email, website, fax and notes. Each
 * field has a matching getter and setter, and no validation or formatting happens here.
 */
package unnamed;

/**
 * A check-in journal row; JournalActivity fills the fields from the journal table columns.
 */
public class Details {
    /**
     * None of these fields has a default, so an unset column reads back as null.
     */
    private String name;
    private String address;
    private String phone;
    private String email;
    private String website;
    private String fax;
    /**
     * Free-form text; whatever the filler put in is returned unchanged.
     */
    private String notes;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
