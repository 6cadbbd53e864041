package com.dralato.quality.util;

import com.dralato.quality.util.lang.EqualsUtils;
import com.dralato.quality.util.lang.HashCodeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A mutable tree where each node is itself a Tree holding one root value and an ordered list of
 * child trees. The whole tree is addressed through its top node.
 */
public class Tree<T>
{
	private T root;
	private Tree<T> parentTree;
	private List<Tree<T>> leaves = new ArrayList<>();


	public Tree(){}
	
	
	public Tree(T root)
	{
		this.setRoot(root);
	}
	
	
	/**
	 * Compares the root and, recursively, every child tree, but not the parent link. Two trees of
	 * the same shape are equal wherever they hang.
	 */
	@Override
	public boolean equals(Object aThat)
	{
		if (this == aThat)
			return true;
		
		if (!(aThat instanceof Tree<?>))
			return false;
		
		Tree<?> that = (Tree<?>)aThat;
		
		//------------------
		
		return EqualsUtils.areEqual(root, that.root)
				&& EqualsUtils.areEqual(leaves, that.leaves);
	}
	
	
	/**
	 * Hashes the same fields as equals. Adding or removing a child changes the hash, so a Tree
	 * must not be changed while it is a key in a hash-based collection.
	 */
	@Override
	public int hashCode()
	{
		int result = 23;
		result = HashCodeUtils.hash(result, root);
		result = HashCodeUtils.hash(result, leaves);
		
		return result;
	}
	
	
	/**
	 * Lists roots in pre-order. Root 1 with children 2 and 3, where 2 has child 4, prints [1, 2,
	 * 4, 3].
	 */
	@Override
	public String toString()
	{
		List<T> treeNodes = new ArrayList<>();
		
		preOrderWalk(this, treeNodes);
		
		return treeNodes.toString();
	}
	
	
	/**
	 * Walks the {@link Tree} in pre-order mode and adds every node (root or leaf) to the provided {@link List}.
	 * @param tree the current {@link Tree} to walk
	 * @param treeNodes the {@link List} to add the nodes to
	 */
	private void preOrderWalk(Tree<T> tree, List<T> treeNodes)
	{
		if (tree == null)
			throw new NullPointerException("Provided tree cannot be null.");
		
		if (treeNodes == null)
			throw new NullPointerException("Provided tree nodes cannot be null.");

		//------------------
		
		treeNodes.add(tree.root);
		
		for (Tree<T> childTree : tree.getSubTrees())
			this.preOrderWalk(childTree, treeNodes);
	}
	
	
	public T getRoot()
	{
		return root;
	}
	
	
	public void setRoot(T root)
	{
		if (root == null)
			throw new NullPointerException("Provided root cannot be null.");
		
		//------------------
		
		this.root = root;
	}
	
	
	public Tree<T> getParentTree()
	{
		return parentTree;
	}
	
	
	public void setParentTree(Tree<T> parentTree)
	{
		// The tree is attached only if no equal tree is already among the parent's children.
		// Otherwise neither the child list nor the parent link changes.
		if (parentTree == null)
			throw new NullPointerException("Provided parent tree cannot be null.");
		
		//------------------
		
		if (!parentTree.leaves.contains(this))
		{
			parentTree.leaves.add(this);
			this.parentTree = parentTree;
		}
	}
	
	
	/**
	 * Wraps this tree under a new top tree. This tree's parent link then points to the returned
	 * tree, which is not attached to anything.
	 */
	public Tree<T> setParent(T parentRoot)
	{
		if (parentRoot == null)
			throw new NullPointerException("Provided parent root cannot be null.");
		
		//------------------
		
		Tree<T> tree = new Tree<>(parentRoot);
		tree.addSubTree(this);
		
		return tree;
	}
	
	
	/**
	 * Searches through the provided {@link Tree} for the specified node.
	 * @param tree the tree to search through
	 * @param node the node to search for in the tree
	 * @return the {@link Tree} containing the node if found, otherwise {@code null}
	 */
	private Tree<T> searchTree(Tree<T> tree, T node)
	{
		if (tree == null)
			throw new NullPointerException("Provided tree cannot be null.");
		
		if (node == null)
			throw new NullPointerException("Provided node cannot be null.");

		//------------------
		
		if (EqualsUtils.areEqual(tree.root, node))
			return tree;

		// Depth-first in child order, so when values repeat, the first match in pre-order wins.
		for (Tree<T> subTree : tree.leaves)
		{
			Tree<T> found = this.searchTree(subTree, node);

			if (found != null)
				return found;
		}
		
		return null;
	}
	
	
	/**
	 * Searches through the provided {@link Tree} for the specified sub tree.
	 * @param tree the tree to search through
	 * @param subTree the sub tree to search for in the provided tree
	 * @return the matching {@link Tree} if found, otherwise {@code null}
	 */
	private Tree<T> searchTree(Tree<T> tree, Tree<T> subTree)
	{
		if (tree == null)
			throw new NullPointerException("Provided tree cannot be null.");
		
		if (subTree == null)
			throw new NullPointerException("Provided sub-tree cannot be null.");

		//------------------
		
		if (tree.equals(subTree))
			return tree;

		// Matching uses equals, so any structurally equal tree is returned, not necessarily the
		// instance passed in.
		for (Tree<T> leaf : tree.leaves)
		{
			Tree<T> foundTree = this.searchTree(leaf, subTree);

			if (foundTree != null)
				return foundTree;
		}
		
		return null;
	}
	
	
	/**
	 * Determines if the {@link Tree} is empty/null or not by checking if a {@code root} has been set.
	 * @return {@code true} is current {@link Tree} is empty/null, {@code false} otherwise
	 */
	public boolean isEmpty()
	{
		// Root is null only after the no-argument constructor or clear, since setRoot rejects
		// null.
		return root == null;
	}
	
	
	/**
	 * Clears all the sub trees from the current {@link Tree}.  The root value is also set to null after the trees
	 * are cleared.
	 */
	public void clear()
	{
		// This tree leaves its parent first. Its children are then orphaned and not re-attached,
		// and each keeps its own subtree.
		if (parentTree != null)
			parentTree.leaves.remove(this);
		
		for (Tree<T> tree : this.leaves)
			tree.parentTree = null;
		
		this.leaves.clear();
		
		root = null;
	}
	
	
	public boolean contains(T node)
	{
		if (node == null)
			throw new NullPointerException("Provided node cannot be null.");

		//------------------
		
		return searchTree(this, node) != null;
	}
	
	
	/*
	 * How this works:
	 * 
	 * 
        this tree of:
            1
           / \
          2   3

		contains a sub tree of:
	           1
	           |
	           2

	    it will return false since sub-tree does not start at the root of the current tree.
	
	*/
	public boolean contains(Tree<T> subTree)
	{
		if (subTree == null)
			throw new NullPointerException("Provided sub-tree cannot be null.");

		//------------------
		
		return searchTree(this, subTree) != null;
	}
	
	
	public Tree<T> getSubTree(T node)
	{
		if (node == null)
			throw new NullPointerException("Provided node cannot be null.");

		//------------------
		
		return searchTree(this, node);
	}
	
	
	/**
	 * Returns the live list. Edits made through it do not update any parent link.
	 */
	public List<Tree<T>> getSubTrees()
	{
		return leaves;
	}
	
	
	public Tree<T> addLeaf(T leaf)
	{
		if (leaf == null)
			throw new NullPointerException("Provided leaf cannot be null.");

		//------------------
		
		Tree<T> tree = new Tree<>(leaf);
		tree.parentTree = this;
		leaves.add(tree);
		
		return tree;
	}
	
	
	public Tree<T> addLeaf(T node, T leaf)
	{
		if (node == null)
			throw new NullPointerException("Provided node cannot be null.");
		
		if (leaf == null)
			throw new NullPointerException("Provided leaf cannot be null.");

		//------------------
		
		Tree<T> tree = searchTree(this, node);
		
		if (tree == null)
			return null;
		
		return tree.addLeaf(leaf);
	}
	
	
	public Tree<T> addLeaf(Tree<T> subTree, T leaf)
	{
		if (subTree == null)
			throw new NullPointerException("Provided node cannot be null.");
		
		if (leaf == null)
			throw new NullPointerException("Provided leaf cannot be null.");

		//------------------
		
		Tree<T> tree = searchTree(this, subTree);
	
		if (tree == null)
			return null;
		
		return tree.addLeaf(leaf);
	}
	
	
	/**
	 * Adds the given {@link Tree} to the current {@link Tree}'s {@code leaves} field.
	 * @param subTree the {@link Tree} to add
	 * @return true if the {@link Tree} was successfully added, otherwise {@code false}
	 */
	public boolean addSubTree(Tree<T> subTree)
	{
		if (subTree == null)
			throw new NullPointerException("Provided sub-tree cannot be null.");
		
		if (this.equals(subTree))
			throw new IllegalArgumentException("Provided sub-tree is the current tree.  Tree cannot be added to itself.");

		//------------------
		
		subTree.parentTree = this;
		// No check is made for an equal tree already being a child, and the previous parent's list
		// is left as it was.
		leaves.add(subTree);
		
		return true;
	}
	
	
	public boolean addSubTree(T node, Tree<T> subTree)
	{
		if (node == null)
			throw new NullPointerException("Provided node cannot be null.");
		
		if (subTree == null)
			throw new NullPointerException("Provided sub-tree cannot be null.");
		
		if (this.equals(subTree))
			throw new IllegalArgumentException("Provided sub-tree is the current tree.  Tree cannot be added to itself.");

		//------------------
		
		Tree<T> tree = searchTree(this, node);
		
		if (tree == null)
			return false;
		
		// The tree holding the node may be other than this tree, so the self-add check is repeated
		// against it.
		if (tree.equals(subTree))
			throw new IllegalArgumentException("Provided sub-tree is equal to the tree containing the provided node.  Tree cannot be added to itself.");
		
		return tree.addSubTree(subTree);
	}
	
	
	/**
	 * Adds the provided sub-tree to the provided parent tree.
	 * @param tree the tree in the current tree to add the sub tree to
	 * @param subTree the tree to add to the provided tree.
	 * @return true if the sub tree was added to the provided tree, false otherwise (i.e. if the provided tree is not found in the current tree)
	 */
	public boolean addSubTree(Tree<T> tree, Tree<T> subTree)
	{
		if (tree == null)
			throw new NullPointerException("Provided tree cannot be null.");
		
		if (subTree == null)
			throw new NullPointerException("Provided sub-tree cannot be null.");
		
		if (this.equals(subTree))
			throw new IllegalArgumentException("Provided sub-tree is the current tree.  Tree cannot be added to itself.");
		
		if (tree.equals(subTree))
			throw new IllegalArgumentException("Provided sub-tree is equal to the provided tree.  Tree cannot be added to itself.");

		//------------------
		
		// Find the provided parent tree in the current tree
		Tree<T> foundTree = searchTree(this, tree);
		
		if (foundTree == null)
			return false;

		// The inner result is not used; reaching this point always returns true.
		foundTree.addSubTree(subTree);
		
		return true;
	}
	
	
	public boolean removeSubTree(Tree<T> subTree)
	{
		if (subTree == null)
			throw new NullPointerException("Provided sub-tree cannot be null.");
		
		if (this.equals(subTree))
			throw new IllegalArgumentException("Provided sub-tree is the current tree.  Tree cannot be removed from itself.");

		//------------------
		
		// Find the provided sub tree in the current tree
		Tree<T> foundTree = this.searchTree(this, subTree);
		
		if (foundTree == null)
			return false;
		
		// Remove the found tree from its parent tree
		foundTree.parentTree.leaves.remove(foundTree);
		
		// The removed tree keeps its own children, so it can be re-added elsewhere intact.
		foundTree.parentTree = null;
		
		return true;
	}
	
}
