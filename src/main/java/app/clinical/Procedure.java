/*
 * Holds a procedure resource's code, subject reference, performed date-time and outcome, reading
 * them from an XML element after the base resource fields and writing them back into an XML tree.
 * The static codeFirst flag is shared by every instance and chooses the child order at write time.
 * In the branch taken when it is false, performedDateTime is never written, so a value read in is
 * lost on output. Fields that were never read or set stay null and add no child. No validation is
 * done, since defaultValue returns null.
 */
package app.clinical;

import java.text.ParseException;

public class Procedure extends Stu3Resource {
    // when set, code is written before subject and performedDateTime is included in XML
    static public boolean codeFirst = true;

    private ReferenceValue subject = null;
    private CodeableConceptValue code = null;
    private CodeableConceptValue outcome = null;
    private Stu3DateTimeType performed = null;

    @Override
    public ValidationOutcome defaultValue() {
        // No checks are made here, so callers always receive null.
        ValidationOutcome error = null;

        return error;
    }

    @Override
    public String getResourceTypeName() {
        return "Procedure";
    }

    @Override
    public void readFromElement(XmlTag child) throws ParseException, InvalidResourceException {
        // The base class reads its own fields first; each line after it fills exactly one field by
        // child name, so their order among themselves does not matter.
        super.readFromElement(child);

        this.code = CodeableConceptValue.fromJsonChild(child, "code");
        this.subject = ReferenceValue.fromXmlChild(child, "subject");
        this.performed = Stu3DateTimeType.fromXmlChild(child, "performedDateTime");
        this.outcome = CodeableConceptValue.fromJsonChild(child, "outcome");

    }

    @Override
    public XmlTag toXmlTree() {
        // These children are appended to the base tree, and addChild order is the output order, so
        // the base elements always come first.
        XmlTag child = super.toXmlTree();

        // The flag is read on every call, so changing it affects all later writes of every
        // Procedure, not just new ones.
        if (codeFirst) {
            if (this.code != null) {
                child.addChild(code.getChild("code"));
            }
            if (this.subject != null) {
                child.addChild(this.subject.getChild("subject"));
            }

            if (this.performed != null) {
                child.addChild(this.performed.getChild("performedDateTime"));
            }

            if (this.outcome != null) {
                // outcome comes after
                child.addChild(this.outcome.getChild("outcome"));
            }
        }
        else {
            // In this order the performed date is skipped, so with codeFirst false a
            // read-then-write round trip drops performedDateTime.
            if (this.subject != null) {
                child.addChild(this.subject.getChild("subject"));
            }

            if (this.code != null) {
                child.addChild(code.getChild("code"));
            }

            if (this.outcome != null) {
                // outcome comes after
                child.addChild(this.outcome.getChild("outcome"));
            }
        }

        return child;
    }

    public ReferenceValue getSubject() {
        return subject;
    }
    public void setSubject(ReferenceValue subject) {
        this.subject = subject;
    }

    public CodeableConceptValue getCode() {
        return code;
    }
    public void setCode(CodeableConceptValue code) {
        this.code = code;
    }

    public CodeableConceptValue getOutcome() {
        return outcome;
    }
    public void setOutcome(CodeableConceptValue outcome) {
        this.outcome = outcome;
    }

    public Stu3DateTimeType getPerformed() {
        return performed;
    }
    public void setPerformed(Stu3DateTimeType performed) {
        this.performed = performed;
    }
}
