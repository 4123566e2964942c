package app.graphics;

/** Reads the weight and slant of a font entry, to pick the closest font of a family. */
public interface StyleExtractor {
    int getWeight(Object entry);

    boolean isItalic(Object entry);
}
