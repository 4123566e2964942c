package source;

/**
 * Where a picture comes from: an id to cache it under and a way to fetch it.
 */
public interface RequestSource {
    String getId();

    void sendRequest(int attempt, boolean force, com.helpshift.util.c_2 callback);
}
