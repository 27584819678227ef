/*
 * Shows one yes/no question per row from a list of Poll objects and writes each answer back into
 * its Poll. Checked radio ids are kept per position, so a recycled row shows the right choice.
 * bindHolder restores that choice with the listener detached and marks an unanswered poll with
 * "Kosong". It then attaches a listener that records new choices and maps them to the poll's first
 * or second option.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prineria.mcity.kotamagelang.R;

import java.util.ArrayList;

public class GeneralCheckupAdapter extends RecyclerView.Adapter {

    private ArrayList<Poll> questions;
    /**
     * Adapter position to checked RadioButton id; a position with no entry has not been answered
     * yet.
     */
    private final SparseIntArray checkedIds = new SparseIntArray();

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((QuestionHolder) holder, position);
    }

    public ArrayList<Poll> getQuestions() {
        return questions;
    }

    public GeneralCheckupAdapter(ArrayList<Poll> questions) {
        this.questions = questions;
    }

    class QuestionHolder extends RecyclerView.ViewHolder {

        TextView question;
        RadioGroup answers;
        RadioButton yesButton;

        QuestionHolder(@NonNull View itemView) {
            super(itemView);

            question = itemView.findViewById(R.id.tvAsk);
            answers = itemView.findViewById(R.id.rgYaTidak);
            yesButton = itemView.findViewById(R.id.rbYa);
        }
    }

    @NonNull
    public QuestionHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_general_checkup, parent, false);
        return new QuestionHolder(view);
    }

    public void bindHolder(@NonNull QuestionHolder holder, int position) {
        Poll poll = questions.get(position);

        holder.question.setText(poll.getAsk());

        // Detaching first stops the previous row's listener, still set on this recycled group,
        // from firing on the restore below and writing into another position or poll.
        holder.answers.setOnCheckedChangeListener(null);
        // get returns -1 for an unanswered position, and check(-1) clears the group, so a reused
        // row does not carry over the earlier row's choice.
        holder.answers.check(checkedIds.get(position, -1));

        // nothing selected yet
        if (holder.answers.getCheckedRadioButtonId() == -1)
            poll.setSelected("Kosong");

        holder.answers.setOnCheckedChangeListener((group, checkedId) -> {
            checkedIds.put(position, checkedId);
            onAnswerChecked(holder, poll, group, checkedId);
        });
    }

    private static void onAnswerChecked(QuestionHolder holder, Poll poll, RadioGroup group, int checkedId) {
        // The yes button picks option 0 and any other checked id picks option 1, so the poll's
        // option list needs at least two entries.
        if (checkedId == holder.yesButton.getId())
            poll.setSelected(((PollOption) poll.getOption().get(0)).getOptionId());
        else poll.setSelected(((PollOption) poll.getOption().get(1)).getOptionId());

    }

    @Override
    public int getItemCount() {
        return questions.size();
    }
}
