/*
 * Models a menu as a tree of nodes, each with a key, a title, an optional value, status text and a
 * selected child. Navigation uses a stack of open nodes kept on the root and reached from any node
 * through getStack, so push, goBack, peekFirst and peekLast on any node of one tree act on the
 * same list and synchronize on it. apply either opens the selected child's submenu or steps it
 * through its options, and the selection methods keep each child's selected flag in step with
 * selectedChild. writeJson and readJson save and restore selected keys and values by key,
 * recursing through the tree.
 */
package com.galbetor.dronevr;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuItem {
	/**
	 * Bounds copied into a node's min and max each time push opens it.
	 */
	static float defaultMin = -20;
	static float defaultMax = 0;
	static float defaultStep;
	
	private volatile String text = "";
	private volatile Object value;
	private String key;
	private String title;
	private Boolean selected = false;
	private Boolean serializable = true;
	private Boolean enabled = true;
	private Boolean collapsed = false;
	private MenuItem parent = null;
	private List<MenuItem> children = new Vector<MenuItem>();
	private MenuItem selectedChild = null;
	/**
	 * Only the root's list is used; getStack creates it on first use, and every other node
	 * forwards to its parent.
	 */
	List<MenuItem> menuStack = null;
	float max = 0;
	float current = 0;
	float min = 0;
	/**
	 * Where the renderers place and ease this node's column (FlyDroneRenderer, TreeRenderer).
	 */
	public float positionX, positionY, positionZ;
	public float offsetX, offsetY, offsetZ;
	static float depthOffset;
	
	MenuItem(String key, String title, Object value) {
		this.key = key;
		this.title = title;
		this.value = value;
	}
	
	/**
	 * Resolves the title from a string resource through the application context, so App must
	 * already have a context when nodes are built.
	 */
	MenuItem(String key, int resourceId) {
		this(key, App.getContext().getString(resourceId), null);
	}
	
	
	MenuItem(String key, String title) {
		this(key, title, null);
	}
	
	MenuItem(String key, int resourceId, Object value) {
		this(key, App.getContext().getString(resourceId), value);
	}
	
	public String getId() { return key; }
	public String getName() { return title; }
	public void setTitle(int resourceId) { title = App.getContext().getString(resourceId); }
	public Object getValue() { return value; }
	public void setValue(Object value) { this.value = value; }
	public Boolean hasText() { return text != null && text.length() > 0; }
	public String getText() { return text; }
	public void setStatusText(String text) { this.text = text; }
	public void setStatusRes(int resourceId) { text = App.getContext().getString(resourceId); }
	public void setValueAndText(Object value, String text) { this.value = value; this.text = text; }
	public Boolean isSelected() { return selected; }
	public void setSerializable(Boolean serializable) {
		this.serializable = serializable;
	}
	public Boolean hasChildren() { return children.size() > 0; }
	public List<MenuItem> getChildren() { return children; }
	public void setCollapsed(Boolean value) { collapsed = value; }
	
	/**
	 * Sets the child's parent before adding it, which getStack and getIndex depend on.
	 */
	public MenuItem add(MenuItem child) {
		child.parent = this;
		children.add(child);
		return child;
	}
	
	public void clearOptions() {
		children.clear();
		selectedChild = null;
	}
	
	/**
	 * Adds an option for a value no child has yet, labelled text, and selects it.
	 */
	public void addValueOption(Object value, String text) {
		add(new MenuItem(text, text, value));
		selectValue(value);
	}
	
	public MenuItem findOption(Object value) {
		for(MenuItem child : children) {
			if (child.value.equals(value)) {
				return child;
			}
		}
		return null;
	}
	
	public MenuItem findChild(String key) {
		for(MenuItem child : children) {
			if (child.key.equals(key)) {
				return child;
			}
		}
		return null;
	}
	
	/**
	 * Walks dot-separated keys one level at a time: "a.b.c" finds child a, then asks it for "b.c".
	 * Returns null as soon as a segment matches no child.
	 */
	public MenuItem findByPath(String path) {
		int dotIndex = path.indexOf('.');
		if (dotIndex>=0) {
			MenuItem child = findChild(path.substring(0, dotIndex));
			if (child!=null) {
				return child.findByPath(path.substring(dotIndex+1));
			} else {
				return null;
			}
		} else {
			return findChild(path);
		}
	}
	
	public Boolean isActive() { return enabled; }
	public void setEnabled(Boolean enabled) {
		this.enabled = enabled;
	}
	
	/**
	 * Does nothing when the path matches no node.
	 */
	public void setFeature(String path, Boolean enabled) {
		MenuItem child = findByPath(path);
		if (child!=null) {
			child.setEnabled(enabled);
		}
	}
	
	public MenuItem getParent() { return parent; }
	
	/**
	 * A selected child that has children is pushed onto the shared stack to open its submenu,
	 * unless it is collapsed. A collapsed child instead advances to its next enabled option in
	 * place and applies that. A leaf child is applied directly. Nothing happens when no child is
	 * selected, and triggerLast is only passed down here.
	 */
	public void apply(boolean triggerLast) {
		if (selectedChild!=null) {
			if (selectedChild.children.size()>0) {
				if (selectedChild.collapsed == false) {
					push(selectedChild);
				} else {
					selectedChild.selectNextChild();
					selectedChild.apply(triggerLast);
				}
			} else {
				selectedChild.apply(triggerLast);
			}
		}		
	}
	
	/**
	 * Recurses into enabled children only, so the subtree of a disabled node is never loaded.
	 */
	public void load() {
		for(MenuItem child : children) {
			if (child.isActive()) {
				child.load();
			}
		}
	}
	
	/**
	 * Climbs parent links to the root, so every node of one tree shares the root's stack.
	 */
	public List<MenuItem> getStack() {
		if (parent!=null) {
			return parent.getStack();
		} else {
			if (menuStack == null) {
				menuStack = new Vector<MenuItem>();
			}
			return menuStack;
		}
	}
	
	/**
	 * Loads the node and resets its range before showing it. If it has no selected child, the
	 * first enabled child is chosen. With children [disabled, disabled, enabled], indices 0 and 1
	 * are rejected and index 2 is kept. If all are disabled, the last one tried stays selected;
	 * with no children, none is.
	 */
	public void push(MenuItem next) {
		next.load();
		next.max = defaultMax;
		next.min = defaultMin;
		
		if (next.selectedChild == null) {
			// Tries indices 0, 1, ... while the selected child is disabled, for at most
			// children.size() attempts.
			int safeLimit = 0;
			while(true) {
				next.selectChildAt(safeLimit++);
				if (next.selectedChild!=null && !next.selectedChild.isActive() && safeLimit < next.children.size()) {
					continue;
				}
				break;
			}
		}
		List<MenuItem> stack = getStack();
		synchronized(stack) {
			stack.add(next);
		}
	}
	
	/**
	 * Pops the top node, then reloads the node now on top so it reflects changes made in the
	 * submenu just closed. On an empty stack nothing happens.
	 */
	public void goBack() {		
		List<MenuItem> stack = getStack();
		synchronized(stack) {
			if (!stack.isEmpty()) {
				stack.remove(stack.size()-1);
			}
			if (!stack.isEmpty()) {
				stack.get(stack.size()-1).load();
			}
		}
	}
	
	/**
	 * Returns the bottom of the stack, which is the first node pushed, or null when the stack is
	 * empty.
	 */
	public MenuItem peekFirst() {
		List<MenuItem> stack = getStack();
		synchronized(stack) {
			return stack.isEmpty()?null:stack.get(0);
		}
	}
	
	public MenuItem peekLast() {
		List<MenuItem> stack = getStack();
		synchronized(stack) {
			return stack.isEmpty()?null:stack.get(stack.size()-1);
		}
	}
	
	public MenuItem getSelectedOption() { return selectedChild; }
	
	public Object getSelection() { return selectedChild!=null?selectedChild.value:null; }
	public Object getSelectedKey() { return selectedChild!=null?selectedChild.key:null; }
	/**
	 * Counts only enabled siblings before this one, so with siblings [A, B disabled, C], C gets
	 * index 1. The root gets 0.
	 */
	public int getIndex() {
		if (parent==null) return 0;
		int index = 0;
		for(MenuItem child : parent.children) {
			if (child == this) {
				break;
			} else if (child.isActive()) {
				index++;
			}
		}
		return index;
	}
	
	/**
	 * Unlike selectChildByKey and selectValue, this does not copy the child's value or title into
	 * this node.
	 */
	public void selectChildAt(int index) {
		if (selectedChild!=null) {
			selectedChild.selected = false;
		}
		if (index>=0 && index<children.size()) {
			selectedChild = children.get(index);
			selectedChild.selected = true;
		}
	}
	
	/**
	 * Clears the selection first, so a key that no child has leaves nothing selected and leaves
	 * value and text unchanged. A match copies the child's value and title into this node's value
	 * and text.
	 */
	public void selectChildByKey(String key) {
		if (selectedChild!=null) {
			selectedChild.selected = false;
			selectedChild = null;
		}
		for (MenuItem child : children) {
			if (child.key.equals(key)) {
				selectedChild = child;
				selectedChild.selected = true;
				value = selectedChild.value;
				text = selectedChild.title;
				break;
			}
		}
	}
	
	/**
	 * Works like selectChildByKey, but matches child values with equals and reports whether a
	 * match was found.
	 */
	public Boolean selectValue(Object value) {
		if (selectedChild!=null) {
			selectedChild.selected = false;
			selectedChild = null;
		}
		for (MenuItem child : children) {
			if (child.value.equals(value)) {
				selectedChild = child;
				selectedChild.selected = true;
				this.value = selectedChild.value;
				text = selectedChild.title;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Steps forward with wraparound, so from the last of three children it moves to the first,
	 * skipping disabled children. The limit allows one move per child, so when all children are
	 * disabled the loop ends on a disabled child instead of spinning. With no current selection it
	 * starts at child 0.
	 */
	public void selectNextChild() {
		int safeLimit = 0;
		while(true) {
			int index = children.indexOf(selectedChild);
			if (index < 0) {
				selectedChild = children.isEmpty()?null:children.get(0);
				selectedChild.selected = true;
			}else if (index >= children.size()-1) {
				selectedChild.selected = false;
				selectedChild = children.get(0);
				selectedChild.selected = true;
			} else {
				selectedChild.selected = false;
				selectedChild = children.get(index+1);
				selectedChild.selected = true;
			}
			if (selectedChild==null || selectedChild.isActive() || safeLimit++ >= children.size()-1) {
				break;
			}
		}
	}
	
	
	/**
	 * Mirrors selectNextChild, except that from the first child it wraps to the last.
	 */
	public void selectPreviousChild() {
		int safeLimit = 0;
		while(true) {
			int index = children.indexOf(selectedChild);
			if (index < 0) {
				selectedChild = children.isEmpty()?null:children.get(0);
				selectedChild.selected = true;
			}else if (index == 0) {
				selectedChild.selected = false;
				selectedChild = children.get(children.size()-1);
				selectedChild.selected = true;
			} else {
				selectedChild.selected = false;
				selectedChild = children.get(index-1);
				selectedChild.selected = true;
			}
			if (selectedChild==null || selectedChild.isActive() || safeLimit++ >= children.size()-1) {
				break;
			}
		}
	}
	
	/**
	 * A node whose selected child is an option (a leaf with a value) is written as key -> selected
	 * key, so an action row picked in a group does not stand for the group. Otherwise its
	 * children are nested under key, and JSON null is written if none of them produced output. A
	 * non-serializable node is skipped together with its subtree.
	 */
	public void writeJson(JSONObject struct) throws JSONException {
		if (!serializable) return;
		
		if (selectedChild!=null && selectedChild.children.size()==0 && selectedChild.value!=null) {
			// For example, a group keyed video whose selected option has the key hd adds "video":
			// "hd".
			struct.put(key, selectedChild.key);
		} else if (children.size()>0) {
			JSONObject childrenStruct = new JSONObject();
			for (MenuItem child : children) {
				child.writeJson(childrenStruct);
			}
			if (childrenStruct.length()>0) {
				struct.put(key, childrenStruct);
			} else {
				struct.put(key, JSONObject.NULL);
			}
		}
	}
	
	/**
	 * Matches entries by each child's key and ignores keys that no child has. A nested object
	 * recurses into the child. A string selects an option by key on a node with children, or
	 * becomes a leaf's value. A Boolean becomes the child's value. Other types and missing keys
	 * leave the child untouched. Only children whose selection or value actually changed are
	 * collected.
	 */
	public void readJson(JSONObject struct) throws JSONException {
		List<MenuItem> changedChildren = new ArrayList<MenuItem>();
		for(MenuItem child : children) {
			Object value = struct.opt(child.key);
			if (value instanceof JSONObject) {
				child.readJson((JSONObject)value);
			} else if (value instanceof String) {
				if (child.children.size()>0) {
					if (!value.equals(child.getSelectedKey())) {
						child.selectChildByKey((String)value);
						changedChildren.add(child);
					}
				} else {					
					if (!value.equals(child.getValue())) {
						child.setValue(value);
						changedChildren.add(child);
					}
				}
			} else if (value instanceof Boolean) {
				if (!value.equals(child.getValue())) {
					child.setValue(value);
					changedChildren.add(child);
				}
			}
		}
		
		// apply runs only after every value has been applied, so any submenu it opens
		// sees the full new state.
		for(MenuItem child : changedChildren) {
			child.apply(true);
		}
	}
}
