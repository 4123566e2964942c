/*
 * Holds scoring parameters: a minimum count, score bounds, terms with their weights, and per-key
 * score lists. id and timestamp are the only fields set after construction.
 */
package app.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FeatureSet
{
    public final Integer minCount;
    public final Double minScore;
    public final Double maxScore;
    public final List<String> terms;
    public final List<Double> weights;
    public final Map<String, List<Double>> scores;

    public Long id;
    public long timestamp;

    /**
     * The raw ArrayList and HashMap are stored as given, so element types are not checked here.
     */
    public FeatureSet(Integer minCount, Double minScore, Double maxScore, ArrayList terms, ArrayList weights, HashMap scores) {
        this.minCount = minCount;
        this.minScore = minScore;
        this.maxScore = maxScore;
        this.terms = terms;
        this.weights = weights;
        this.scores = scores;
    }
}
