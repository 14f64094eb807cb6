// Stand-in for the management server's search service (host program): runs a name query or element criteria
// over the element store.
package com.garlatec.search;

import com.garlatec.h2a.data.Repository;
import com.garlatec.h2a.mgtserver.model.KeyedElement;
import com.garlatec.h2a.mgtserver.query.NameQuery;
import com.garlatec.h2a.mgtserver.query.criteria.ElementCriteria;
import com.garlatec.h2a.mgtserver.query.criteria.ElementMatch;

import java.util.ArrayList;
import java.util.List;

public final class SearchService {
    private static final SearchService INSTANCE = new SearchService();

    public static SearchService getInstance() {
        return INSTANCE;
    }

    public Result execute(Object query) {
        List<Object> found = new ArrayList<Object>();
        for (KeyedElement e : Repository.getInstance().all()) {
            if (query instanceof NameQuery && ((NameQuery) query).matches(e))
                found.add(e);
            else if (query instanceof ElementCriteria && ((ElementCriteria) query).matches(e))
                found.add(new ElementMatch(e));
        }
        return new Result(found);
    }

    public static final class Result {
        private final List<Object> items;

        Result(List<Object> items) {
            this.items = items;
        }

        public Object first() {
            return items.isEmpty() ? null : items.get(0);
        }

        public List list() {
            return items;
        }
    }
}
