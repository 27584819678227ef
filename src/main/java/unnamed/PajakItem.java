/*
 * Holds one tax record as plain fields with getters and setters. Because the class implements
 * Serializable, a whole record can travel through an Intent or a Bundle. PajakAdapter reads the
 * year, the two amounts, the due date and the payment date to draw one row.
 */
package unnamed;

import java.io.Serializable;

public class PajakItem implements Serializable {

    /**
     * Dates, codes and statuses are kept as text, so no date parsing or validation happens here.
     */
    private String tglBayar,
            kodeObjek, alamat, namaWajibPajak,
            tahunPajak, jatuhTempo, noPajak,
            status, statusBayar, keterangan;
    /**
     * The amounts are Java ints, which limits them to at most 2,147,483,647. A value of 0 counts
     * as no amount: PajakAdapter prints "-" in its place.
     */
    private int nilaiObjekPajak, masaPajak, jumlahBayar;

    public String getTglBayar() {
        return tglBayar;
    }

    public void setTglBayar(String tglBayar) {
        this.tglBayar = tglBayar;
    }

    public String getKodeObjek() {
        return kodeObjek;
    }

    public void setKodeObjek(String kodeObjek) {
        this.kodeObjek = kodeObjek;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getNamaWajibPajak() {
        return namaWajibPajak;
    }

    public void setNamaWajibPajak(String namaWajibPajak) {
        this.namaWajibPajak = namaWajibPajak;
    }

    public String getTahunPajak() {
        return tahunPajak;
    }

    public void setTahunPajak(String tahunPajak) {
        this.tahunPajak = tahunPajak;
    }

    public String getJatuhTempo() {
        return jatuhTempo;
    }

    public void setJatuhTempo(String jatuhTempo) {
        this.jatuhTempo = jatuhTempo;
    }

    public String getNoPajak() {
        return noPajak;
    }

    public void setNoPajak(String noPajak) {
        this.noPajak = noPajak;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusBayar(String statusBayar) {
        this.statusBayar = statusBayar;
    }

    public int getNilaiObjekPajak() {
        return nilaiObjekPajak;
    }

    public void setNilaiObjekPajak(int nilaiObjekPajak) {
        this.nilaiObjekPajak = nilaiObjekPajak;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public void setMasaPajak(int masaPajak) {
        this.masaPajak = masaPajak;
    }

    public int getJumlahBayar() {
        return jumlahBayar;
    }

    public void setJumlahBayar(int jumlahBayar) {
        this.jumlahBayar = jumlahBayar;
    }
}
