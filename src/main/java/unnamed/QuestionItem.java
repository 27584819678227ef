package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one question and its options; fields are filled only from JSON.
 */
public class QuestionItem {

    @SerializedName("id")
    @Expose
    private String questionId;
    @SerializedName("question")
    @Expose
    private String questionText;
    /**
     * Stays null, not empty, when the JSON has no "option" key.
     */
    @SerializedName("option")
    @Expose
    private List<PollOption> options = null;

    /**
    * Get question's id
    * @return questionId
    * **/
    public String getQuestionId() {
        return questionId;
    }

    /**
     * Get question text
     * @return questionText
     * **/
    public String getQuestionText() {
        return questionText;
    }

    /**
     * get list of option
     * @return options
     * **/
    public List<PollOption> getOptions() {
        return options;
    }

}
