package com.zendavo.smarthome.classification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Tree adapter whose expandOrCollapse toggles the node at a position; it is called from a row's
 * click.
 */
public abstract class TreeListViewAdapter2<T> extends BaseAdapter {
    protected Context mContext;
    protected ListView mTree;
    protected LayoutInflater mInflater;
    /** every node, in tree order */
    protected List<Node> mAllNodes;
    /** the nodes whose ancestors are all expanded */
    protected List<Node> mNodes;

    public TreeListViewAdapter2(ListView mTree, Context context, List<T> datas,
                                int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        this.mContext = context;
        this.mTree = mTree;
        mInflater = LayoutInflater.from(context);
        mAllNodes = TreeListViewAdapter.getSortedNodes(datas, defaultExpandLevel);
        mNodes = TreeListViewAdapter.filterVisibleNode(mAllNodes);
    }

    /**
     * Opens the node shown at position if it is closed, closes it if it is open.
     */
    public void expandOrCollapse(int position) {
        Node n = mNodes.get(position);
        if (n != null && !n.isLeaf()) {
            n.setExpand(!n.isExpand());
            mNodes = TreeListViewAdapter.filterVisibleNode(mAllNodes);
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
        convertView.setPadding(node.getLevel() * 30, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
