/*
 * A tree node with doubly linked siblings (prev, next), a pointer to its first child, a parent
 * pointer, an item and an open flag. The add, level, remove and replace methods rewire those links
 * in place and set parent on the node they place; getLogicNext and getLogicPrev derive the visible
 * order that LinkedTreeList indexes by, entering the children of open nodes only and climbing to
 * an ancestor's next sibling at the end of a chain. Later children are reached from the first
 * child through next, and getChildren wraps that chain in a LinkedTreeList so appends walk to its
 * last sibling.
 */
package com.evtevik.hulunote.utils.structure;

import java.util.Collection;

/**
 * 为了更方便的管理AST树的结构，我们将选用链表结构，但同时我们也要使用树的特性
 * <p>
 * 尤其注意，序号index是使用节点所在的list的size()与getNodeBy()所遍历的【逻辑层级】来的；
 * 而增加节点（addNextNode、addPrevNode）、删除节点是绑定【物理】节点的操作
 * 逻辑节点与物理节点有所不同
 * - 逻辑节点 按照展开状态(isOpenChild)遍历物理节点；
 * - 物理节点 提供基本的操作，即 child、next、prev、parent 的链接；
 */
public class LinkedTreeNode<T> {
    /**
     * Sibling links on one level; prev == null marks the first child of a parent, or a first
     * top-level node, which getLogicPrev and removeSelf rely on.
     */
    protected LinkedTreeNode<T> next;
    protected LinkedTreeNode<T> prev;

    protected LinkedTreeNode<T> child;
    protected boolean isOpenChild = false;
    protected LinkedTreeNode<T> parent;
    protected T item;

    public LinkedTreeNode(LinkedTreeNode<T> parent, T item) {
        this.parent = parent;
        this.item = item;
    }

    /**
     * The list shares this node's child chain, so nodes appended through it become real children;
     * its logical walk carries on past the last child into this node's next sibling or an
     * ancestor's.
     */
    public LinkedTreeList<T> getChildren() {
        return LinkedTreeList.ofHead(this.child);
    }

    public LinkedTreeNode<T> getChild() {
        return child;
    }


    /**
     * 重整reachable导向下级子节点的数量
     *
     * @return 下级子节点的数量
     */
    public int getReachableChildrenSize() {
        // Walks from the first child by getLogicNext until it meets the node that logically
        // follows this one: for children B (open over B1) and C with next sibling D it visits B,
        // B1, C and returns 3. Children count even when this node is closed.
        if (this.child == null) {
            return 0;
        }

        LinkedTreeNode<T> endNode = this.next != null ? this.next : this.getLogicParentNext();


        LinkedTreeNode<T> node = this.child.getLogicNext();
        int count = 1;
        while (node != endNode) {
            count += 1;
            node = node.getLogicNext();
        }

        return count;
    }


    public LinkedTreeNode<T> rebuildWithReachableChildren() {
        // Copies the item reference, the open flag and every child at every depth, open or not;
        // the copy's own parent, prev and next are null, so this node's siblings are not copied.
        LinkedTreeNode<T> cloneNode = new LinkedTreeNode<>(null, this.item);
        cloneNode.isOpenChild = this.isOpenChild;

        if (this.child == null) {
            return cloneNode;
        } else {
            LinkedTreeNode<T> cloneChild = this.child.rebuildWithReachableChildren();
            cloneNode.child = cloneChild;
            cloneChild.parent = cloneNode;

            LinkedTreeNode<T> node = this.child.next;
            while (node != null) {
                LinkedTreeNode<T> rebuildBrother = node.rebuildWithReachableChildren();

                rebuildBrother.parent = cloneNode;

                cloneChild.next = rebuildBrother;
                rebuildBrother.prev = cloneChild;
                node = node.next;
                cloneChild = rebuildBrother;
            }

            return cloneNode;
        }
    }

    /**
     * 获取自己的层级
     *
     * @return 层级，根节点为1
     */
    public int getLevel() {
        LinkedTreeNode<T> node = this;
        int count = 1;
        while ((node = node.parent) != null) {
            count += 1;
        }

        return count;
    }


    /**
     * 在后方添加node节点
     *
     * @param item 需要添加的内容Entity
     */
    public void addNext(T item) {
        LinkedTreeNode<T> node = new LinkedTreeNode<>(this.parent, item);
        LinkedTreeNode<T> nextNextNode = this.next; // may be null;
        this.next = node;
        node.prev = this;

        if (nextNextNode != null) {
            nextNextNode.prev = node;
            node.next = nextNextNode;
        }
    }

    /**
     * 在后方添加node节点
     *
     * @param node 需要添加的内容Node
     */
    public void addNextNode(LinkedTreeNode<T> node) {
        LinkedTreeNode<T> nextNextNode = this.next; // may be null;
        node.parent = this.parent;
        this.next = node;
        node.prev = this;

        if (nextNextNode != null) {
            nextNextNode.prev = node;
            node.next = nextNextNode;
        }
    }

    /**
     * 在前方添加node节点
     *
     * @param node 需要添加的内容Node
     */
    public void addPrevNode(LinkedTreeNode<T> node) {
        // When this is a first child, parent.child moves to the new node so the parent still
        // reaches it; for a top-level first node, a LinkedTreeList headed by this still starts at
        // this until replaceHead is called.
        LinkedTreeNode<T> prevPrevNode = this.prev;
        node.parent = this.parent;
        this.prev = node;
        node.next = this;

        if (prevPrevNode != null) {
            prevPrevNode.next = node;
            node.prev = prevPrevNode;
        } else if (this.parent != null) {
            this.parent.child = node;
        }

    }

    /**
     * 为自己添加子节点
     *
     * @param item 子节点的内容
     */
    public void addChild(T item, boolean isOpen) {
        // The child is appended after the last existing child through the shared children list,
        // which walks the next chain on each call.
        LinkedTreeNode<T> node = new LinkedTreeNode<>(this, item);
        node.isOpenChild = isOpen;

        if (child == null) {
            child = node;
            return;
        }

        LinkedTreeList<T> childrenList = this.getChildren();
        childrenList.addNode(node);
    }

    public void addChildNode(LinkedTreeNode<T> node) {
        node.parent = this;
        if (child == null) {
            child = node;
            return;
        }

        LinkedTreeList<T> childrenList = this.getChildren();
        childrenList.addNode(node);
    }


    public void addChildToFirst(T item) {
        LinkedTreeNode<T> node = new LinkedTreeNode<>(this, item);
        if (this.child == null) {
            this.child = node;
            return;
        }
        LinkedTreeNode<T> oldChild = this.child;
        this.child = node;
        oldChild.prev = node;
        node.next = oldChild;
    }

    public void addChildNodeToFirst(LinkedTreeNode<T> node) {
        node.parent = this;
        if (this.child == null) {
            this.child = node;
            return;
        }

        LinkedTreeNode<T> oldChild = this.child;
        this.child = node;
        oldChild.prev = node;
        node.next = oldChild;
    }

    /**
     * 为自己添加多个子节点
     *
     * @param children 子节点的内容
     */
    public void addChildren(Collection<? extends T> children, boolean isOpen) {
        for (T item : children) {
            this.addChild(item, isOpen);
        }
    }

    public boolean hasChild() {
        return child != null;
    }

    /**
     * Only the flag changes, yet it shifts the logical index of every later node in any
     * LinkedTreeList that walks through here.
     */
    public void openChildren() {
        this.isOpenChild = true;
    }

    public void closeChildren() {
        this.isOpenChild = false;
    }

    /**
     * level up
     */
    public boolean levelUpToParent() {
        // Unlinks this from its siblings, repointing parent.child when it was first, then inserts
        // it as the parent's next sibling under the grandparent: with A, B, C under P,
        // B.levelUpToParent() leaves P over A, C and B right after P, keeping B's own children. A
        // top-level node returns false.
        LinkedTreeNode<T> parent = this.parent;
        if (parent == null) {
            return false;
        }

        LinkedTreeNode<T> next = this.next;
        LinkedTreeNode<T> prev = this.prev;
        if (prev != null) {
            prev.next = next;
            if (next != null) {
                next.prev = prev;
            }
        } else {    // 代表位于第一位，子级别的物理移除
            parent.child = next;
            if (next != null) {
                next.prev = null;
            }
        }

        // then move self to the right of parent
        LinkedTreeNode<T> rightNode = parent.next;

        parent.next = this;
        this.next = rightNode;
        this.prev = parent;
        if (rightNode != null) {
            rightNode.prev = this;
        }

        this.parent = parent.parent;

        return true;
    }

    /**
     * level down
     */
    public boolean levelDownToChild() {
        // Moves this, with its own children, to the end of the previous sibling's children and
        // opens that sibling so this stays visible: siblings A, B, C become A, C with B as A's
        // last child. A first node returns false.
        LinkedTreeNode<T> prevBrother = this.prev;
        if (prevBrother == null) {
            return false;
        }

        LinkedTreeNode<T> next = this.next;

        prevBrother.next = next;
        if (next != null) {
            next.prev = prevBrother;
        }
        // Cleared before appending because addNode keeps the node's next link, which would
        // otherwise drag C and later siblings into the children too.
        this.next = null;

        if (prevBrother.child == null) {
            prevBrother.child = this;
            this.parent = prevBrother;
            this.prev = null; // 在第一位添加子节点，所以prev置空
        } else {
            LinkedTreeList<T> children = prevBrother.getChildren();
            this.parent = prevBrother;
            children.addNode(this);
        }

        prevBrother.isOpenChild = true; //level下级时，展开一下

        return true;
    }

    public LinkedTreeNode<T> getPhysicsNext() {
        return this.next;
    }

    public LinkedTreeNode<T> getPhysicsPrev() {
        return this.prev;
    }

    /**
     * Logical order: the first child when open, else the next sibling, else the next sibling of
     * the nearest ancestor that has one, else null.
     */
    public LinkedTreeNode<T> getLogicNext() {
        // find child
        if (this.isOpenChild && this.child != null) {
            return this.child;
        }

        // find next
        if (this.next != null) {
            return this.next;
        }

        return this.getLogicParentNext();
    }

    private LinkedTreeNode<T> getLogicParentNext() {
        // 逻辑上的向上返回寻找，关联的都是【物理层级】的上下
        // 所以，logicParentNext 若不存在，就一直向上找到有 next 的【 topParent 】本身
        if (this.parent == null) {
            return null;
        } else {
            LinkedTreeNode<T> parentNext = this.parent.next;
            if (parentNext != null) {
                return parentNext;
            }

            return this.parent.getLogicParentNext();
        }
    }

    /**
     * A first node steps back to its parent. A closed or childless previous sibling is returned;
     * for an open one the walk runs from its first child until the step that lands on this, so
     * with A open over A1, itself open over A2, B gets A2.
     */
    public LinkedTreeNode<T> getLogicPrev() {
        // find prevNode
        LinkedTreeNode<T> prevNode = this.prev;
        if (prevNode == null) {
            return this.parent;
        }

        if (prevNode.isOpenChild && prevNode.child != null) {
            LinkedTreeNode<T> node = prevNode.child;

            LinkedTreeNode<T> nodeNext = node.getLogicNext();
            while (nodeNext != this) {
                node = nodeNext;
                nodeNext = node.getLogicNext();
            }

            return node;
        } else {
            return prevNode;
        }
    }

    /**
     * 尤其注意，由于child是parent的指向，Node仅仅是依据prev、next转移而绑定的，所以需要手动所有权转移
     */
    public void removeSelf(boolean ignoreWhenHasChild) {
        // With ignoreWhenHasChild true a node with children is left in place silently; otherwise
        // its children stay attached to it and leave the tree with it.
        if (ignoreWhenHasChild) {
            if (this.child != null) {
                return;
            }
        }

        LinkedTreeNode<T> parent = this.parent;
        LinkedTreeNode<T> prevBrother = this.prev;
        LinkedTreeNode<T> nextBrother = this.next;

        // delete bind
        this.parent = null;
        this.next = null;
        this.prev = null;

        if (parent != null) {
            if (prevBrother == null && nextBrother == null) {
                parent.child = null;
            } else if (prevBrother == null) {
                parent.child = nextBrother;
                nextBrother.prev = null;
            } else {
                prevBrother.next = nextBrother;
                if (nextBrother != null) {
                    nextBrother.prev = prevBrother;
                }
            }
        } else {
            // With no parent to repoint, removing the first node clears only the follower's prev,
            // so a LinkedTreeList headed by this keeps it, now with no next, until replaceHead is
            // called; a lone top-level node throws.
            if (prevBrother == null && nextBrother == null) {
                throw new RuntimeException(("唯一的节点无法删除自己"));
            } else {
                if (prevBrother != null) {
                    prevBrother.next = nextBrother;
                    if (nextBrother != null) {
                        nextBrother.prev = prevBrother;
                    }

                } else {
                    nextBrother.prev = null;
                }
            }

        }


    }

    /**
     * newNode may start a chain: the run from newNode to its last next takes this node's place, so
     * replacing X in A, X, C with N1, N2 gives A, N1, N2, C. Only newNode gets the new parent, and
     * this keeps its parent and children.
     */
    public void replaceByNewNode(LinkedTreeNode<T> newNode) {
        LinkedTreeNode<T> next = this.next;
        LinkedTreeNode<T> prev = this.prev;
        LinkedTreeNode<T> parent = this.parent;

        LinkedTreeNode<T> node = newNode;
        while (true) {
            if (node.next == null) {
                break;
            }
            node = node.next;
        }
        node.next = this.next;
        newNode.prev = this.prev;
        newNode.parent = this.parent;

        if (next != null) {
            next.prev = node;
        }
        if (prev != null) {
            prev.next = newNode;
        }
        if (parent != null && parent.child == this) {
            parent.child = newNode;
        }

        this.next = null;
        this.prev = null;
    }

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public LinkedTreeNode<T> getParent() {
        return parent;
    }

    public boolean isOpenChild() {
        return isOpenChild;
    }

}
