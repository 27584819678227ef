/*
 * Holds one entry of the flight data array as raw strings, filled by FidsFragment from JSON keys
 * that share the field names and read back when the cards are drawn.
 */
package unnamed;

public class FlightItem {

    /**
     * Every field is a String copied unchanged from the response, with no parsing of times or
     * codes. A value is null until its setter is called.
     */
    private String tgl,
    flight,
    iata,
    dest,
    sname,
    schedule,
    estimate,
    status;

    public void setTgl(String tgl) {
        this.tgl = tgl;
    }

    public String getFlight() {
        return flight;
    }

    public void setFlight(String flight) {
        this.flight = flight;
    }

    public String getIata() {
        return iata;
    }

    public void setIata(String iata) {
        this.iata = iata;
    }

    public String getDest() {
        return dest;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    public void setEstimate(String estimate) {
        this.estimate = estimate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
