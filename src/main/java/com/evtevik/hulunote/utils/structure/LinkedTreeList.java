/*
 * Presents a chain of LinkedTreeNode siblings, starting at headNode, as a java.util.List whose
 * positions follow the logical walk of getLogicNext: a node, then its children only while it is
 * open, then its next sibling, then an ancestor's next sibling. size, get, set, indexOf, toArray
 * and listIterator all count along that walk, so opening or closing any node shifts later indices,
 * while physicsSize and getPhysicsNodeBy count only the head's chain of next links. add, addNode
 * and removeFirst edit that top chain directly, and findNodeBy searches every child and sibling
 * whatever the open flags are.
 */
package com.evtevik.hulunote.utils.structure;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;
import java.util.function.Predicate;

/**
 * 尤其注意：size()与getNodeBy()都是按照逻辑层级来的，移动节点后会同步变化引发序号的变化；
 * physicsSize：物理大小 物理索引;
 * 删除或添加节点则是绑定物理节点的操作，不受逻辑影响
 *
 * @param <T>
 */
public class LinkedTreeList<T> implements List<T> {
    /**
     * First node of the wrapped chain, or null when the list is empty; every walk, count and
     * search in this class starts here.
     */
    private LinkedTreeNode<T> headNode;

    private LinkedTreeList() {

    }

    private LinkedTreeList(LinkedTreeNode<T> headNode) {
        this.headNode = headNode;
    }

    public static <T> LinkedTreeList<T> ofEmpty() {
        return new LinkedTreeList<>();
    }

    /**
     * Wraps the node without copying, so the list reads and edits the very links the node already
     * has; a null head gives an empty list.
     */
    public static <T> LinkedTreeList<T> ofHead(LinkedTreeNode<T> head) {
        return new LinkedTreeList<>(head);
    }

    /**
     * list开始使用newHead作为自己的第一个节点
     */
    public void replaceHead(LinkedTreeNode<T> newHead) {
        this.headNode = newHead;
    }

    /**
     * Follows next links from the head and ignores children, so it returns the last sibling on the
     * head's level; it needs a non-empty list.
     */
    protected LinkedTreeNode<T> getLastNodeAtLevel() {
        if (headNode.next == null) {
            return headNode;
        } else {
            LinkedTreeNode<T> node = headNode.next;
            while (node.next != null) {
                node = node.next;
            }
            return node;
        }
    }

    @Override
    public int size() {
        // The head plus every node getLogicNext reaches: with head A open over children B, C and a
        // sibling D the walk is A, B, C, D and the result is 4, while closing A gives 2.
        if (headNode == null) {
            return 0;
        }
        LinkedTreeNode<T> node = headNode;
        int total = 1;
        node = node.getLogicNext();
        while (node != null) {
            total += 1;
            node = node.getLogicNext();
        }

        return total;
    }

    /**
     * Counts only the head and its chain of next siblings, so A with children B, C and sibling D
     * gives 2 whether A is open or not.
     */
    public int physicsSize() {
        if (headNode == null) {
            return 0;
        }
        LinkedTreeNode<T> node = headNode;
        int total = 1;
        node = node.getPhysicsNext();
        while (node != null) {
            total += 1;
            node = node.getPhysicsNext();
        }

        return total;
    }

    @Override
    public boolean isEmpty() {
        return headNode == null;
    }

    @Override
    public boolean contains(Object o) {
        // Goes through indexOf, so only items on the logical walk are found; items under a closed
        // node are not.
        return this.indexOf(o) != -1;
    }

    @Override
    public Iterator<T> iterator() {
        return new LinkedTreeIterator<>(headNode);
    }

    @Override
    public Object[] toArray() {
        Object[] retArray = new Object[this.size()];
        LinkedTreeNode<T> headNode = this.headNode;
        int i = 0;

        while (headNode != null) {
            retArray[i] = headNode.item;
            headNode = headNode.getLogicNext();
            i += 1;
        }

        return retArray;
    }

    @Override
    public <U> U[] toArray(U[] a) {
        int size = this.size();
        if (a.length < size) {
            // When the caller's array is too short, a new one of the same component type and exact
            // size is made by reflection.
            a = (U[]) Array.newInstance(a.getClass().getComponentType(), size);
        }


        int i = 0;
        LinkedTreeNode<T> headNode = this.headNode;

        while (headNode != null) {
            a[i] = (U) headNode.item;
            headNode = headNode.getLogicNext();
            i += 1;
        }

        if (a.length > size) {
            a[size] = null;
        }

        return a;
    }

    @Override
    public boolean add(T type) {
        LinkedTreeNode<T> headNode = this.headNode;
        // Empty list: the item becomes the head with no parent.
        if (headNode == null) {
            this.headNode = new LinkedTreeNode<>(null, type);
            return true;
        }

        // Only next links are followed, so the item goes after the last sibling on the head's
        // level, not after the last logical node, and takes the head's parent to stay on that
        // level.
        while (headNode.next != null) {
            headNode = headNode.next;
        }
        headNode.next = new LinkedTreeNode<>(this.headNode.parent, type);
        headNode.next.prev = headNode;
        return true;
    }

    /**
     * The node's own next link and parent are left as they are, so a chain passed in is appended
     * whole.
     */
    public boolean addNode(LinkedTreeNode<T> node) {
        LinkedTreeNode<T> headNode = this.headNode;
        if (headNode == null) {
            this.headNode = node;
            return true;
        }

        while (headNode.next != null) {
            headNode = headNode.next;
        }
        headNode.next = node;
        node.prev = headNode;
        return true;
    }

    @Override
    public boolean remove(Object o) {
        throw new UnsupportedOperationException("can not remove item by value, use remove(LinkedTreeNode) instead");
    }


    // for delete self, self and child is tied to be delete together;
    public void removeFirst() {
        // Needs a non-empty list; the next sibling becomes the head with its prev cleared, and
        // with no sibling the list becomes empty.
        LinkedTreeNode<T> nextNode = this.headNode.next;
        this.headNode.next = null;
        this.headNode = nextNode;
        if (nextNode != null) {
            nextNode.prev = null;
        }
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        for (Object o : c) {
            if (!this.contains(o)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean addAll(Collection<? extends T> c) {
        for (T o : c) {
            this.add(o);
        }
        return true;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> c) {
        throw new UnsupportedOperationException("can not addAll items by index, use LinkedTreeNode.addChildren(T) instead");
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException("can not removeAll items by index, find and delete item instead");
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return false;
    }

    @Override
    public void clear() {
        // Drops only the head reference; the nodes keep all their links to each other.
        this.headNode = null;
    }

    private String outOfBoundsMsg(int index, int size) {
        return "Index: " + index + ", Size: " + size;
    }

    //    用户无法直接操作Node，可以获取后，操作Node的添加删除
    public LinkedTreeNode<T> getNodeBy(int index) {
        // Bounds are checked against the logical size, then getLogicNext is stepped index times:
        // in A(open: B, C), D index 2 returns C, while with A closed index 2 is out of bounds.
        int size = this.size();
        if (index < 0) {
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index, size));
        }

        if (this.isEmpty()) {
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index, size));
        }

        if (index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index, size));
        }

        LinkedTreeNode<T> headNode = this.headNode;
        int i = 0;

        while (i != index) {
            headNode = headNode.getLogicNext();
            i += 1;
        }
        return headNode;
    }

    public LinkedTreeNode<T> getPhysicsNodeBy(int index) {
        // Same checks and walk as getNodeBy but over the head's next chain only, so children are
        // never counted.
        int size = this.physicsSize();
        if (index < 0) {
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index, size));
        }

        if (this.isEmpty()) {
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index, size));
        }

        if (index >= size) {
            throw new IndexOutOfBoundsException(outOfBoundsMsg(index, size));
        }

        LinkedTreeNode<T> headNode = this.headNode;
        int i = 0;

        while (i != index) {
            headNode = headNode.getPhysicsNext();
            i += 1;
        }
        return headNode;
    }


    @Override
    public T get(int index) {
        // The position is logical, so the element found there changes when any earlier node is
        // opened or closed.
        return this.getNodeBy(index).item;
    }

    @Override
    public T set(int index, T element) {
        this.getNodeBy(index).item = element;
        return element;
    }

    @Override
    public void add(int index, T element) {
        throw new UnsupportedOperationException("can not add item by index, use LinkedTreeNode.add(T) instead");
    }

    @Override
    public T remove(int index) {
        throw new UnsupportedOperationException("can not remove item by index, find and delete item instead");
    }

    @Override
    public int indexOf(Object o) {
        // Tests each item's equals against o along the logical walk and returns the position of
        // the first match, or -1.
        LinkedTreeNode<T> headNode = this.headNode;
        int i = 0;

        while (headNode != null) {
            if (headNode.item.equals(o)) {
                return i;
            }
            headNode = headNode.getLogicNext();
            i += 1;
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object o) {
        // Walks to the end, overwriting result at each match, so the last logical match wins.
        LinkedTreeNode<T> headNode = this.headNode;
        int result = -1;
        int i = 0;

        while (headNode != null) {
            if (headNode.item.equals(o)) {
                result = i;
            }
            headNode = headNode.getLogicNext();
            i += 1;
        }
        return result;
    }

    @Override
    public ListIterator<T> listIterator() {
        return new LinkedTreeIterator<>(this.headNode);
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        // The iterator starts on the node at index, and its first next() returns that node.
        LinkedTreeNode<T> nodeBy = this.getNodeBy(index);
        return new LinkedTreeIterator<>(nodeBy);
    }

    @Override
    public List<T> subList(int fromIndex, int toIndex) {
        throw new UnsupportedOperationException("not support subList for now");
    }

    /**
     * find node by a predicate, searching breadth-first through children and next nodes
     *
     * @param predicate tested against each node's item
     * @return not found -> null
     */
    public LinkedTreeNode<T> findNodeBy(Predicate<T> predicate) {
        if (this.isEmpty()) {
            return null;
        }

        // Breadth-first queue: each dequeued node adds its first child, then its next sibling, so
        // every descendant and later sibling of the head is tested whatever the open flags are.
        Queue<LinkedTreeNode<T>> queue = new LinkedList<>();
        queue.offer(headNode);
        while (!queue.isEmpty()) {
            LinkedTreeNode<T> tempNode = queue.remove();
            if (predicate.test(tempNode.item)) {
                return tempNode;
            }

            if (tempNode.child != null) {
                queue.offer(tempNode.child);
            }

            if (tempNode.next != null) {
                queue.offer(tempNode.next);
            }

        }

        return null;
    }
}
