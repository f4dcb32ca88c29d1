/*
 * Holds a practice branch's organisation id, name, appointment telephone and address. These are
 * serialized through XmlTag attributes and an "Address" child. The branch's label and identifier
 * come from the owning Organisation, which is held only by a weak reference set through setParent.
 */
package app.clinical;

import java.lang.ref.WeakReference;

/**
 * A branch of an organisation, with its own address and appointment telephone number.
 *
 */
public class PracticeBranch extends UniqueEntity implements LocatedItem {
    private String organisationId = "";
    private String name = "";
    private String telephone = "";
    private AddressEntity address = null;

    /**
     * A weak reference does not keep the organisation alive. getOwner returns null before
     * setParent is called or once the organisation has been collected.
     */
    private WeakReference parentRef = null;

    // ---------------------------------------------------------------------

    @Override
    public void writeFields (XmlTag root, boolean shallow) {
        root.setAttribute("OrganisationUniqueId", this.organisationId);
        root.setAttribute("Name", this.name);
        root.setAttribute("TelephoneAppointments", this.telephone);

        XmlTag addressTag = new XmlTag("Address");
        this.address.writeTo(addressTag, shallow);
        root.addChild(addressTag);
    }

    @Override
    public void readFields (XmlTag root) {
        // Missing attributes become empty strings. A new AddressEntity is built from the "Address"
        // child on each read.
        this.organisationId = root.getAttributeOrEmpty("OrganisationUniqueId");
        this.name = root.getAttributeOrEmpty("Name");
        this.telephone = root.getAttributeOrEmpty("TelephoneAppointments");

        XmlTag addressTag = root.getSingleChildByName("Address");
        this.address = new AddressEntity();
        this.address.readFrom(addressTag);
    }

    @Override
    public String getTagName () {
        return "Branch";
    }

    @Override
    public UniqueEntity newInstance () {
        return new PracticeBranch();
    }

    public String getOrganisationId () {
        return this.organisationId;
    }

    public void setOrganisationId (String organisationId) {
        this.organisationId = organisationId;
    }

    /** The branch's location line, as getLabel. */
    public String getLocationName () {
        return getLabel();
    }

    public String getName () {
        return this.name;
    }

    /**
     * @see LocatedItem
     */
    @Override
    public String getLabel () {
        // An owner label of "Main Surgery" and a branch name of "North" give "Main Surgery -
        // North".
        return getOwner().getLabel() + " - " + this.name;
    }

    @Override
    public AddressEntity getAddress () {
        return this.address;
    }

    @Override
    public String getIdentifier () {
        // A blank branch telephone falls back to the owner's identifier.
        return StringUtils.isBlank(this.telephone) ?
                getOwner().getIdentifier() : this.telephone;
    }

    @Override
    public Organisation getOwner () {
        return this.parentRef != null ? (Organisation) this.parentRef.get() : null;
    }

    public void setParent (Organisation parentOrganisation) {
        this.parentRef = new WeakReference(parentOrganisation);
    }

}
