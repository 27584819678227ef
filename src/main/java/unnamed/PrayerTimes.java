/*
 * Holds one day's prayer times and dates as strings. Its getters are named for a generic table
 * row: getName gives Fajr, getNumber Dhuhr, getDate Asr, getStatus Maghrib, getRemarks Isha and
 * getCity the gregorian date.
 */
package unnamed;

/**
 * One day's prayer times; the getters feed the salat table (id = gregorian date).
 */
public class PrayerTimes {
    private String fajr;
    private String sunrise;
    private String dhuhr;
    private String asr;
    private String sunset;
    private String maghrib;
    private String isha;
    private String imsak;
    private String midnight;
    private String readableDate;
    private String gregorianDate;
    private String dayName;

    /**
     * A screen asking for the name gets the Fajr time, not a place or label.
     */
    public String getName() {
        return fajr;
    }

    /**
     * Values are stored as given, with no parsing or format check, so a time string reaches the
     * screen unchanged.
     */
    public void setFajr(String fajr) {
        this.fajr = fajr;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getNumber() {
        return dhuhr;
    }

    public void setDhuhr(String dhuhr) {
        this.dhuhr = dhuhr;
    }

    /**
     * getDate is the Asr time; the date itself comes from getCity.
     */
    public String getDate() {
        return asr;
    }

    public void setAsr(String asr) {
        this.asr = asr;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public String getStatus() {
        return maghrib;
    }

    public void setMaghrib(String maghrib) {
        this.maghrib = maghrib;
    }

    public String getRemarks() {
        return isha;
    }

    public void setIsha(String isha) {
        this.isha = isha;
    }

    public void setImsak(String imsak) {
        this.imsak = imsak;
    }

    public void setMidnight(String midnight) {
        this.midnight = midnight;
    }

    public void setReadableDate(String readableDate) {
        this.readableDate = readableDate;
    }

    public String getCity() {
        return gregorianDate;
    }

    public void setGregorianDate(String gregorianDate) {
        this.gregorianDate = gregorianDate;
    }

    public void setDayName(String dayName) {
        this.dayName = dayName;
    }
}
