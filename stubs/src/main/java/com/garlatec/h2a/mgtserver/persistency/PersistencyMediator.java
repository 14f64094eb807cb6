// Stand-in for the management server's element store (host program): one in-memory store behind every facade
// (PersistencyFactory, Repository, ElementLookup, SearchService). store gives an element a key when it has none.
package com.garlatec.h2a.mgtserver.persistency;

import com.garlatec.h2a.mgtserver.EngineCluster;
import com.garlatec.h2a.mgtserver.EngineNode;
import com.garlatec.h2a.mgtserver.StorableId;
import com.garlatec.h2a.mgtserver.model.KeyedElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersistencyMediator implements ElementRepository {
    private final Map<Integer, KeyedElement> elements = new LinkedHashMap<Integer, KeyedElement>();
    private int nextKey = 1;

    public synchronized Object store(Object element) {
        KeyedElement e = (KeyedElement) element;
        if (e.getKey() == 0)
            e.setKey(nextKey++);
        if (e instanceof EngineCluster) {
            for (EngineNode node : ((EngineCluster) e).getEngineNodes()) {
                if (node.getKey() == 0)
                    node.setKey(nextKey++);
            }
        }
        elements.put(e.getKey(), e);
        return e;
    }

    /** The stored state of the element. */
    public synchronized Object load(Object element) {
        return elements.get(((KeyedElement) element).getKey());
    }

    public synchronized void delete(Object element) {
        elements.remove(((KeyedElement) element).getKey());
    }

    public synchronized List listElements(int classId) {
        List<KeyedElement> list = new ArrayList<KeyedElement>();
        for (KeyedElement e : elements.values()) {
            if (e.getClassId() == classId)
                list.add(e);
        }
        return list;
    }

    public List listByClassId(int classId) {
        return listElements(classId);
    }

    public List getElements(int classId) {
        return listElements(classId);
    }

    /** The element of that key and class, or null. */
    public synchronized Object getElement(StorableId id) {
        KeyedElement e = elements.get(id.getId());
        return e != null && e.getClassId() == id.getTypeId() ? e : null;
    }

    public synchronized List<KeyedElement> all() {
        return new ArrayList<KeyedElement>(elements.values());
    }
}
