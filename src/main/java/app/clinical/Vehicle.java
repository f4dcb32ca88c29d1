/*
 * Represents a vehicle that can be tied to the signed-in staff member, stored as XML attributes
 * and as a database entity. saveVehicle is the write path: it stamps or clears the staff context,
 * marks the vehicle dirty, saves it and queues an assignment job. Before stamping a local claim,
 * it drops any earlier queued assignment jobs. findCurrentVehicle reads the cache and picks the
 * first vehicle, in name-then-registration order, whose stored user id matches the session's staff
 * member. Visit compares its own vehicle id with that vehicle's id. refreshState prunes visits and
 * queues download jobs.
 */
package app.clinical;

import java.util.Collections;

public class Vehicle extends UniqueStorable implements ProtocolConstants
{
    public static final String TYPE_NAME = "Vehicle";
    private String name = "";
    private String make = "";
    private String model = "";
    private String registrationNumber = "";
    private String mobileNumber = "";
    private String contextUniqueId = "";
    private String userUniqueId = "";

    /**
     * Only non-blank fields become attributes, so a new vehicle with all-empty fields writes none.
     */
    @Override
    public void writeTo(XmlTag tag, boolean includeChildren)
    {
        tag.setAttributeIfNotBlank("Name", name);
        tag.setAttributeIfNotBlank("Make", make);
        tag.setAttributeIfNotBlank("Model", model);
        tag.setAttributeIfNotBlank("RegistrationNumber", registrationNumber);
        tag.setAttributeIfNotBlank("MobileNumber", mobileNumber);
        tag.setAttributeIfNotBlank("ContextUniqueId", contextUniqueId);
        tag.setAttributeIfNotBlank("UserUniqueId", userUniqueId);
    }

    @Override
    public void readFrom(XmlTag tag)
    {
        name = tag.getAttributeOrEmpty("Name");
        make = tag.getAttributeOrEmpty("Make");
        model = tag.getAttributeOrEmpty("Model");
        registrationNumber = tag.getAttributeOrEmpty("RegistrationNumber");
        mobileNumber = tag.getAttributeOrEmpty("MobileNumber");
        contextUniqueId = tag.getAttributeOrEmpty("ContextUniqueId");
        userUniqueId = tag.getAttributeOrEmpty("UserUniqueId");
    }

    @Override
    public String getTagName()
    {
        return TYPE_NAME;
    }

    @Override
    public UniqueEntity newInstance()
    {
        return new Vehicle();
    }

    @Override
    public int getTypeId()
    {
        return 61;
    }

    @Override
    public DataList getStorableFields()
    {
        return new DataList();
    }

    public String getName()
    {
        return name;
    }

    public String getMake()
    {
        return make;
    }

    public String getModel()
    {
        return model;
    }

    public String getRegistrationNumber()
    {
        return registrationNumber;
    }

    public String getMobileNumber()
    {
        return mobileNumber;
    }

    public String getContextUniqueId()
    {
        return contextUniqueId;
    }

    /**
     * Copies the staff member's role id and user id onto the vehicle. Null unlinks it by blanking
     * both, after which isCurrent is false for any staff member whose user id is not empty.
     */
    private void applyContext(StaffRole staffMember)
    {
        if (staffMember != null)
        {
            contextUniqueId = staffMember.getUniqueId();
            userUniqueId = staffMember.getUserUniqueIdValue();
        }
        else
        {
            contextUniqueId = "";
            userUniqueId = "";
        }
    }

    public String getDisplayName()
    {
        String displayName;

        // The fallback order is name, then registration, then make and model. For example, empty
        // name and registration with make Ford and model Transit give "Ford Transit". A make with
        // an empty model falls through to "Unknown Vehicle".
        if (!"".equals(name))
        {
            displayName = name;
        }
        else
            if (!"".equals(registrationNumber))
            {
                displayName = registrationNumber;
            }
            else
                if (!"".equals(model))
                {
                    displayName = make + " " + model;
                }
                else
                {
                    displayName = "Unknown Vehicle";
                }
        return displayName;
    }

    /**
     * Returns null when no staff member is signed in or no cached vehicle is linked to the current
     * user.
     */
    public static String getCurrentUniqueId()
    {
        Vehicle vehicle = findCurrentVehicle();
        if (vehicle != null)
            return vehicle.getUniqueId();
        return null;
    }

    public static Vehicle findCurrentVehicle()
    {
        if (Session2.getStaffMember() == null)
            return null;

        DataList vehicles = EntityCache.listVehicles();
        // Sorting makes the choice deterministic when several vehicles carry the current user's
        // id: the one with the lowest name-then-registration key wins.
        Collections.sort(vehicles, SORT_COMPARATOR);

        final int size = vehicles.size();
        for (int i = 0; i < size; i++)
        {
            Vehicle vehicle = (Vehicle) vehicles.get(i);
            if (vehicle.isCurrent())
            {
                return vehicle;
            }
        }
        return null;
    }

    /**
     * Matches on the user id, not the role id kept in contextUniqueId, so any role of the same
     * user counts. It requires a signed-in staff member.
     */
    public boolean isCurrent()
    {
        final String currentUserUniqueId = Session2.getStaffMember().getUserUniqueIdValue();
        return userUniqueId.equals(currentUserUniqueId);
    }

    public static final FieldComparator SORT_COMPARATOR = new VehicleSortKeyComparator();

    /**
     * Joins name and registration with an underscore. For example, name "Van 1" and registration
     * "R1" give "Van 1_R1", so the name leads the comparison and the registration follows.
     */
    static String sortKey(final Vehicle vehicle)
    {
        return vehicle.getName() + "_" + vehicle.getRegistrationNumber();
    }

    @Override
    public XmlTag toData()
    {
        return toTag(false);
    }

    @Override
    public void applyData(XmlTag data)
    {
        fromData(data);
    }

    /**
     * A true localIsVehicle claims the vehicle for the session's staff member, and false releases
     * it. Either way the vehicle is marked dirty, saved locally, and a SaveVehicleAssignmentJob
     * carrying the flag and the vehicle id is queued.
     */
    public static void saveVehicle(Vehicle vehicle, boolean localIsVehicle)
    {
        if (localIsVehicle)
        {
            // Runs before stamping, so queued assignment jobs from earlier saves are dropped and
            // their vehicles lose the dirty flag. The vehicle being saved is set dirty again
            // below.
            clearDirtyFlags();
            vehicle.applyContext(Session2.getStaffMember());
        }
        else
        {
            vehicle.applyContext((StaffRole) null);
        }
        vehicle.setDirty(true);
        EntityDatabase.getInstance().saveEntity(vehicle);
        String uniqueId = vehicle.getUniqueId();
        RefreshableRecord.invalidate(1);
        JobQueue.getInstance().enqueue(new SaveVehicleAssignmentJob(localIsVehicle, uniqueId));
    }

    /**
     * Pauses the queue while it removes every queued SaveVehicleAssignmentJob, then clears and
     * saves the dirty flag on each vehicle those jobs named. Vehicles no longer in the cache are
     * skipped. resume sits in finally so the queue restarts even if a lookup or save throws.
     */
    private static void clearDirtyFlags()
    {
        JobQueue jobQueue = JobQueue.getInstance();
        try
        {
            jobQueue.pause();
            DataList assignmentUpdateJobs = jobQueue.removeMatching(SaveVehicleAssignmentJob.ASSIGNMENT_MATCHER);
            final int size = assignmentUpdateJobs.size();
            for (int i = 0; i < size; i++)
            {
                SaveVehicleAssignmentJob queuedJob = (SaveVehicleAssignmentJob) assignmentUpdateJobs.get(i);
                Vehicle vehicle = EntityCache.findVehicle(queuedJob.getVehicleUniqueId());
                if (vehicle != null)
                {
                    vehicle.setDirty(false);
                    EntityDatabase.getInstance().saveEntity(vehicle);
                }
            }
        }
        finally
        {
            jobQueue.resume();
        }

    }

    /**
     * Visits are pruned and the record invalidated before the download jobs are queued.
     * enqueueIfAbsent avoids stacking a second job of either kind.
     */
    public static void refreshState()
    {
        removeStaleVisits();
        RefreshableRecord.invalidate(1);
        JobQueue jobQueue = JobQueue.getInstance();
        jobQueue.enqueueIfAbsent(new VisitDownloadJob());
        jobQueue.enqueueIfAbsent(new CaseDownloadTask());
    }

    /**
     * Collects cached visits that are not new (per Visit.isNewRecord) and have nothing waiting to
     * send, then hands them together to saveEntityList. Visits that still need sending never enter
     * the list.
     */
    private static void removeStaleVisits()
    {
        DataList requestsAndTheirCases = EntityCache.listVisits();
        DataList staleRequestsAndCases = new DataList();
        for (int i = 0; i < requestsAndTheirCases.size(); i++)
        {
            Visit requestAndCase = (Visit) requestsAndTheirCases.get(i);
            boolean locallyCreated = requestAndCase.needsSending();
            if (!requestAndCase.isNewRecord())
            {
                if (!locallyCreated)
                {
                    staleRequestsAndCases.add(requestAndCase);
                }
            }
        }
        EntityDatabase.getInstance().saveEntityList(staleRequestsAndCases);
    }

    public ServerTask getSummary()
    {
        return null;
    }

    @Override
    public DisplayableMessage createAdapter()
    {
        return getSummary();
    }

}
