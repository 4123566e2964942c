/*
 * Trie node holding one character, a flag marking the end of a word, its child nodes, and
 * per-index counts paired with a type. addCount sums the counts for a repeated index but keeps the
 * type from the first call.
 */
package app.index;

import android.util.Pair;
import android.util.SparseArray;

import java.io.Serializable;
import java.util.ArrayList;

public final class TrieNode implements Serializable
{
    public final char character;
    public boolean terminal;
    public ArrayList<TrieNode> children;

    // index -> (count, type)
    public SparseArray<Pair<Integer, Integer>> counts;

    public TrieNode(char c) {
        character = c;
        children = new ArrayList<TrieNode>();
        counts = new SparseArray<>();
    }

    public void addCount(int index, int count, int type) {
        Pair<Integer, Integer> curCount = counts.get(index);
        // addCount(3, 2, 20) followed by addCount(3, 5, 30) leaves the pair (7, 20).
        curCount = curCount == null ? new Pair<>(count, type) : new Pair<>(curCount.first + count, curCount.second);
        counts.put(index, curCount);
    }
}
