package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of one group of questions in the "result" array.
 */
public class TreeNode implements Serializable {
    @SerializedName("children")
    @Expose
    private List<QuestionItem> children = null;

    public List<QuestionItem> getChildren() {
        return children;
    }
}
