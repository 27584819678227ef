/*
 * Holds one permit tracking result as strings, written through setters named after permit data and
 * read through getters named after personal data. The setters and getters pair up on shared
 * fields, so getBirthPlace yields the serial number and getJob the applicant name.
 */
package unnamed;

/**
 * Permit tracking result; fields are named by the getters the tracking screen reads.
 */
public class PermitStatus {
    private String id;
    private String birthPlace;
    private String birthDate;
    private String gender;
    private String reviewDate;
    private String job;
    private String religion;
    private String address;
    private String phone;
    private String email;
    private String district;
    private String village;
    private String notes;

    public void setId(String id) {
        this.id = id;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public void setSerialNumber(String serialNumber) {
        this.birthPlace = serialNumber;
    }

    public String getBirthDate() {
        return birthDate;
    }

    /**
     * The application date comes back from getBirthDate.
     */
    public void setApplicationDate(String applicationDate) {
        this.birthDate = applicationDate;
    }

    public String getGender() {
        return gender;
    }

    /**
     * The completion date comes back from getGender.
     */
    public void setCompletionDate(String completionDate) {
        this.gender = completionDate;
    }

    public String getReviewDate() {
        return reviewDate;
    }

    /**
     * Review date is the one value whose setter and getter share its name.
     */
    public void setReviewDate(String reviewDate) {
        this.reviewDate = reviewDate;
    }

    public String getJob() {
        return job;
    }

    public void setApplicantName(String applicantName) {
        this.job = applicantName;
    }

    public String getReligion() {
        return religion;
    }

    /**
     * The process status comes back from getReligion.
     */
    public void setProcessStatus(String processStatus) {
        this.religion = processStatus;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Permit type comes back from getAddress, business type from getPhone and company type from
     * getEmail.
     */
    public void setPermitType(String permitType) {
        this.address = permitType;
    }

    public String getPhone() {
        return phone;
    }

    public void setBusinessType(String businessType) {
        this.phone = businessType;
    }

    public String getEmail() {
        return email;
    }

    public void setCompanyType(String companyType) {
        this.email = companyType;
    }

    public String getDistrict() {
        return district;
    }

    /**
     * Survey officer comes back from getDistrict and input officer from getVillage.
     */
    public void setSurveyOfficer(String surveyOfficer) {
        this.district = surveyOfficer;
    }

    public String getVillage() {
        return village;
    }

    public void setInputOfficer(String inputOfficer) {
        this.village = inputOfficer;
    }

    public String getNotes() {
        return notes;
    }

    /**
     * The estimated time comes back from getNotes.
     */
    public void setEstimatedTime(String estimatedTime) {
        this.notes = estimatedTime;
    }
}
