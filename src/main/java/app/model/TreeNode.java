/*
 * Tree node with a name, label and value; children and id are its only mutable fields.
 */
package app.model;

import java.util.List;

public final class TreeNode {
    public final String name;
    public final String label;
    public final String value;
    public List<TreeNode> children;

    public Long id;

    public TreeNode(String name, String label, String value, List<TreeNode> children) {
        this.name = name;
        this.label = label;
        this.value = value;
        this.children = children;
    }
}
