package app.clinical;

/**
 * One code mapping of a named code group, seen as the group's codes in each coding system.
 */
public final class CodeGroup {

    private final CodeMapping mapping;

    public CodeGroup(CodeMapping mapping) {
        this.mapping = mapping;
    }

    /** The groups stored under the key, one per code mapping; empty when there are none. */
    public static DataList find(String key) {
        DataList mappings = CodeMapping.findMappings(key);
        DataList groups = new DataList();
        for (int i = 0; i < mappings.size(); i++) {
            groups.add(new CodeGroup((CodeMapping) mappings.get(i)));
        }
        return groups;
    }

    /** The single code of the key, or null (logged) when the key has none or several. */
    public static String firstCode(String key) {
        return CodeMapping.findCode(key);
    }

    /** The group's codes in the coding system, or null when it has none there. */
    public DataList getCodes(String system) {
        return mapping.getConversion(system);
    }

    public CodeMapping getMapping() {
        return mapping;
    }
}
