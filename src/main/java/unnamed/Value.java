package unnamed;

/** Satu baris anak di daftar layanan kesehatan: teks menunya. */
public class Value {
    private String value;

    public Value(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
