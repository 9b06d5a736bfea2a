package com.zendavo.smarthome.classification;

import com.zendavo.smarthome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the floor/room/device tree.
 */
public class Node {
    private int id;
    /** id of the parent node, 0 for a top-level node */
    private int pId;
    private Data name;
    /** arrow resource, -1 for none */
    private int icon = -1;
    private boolean isExpand = false;
    private Node parent;
    private List<Node> children = new ArrayList<Node>();

    public Node(int id, int pId, Data name) {
        this.id = id;
        this.pId = pId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getpId() {
        return pId;
    }

    public Data getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing a node collapses its whole subtree as well.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(false);
            }
        }
        updateIcon();
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /** depth in the tree, 0 for a top-level node */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    /** a node is shown when every ancestor is expanded */
    public boolean isParentExpand() {
        return parent == null || (parent.isExpand() && parent.isParentExpand());
    }

    void updateIcon() {
        if (isLeaf()) {
            icon = -1;
        } else {
            icon = isExpand ? R.mipmap.up : R.mipmap.bottom;
        }
    }
}
