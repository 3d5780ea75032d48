/*
 * Builds and holds a navigation tree from flat nav records. The list constructor parses API maps
 * into OnlineNavModel objects, finds the record whose content is "ROOT", and links its non-deleted
 * descendants into a LinkedTreeList, with siblings sorted by getSameDeepOrder. navTree is what
 * callers read and edit. toSubModel swaps navTree for a subtree while originTree keeps the full
 * tree, and applySubToOrigin writes the subtree back before each further zoom and on
 * returnOriginModel. reloadModelWithNav rebuilds from new models, and getNavDataList flattens the
 * full tree back into maps.
 */
package com.evtevik.hulunote.db.modal;

import com.evtevik.hulunote.utils.structure.LinkedTreeList;
import com.evtevik.hulunote.utils.structure.LinkedTreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class OnlineNavTreeModel {
    /**
     * Only changed through setVersion; neither constructor nor reloadModelWithNav assigns it.
     */
    private Integer version;
    private String rootNavId;
    private Long accountId;
    private boolean errorNotFoundRoot = false;
    /**
     * The tree callers see: either the full tree, or the zoomed subtree after toSubModel.
     */
    private LinkedTreeList<NavDataNode> navTree;
    /**
     * Full tree while zoomed in, null otherwise; set by the first toSubModel and cleared by
     * returnOriginModel and reloadModelWithNav.
     */
    private LinkedTreeList<NavDataNode> originTree;

    /**
     * Starts with an empty tree and no root, yet errorNotFoundRoot stays false; originTree stays
     * null.
     */
    public OnlineNavTreeModel() {
        navTree = LinkedTreeList.ofEmpty();
    }

    /**
     * Unlike reloadModelWithNav, this builds the tree even when no ROOT record exists: rootNavId
     * is then null, no parentId equals it, and navTree comes out empty.
     */
    public OnlineNavTreeModel(List<Map<String, Object>> navs) {
        List<OnlineNavModel> navModels = parseNavsByApiResult(navs);
        // 初始化model信息
        initModelInfo(navModels);

        // 处理tree结构
        LinkedTreeList<NavDataNode> list =
                createTreeFromNavs(rootNavId, navModels);
        this.navTree = list;

    }


    private List<OnlineNavModel> parseNavsByApiResult(
            List<Map<String, Object>> navs) {
        return navs.stream().map(OnlineNavModel::createFromApiResult)
                   .collect(Collectors.toList());
    }

    /**
     * Takes the first record whose content equals "ROOT", and later ROOT records are ignored. On a
     * miss only the flag changes, so rootNavId and accountId keep their previous values, or null
     * on a first build.
     */
    private void initModelInfo(List<OnlineNavModel> navModels) {
        OnlineNavModel root = null;
        for (OnlineNavModel item : navModels) {
            if (item.getContent().equals("ROOT")) {
                root = item;
                break;
            }
        }
        if (root == null) {
            errorNotFoundRoot = true;
        } else {
            errorNotFoundRoot = false;
            setRootNavId(root.getId());
            this.accountId = root.getAccountId();
        }
    }

    /**
     * The root nav itself is not in the result; its children become null-parented top nodes in
     * ascending getSameDeepOrder. Records with delete true are dropped first, and null counts as
     * not deleted. Children are only looked up under nodes already placed, so descendants of a
     * deleted or unknown parent drop out too. Example: B (parent root, order 1), A (parent root,
     * order 2), C (parent A, deleted), D (parent C) gives top nodes B then A, with no C or D.
     */
    private LinkedTreeList<NavDataNode> createTreeFromNavs(String rootNavId,
                                                           List<OnlineNavModel> allNavs) {
        List<OnlineNavModel> allList = allNavs.stream()
                                                              .filter(online -> online.getDelete() == null || !online.getDelete()).collect(Collectors.toList());
        // 使用root获取顶层nav
        List<OnlineNavModel> topNavs =
                allList.stream()
                       .filter(item -> item.getParentId() != null &&
                               item.getParentId().equals(rootNavId))
                       // 排序
                       .sorted(Comparator.comparing(OnlineNavModel::getSameDeepOrder))
                       .collect(Collectors.toList());
        // 递归获取tree
        LinkedTreeList<NavDataNode> filterNavTree =
                LinkedTreeList.ofEmpty();
        for (OnlineNavModel topNav : topNavs) {
            NavDataNode topData = new NavDataNode();
            topData.setNav(topNav);

            LinkedTreeNode<NavDataNode> topNode =
                    new LinkedTreeNode<>(null, topData);
            // Top nodes open their children when the nav's display flag is true; deeper nodes get
            // the same flag through addChild.
            if (topNav.getDisplay()) {
                // 展开
                topNode.openChildren();
            }
            filterNavTree.addNode(topNode);
        }
        // With no top navs there is nothing to recurse into, and getNodeBy(0) is never called on
        // an empty list.
        if (filterNavTree.isEmpty()) {
            return filterNavTree;
        }
        // 递归获取child
        LinkedTreeNode<NavDataNode> head
                = filterNavTree.getNodeBy(0);
        // One call from the first top node covers every top node, because recBuildTreeNodes
        // follows that node's getPhysicsNext chain itself.
        recBuildTreeNodes(head, allList);
        return filterNavTree;
    }


    /**
     * 沿兄弟链遍历，为每个节点挂载排序后的子节点并递归处理子节点
     */
    private void recBuildTreeNodes(LinkedTreeNode<NavDataNode> item,
                                   List<OnlineNavModel> allNavs) {
        LinkedTreeNode<NavDataNode> rNode = item;
        while (rNode != null) {
            String parId = rNode.getItem().getNav().getId();
            // Each node rescans the whole filtered list, so building costs one full scan per node
            // placed.
            List<OnlineNavModel> tmpChildren =
                    allNavs.stream()
                           .filter(nav -> nav.getParentId() != null &&
                                   nav.getParentId().equals(parId))
                           .sorted(Comparator.comparing(OnlineNavModel::getSameDeepOrder))
                           .collect(Collectors.toList());
            for (OnlineNavModel tmp : tmpChildren) {
                NavDataNode childData = new NavDataNode();
                childData.setNav(tmp);
                // 按isDisplay决定是否展开
                rNode.addChild(childData, tmp.getDisplay());
            }
            // Recursion starts only after all of this node's children are attached, so the child
            // chain it walks is already complete.
            if (rNode.hasChild()) {
                recBuildTreeNodes(rNode.getChild(), allNavs);
            }
            rNode = rNode.getPhysicsNext();
        }
    }

    /**
     * 使用新的nav列表重建model信息和树
     * @param navs
     */
    public void reloadModelWithNav(List<OnlineNavModel> navs) {
        // 初始化model信息
        initModelInfo(navs);
        // tree
        if (errorNotFoundRoot) {
            // With no ROOT, navTree and originTree are left untouched, so a failed reload keeps
            // the previous tree and any zoom state.
            return;
        }
        LinkedTreeList<NavDataNode> list =
                createTreeFromNavs(rootNavId, navs);
        this.navTree = list;
        // Clearing originTree drops zoom state: the new tree is full, and pending subtree edits
        // are not merged into the old origin.
        this.originTree = null;
    }

    // 查询nav的树节点
    public LinkedTreeNode<NavDataNode> findNodeById(String navId) {
        // Searches only the current navTree, so while zoomed, navs outside the subtree are not
        // found.
        return this.navTree.findNodeBy(nav -> nav.getNav().getId().equals(navId));
    }
    public LinkedTreeNode<NavDataNode> findNodeByIdInOrigin(String navId) {
        // originTree is null when not zoomed, or after a reload, where navTree is the full tree.
        LinkedTreeList<NavDataNode> origin = this.originTree == null ? this.navTree : this.originTree;
        return origin.findNodeBy(nav -> nav.getNav().getId().equals(navId));
    }
    public int getNodePosition(LinkedTreeNode<NavDataNode> node) {
        // Looks up by the node's item, giving its index in the current navTree, which may be the
        // subtree.
        return this.navTree.indexOf(node.getItem());
    }
    public LinkedTreeNode<NavDataNode> getNodeByPosition(int position) {
        return this.navTree.getNodeBy(position);
    }

    /**
     * 将子集的Model修改应用到origin
     */
    public void applySubToOrigin() {
        // Only acts while zoomed; the subtree's head must also exist in originTree under the same
        // nav id.
        if (originTree == null) {
            return;
        }
        // 子树首节点
        LinkedTreeNode<NavDataNode> subHead = this.navTree.getNodeBy(0);
        String subId = subHead.getItem().getNav().getId();
        // originTree is non-null here, so this searches originTree and replaces the node found
        // there with the subtree head.
        findNodeByIdInOrigin(subId).replaceByNewNode(subHead);
        LinkedTreeNode<NavDataNode> originHead = originTree.getNodeBy(0);
        // When the zoomed node was the full tree's first node, the list head must be swapped too,
        // via replaceHead.
        if (originHead.getItem().getNav().getId().equals(subId)) {
            // 替换首节点
            this.originTree.replaceHead(subHead);
        }
    }
    /**
     * 修改NavTree为子节点 上一次的修改回应用
     */
    public void toSubModel(LinkedTreeNode<NavDataNode> newHead) {
        // Must run before navTree is replaced, because it reads the current subtree's head;
        // zooming again therefore keeps the previous subtree's edits.
        applySubToOrigin();
        LinkedTreeList<NavDataNode> tmp = LinkedTreeList.ofHead(
                newHead.rebuildWithReachableChildren()
        );
        // Only the first zoom records originTree, so zooming from one subtree into another keeps
        // the full tree as origin rather than the previous subtree.
        if (originTree == null) {
            originTree = this.navTree;
        }
        this.navTree = tmp;
    }

    /**
     * Does nothing when not zoomed; otherwise merges the subtree back, then restores the full tree
     * and clears originTree.
     */
    public void returnOriginModel() {
        if (originTree != null) {
            applySubToOrigin();
            this.navTree = originTree;
            originTree = null;
        }
    }

    // 返回导出列表数据
    public List<Map<String, Object>> getNavDataList() {
        List<Map<String, Object>> result = new ArrayList<>();
        // Prefers originTree so a zoomed model still exports the full tree rather than only the
        // subtree.
        LinkedTreeList<NavDataNode> ret = this.originTree;
        if (ret == null) {
            ret = this.navTree;
        }
        if (ret.isEmpty()) {
            // The empty case returns the immutable Collections.emptyList(), the other case a
            // mutable ArrayList.
            return Collections.emptyList();
        }
        LinkedTreeNode<NavDataNode> head =
                ret.getNodeBy(0);
        // Walks nodes with getLogicNext from the head until it returns null, adding one map per
        // node.
        while (head != null) {
            OnlineNavModel nav = head.getItem().getNav();
            Map<String, Object> navMap = new HashMap<>();
            navMap.put("nav-id", nav.getId());
            navMap.put("parid", nav.getParentId());
            navMap.put("order", nav.getSameDeepOrder());
            navMap.put("content", nav.getContent());
            navMap.put("display", nav.getDisplay());
            navMap.put("public", nav.getPublic());
            navMap.put("delete", nav.getDelete());
            // Zero and null both export as null; for example, a created-at of 0L becomes null,
            // while any other value passes through unchanged.
            navMap.put("created-at",
                    (nav.getCreatedAtUnix() == null ||
                            nav.getCreatedAtUnix() == 0L
                            ) ? null : nav.getCreatedAtUnix());
            navMap.put("updated-at",
                    (nav.getUpdatedAtUnix() == null ||
                            nav.getUpdatedAtUnix() == 0L
                    ) ? null : nav.getUpdatedAtUnix());
            result.add(navMap);
            // next
            head = head.getLogicNext();
        }
        return result;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public LinkedTreeList<NavDataNode> getNavTree() {
        return navTree;
    }

    public void setNavTree(LinkedTreeList<NavDataNode> navTree) {
        this.navTree = navTree;
    }

    public String getRootNavId() {
        return rootNavId;
    }

    public void setRootNavId(String rootNavId) {
        this.rootNavId = rootNavId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public boolean isErrorNotFoundRoot() {
        return errorNotFoundRoot;
    }
}
