package app.font;

/**
 * One font of a family, with the style by which the best match for a request is chosen.
 */
public final class FontEntry {
    public int weight;
    public boolean italic;
}
