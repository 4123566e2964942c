package user;

/** The user the SDK talks to the server for: this device, and the game's user id, name and e-mail once logged in. */
public final class ResponseHandler {
    public String deviceId;
    public String userId;
    public String name;
    public String email;
    public String authToken;

    public ResponseHandler(String deviceId) {
        this.deviceId = deviceId;
    }
}
