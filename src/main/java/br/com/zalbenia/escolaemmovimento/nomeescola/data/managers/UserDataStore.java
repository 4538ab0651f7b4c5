/*
 * Keeps a user's values on the device in private SharedPreferences files, one per store name built
 * from a prefix and the user id. The AnswerStore methods key each feed item's value by class name
 * and id, and readValue and writeValue give raw access to any store and key.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.data.managers;

import android.content.Context;

import br.com.zalbenia.escolaemmovimento.nomeescola.data.services.contracts.AnswerStore;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.User;
import br.com.zalbenia.escolaemmovimento.nomeescola.presentation.models.news.FeedItem;

/**
 * Keeps values on the device in SharedPreferences: one store a name, built per user with buildUserKey.
 * A feed item's values are kept under its kind and id, so a message and an event with the same id
 * stay apart.
 */
public class UserDataStore implements AnswerStore {
    /**
     * Prefix of the store where saveItem keeps the item's answer.
     */
    private static final String ITEMS_STORE_PREFIX = "items_";
    /**
     * Written by storeAnswerStatus in place of the answer itself.
     */
    private static final String ANSWERED = "answered";

    private static UserDataStore instance;
    private Context appContext;

    private UserDataStore(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized UserDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new UserDataStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * No separator is added: "events_" and user 101 give "events_101", while ANSWER_KEY and user
     * 201 give "answer201".
     */
    public String buildUserKey(String prefix, User user) {
        return prefix + user.getId();
    }

    /**
     * Gives null when the store has no such key.
     */
    public String readValue(String store, String key) {
        return appContext.getSharedPreferences(store, Context.MODE_PRIVATE).getString(key, null);
    }

    /**
     * apply updates the in-memory copy at once and the file later, so a readValue right after sees
     * the new value. A null value removes the key.
     */
    public void writeValue(String store, String key, String value) {
        appContext.getSharedPreferences(store, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * Uses the runtime class, so an Event with id 3 is "Event_3" and a FeedEntry with id 3 is
     * "FeedEntry_3"; renaming a subclass leaves its earlier values unreachable.
     */
    private String buildItemKey(FeedItem item) {
        return item.getClass().getSimpleName() + "_" + item.getId();
    }

    public void saveItem(User user, FeedItem item) {
        storeAnswer(user, item, ITEMS_STORE_PREFIX);
    }

    @Override
    public void storeAnswer(User user, FeedItem item, String key) {
        // An item whose answer is null removes its stored answer, because the null reaches
        // writeValue.
        writeValue(buildUserKey(key, user), buildItemKey(item), item.getAnswer());
    }

    @Override
    public void storeAnswerStatus(User user, FeedItem item, String key) {
        writeValue(buildUserKey(key, user), buildItemKey(item), ANSWERED);
    }
}
