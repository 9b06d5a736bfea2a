package com.zendavo.smarthome.classification;

/**
 * One row handed to the tree adapters; the annotated fields are read by reflection.
 */
public class FileBean {
    @TreeNodeId
    private int id;
    @TreeNodePid
    private int pId;
    @TreeNodeLabel
    private Data label;

    public FileBean(int id, int pId, Data label) {
        this.id = id;
        this.pId = pId;
        this.label = label;
    }
}
