/*
 * Income line item with an activity code, an activity name and three doubles (anggaran, realisasi,
 * persentase), passed between components as a Parcelable. writeToParcel writes the fields in one
 * fixed order, and the Parcel constructor, reached through CREATOR, reads them back in that same
 * order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class PendapatanItem implements Parcelable {

    private String kodeKegiatan;
    private String namaKegiatan;
    private double anggaran;
    private double realisasi;
    private double persentase;

    /**
     * Used when an item is filled through setters; the strings start as null and the doubles as
     * 0.0.
     */
    public PendapatanItem(){

    }

    public double getAnggaran() {
        return anggaran;
    }

    public void setAnggaran(double anggaran) {
        this.anggaran = anggaran;
    }

    public void setKodeKegiatan(String kodeKegiatan) {
        this.kodeKegiatan = kodeKegiatan;
    }

    public String getNamaKegiatan() {
        return namaKegiatan;
    }

    public void setNamaKegiatan(String namaKegiatan) {
        this.namaKegiatan = namaKegiatan;
    }

    public double getPersentase() {
        return persentase;
    }

    public void setPersentase(double persentase) {
        this.persentase = persentase;
    }

    public double getRealisasi() {
        return realisasi;
    }

    public void setRealisasi(double realisasi) {
        this.realisasi = realisasi;
    }

    /**
     * Reads in exactly the order writeToParcel writes: anggaran, kodeKegiatan, namaKegiatan,
     * persentase, realisasi. Swapping any two reads would put one field's value into another.
     */
    protected PendapatanItem(Parcel in) {
        anggaran = in.readDouble();
        kodeKegiatan = in.readString();
        namaKegiatan = in.readString();
        persentase = in.readDouble();
        realisasi = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(anggaran);
        dest.writeString(kodeKegiatan);
        dest.writeString(namaKegiatan);
        dest.writeDouble(persentase);
        dest.writeDouble(realisasi);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel and newArray are the methods Parcelable.Creator requires; each one forwards
     * to the typed helper above it.
     */
    public static final Parcelable.Creator<PendapatanItem> CREATOR = new Parcelable.Creator() {

        public PendapatanItem readFromParcel(Parcel source) {
            return new PendapatanItem(source);
        }

        public PendapatanItem[] createArray(int size) {
            return new PendapatanItem[size];
        }

        @Override
        public Object createFromParcel(Parcel in) {
            return readFromParcel(in);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }

    };
}
