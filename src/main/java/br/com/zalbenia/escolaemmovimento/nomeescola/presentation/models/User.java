/*
 * The signed-in user: its id names the user's device stores, and its token goes into every server
 * request body.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models;

public class User {
    private int id;
    private String token;

    public User(int id, String token) {
        this.id = id;
        this.token = token;
    }

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
