/*
 * Holds one hospital's identity, location, update time, room counts, empty-bed counts by class and
 * sex, and counts of ICU/ICCU beds, ventilators, ambulances and doctors. Every value is stored as
 * a String with a plain getter and setter, and nothing here parses, checks or derives anything.
 * id, address, phone, latitude and longitude can only be set, while the rest can also be read.
 */
package unnamed;

/**
 * Hospital bed availability, as parsed from the SPGDT dashboard; every value is kept as received.
 */
public class Hospital {
    private String id;
    private String name;
    private String address;
    private String phone;
    /**
     * Latitude and longitude are text. Any map use must parse them first, for example with
     * Double.parseDouble, which throws NumberFormatException on non-numeric text and
     * NullPointerException on null.
     */
    private String latitude;
    private String longitude;
    /**
     * Returned exactly as received; nothing here turns it into a date.
     */
    private String lastUpdate;
    /**
     * Room totals per class, plus VIP and delivery rooms, stored as text. Anything that sums or
     * compares them must first parse each one and cope with text that is not a number.
     */
    private String class1Rooms;
    private String class2Rooms;
    private String class3Rooms;
    private String vipRooms;
    private String deliveryRooms;
    /**
     * Empty beds are split by class and by sex, so one class's free total is the male count plus
     * the female count. For example, "3" and "2" give 5 once both are parsed.
     */
    private String class1EmptyMale;
    private String class1EmptyFemale;
    private String class2EmptyMale;
    private String class2EmptyFemale;
    private String class3EmptyMale;
    private String class3EmptyFemale;
    private String vipEmptyMale;
    private String vipEmptyFemale;
    /**
     * Equipment counts kept as text, each settable and readable on its own with no link to the
     * room fields.
     */
    private String icuBeds;
    private String iccuBeds;
    private String ventilators;
    private String ambulances;
    /**
     * Staff counts stored as strings like every other field here, so they need parsing before any
     * arithmetic.
     */
    private String onDutyDoctors;
    private String specialistDoctors;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getClass1Rooms() {
        return class1Rooms;
    }

    public void setClass1Rooms(String class1Rooms) {
        this.class1Rooms = class1Rooms;
    }

    public String getClass2Rooms() {
        return class2Rooms;
    }

    public void setClass2Rooms(String class2Rooms) {
        this.class2Rooms = class2Rooms;
    }

    public String getClass3Rooms() {
        return class3Rooms;
    }

    public void setClass3Rooms(String class3Rooms) {
        this.class3Rooms = class3Rooms;
    }

    public String getVipRooms() {
        return vipRooms;
    }

    public void setVipRooms(String vipRooms) {
        this.vipRooms = vipRooms;
    }

    public String getDeliveryRooms() {
        return deliveryRooms;
    }

    public void setDeliveryRooms(String deliveryRooms) {
        this.deliveryRooms = deliveryRooms;
    }

    public String getClass1EmptyMale() {
        return class1EmptyMale;
    }

    public void setClass1EmptyMale(String class1EmptyMale) {
        this.class1EmptyMale = class1EmptyMale;
    }

    public String getClass1EmptyFemale() {
        return class1EmptyFemale;
    }

    public void setClass1EmptyFemale(String class1EmptyFemale) {
        this.class1EmptyFemale = class1EmptyFemale;
    }

    public String getClass2EmptyMale() {
        return class2EmptyMale;
    }

    public void setClass2EmptyMale(String class2EmptyMale) {
        this.class2EmptyMale = class2EmptyMale;
    }

    public String getClass2EmptyFemale() {
        return class2EmptyFemale;
    }

    public void setClass2EmptyFemale(String class2EmptyFemale) {
        this.class2EmptyFemale = class2EmptyFemale;
    }

    public String getClass3EmptyMale() {
        return class3EmptyMale;
    }

    public void setClass3EmptyMale(String class3EmptyMale) {
        this.class3EmptyMale = class3EmptyMale;
    }

    public String getClass3EmptyFemale() {
        return class3EmptyFemale;
    }

    public void setClass3EmptyFemale(String class3EmptyFemale) {
        this.class3EmptyFemale = class3EmptyFemale;
    }

    public String getVipEmptyMale() {
        return vipEmptyMale;
    }

    public void setVipEmptyMale(String vipEmptyMale) {
        this.vipEmptyMale = vipEmptyMale;
    }

    public String getVipEmptyFemale() {
        return vipEmptyFemale;
    }

    public void setVipEmptyFemale(String vipEmptyFemale) {
        this.vipEmptyFemale = vipEmptyFemale;
    }

    public String getIcuBeds() {
        return icuBeds;
    }

    public void setIcuBeds(String icuBeds) {
        this.icuBeds = icuBeds;
    }

    public String getIccuBeds() {
        return iccuBeds;
    }

    public void setIccuBeds(String iccuBeds) {
        this.iccuBeds = iccuBeds;
    }

    public String getVentilators() {
        return ventilators;
    }

    public void setVentilators(String ventilators) {
        this.ventilators = ventilators;
    }

    public String getAmbulances() {
        return ambulances;
    }

    public void setAmbulances(String ambulances) {
        this.ambulances = ambulances;
    }

    public String getOnDutyDoctors() {
        return onDutyDoctors;
    }

    public void setOnDutyDoctors(String onDutyDoctors) {
        this.onDutyDoctors = onDutyDoctors;
    }

    public String getSpecialistDoctors() {
        return specialistDoctors;
    }

    public void setSpecialistDoctors(String specialistDoctors) {
        this.specialistDoctors = specialistDoctors;
    }
}
