/*
 * Holds one budget row as plain fields, all text except the int rank, filled through setters and
 * read by OpdAdapter for display and for filtering by OPD name. Money and percent values stay as
 * strings: OpdAdapter parses the two money values with Double.valueOf and appends "%" to the
 * percent ones. Six fields (programName, unitCode, fundSource, sectorCode, statusKeuangan,
 * statusFisik) have setters only, so nothing in this class lets them be read back.
 */
package unnamed;

public class BudgetItem {
    private String code;
    private int rank;
    private String programName;
    private String opdName;
    private String unitCode;
    private String fundSource;
    private String sectorCode;
    private String statusKeuangan;
    private String activityName;
    /**
     * OpdAdapter parses this as is with Double.valueOf, so it must be plain numeric text such as
     * "1500000" or "1.5E6"; a grouping comma, as in "1,500,000", makes that parse throw
     * NumberFormatException.
     */
    private String pagu;
    private String realisasiKeu;
    /**
     * Shown with "%" appended, so it is expected to hold the bare number; for example "42.5" is
     * shown as "42.5%".
     */
    private String realisasiPersen;
    private String statusFisik;
    private String fisikTarget;
    private String fisikRea;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getOpdName() {
        return opdName;
    }

    public void setOpdName(String opdName) {
        this.opdName = opdName;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public void setFundSource(String fundSource) {
        this.fundSource = fundSource;
    }

    public void setSectorCode(String sectorCode) {
        this.sectorCode = sectorCode;
    }

    public void setStatusKeuangan(String statusKeuangan) {
        this.statusKeuangan = statusKeuangan;
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getPagu() {
        return pagu;
    }

    public void setPagu(String pagu) {
        this.pagu = pagu;
    }

    public String getRealisasiKeu() {
        return realisasiKeu;
    }

    public void setRealisasiKeu(String realisasiKeu) {
        this.realisasiKeu = realisasiKeu;
    }

    public String getRealisasiPersen() {
        return realisasiPersen;
    }

    public void setRealisasiPersen(String realisasiPersen) {
        this.realisasiPersen = realisasiPersen;
    }

    public void setStatusFisik(String statusFisik) {
        this.statusFisik = statusFisik;
    }

    public String getFisikTarget() {
        return fisikTarget;
    }

    public void setFisikTarget(String fisikTarget) {
        this.fisikTarget = fisikTarget;
    }

    public String getFisikRea() {
        return fisikRea;
    }

    public void setFisikRea(String fisikRea) {
        this.fisikRea = fisikRea;
    }
}
