/*
 * Builds a word index from a trie or holds a parsed text definition; the constructor used sets
 * type to 0 or 1. In type 0, collectWords walks the trie depth-first and turns each terminal node
 * into a ScoredEntry with a per-source score. Once more than 1000 entries accumulate, they go to
 * the EntryUploader in handler, which must be set before that happens. In type 1, rootNode, size
 * and items hold the split tokens, and toString returns the original text.
 */
package app.index;

import android.util.Pair;
import android.util.SparseArray;

import app.entry.ScoredEntry;
import app.upload.EntryUploader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class WordIndex
{
    public final int type;
    public final int size;

    public Serializable rootNode;
    public Serializable items;

    public Object handler;

    public WordIndex(int size) {
        type = 0;
        this.size = size;
        rootNode = new TrieNode('\0');
        items = new ArrayList<ScoredEntry>();
    }

    /**
     * curWord collects characters from the starting node downward, so its length must exceed the
     * deepest depth reached.
     */
    public void collectWords(TrieNode node, char[] curWord, int depth) {
        if (node == null)
            return;

        curWord[depth] = node.character;
        if (node.terminal) {
            // 生成数据项
            String word = new String(curWord, 0, depth + 1);
            int maxCount = 0;
            for (int i = 0; i < node.counts.size(); ++i) {
                maxCount = Math.max(maxCount, node.counts.valueAt(i).first);
            }
            int numDocs = (int) node.counts.size();

            HashMap<Integer, Double> scores = new HashMap<>();
            SparseArray<Pair<Integer, Integer>> counts = node.counts;

            int maxType = -1;
            for (int i = 0; i < counts.size(); ++i) {
                int source = counts.keyAt(i);
                Pair<Integer, Integer> sourceInfo = counts.valueAt(i);
                // With size 100 and a word found in 10 sources, idf is 1; a count of 4 against a
                // maxCount of 8 then scores 0.5.
                double idf = Math.log10(size / (double) numDocs);
                double score = (sourceInfo.first / (double) maxCount) * idf;
                // Type 20 weighs ×5, type 30 ×3, and any other type ×1.
                int priority = sourceInfo.second == 20 ? 5 : (sourceInfo.second == 30 ? 3 : 1);
                scores.put(source, score * priority);
                maxType = Math.max(maxType, sourceInfo.second);
            }
            // Counts and, below, children are released after use, so a single walk consumes the
            // trie.
            node.counts = null;
            ScoredEntry entry = new ScoredEntry(word, maxType, scores);
            ((List<ScoredEntry>) items).add(entry);

            // Up to 1000 entries can remain in items after the walk ends.
            if (((List<ScoredEntry>) items).size() > 1000) {
                ((EntryUploader) handler).upload((List<ScoredEntry>) items);
                ((List<ScoredEntry>) items).clear();
            }
        }
        for (TrieNode child : node.children)
            collectWords(child, curWord, depth + 1);
        node.children = null;
    }

    public WordIndex(String definition) {
        type = 1;
        // Splits on runs of spaces into at most three parts, so "abc 42 x y" gives rootNode "abc",
        // size 42 and items "x y". A non-numeric second token throws NumberFormatException.
        String[] terms = definition.split(" +", 3);
        if (terms.length < 2) {
            throw new IllegalArgumentException();
        }
        rootNode = terms[0];
        size = Integer.parseInt(terms[1]);
        items = terms.length == 3 ? terms[2] : null;

        handler = definition;
    }

    @Override
    public String toString() {
        switch (type) {
            case 1:
                return (String) handler;
            case 0:
            default:
                return super.toString();
        }
    }
}
