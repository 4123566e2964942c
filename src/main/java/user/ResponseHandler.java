package user;

/** The user the SDK talks to the server for: this device, and the game's user id, name and e-mail once logged in. */
public final class ResponseHandler {
    public String deviceId;
    public String userId;
    public String name;
    public String email;
    public String authToken;
    /** The user's row in user_table (0 until one is stored), which the conversations are kept under. */
    public long id;
    public long localId;
    public boolean active = true;

    public ResponseHandler(String deviceId) {
        this.deviceId = deviceId;
    }
}
