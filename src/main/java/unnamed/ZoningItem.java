/*
 * Holds one zoning row as text: the dinas code and name, two money amounts, three percent values
 * and two status words. Every field is set and read through plain accessors, except dinasCode,
 * which has no getter.
 */
package unnamed;

public class ZoningItem {
    private String dinasCode;
    private String dinasName;
    /**
     * Money strings may carry grouping commas, which ZoningAdapter strips before Double.valueOf;
     * any other non-numeric character makes that parse throw.
     */
    private String pagu;
    private String realisasiKeu;
    private String realisasiPersen;
    /**
     * ZoningAdapter compares statusKeu and statusFisik with "merah" and "kuning", ignoring case,
     * and treats any other value as a third band; both must be non-null when the row is bound.
     */
    private String statusKeu;
    private String fisikTarget;
    private String fisikRea;
    private String statusFisik;

    public void setDinasCode(String dinasCode) {
        this.dinasCode = dinasCode;
    }

    public String getDinasName() {
        return dinasName;
    }

    public void setDinasName(String dinasName) {
        this.dinasName = dinasName;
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

    public String getStatusKeu() {
        return statusKeu;
    }

    public void setStatusKeu(String statusKeu) {
        this.statusKeu = statusKeu;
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

    public String getStatusFisik() {
        return statusFisik;
    }

    public void setStatusFisik(String statusFisik) {
        this.statusFisik = statusFisik;
    }
}
