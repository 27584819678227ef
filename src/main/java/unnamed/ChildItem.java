/*
 * Plain holder of nine string fields describing one permit type. getTitle supplies the type name
 * as the row text. Every field except parentId has a setter.
 */
package unnamed;

/**
 * One permit type inside a permit category of the grouped permit list.
 */
public class ChildItem {

    /**
     * Every value, including the ids and the active status, is a String, and each one stays null
     * until its setter is called.
     */
    private String kategoriIzinName, kategoriIzinId, jenisIzinId, jenisIzinName,
            waktuPenyelesaian, keterangan, statusAktif, singkatan, parentId;

    /**
     * The row text: the permit type's name.
     */
    public String getTitle() {
        // Returns the same value as getJenisIzinName.
        return jenisIzinName;
    }

    public String getKategoriIzinName() {
        return kategoriIzinName;
    }

    public void setKategoriIzinName(String kategoriIzinName) {
        this.kategoriIzinName = kategoriIzinName;
    }

    public String getKategoriIzinId() {
        return kategoriIzinId;
    }

    public void setKategoriIzinId(String kategoriIzinId) {
        this.kategoriIzinId = kategoriIzinId;
    }

    public String getJenisIzinId() {
        return jenisIzinId;
    }

    public void setJenisIzinId(String jenisIzinId) {
        this.jenisIzinId = jenisIzinId;
    }

    public String getJenisIzinName() {
        return jenisIzinName;
    }

    public void setJenisIzinName(String jenisIzinName) {
        this.jenisIzinName = jenisIzinName;
    }

    public String getWaktuPenyelesaian() {
        return waktuPenyelesaian;
    }

    public void setWaktuPenyelesaian(String waktuPenyelesaian) {
        this.waktuPenyelesaian = waktuPenyelesaian;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public String getStatusAktif() {
        return statusAktif;
    }

    public void setStatusAktif(String statusAktif) {
        this.statusAktif = statusAktif;
    }

    public String getSingkatan() {
        return singkatan;
    }

    public void setSingkatan(String singkatan) {
        this.singkatan = singkatan;
    }

    /**
     * The feed has no parent id, so this stays null.
     */
    public String getParentId() {
        return parentId;
    }
}
