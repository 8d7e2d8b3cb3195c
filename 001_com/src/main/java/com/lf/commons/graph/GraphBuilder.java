package com.lf.commons.graph;

import com.lf.commons.database.export.ImportedKey;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Builds the dependency graph of database tables: a table depends on the tables its foreign keys refer to.
 */
public final class GraphBuilder {

	private GraphBuilder() {
	}

	/**
	 * @param tables the tables, as {@link ImportedKey} objects with their foreign keys
	 * @return the graph, keyed by the tables' qualified names (not yet resolved)
	 */
	public static DependencyGraph build(Vector tables) {
		DependencyGraph graph = new DependencyGraph();
		for (Object o : tables) {
			ImportedKey table = (ImportedKey) o;
			graph.addNode(table.toString(), table);
		}
		for (Object o : tables) {
			ImportedKey table = (ImportedKey) o;
			String key = table.toString();
			for (Enumeration e = table.foreignKeys.elements(); e.hasMoreElements();) {
				Properties fk = (Properties) e.nextElement();
				String referenced = ImportedKey.qualifiedName(fk.getProperty("PKTABLE_CAT"), fk.getProperty("PKTABLE_SCHEM"), fk.getProperty("PKTABLE_NAME"));
				// a table that refers to itself can still be loaded in one pass
				if (!referenced.equals(key)) graph.addDependency(key, referenced);
			}
		}
		return graph;
	}
}
