/*
 * Shows every Comment in a RecyclerView, one row each, with no cap on the count. It reuses the
 * holder type of LimitedCommentAdapter and binds rows the same way, so both lists render a comment
 * alike.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prineria.mcity.kotamagelang.R;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter{
    private List<Comment> comments;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        // The cast holds because createHolder is the only source of holders for this adapter.
        bindHolder((LimitedCommentAdapter.CommentHolder) holder,i);
    }


    public CommentAdapter (List<Comment> items){
        this.comments = items;
    }

    @NonNull
    public LimitedCommentAdapter.CommentHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_komentar, viewGroup, false);

        return new LimitedCommentAdapter.CommentHolder(view);
    }

    public void bindHolder(@NonNull LimitedCommentAdapter.CommentHolder holder, int position) {
        Comment comment = comments.get(position);
        // Puts the code in bold followed by a comma, then the note: code "user1" and note "Nice"
        // give "<b>user1,</b> Nice", shown as a bold "user1," then " Nice".
        String insert = "<b>"+comment.getCode()+",</b> "+comment.getNote();
        holder.commentText.setText(Html.fromHtml(insert));
        holder.usernameText.setText(comments.get(position).getCode());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }


}
