package com.evtevik.hulunote.utils.structure;

import java.util.ListIterator;

/**
 * Walks nodes in logical order through getLogicNext, so children of a closed node are skipped.
 */
public class LinkedTreeIterator<T> implements ListIterator<T> {
    protected LinkedTreeNode<T> currentNode;
    // False until the first next(), which returns the start node itself.
    private boolean started = false;

    public LinkedTreeIterator(LinkedTreeNode<T> currentNode) {
        this.currentNode = currentNode;
    }

    @Override
    public boolean hasNext() {
        if (currentNode == null) {
            return false;
        }
        if (!started) {
            return true;
        }
        if (currentNode.isOpenChild) {
            if (currentNode.child == null) {
                return currentNode.next != null;
            } else {
                return true;
            }
        } else {
            return currentNode.next != null;
        }
    }

    @Override
    public T next() {
        // The first call reads the start node; each later call moves first, then reads. Past the
        // end it returns null and the cursor becomes null.
        if (started) {
            currentNode = currentNode.getLogicNext();
        }
        started = true;
        if (currentNode == null) {
            return null;
        }
        return currentNode.item;
    }

    @Override
    public boolean hasPrevious() {
        return currentNode.getLogicPrev() != null;
    }

    @Override
    public T previous() {
        // previous() moves the cursor to the node before the current one.
        currentNode = currentNode.getLogicPrev();
        return currentNode.item;
    }

    @Override
    public int nextIndex() {
        throw new UnsupportedOperationException("can not get next index, find it by LinkedTreeList instead");
    }

    @Override
    public int previousIndex() {
        throw new UnsupportedOperationException("can not get next index, find it by LinkedTreeList instead");
    }

    @Override
    public void remove() {
        currentNode.removeSelf(true);
    }

    @Override
    public void set(T t) {
        currentNode.item = t;
    }

    @Override
    public void add(T t) {
        // Inserts a physical sibling after the cursor with the same parent. The cursor stays on
        // the current node.
        LinkedTreeNode<T> next = currentNode.next;
        LinkedTreeNode<T> node = new LinkedTreeNode<>(currentNode.parent, t);
        currentNode.next = node;
        node.prev = currentNode;
        if (next != null) {
            next.prev = node;
        }
        node.next = next;
    }
}
