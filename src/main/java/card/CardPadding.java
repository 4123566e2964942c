package card;

/** The padding a card keeps for its shadow, from its elevation and corner radius. */
public final class CardPadding {
    /** The corner's inset when the content must not overlap the rounded corner: (1 - cos 45°) × radius. */
    static float cornerInset(float radius, boolean preventCornerOverlap) {
        return preventCornerOverlap ? (float) ((1 - Math.cos(Math.toRadians(45))) * radius) : 0f;
    }

    public static float horizontalPadding(float elevation, float radius, boolean preventCornerOverlap) {
        return elevation + cornerInset(radius, preventCornerOverlap);
    }

    public static float verticalPadding(float elevation, float radius, boolean preventCornerOverlap) {
        return elevation * 1.5f + cornerInset(radius, preventCornerOverlap);
    }
}
