package rendering;

/** Shows a text it is given (BackgroundTask kind 11 hands it one). */
public interface MessageRenderer {
    void render(String text);
}
