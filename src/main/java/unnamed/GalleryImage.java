/*
 * Carries one image's ids, image reference, description and date, and can be flattened into a
 * Parcel and rebuilt from one. writeToParcel and the Parcel constructor must handle the same five
 * strings in the same order, or the fields come back shifted.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One gallery image of a place; passed between screens as a Parcelable list.
 */
public class GalleryImage implements Parcelable {
    private String imageId;
    private String contentId;
    private String image;
    private String description;
    private String date;

    public GalleryImage() {
    }

    /**
     * Reads the fields back in the same order writeToParcel wrote them; adding a field means
     * inserting it at the same position in both places.
     */
    protected GalleryImage(Parcel in) {
        imageId = in.readString();
        contentId = in.readString();
        image = in.readString();
        description = in.readString();
        date = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name when it unparcels a GalleryImage, including
     * each element of a parcelled list.
     */
    public static final Creator<GalleryImage> CREATOR = new Creator<GalleryImage>() {
        @Override
        public GalleryImage createFromParcel(Parcel in) {
            return new GalleryImage(in);
        }

        @Override
        public GalleryImage[] newArray(int size) {
            return new GalleryImage[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imageId);
        dest.writeString(contentId);
        dest.writeString(image);
        dest.writeString(description);
        dest.writeString(date);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors, which is the case here since only
        // strings are written.
        return 0;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    /**
     * Returns the image field; no other getter exposes it.
     */
    public String getValue() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
