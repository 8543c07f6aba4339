/*
 * Tree node that names itself and indexes its children by name in a map kept beside the list
 * inherited from DefaultMutableTreeNode, so a child can be found by key or by a path of names.
 * add, insert and removeAllChildren update both stores, and isLeaf reads the map. A checked flag
 * can be set on any node and searched for through its subtree.
 */
package app.melmezo.ui;

import java.util.HashMap;
import java.util.Iterator;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

public class KeyedTreeNode extends DefaultMutableTreeNode
{
	protected final String name;
	/**
	 * Maps child name to child; a second child with the same name replaces the first here, while
	 * both stay in the inherited list.
	 */
	private final HashMap children;
	protected boolean checked = false;
	protected int mode = ViewModes.COMPOUND;

	public KeyedTreeNode(String key)
	{
		children = new HashMap();
		name = key;
		mode = ViewModes.COMPOUND;
	}

	public KeyedTreeNode(String key, int modeLevel)
	{
		children = new HashMap();
		name = key;
		mode = modeLevel;
	}

	public final String getName()
	{
		return name;
	}

	public boolean hasCheckedNode()
	{
		// Depth-first: returns true as soon as this node or any descendant is checked.
		if(checked)
			return true;
		
		Iterator it = children.values().iterator();
		
		while(it.hasNext())
		{
			KeyedTreeNode node = (KeyedTreeNode)it.next();
			
			if(node.hasCheckedNode())
				return true;
		}

		return false;
	}

	public final void setChecked(boolean value)
	{
		checked = value;
		
		// Unchecking clears the whole subtree; checking marks only this node.
		if(!checked)
		{
			Iterator it = children.values().iterator();
			
			while(it.hasNext())
			{
				KeyedTreeNode node = (KeyedTreeNode)it.next();
				
				node.setChecked(false);
			}
		}
	}

	public final int getMode()
	{
		return mode;
	}

	// Overridden
	public void removeAllChildren()
	{
		children.clear();
		super.removeAllChildren();
	}
	
	// Overridden
	public void add(MutableTreeNode newChild)
	{
		// A child that is not a KeyedTreeNode fails here with ClassCastException before anything
		// is stored.
		KeyedTreeNode child = (KeyedTreeNode)newChild;
		if(child != null)
			children.put(child.name, child);
		super.add(newChild);
	}

	// Overridden
	public void insert(MutableTreeNode newChild, int childIndex)
	{
		KeyedTreeNode child = (KeyedTreeNode)newChild;
		if(child != null)
			children.put(child.name, child);
		super.insert(newChild, childIndex);
	}

	public final KeyedTreeNode getChild(String key)
	{
		return (KeyedTreeNode)children.get(key);
	}

	public final KeyedTreeNode getChildByPath(String[] path)
	{
		// The first element must be this node's own name; e.g. {root, a, b} walks root to a to b,
		// and an empty path or any missing name yields null.
		if(path.length == 0 || path[0] == null || !path[0].equals(name))
			return null;

		KeyedTreeNode node = this;
		for(int i = 1; i < path.length; i++)
		{
			node = node.getChild(path[i]);
			if(node == null)
				break;
		}
		return node;
	}

	// Overridden
	public String toString()
	{
		return name;
	}
	
	// Overridden from TreeNode
	public boolean isLeaf()
	{
		return children.isEmpty();
	}
}
