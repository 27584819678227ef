/*
 * Holds one question shown on screen: its id, its text, its answer options and the option id the
 * user picked.
 */
package unnamed;

import java.util.List;

/**
 * One question on screen with its options and the chosen option id ("Kosong" while unanswered).
 */
public class Poll {
    private String id;
    private String ask;
    /**
     * setOption keeps the very list it is given; no copy is made.
     */
    private List<PollOption> option;
    private String selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public List<PollOption> getOption() {
        return option;
    }

    public void setOption(List<PollOption> option) {
        this.option = option;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
