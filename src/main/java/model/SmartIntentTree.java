package model;

import app.model.TreeNode;

import java.util.List;

/**
 * A smart intent tree as the server sends it for a user: its top-level intents, each with its
 * leaves, the sheet's title and search hint, and whether the sheet may be searched. localId and
 * lastRefreshedAt are those of its row in si_tree_table.
 */
public final class SmartIntentTree {
    public final String treeId;
    public final long version;
    public final String title;
    public final String hint;
    public final boolean searchEnabled;
    public final List<TreeNode> intents;
    /** The server's JSON that the tree was read from, which is what is stored. */
    public String json;
    public Long localId;
    public long lastRefreshedAt;

    public SmartIntentTree(String treeId, long version, String title, String hint, boolean searchEnabled, List<TreeNode> intents) {
        this.treeId = treeId;
        this.version = version;
        this.title = title;
        this.hint = hint;
        this.searchEnabled = searchEnabled;
        this.intents = intents;
    }
}
