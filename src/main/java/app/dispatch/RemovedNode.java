package app.dispatch;

import app.dispatch.o_2;

final class RemovedNode {
    public final o_2 node;

    public RemovedNode(o_2 node){
        this.node = node;
    }

    @Override
    public String toString() {
        // A null node prints as "Removed[null]".
        return "Removed[" + this.node + "]";
    }
}
