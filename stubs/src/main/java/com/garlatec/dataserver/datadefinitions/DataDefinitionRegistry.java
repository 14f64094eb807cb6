// Stand-in for the log server's data definitions library: the registry of record fields and of the field lists
// of each datatype. The maker's definitions are not available; the registry loads the small set of field
// definitions below, one per line: "id type [min max]", "id 223 struct member,...", "id 255 map key,...;value,...",
// and "list datatype field,...".
package com.garlatec.dataserver.datadefinitions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataDefinitionRegistry {
    static final String[] DEFINITIONS = {
        "1 8", "2 8", "3 4", "4 164", "7 164", "8 164", "9 2 0 32767", "10 2 0 65535", "14 1 0 12", "19 95",
        "20 4", "31 4", "34 4", "35 4", "37 4", "134 4 0 1000", "300 4", "301 95", "320 1 0 110", "1000 4",
        "1028 127", "1030 8", "1351 164", "1352 164", "1554 4", "3001 95", "5001 97", "5002 125", "5003 102",
        "5004 36", "5005 40", "5006 132", "5007 136", "5008 176", "386 95", "393 4", "394 4", "395 4", "396 4",
        "385 223 386,35", "392 255 393,394;395,396",
        "list 0 1,3,4,7,8,9,10,14,19,20,1000,1030", "list 3 1,3,4,19,1000", "list 10 1,300,320",
    };
    private static final DataDefinitionRegistry INSTANCE = new DataDefinitionRegistry();

    private final Map<Integer, FieldDefinition> fields = new LinkedHashMap<Integer, FieldDefinition>();
    private final Map<Integer, List<FieldDefinition>> lists = new LinkedHashMap<Integer, List<FieldDefinition>>();

    public static DataDefinitionRegistry getInstance() {
        return INSTANCE;
    }

    private DataDefinitionRegistry() {
        try {
            load();
        } catch (DataDefinitionException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads the definitions (again). */
    public synchronized void load() throws DataDefinitionException {
        fields.clear();
        lists.clear();
        List<String[]> composed = new ArrayList<String[]>();
        for (String line : DEFINITIONS) {
            String[] w = line.split(" ");
            if (w[0].equals("list") || w.length > 2 && (w[1].equals("223") || w[1].equals("255"))) {
                composed.add(w);
                continue;
            }
            int id = Integer.parseInt(w[0]);
            FieldDefinition.ValueGuiInfo range = w.length > 3
                ? new FieldDefinition.ValueGuiInfo(Long.parseLong(w[2]), Long.parseLong(w[3])) : null;
            fields.put(id, new PrimitiveFieldDefinition(id, Integer.parseInt(w[1]), range));
        }
        for (String[] w : composed) {
            if (w[0].equals("list")) {
                lists.put(Integer.parseInt(w[1]), fieldsOf(w[2]));
                continue;
            }
            FieldDefinition field = new FieldDefinition(Integer.parseInt(w[0]), Integer.parseInt(w[1]), null);
            String[] parts = w[2].split(";");
            field.setDefinition(w[1].equals("223") ? new StructDefinition(fieldsOf(parts[0]))
                : new MapDefinition(fieldsOf(parts[0]), fieldsOf(parts[1])));
            fields.put(field.getId(), field);
        }
    }

    private List<FieldDefinition> fieldsOf(String ids) throws DataDefinitionException {
        List<FieldDefinition> result = new ArrayList<FieldDefinition>();
        for (String id : ids.split(",")) {
            FieldDefinition f = fields.get(Integer.parseInt(id));
            if (f == null) {
                throw new DataDefinitionException("undefined field " + id);
            }
            result.add(f);
        }
        return result;
    }

    public synchronized FieldDefinition getField(int id) throws DefinitionNotFoundException {
        FieldDefinition f = fields.get(id);
        if (f == null) {
            throw new DefinitionNotFoundException("no field " + id);
        }
        return f;
    }

    public synchronized FieldDefinition getDefinition(int id) {
        return fields.get(id);
    }

    public synchronized List<FieldDefinition> getAllFields() {
        return new ArrayList<FieldDefinition>(fields.values());
    }

    /** The fields of a datatype's records, or null for a datatype without a list. */
    public synchronized List<FieldDefinition> getListFields(int datatype) throws DefinitionNotFoundException {
        return lists.get(datatype);
    }
}
