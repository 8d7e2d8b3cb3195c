package com.lf.commons.graph;

import com.lf.commons.util.MissingNode;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A directed graph of nodes that depend on other nodes, each node known by a key.
 * A dependency may name a key that no node has: {@link #resolve()} adds a {@link MissingNode} for it.
 * The graph lists its cycles and sorts its nodes so that every node comes after (or before) the
 * nodes it depends on.
 */
public class DependencyGraph {
	/** the nodes in the order they were added */
	protected final Vector nodes = new Vector(0);
	/** node by key */
	protected final Hashtable nodesByKey = new Hashtable(0);
	/** key by node */
	protected final Hashtable keysByNode = new Hashtable(0);
	/** keys a node depends on (Vector), by the node's key */
	protected final Hashtable dependencies = new Hashtable(0);

	/**
	 * Adds a node.
	 * @param key the node's key
	 * @param node the node
	 * @throws IllegalArgumentException if a node with the key is already there
	 */
	public void addNode(Object key, Object node) {
		if (nodesByKey.containsKey(key)) throw new IllegalArgumentException("Duplicate node " + key);
		nodes.addElement(node);
		nodesByKey.put(key, node);
		keysByNode.put(node, key);
		dependencies.put(key, new Vector(0));
	}

	/**
	 * Records that a node depends on the node with another key.
	 * @param key the key of the depending node (must have been added)
	 * @param dependencyKey the key of the node it depends on (may be added later)
	 */
	public void addDependency(Object key, Object dependencyKey) {
		Vector list = (Vector) dependencies.get(key);
		if (list == null) throw new IllegalArgumentException("Unknown node " + key);
		if (!list.contains(dependencyKey)) list.addElement(dependencyKey);
	}

	/**
	 * Adds a {@link MissingNode} for every key that a node depends on but no node has.
	 */
	public void resolve() {
		Vector missing = new Vector(0);
		for (Enumeration e = dependencies.elements(); e.hasMoreElements();) {
			for (Object dependencyKey : (Vector) e.nextElement()) {
				if (!nodesByKey.containsKey(dependencyKey) && !missing.contains(dependencyKey)) missing.addElement(dependencyKey);
			}
		}
		for (Object key : missing) addNode(key, new MissingNode(key));
	}

	/** @return all nodes, missing ones included, in the order they were added */
	public Vector getNodes() {
		return nodes;
	}

	private Vector dependenciesOf(Object node) {
		Vector result = new Vector(0);
		for (Object dependencyKey : (Vector) dependencies.get(keysByNode.get(node))) {
			Object dependency = nodesByKey.get(dependencyKey);
			if (dependency != null) result.addElement(dependency);
		}
		return result;
	}

	/**
	 * @return the cycles of the graph, each a Vector of the nodes on it in dependency order;
	 * empty if the graph is acyclic
	 */
	public Vector findCycles() {
		Vector cycles = new Vector(0);
		Hashtable state = new Hashtable(0); // 1 = on the path, 2 = done
		for (Object node : nodes) {
			if (!state.containsKey(node)) findCycles(node, new Vector(0), state, cycles);
		}
		return cycles;
	}

	private void findCycles(Object node, Vector path, Hashtable state, Vector cycles) {
		state.put(node, 1);
		path.addElement(node);
		for (Object dependency : dependenciesOf(node)) {
			Object s = state.get(dependency);
			if (s == null) {
				findCycles(dependency, path, state, cycles);
			} else if (((Integer) s).intValue() == 1) {
				cycles.addElement(new Vector(path.subList(path.indexOf(dependency), path.size())));
			}
		}
		path.removeElementAt(path.size() - 1);
		state.put(node, 2);
	}

	/**
	 * Sorts the nodes by their dependencies (the graph must be acyclic).
	 * @param dependenciesFirst true to put every node after the nodes it depends on, false for the reverse
	 * @return the sorted nodes; nodes without a dependency between them keep the order they were added in
	 */
	public Vector sort(boolean dependenciesFirst) {
		Vector sorted = new Vector(nodes.size());
		Hashtable visited = new Hashtable(0);
		for (Object node : nodes) visit(node, visited, sorted);
		if (!dependenciesFirst) java.util.Collections.reverse(sorted);
		return sorted;
	}

	private void visit(Object node, Hashtable visited, Vector sorted) {
		if (visited.containsKey(node)) return;
		visited.put(node, Boolean.TRUE);
		for (Object dependency : dependenciesOf(node)) visit(dependency, visited, sorted);
		sorted.addElement(node);
	}
}
