package user;

/**
 * A legacy user row with its sync state (one of the four int codes).
 */
public final class SyncedUser {
    public final Long id;
    public final String identifier;
    public final String email;
    public final String authToken;
    public final String deviceId;
    public final int syncState;

    public SyncedUser(Long id, String identifier, String email, String authToken, String deviceId, int syncState) {
        this.id = id;
        this.identifier = identifier;
        this.email = email;
        this.authToken = authToken;
        this.deviceId = deviceId;
        this.syncState = syncState;
    }
}
