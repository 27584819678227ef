package unnamed;

/**
 * Hospital bed availability; fields are named by the getters the adapter reads.
 */
public class Hospital {
    private String id;
    private String latitude;
    private String longitude;
    private String remarks;
    private String fatherName;
    private String birthPlace;
    private String gender;
    private String religion;
    private String birthDate;
    private String city;
    private String email;
    private String province;
    private String nik;
    private String postalCode;
    private String familyCard;
    private String district;
    private String phone;
    private String maritalStatus;
    private String job;
    private String education;
    private String rw;
    private String village;
    private String address;
    private String rt;

    public void setId(String id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setLastUpdate(String lastUpdate) {
        this.remarks = lastUpdate;
    }

    public String getFatherName() {
        return fatherName;
    }

    public void setName(String name) {
        this.fatherName = name;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setClass1Rooms(String class1Rooms) {
        this.birthPlace = class1Rooms;
    }

    public String getGender() {
        return gender;
    }

    public void setClass2Rooms(String class2Rooms) {
        this.gender = class2Rooms;
    }

    public String getReligion() {
        return religion;
    }

    public void setClass3Rooms(String class3Rooms) {
        this.religion = class3Rooms;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setVipRooms(String vipRooms) {
        this.birthDate = vipRooms;
    }

    public String getCity() {
        return city;
    }

    public void setClass1EmptyMale(String class1EmptyMale) {
        this.city = class1EmptyMale;
    }

    public String getEmail() {
        return email;
    }

    public void setClass1EmptyFemale(String class1EmptyFemale) {
        this.email = class1EmptyFemale;
    }

    public String getProvince() {
        return province;
    }

    public void setClass2EmptyMale(String class2EmptyMale) {
        this.province = class2EmptyMale;
    }

    public String getNik() {
        return nik;
    }

    public void setClass2EmptyFemale(String class2EmptyFemale) {
        this.nik = class2EmptyFemale;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setClass3EmptyMale(String class3EmptyMale) {
        this.postalCode = class3EmptyMale;
    }

    public String getFamilyCard() {
        return familyCard;
    }

    public void setClass3EmptyFemale(String class3EmptyFemale) {
        this.familyCard = class3EmptyFemale;
    }

    public String getDistrict() {
        return district;
    }

    public void setVipEmptyMale(String vipEmptyMale) {
        this.district = vipEmptyMale;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVipEmptyFemale(String vipEmptyFemale) {
        this.phone = vipEmptyFemale;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setDeliveryRooms(String deliveryRooms) {
        this.maritalStatus = deliveryRooms;
    }

    public String getJob() {
        return job;
    }

    public void setIcuBeds(String icuBeds) {
        this.job = icuBeds;
    }

    public String getEducation() {
        return education;
    }

    public void setIccuBeds(String iccuBeds) {
        this.education = iccuBeds;
    }

    public String getRw() {
        return rw;
    }

    public void setAmbulances(String ambulances) {
        this.rw = ambulances;
    }

    public String getVillage() {
        return village;
    }

    public void setVentilators(String ventilators) {
        this.village = ventilators;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setOnDutyDoctors(String onDutyDoctors) {
        this.address = onDutyDoctors;
    }

    public String getRt() {
        return rt;
    }

    public void setSpecialistDoctors(String specialistDoctors) {
        this.rt = specialistDoctors;
    }
}
