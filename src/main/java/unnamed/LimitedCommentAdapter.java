/*
 * Shows the first comments of a list in a RecyclerView, capped at five rows. onCreateViewHolder
 * and onBindViewHolder forward to createHolder and bindHolder, which inflate the comment row and
 * fill a CommentHolder; CommentAdapter uses the same CommentHolder for its uncapped list.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.List;

public class LimitedCommentAdapter extends RecyclerView.Adapter{
    private List<Comment> comments;


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        bindHolder((CommentHolder) holder,i);
    }


    public LimitedCommentAdapter(List<Comment> items){
        this.comments = items;
    }

    @NonNull
    public CommentHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_list_komentar, viewGroup, false);

        return new CommentHolder(view);
    }

    public void bindHolder(@NonNull CommentHolder holder, int position) {
        Comment comment = comments.get(position);
        // Html.fromHtml parses this string, so any markup inside the code or note is rendered too
        // rather than shown as text.
        String insert = "<b>"+comment.getCode()+",</b> "+comment.getNote();
        holder.commentText.setText(Html.fromHtml(insert));
        holder.usernameText.setText(comments.get(position).getCode());
    }

    // Shows at most five comments
    @Override
    public int getItemCount() {
        // With 8 comments this returns 5 and positions 5 to 7 are never bound; with 3 comments it
        // returns 3.
        return comments.size() <= 5 ? comments.size() : 5;
    }


    /**
     * Looks up the two text views once at creation, so binding only has to set text.
     */
    static class CommentHolder extends RecyclerView.ViewHolder{
        TextView usernameText, commentText;

        public CommentHolder(View itemView) {
            super(itemView);
            commentText = itemView.findViewById(R.id.comment_text);
            usernameText = itemView.findViewById(R.id.comment_username);
        }
    }



}
