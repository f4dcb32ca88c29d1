/*
 * Filters a patient's relationships on top of the base privacy filter, using an optional
 * active-only flag and a relationship filter type. Two of the types need an extra setting: a type
 * unique id or a category. loadState reads all four settings from XML attributes, and saveState
 * writes back those that are set. matchesFilters sends each relationship to matchesRelationship,
 * which runs the base checks, then the active check, then the type check.
 */
package app.clinical;

public class RelationshipsFilter extends ResultPrivacyFilter {

//----<Fields>---------------------------------------------------------------------------

   public static final String FILTER_NAME = "Relationships";

   /**
    * Type 0 keeps any relationship, 1 keeps carers and 2 keeps next of kin. Type 3 keeps
    * relationships whose type id equals typeUniqueId, and type 4 keeps those whose category equals
    * category.
    */
   private static final long RELATIONSHIP_FILTER_0 = 0;
   private static final long RELATIONSHIP_FILTER_1 = 1;
   private static final long RELATIONSHIP_FILTER_2 = 2;
   private static final long RELATIONSHIP_FILTER_3 = 3;
   private static final long RELATIONSHIP_FILTER_4 = 4;

   /**
    * This flag is applied during matching, but on its own it does not enable the filter.
    */
   private boolean activeRelationships      = false;
   private Long relationshipFilter          = null;
   private String typeUniqueId              = null;
   private Long category                    = null;


//----<Methods>--------------------------------------------------------------------------

   @Override
   public void loadState(XmlTag tag) {

      super.loadState(tag);

      activeRelationships         = tag.getFlagAttribute("ActiveRelationships");
      relationshipFilter          = tag.getLongAttributeOrNull("RelationshipFilter");
      typeUniqueId                = tag.getAttribute("TypeUniqueId");
      category                    = tag.getLongAttributeOrNull("Category");

   }


//----------
   @Override
   public void saveState(XmlTag tag) {

      super.saveState(tag);

      tag.setYesIfTrue("ActiveRelationships", activeRelationships);
      tag.setLongAttributeIfNotNull("RelationshipFilter", relationshipFilter);
      tag.setAttributeIfNotBlank("TypeUniqueId", typeUniqueId);
      tag.setLongAttributeIfNotNull("Category", category);
   
   }

//----------
   protected boolean matchesRelationship(Relationship relationship, Patient patient) {

      if (!super.matchesFilters(relationship, patient)) {
         return false;
      }
      
      if (!matchesActive(relationship)) {
         return false;
      }

      if (!matchesRelationshipType(relationship)) {
         return false;
      }

      return true;

   }

//----------
   private boolean matchesActive(Relationship relationship) {
     
      if (!activeRelationships) {
         return true;
      }
      
      // With the flag set, ended relationships are dropped.
      return !relationship.isEnded();
      
   }

//----------
   private boolean matchesRelationshipType(Relationship relationship) {
      
      if (relationshipFilter == null) {
         return true;
      }

      if (relationshipFilter == RELATIONSHIP_FILTER_0) {
         return true;
      }

      if (relationshipFilter == RELATIONSHIP_FILTER_1) {
         return relationship.isCarer();
      }

      if (relationshipFilter == RELATIONSHIP_FILTER_2) {
         return relationship.isNextOfKin();
      }

      if (relationshipFilter == RELATIONSHIP_FILTER_3) {
         // This relies on typeUniqueId being non-null. isEnabled turns type 3 on only when
         // typeUniqueId is non-empty.
         String typeId = relationship.getTypeId();
         return typeUniqueId.equals(typeId);
      }
      
      if (relationshipFilter == RELATIONSHIP_FILTER_4) {
         // The long category is boxed to Long for equals, so the values compare by number: a
         // category of 2 matches a relationship category of 2.
         long relationshipCategory = relationship.getCategory();
         return category.equals(relationshipCategory);
      }
      
      DiagnosticLog.logErrorMessage("Unexpected filterType " + relationshipFilter);

      return true;
   }
   
//----------
   @Override
   public boolean isEnabled() {

   
      // Types 0 to 2 need nothing more. Type 3 needs a non-empty typeUniqueId, and type 4 needs a
      // category found in Relationship.categoryOptions(). Anything else, including type 4 with no
      // category, leaves the filter disabled.
      if (relationshipFilter != null) {
         
         if (
              relationshipFilter == RELATIONSHIP_FILTER_0
           || relationshipFilter == RELATIONSHIP_FILTER_1
           || relationshipFilter == RELATIONSHIP_FILTER_2        
         ) 
         {
            return true;
         }
         
         if (relationshipFilter == RELATIONSHIP_FILTER_3) {
            return !StringUtils.isEmpty(typeUniqueId);
         }    
         
         if (relationshipFilter == RELATIONSHIP_FILTER_4 && category != null) {
            return Relationship.categoryOptions().contains(category);
         }
       
      }

      return false;


   }


//----------  
   @Override
   public String getName() {

      return FILTER_NAME;

   }

   
//----<Public Methods>-------------------------------------------------------------------

   @Override
   protected boolean matchesFilters(UniqueEntity entry, Patient patient) {
      
      return matchesRelationship((Relationship) entry, patient);
      
   }

}
