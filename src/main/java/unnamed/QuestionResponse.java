package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson wrapper for the "result" array of questions; the list stays null when the key is absent.
 */
public class QuestionResponse {
    @SerializedName("result")
    @Expose
    private List<QuestionItem> result = null;

    public List<QuestionItem> getResult() {
        return result;
    }
}
