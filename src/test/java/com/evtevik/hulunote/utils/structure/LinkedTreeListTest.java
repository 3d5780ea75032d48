/*
 * Checks that a LinkedTreeList is walked from its head in insertion order by a for-each loop, and
 * that listIterator(1) starts at the second item.
 */
package com.evtevik.hulunote.utils.structure;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LinkedTreeListTest {

    @Test
    public void iterationStartsAtTheHead() {
        LinkedTreeList<String> list = LinkedTreeList.ofEmpty();
        list.add("a");
        list.add("b");
        List<String> seen = new ArrayList<>();
        for (String item : list) {
            seen.add(item);
        }
        assertEquals(List.of("a", "b"), seen);
        assertEquals("b", list.listIterator(1).next());
    }
}
