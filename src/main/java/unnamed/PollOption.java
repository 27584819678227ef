package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one answer option of a question; its id is what a Poll stores as the selection.
 */
public class PollOption {

    @SerializedName("id")
    @Expose
    private String optionId;

    public String getOptionId() {
        return optionId;
    }
}
