/*
 * Exercises the generic Tree: building with leaves and sub-trees, reparenting, pre-order toString,
 * value-equality search, removal, clearing, equals and hashCode, and the argument guards that
 * reject nulls and self-reference.
 */
package com.dralato.quality.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class TreeTest
{
	@Test
	public void buildsSearchesRemovesClearsAndWalksInPreOrder()
	{
		Tree<String> tree = new Tree<>("1");
		Tree<String> two = tree.addLeaf("2");
		assertSame(tree, two.getParentTree());
		// addLeaf(parentValue, value) attaches under the node whose root equals "2" and returns
		// the new leaf.
		assertEquals("4", tree.addLeaf("2", "4").getRoot());
		assertEquals("5", tree.addLeaf(two, "5").getRoot());
		// Returns null when no node holds the parent value.
		assertNull(tree.addLeaf("9", "x"));

		Tree<String> three = new Tree<>("3");
		assertTrue(tree.addSubTree(three));
		assertTrue(tree.addSubTree("3", new Tree<>("6")));
		assertTrue(tree.addSubTree(three, new Tree<>("7")));
		assertFalse(tree.addSubTree("9", new Tree<>("8")));
		// Attaches from the child side: "8" becomes a child of three.
		new Tree<>("8").setParentTree(three);
		// Wraps the whole tree under a new root "0" and returns that new top.
		Tree<String> top = tree.setParent("0");
		assertSame(top, tree.getParentTree());
		// Pre-order: each node comes before its children, children in insertion order, so 2 with 4
		// and 5 precedes 3 with 6, 7 and 8.
		assertEquals("[0, 1, 2, 4, 5, 3, 6, 7, 8]", top.toString());

		// nodes are found by equality; a sub-tree only when it matches a whole sub-tree
		assertTrue(top.contains(new String("7")));
		assertTrue(top.contains(three));
		Tree<String> oneTwo = new Tree<>("1");
		oneTwo.addLeaf("2");
		// Under top, "1" also has child "3", so 1 with only 2 is not a whole sub-tree match.
		assertFalse(top.contains(oneTwo));
		assertSame(three, top.getSubTree("3"));
		assertNull(top.getSubTree("9"));

		assertTrue(top.removeSubTree(three));
		// Removal also clears the removed tree's parent link.
		assertNull(three.getParentTree());
		assertFalse(top.contains("6"));
		assertFalse(top.removeSubTree(three));

		two.clear();
		assertTrue(two.isEmpty());
		// After clear, neither 2 nor its leaves 4 and 5 appear.
		assertEquals("[0, 1]", top.toString());
	}


	@Test
	public void findsASubTreeBehindAnEarlierNodeWithTheSameRoot()
	{
		Tree<String> tree = new Tree<>("0");
		tree.addLeaf("1").addLeaf("x");
		Tree<String> second = tree.addLeaf("1");
		second.addLeaf("1").addLeaf("y");
		Tree<String> oneY = new Tree<>("1");
		oneY.addLeaf("y");
		// The first "1" has only x, so the search must go on to the inner "1" under the second
		// "1", whose single child is y.
		assertTrue(tree.contains(oneY));
		// z goes under that inner "1", the one matching oneY.
		assertEquals("z", tree.addLeaf(oneY, "z").getRoot());
		assertEquals("[0, 1, x, 1, 1, y, z]", tree.toString());
		oneY.addLeaf("z");
		// oneY now matches the inner "1" with children y and z, so removing it leaves only the
		// earlier nodes.
		assertTrue(tree.removeSubTree(oneY));
		assertEquals("[0, 1, x, 1]", tree.toString());
	}


	@Test
	public void equalTreesHaveEqualHashCodes()
	{
		Tree<String> a = new Tree<>("r");
		Tree<String> b = new Tree<>("r");
		a.addLeaf("x").addLeaf("y");
		b.addLeaf("x").addLeaf("y");
		assertEquals(a, b);
		assertEquals(a.hashCode(), b.hashCode());
		b.addLeaf("z");
		assertNotEquals(a, b);
	}


	@Test
	public void guardsRejectNullsAndAddingOrRemovingATreeFromItself()
	{
		Tree<String> tree = new Tree<>("1");
		Tree<String> leaf = tree.addLeaf("2");
		Tree<String> copy = new Tree<>("1");
		copy.addLeaf("2");
		assertThrows(NullPointerException.class, () -> new Tree<String>(null));
		assertThrows(NullPointerException.class, () -> tree.addLeaf((String) null));
		assertThrows(NullPointerException.class, () -> tree.contains((String) null));
		assertThrows(NullPointerException.class, () -> tree.addSubTree((Tree<String>) null));
		assertThrows(NullPointerException.class, () -> tree.setParentTree(null));
		// copy equals tree, so it is treated as the tree itself and rejected.
		assertThrows(IllegalArgumentException.class, () -> tree.addSubTree(copy));
		assertThrows(IllegalArgumentException.class, () -> tree.addSubTree("2", new Tree<>("2")));
		assertThrows(IllegalArgumentException.class, () -> tree.addSubTree(leaf, new Tree<>("2")));
		assertEquals("Provided sub-tree is the current tree.  Tree cannot be removed from itself.",
				assertThrows(IllegalArgumentException.class, () -> tree.removeSubTree(copy)).getMessage());
	}
}
