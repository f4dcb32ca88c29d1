/*
 * Offers templates of types 0 and 1 under the heading Risk Assessment, keeping only those the
 * superclass accepts whose unique id appears in the current user's semicolon-separated mental
 * health template setting. An empty id list lets every template the superclass accepts through.
 */
package app.clinical;

public final class MentalHealthRiskProvider extends TemplateListScreen implements ResultListener {

    private StringList mentalHealthTemplateIds = null;

    @Override
    public DataList getTypes() {
        return DataList.ofInts(new int[]{0, 1});
    }

    @Override
    public String getTypeDescription() {
        return "Risk Assessment";
    }

    @Override
    protected boolean isTemplateListed(Template template) {
        if (!super.isTemplateListed(template)) {
            return false;
        }
        initComponents();

        if (CollectionUtils.isEmpty(mentalHealthTemplateIds)) {
            return true;
        }

        String currentTemplateId = template.getTemplateUniqueId();
        return mentalHealthTemplateIds.contains(currentTemplateId);
    }

    private void initComponents() {
        // Null means the setting has not been read yet; it is read once, on the first listing
        // check, and not re-read afterwards.
        if (mentalHealthTemplateIds == null) {
            StringList allRiskTemplates = new StringList(StringUtils.split(
                    Session2.getCurrentUser().getSetting("TemplatesForMentalHealthRiskAssessment"), ";"));
            mentalHealthTemplateIds = allRiskTemplates;
        }
    }
}
