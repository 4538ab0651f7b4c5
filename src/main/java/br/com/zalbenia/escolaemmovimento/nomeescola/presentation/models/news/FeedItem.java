/*
 * Holds an int id, 0 until set, and the answer text, null until set. Stored answers are keyed by
 * subclass name too, so ids need to be unique only within one kind.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news;

/**
 * An item of the news feed that the user can answer.
 */
public class FeedItem {
    private int id;
    private String answer;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
