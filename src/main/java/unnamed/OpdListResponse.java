/*
 * Gson model in which the JSON key "result" fills the results list of TreeNode; the list stays
 * null when the key is absent.
 */
package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OpdListResponse implements Serializable{
    @SerializedName("result")
    @Expose
    private List<TreeNode> results = null;

    public List<TreeNode> getResults() {
        return results;
    }
}
