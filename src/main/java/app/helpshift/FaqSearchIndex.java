/*
 * Builds a search index over a list of Faq objects in two structures. The first is a map from
 * single characters to lists of IndexEntry, which files each lowercased word longer than three
 * characters under its first and its second character, tagged with the Faq's list position. The
 * second is a WordIndex trie that takes the words of fields a, n and h, plus their stems, with
 * weights that depend on the field, and then hands its collected words to the uploader. The static
 * indexing flag stops a second build from starting during the first, and tokenizer data that a
 * build loaded is released when it ends.
 */
package app.helpshift;

import android.text.Html;

import com.helpshift.support.Faq;

import app.index.TrieNode;
import app.index.WordIndex;
import app.indexing.EntryUploader;
import app.indexing.Stemmer;
import app.language.FlowArguments;
import app.search.IndexEntry;
import app.search.IndexToken;
import app.search.SearchIndex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class FaqSearchIndex {
    /**
     * Only ASCII letters and digits form words, so accented letters and punctuation split a word.
     */
    public static final Pattern WORD_PATTERN = Pattern.compile("[a-zA-Z0-9]+");
    public static FlowArguments tokenizer = new FlowArguments();
    /**
     * Cleared along with the tokenizer dictionary at the end of a build that loaded it.
     */
    public static HashMap<String, String[]> wordForms;
    /**
     * True for the whole run of buildIndex, and a call made while it is true builds nothing.
     */
    public static boolean indexing = false;
    /**
     * True only when the running build loaded FlowArguments itself, so only that build unloads it
     * afterwards.
     */
    public static boolean tokenizerReady = false;

    /**
     * Adds each word of list, and its stemmed variant, to the trie and credits the Faq at position
     * i2. The value i is the field type passed on to weight.
     */
    public static void insertWords(WordIndex trie, ArrayList list, int i, int i2) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            Iterator it2 = tokenVariants(i, (String) it.next()).iterator();
            while (it2.hasNext()) {
                IndexToken indexToken = (IndexToken) it2.next();
                String str = indexToken.word;
                int i3 = indexToken.type;
                // Words over 50 characters are skipped, which keeps every trie path within the
                // 50-character buffer that buildIndex gives to collectWords.
                if (str != null && 50 >= str.length()) {
                    int length = str.length();
                    TrieNode trieNode = (TrieNode) trie.rootNode;
                    for (int i4 = 0; i4 < length; i4++) {
                        char charAt = str.charAt(i4);
                        ArrayList arrayList = trieNode.children;
                        // Find the existing child for this character, if any
                        TrieNode trieNode2 = null;
                        if (arrayList != null) {
                            Iterator it3 = arrayList.iterator();
                            while (it3.hasNext()) {
                                TrieNode child = (TrieNode) it3.next();
                                if (child.character == charAt) {
                                    trieNode2 = child;
                                    break;
                                }
                            }
                        }
                        if (trieNode2 == null) {
                            trieNode2 = new TrieNode(charAt);
                            trieNode.children.add(trieNode2);
                        }
                        trieNode = trieNode2;
                        // Inner prefixes get a share of the score proportional to their length
                        if (!(i3 == 50 || i4 <= 1 || i4 >= 10 || i4 + 1 == length)) {
                            trieNode.terminal = true;
                            trieNode.addCount(i2, (i4 * weight(i4, i3)) / length, i3);
                        }
                    }
                    // The node of the last character marks the complete word and gets the full
                    // weight, 300 in the example above.
                    trieNode.terminal = true;
                    trieNode.addCount(i2, weight(length, i3), i3);
                }
            }
        }
    }

    // Returns null while another build is in progress
    public static SearchIndex buildIndex(ArrayList<Faq> arrayList) {
        if (indexing) {
            return null;
        }
        // Loads the tokenizer dictionary on demand, and the flag records that this build must
        // release it at the end.
        if (!FlowArguments.loaded) {
            FlowArguments.load();
            tokenizerReady = true;
        }
        indexing = true;
        HashMap hashMap = new HashMap();
        Iterator<Faq> it = arrayList.iterator();
        int i = 0;
        while (it.hasNext()) {
            Iterator it2 = extractWords(normalize(it.next().a)).iterator();
            while (it2.hasNext()) {
                String toLowerCase = ((String) it2.next()).toLowerCase();
                // Only words of four or more characters enter the character map, although
                // extractWords already passes words of three.
                if (toLowerCase.length() > 3) {
                    List list;
                    // The entry stores the Faq's position as a decimal string, the same index that
                    // i2 uses for the trie below.
                    IndexEntry idxEntry = new IndexEntry(toLowerCase, "" + i);
                    String substring = toLowerCase.substring(0, 1);
                    List list2 = (List) hashMap.get(substring);
                    if (list2 == null) {
                        list2 = new ArrayList();
                    }
                    list2.add(idxEntry);
                    hashMap.put(substring, list2);
                    // The same entry is also filed under the second character. For "llama" both
                    // keys are "l", so that list gets the entry twice.
                    substring = toLowerCase.substring(1, 2);
                    list2 = (List) hashMap.get(substring);
                    if (list2 == null) {
                        list = new ArrayList();
                    } else {
                        list = list2;
                    }
                    list.add(idxEntry);
                    hashMap.put(substring, list);
                }
            }
            i++;
        }
        // The trie is sized by the number of Faqs, and each Faq is credited by its list position.
        i = arrayList.size();
        WordIndex wordIndex = new WordIndex(i);
        for (int i2 = 0; i2 < i; i2++) {
            Faq faq = arrayList.get(i2);
            String str = faq.a;
            String str2 = faq.h;
            List arrayList2 = faq.n;
            // A null n list counts as empty, but fields a and h go straight to normalize, which
            // throws NullPointerException on null, so they must be non-null.
            if (arrayList2 == null) {
                arrayList2 = new ArrayList();
            }
            // A full match scores 300 for words of a (type 20), 150 for words of the strings in n
            // (type 30), 30 for words of h (type 10) and 1 for stems.
            insertWords(wordIndex, extractWords(normalize(str)), 20, i2);
            ArrayList arrayList3 = new ArrayList();
            Iterator it3 = arrayList2.iterator();
            while (it3.hasNext()) {
                arrayList3.addAll(extractWords(normalize((String) it3.next())));
            }
            insertWords(wordIndex, arrayList3, 30, i2);
            insertWords(wordIndex, extractWords(normalize(str2)), 10, i2);
        }
        wordIndex.handler = Stemmer.instance;
        // Each top-level subtree is walked from depth 0 with a 50-character buffer, the same limit
        // that insertWords puts on word length.
        char[] cArr = new char[50];
        Iterator it4 = ((TrieNode) wordIndex.rootNode).children.iterator();
        while (it4.hasNext()) {
            wordIndex.collectWords((TrieNode) it4.next(), cArr, 0);
        }
        // The collected items go to the handler set above, cast to EntryUploader. An empty
        // collection is not submitted.
        if (((List) wordIndex.items).size() > 0) {
            ((EntryUploader) wordIndex.handler).submit((List) wordIndex.items);
        }
        SearchIndex indexer = new SearchIndex(hashMap);
        indexing = false;
        // Release the tokenizer data again if this build loaded it
        if (tokenizerReady) {
            FlowArguments.dictionary = null;
            FlowArguments.loaded = false;
            wordForms = null;
            tokenizerReady = false;
        }
        return indexer;
    }

    public static String normalize(String str) {
        // Tag-like spans are removed by regex first, Html.fromHtml then decodes the remaining
        // entities, and the lowercased text passes through FlowArguments.clean. A null str throws
        // NullPointerException.
        return FlowArguments.clean(Html.fromHtml(str.replaceAll("<[^<>]+>", ""), 0).toString().toLowerCase());
    }

    // Score for a match of the given length in a field of the given type
    public static int weight(int i, int i2) {
        // A length of 1 scores 5 whatever the type. Otherwise type 40 scores the length itself, 20
        // scores 300, 30 scores 150, 10 scores 30, and 50 or any other type scores 1.
        if (i == 1) {
            return 5;
        }
        if (40 == i2) {
            return i;
        }
        if (10 == i2) {
            return 30;
        }
        if (50 == i2) {
            return 1;
        }
        if (20 == i2) {
            return 300;
        }
        if (30 == i2) {
            return 150;
        }
        return 1;
    }

    /**
     * Returns the alphanumeric runs of three or more characters in the order found, and an empty
     * list for text with none.
     */
    public static ArrayList<String> extractWords(String str) {
        ArrayList<String> arrayList = new ArrayList<>();
        Matcher matcher = WORD_PATTERN.matcher(str);
        while (matcher.find()) {
            if (matcher.group(0).length() > 2) {
                arrayList.add(matcher.group(0));
            }
        }
        return arrayList;
    }

    /**
     * Returns the word with its field type i and, when FlowArguments.stem gives a result, the
     * lowercased stem with type 50. Both are gathered in a HashSet, so the order of the list is
     * not fixed.
     */
    public static ArrayList tokenVariants(int i, String str) {
        HashSet hashSet = new HashSet();
        hashSet.add(new IndexToken(str, i));
        tokenizer.getClass();
        str = FlowArguments.stem(str);
        if (str != null) {
            hashSet.add(new IndexToken(str.toLowerCase(), 50));
        }
        return new ArrayList(hashSet);
    }
}
