/*
 * Turns beans carrying id, parent-id and label annotations into a tree of Node objects and lists
 * it in depth-first order. Only the nodes whose ancestors are all open are shown. mAllNodes is
 * built once, in the constructor; mNodes is recomputed from it after each open or close, and the
 * positions used by the list view index mNodes. Subclasses only draw a row, while this class sets
 * the indentation by depth.
 */
package com.zendavo.smarthome.classification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a list of annotated beans (see FileBean) as a tree. Subclasses draw each row in
 * getConvertView. expandOrCollapse opens a row's node and expandOrCollapse1 closes it; both leave
 * a node that is already in that state alone, so they may be called while the rows are bound.
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected ListView mTree;
    protected LayoutInflater mInflater;
    /** every node, in tree order */
    protected List<Node> mAllNodes;
    /** the nodes whose ancestors are all expanded */
    protected List<Node> mNodes;

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas,
                               int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        this.mContext = context;
        this.mTree = mTree;
        mInflater = LayoutInflater.from(context);
        // The sorted list must exist before filtering, since the visible list is taken from it.
        mAllNodes = getSortedNodes(datas, defaultExpandLevel);
        mNodes = filterVisibleNode(mAllNodes);
    }

    /**
     * Opens the node shown at position.
     */
    public void expandOrCollapse(int position) {
        // The position counts visible rows only; it is not an index into mAllNodes.
        Node n = mNodes.get(position);
        if (n != null && !n.isLeaf() && !n.isExpand()) {
            n.setExpand(true);
            // Opening a node can reveal a whole run of rows below it, so the visible list is
            // rebuilt rather than patched.
            mNodes = filterVisibleNode(mAllNodes);
            notifyDataSetChanged();
        }
    }

    /**
     * Closes the node shown at position.
     */
    public void expandOrCollapse1(int position) {
        Node n = mNodes.get(position);
        if (n != null && !n.isLeaf() && n.isExpand()) {
            n.setExpand(false);
            mNodes = filterVisibleNode(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // each level is indented a little further
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);

    // ---- building the tree from the annotated beans ----

    static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> result = new ArrayList<Node>();
        List<Node> nodes = convertDataToNodes(datas);
        // Roots are taken in bean order, and each is followed by its whole subtree.
        for (Node node : nodes) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel, 0);
            }
        }
        return result;
    }

    static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot() || node.isParentExpand()) {
                // The arrow is refreshed for every shown node, so it matches the node's open
                // state.
                node.updateIcon();
                result.add(node);
            }
        }
        return result;
    }

    private static <T> List<Node> convertDataToNodes(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<Node>();
        for (T t : datas) {
            // A bean without one of the annotated fields keeps -1 for that id or a null label.
            int id = -1;
            int pId = -1;
            Data label = null;
            // Only fields declared on the bean's own class are read, not those of its
            // superclasses.
            for (Field f : t.getClass().getDeclaredFields()) {
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    f.setAccessible(true);
                    id = f.getInt(t);
                }
                if (f.getAnnotation(TreeNodePid.class) != null) {
                    f.setAccessible(true);
                    pId = f.getInt(t);
                }
                if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    f.setAccessible(true);
                    label = (Data) f.get(t);
                }
            }
            nodes.add(new Node(id, pId, label));
        }
        // link each node with its parent
        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = nodes.get(j);
                if (m.getpId() == n.getId()) {
                    n.getChildren().add(m);
                    m.setParent(n);
                } else if (m.getId() == n.getpId()) {
                    m.getChildren().add(n);
                    n.setParent(m);
                }
            }
        }
        // Done after linking, because whether a node is a leaf, and so which arrow it gets, is
        // known only then.
        for (Node n : nodes) {
            n.updateIcon();
        }
        return nodes;
    }

    private static void addNode(List<Node> nodes, Node node, int defaultExpandLevel, int currentLevel) {
        nodes.add(node);
        // With a level of 1, a root at level 0 is opened and its children at level 1 stay closed.
        if (defaultExpandLevel > currentLevel) {
            node.setExpand(true);
        }
        // Recursing in child order produces a pre-order list, in which each node comes right
        // before its descendants.
        for (Node child : node.getChildren()) {
            addNode(nodes, child, defaultExpandLevel, currentLevel + 1);
        }
    }
}
