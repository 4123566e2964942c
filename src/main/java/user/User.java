package user;

/**
 * A row of user_table. id is the local row id (null before it is stored); identifier is the id
 * the game gave at login.
 */
public final class User {
    public final Long id;
    public final String identifier;
    public final String email;
    public final String name;
    public final String deviceId;
    public final boolean active;
    public final boolean anonymous;
    public final boolean pushTokenSynced;
    public final String authToken;
    public final boolean issueExists;
    public final InitialSyncState initialStateSynced;

    public User(Long id, String identifier, String email, String name, String deviceId, boolean active, boolean anonymous, boolean pushTokenSynced,
                String authToken, boolean issueExists, InitialSyncState initialStateSynced) {
        this.id = id;
        this.identifier = identifier;
        this.email = email;
        this.name = name;
        this.deviceId = deviceId;
        this.active = active;
        this.anonymous = anonymous;
        this.pushTokenSynced = pushTokenSynced;
        this.authToken = authToken;
        this.issueExists = issueExists;
        this.initialStateSynced = initialStateSynced;
    }
}
