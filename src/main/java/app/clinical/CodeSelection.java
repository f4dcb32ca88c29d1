/*
 * Decides whether a clinical code falls within a rule's selection of codes. A code is included if
 * it is listed exactly or descends from a listed parent code, and excluded codes or their
 * descendants then override that inclusion. The four code lists come from the constructor or from
 * load, which reads them from one named XML child; save writes them back in the same shape. A flag
 * marks selections built on SNOMED terms, which in matching only triggers a one-time debug log.
 */
package app.clinical;

import java.util.List;

public final class CodeSelection implements RuleCodes
{
    private List exactCodes = null;
    private List childrenCodes = null;
    private List exclusionCodes = null;
    private List exclusionChildrenCodes = null;
    private boolean useSnomed = false;
    /**
     * Set once the SNOMED debug message has been logged, so it appears at most once per instance.
     */
    private boolean snomedWarned = false;

    public CodeSelection(boolean useTerms, List exactCodes, List childrenCodes, List excludedCodes, List excludedChildrenCodes)
    {
        this.exactCodes = exactCodes;
        this.childrenCodes = childrenCodes;
        this.exclusionCodes = excludedCodes;
        this.exclusionChildrenCodes = excludedChildrenCodes;
        this.useSnomed = useTerms;
    }

    /**
     * All four lists are empty, so appliesTo returns false for every code and save writes nothing.
     */
    public static CodeSelection empty()
    {
        return new CodeSelection(false, new DataList(), new DataList(), new DataList(), new DataList());
    }

    @Override
    public boolean matchesCode(String codeNumber)
    {
        // Resolves the code number to a ReadCode first, because appliesTo casts its argument to
        // ReadCode.
        return appliesTo(ReadCode.getByCode(codeNumber));
    }

    @Override
    public boolean appliesTo(Labelled entity)
    {
        ReadCode code = (ReadCode)entity;

        if (useSnomed) {
            if (!snomedWarned) {
                if (Session2.getBoolean(ConfigKey.STACK_TRACE_IF_TRYING_TO_USE_SNOMED)) {
                    snomedWarned = true;
                    Log.debug("Trying to evaluate using snomed codes. Will not work in apps / mobile working");
                }
            }
        }


        // Exclusions are checked after inclusion and win: with parent A in childrenCodes and child
        // A1 in exclusionCodes, A1 gives false while its sibling A2 gives true.
        boolean result = exactCodes.contains(code) || containsCode(childrenCodes, code);
        if (exclusionCodes.contains(code) || containsCode(exclusionChildrenCodes, code))
            result = false;
        
        return result;
    }

    /**
     * True when any code in the list reports itself an ancestor of the given code; a linear scan
     * over the list.
     */
    private boolean containsCode(List codes, ReadCode code)
    {
        for (int i = 0; i < codes.size(); i++)
            if (((ReadCode)codes.get(i)).isAncestorOf(code))
                return true;

        return false;
    }    

    /**
     * When the named child is absent, the current lists and flag are left as they were. Each code
     * list is stored as one Ids attribute, and an absent attribute is parsed as an empty string.
     */
    public void load(XmlTag record, String nodeName)
    {
        XmlTag child = record.getSingleChildByName(nodeName);
        if (child == null)
            return;
        useSnomed = child.getFlagAttributeOr("UseSnomed", false);
        exactCodes = ReadCode.parseCodeList(child.getSingleChildByName("ExactCodes").getAttributeOr(IDS_ATTRIBUTE, ""));
        childrenCodes = ReadCode.parseCodeList(child.getSingleChildByName("ChildrenCodes").getAttributeOr(IDS_ATTRIBUTE, ""));
        exclusionCodes = ReadCode.parseCodeList(child.getSingleChildByName("ExclusionCodes").getAttributeOr(IDS_ATTRIBUTE, ""));
        exclusionChildrenCodes = ReadCode.parseCodeList(child.getSingleChildByName("ExclusionChildrenCodes").getAttributeOr(IDS_ATTRIBUTE, ""));  
    }

    /**
     * Writes nothing when both the exact and children lists are empty, even if the exclusion lists
     * hold codes. Otherwise writes the element shape that load reads back.
     */
    public void save(XmlTag record, String nodeName)
    {
        if (isExact())
            return;
        XmlTag child = record.addEmptyChild(nodeName);

        child.setYesNoAttribute("UseSnomed", useSnomed);

        String exactCodeJoined = ReadCode.joinCodes(new DataList(exactCodes));
        child.addEmptyChild("ExactCodes").setAttribute(IDS_ATTRIBUTE, exactCodeJoined);

        String childrenJoined = ReadCode.joinCodes(new DataList(childrenCodes));
        child.addEmptyChild("ChildrenCodes").setAttribute(IDS_ATTRIBUTE, childrenJoined);

        String exclusionCodeJoined = ReadCode.joinCodes(new DataList(exclusionCodes));
        child.addEmptyChild("ExclusionCodes").setAttribute(IDS_ATTRIBUTE, exclusionCodeJoined);

        String exclusionChildJoined = ReadCode.joinCodes(new DataList(exclusionChildrenCodes));
        child.addEmptyChild("ExclusionChildrenCodes").setAttribute(IDS_ATTRIBUTE, exclusionChildJoined);
    }

	@Override
	public boolean isExact() {
	    return isEmptyList(exactCodes) && isEmptyList(childrenCodes);
	}

	@Override
	public boolean isChildren() {
		return useSnomed;
	}

    private boolean isEmptyList(List list) {
        return list == null || list.isEmpty();
    }

    private final static String IDS_ATTRIBUTE = "Ids";
}
