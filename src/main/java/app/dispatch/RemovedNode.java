/*
 * Holds one lock-free list node in a final field and prints it as Removed[ followed by that node
 * and a closing bracket.
 */
package app.dispatch;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

final class RemovedNode {
    public final LockFreeLinkedListNode node;

    public RemovedNode(LockFreeLinkedListNode node){
        this.node = node;
    }

    @Override
    public String toString() {
        return "Removed[" + this.node + "]";
    }
}
